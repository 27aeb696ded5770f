package com.cloud.params;

import java.io.Serializable;

/** Stand-in (stubs/) for the cloud SDK's device version: the build a device runs and the newest one offered. */
public class DeviceVersion implements Serializable {
    private final String softBuild;
    private final String upgradeBuild;

    public DeviceVersion(String softBuild, String upgradeBuild) {
        this.softBuild = softBuild;
        this.upgradeBuild = upgradeBuild;
    }

    public String getSoftBuild() {
        return softBuild;
    }

    public String getUpgradeBuild() {
        return upgradeBuild;
    }
}
