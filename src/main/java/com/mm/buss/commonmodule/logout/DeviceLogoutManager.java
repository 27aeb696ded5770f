package com.mm.buss.commonmodule.logout;

import com.company.NetSDK.INetSDK;
import com.mm.params.DeviceLoginParams;

/**
 * Ends device logins made through the device SDK.
 */
public class DeviceLogoutManager {
    private static final DeviceLogoutManager INSTANCE = new DeviceLogoutManager();

    public static DeviceLogoutManager getInstance() {
        return INSTANCE;
    }

    /** Ends the login of this handle (0: none); false when the device had no such login. */
    public boolean logout(long loginHandle, DeviceLoginParams params) {
        return loginHandle != 0 && INetSDK.Logout(loginHandle);
    }
}
