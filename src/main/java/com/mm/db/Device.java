package com.mm.db;

import com.cloud.db.entity.DeviceEntity;

import java.io.Serializable;
import java.util.Locale;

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
    /** 0 camera/recorder, 1 door, 2 alarm box, 3 alarm main unit. */
    int type;
    String uid;
    /** How it is reached: 0 and 4 serial (P2P), 1 and 2 DDNS, 3 IP or domain, 5 smart config. */
    int deviceType;
    int channelCount;
    /** Live stream, 0 main, 1 extra. */
    int previewType;
    /** Playback stream, 1 main, 2 extra. */
    int playbackType = 1;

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

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getPreviewType() {
        return previewType;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    /** Serials of the Oz family (they start with "OZ") are reached on port 35000 and never join the cloud. */
    public static boolean isOzDevice(String serial) {
        return serial.toUpperCase(Locale.US).startsWith("OZ");
    }

    /** Whether the device pushes its alarms to this app (a door station: its subscribe state). */
    boolean alarm;

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    /** Whether it is a door station (VTO): those are kept as type 1. */
    public boolean isHasVTO() {
        return type == 1;
    }

    /** 1: the device came with the cloud account's device list, so deleting it deletes it there too. */
    int fromCloudLocal;
    /** The cloud account's device, for a cloud device (id 1000000 and up). */
    DeviceEntity cloudDevice;

    public int getFromCloudLocal() {
        return fromCloudLocal;
    }

    public DeviceEntity getCloudDevice() {
        return cloudDevice;
    }

    public void setCloudDevice(DeviceEntity cloudDevice) {
        this.cloudDevice = cloudDevice;
    }
}
