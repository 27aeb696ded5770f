package com.mm.db;

import java.io.Serializable;

/**
 * A device of the local list (a row of the devices table).
 */
public class Device implements Serializable {
    int id;
    String deviceName;
    String ip;
    String port;
    String userName;
    String passWord;

    public int getId() {
        return id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** The address, or the serial number for devices reached by serial. */
    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }

    int type;

    /** 0 camera/recorder, 1 door, 2 alarm box, 3 alarm main unit. */
    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
