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

    /**
     * The device as the local pages see it: its id is offset by 1000000, it is reached by its serial
     * with its login, and a door bell or door station (cloud types 5, 6) is a door.
     */
    public Device toDevice() {
        Device device = new Device();
        device.setId(id + 1000000);
        device.setDeviceName(deviceName);
        device.setIp(sn);
        device.setPort("37777");
        device.setUserName(userName);
        device.setPassWord(password);
        device.setChannelCount(channels);
        device.setType(deviceType == 5 || deviceType == 6 ? 1 : 0);
        device.setAlarm("1".equals(alarmSunscription));
        device.setCloudDevice(this);
        return device;
    }

    /**
     * As the account's device list gives them: the platform (2 = its pushes are set by channel
     * ability), 1 when it is shared to this account, the cloud's device type.
     */
    public int devPlatform, isShared, deviceType;
    /** The device's login and its channel count, as the account's device list gives them. */
    public String userName, password;
    public int channels;
    /** "1" when its alarm pushes are on. */
    public String alarmSunscription = "0";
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

    public String getAlarmSunscription() {
        return alarmSunscription;
    }

    public void setAlarmSunscription(String alarmSunscription) {
        this.alarmSunscription = alarmSunscription;
    }
    /** The time zone, as an index into CityHelper's cities. */
    private int areaIndex;

    public int getEncryptMode() {
        return encryptMode;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }
}
