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

    /** The device as the local pages see it: its id is offset by 1000000, its address is its serial. */
    public Device toDevice() {
        Device device = new Device();
        device.setId(id + 1000000);
        device.setDeviceName(deviceName);
        device.setIp(sn);
        device.setPort("37777");
        device.setCloudDevice(this);
        return device;
    }

    /** 0: no upgrade or time zone; 2: the platform with video encryption and door bells. */
    public int devPlatform;
    /** 5 door bell, 6 door station (VTO), ... */
    public int deviceType;
    /** 1: shared with this account by another. */
    public int isShared;
    /** 1: video encryption on. */
    public int encryptMode;

    public int getId() {
        return id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getIsShared() {
        return isShared;
    }

    public int getEncryptMode() {
        return encryptMode;
    }
}
