package com.cloud.db.entity;

import com.mm.db.Device;

import java.io.Serializable;

/**
 * A device of the cloud account.
 */
public class DeviceEntity implements Serializable {
    private final int id;
    private final String sn;
    private final String deviceName;

    public DeviceEntity(int id, String sn, String deviceName) {
        this.id = id;
        this.sn = sn;
        this.deviceName = deviceName;
    }

    public String getSN() {
        return sn;
    }

    /** The device as the local pages see it: its id is offset by 1000000. */
    public Device toDevice() {
        Device device = new Device();
        device.setId(id + 1000000);
        device.setDeviceName(deviceName);
        return device;
    }

    /** 1: video encryption is on. */
    private int encryptMode;
    /** The time zone, as an index into CityHelper's cities. */
    private int areaIndex;

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }
}
