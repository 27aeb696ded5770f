/*
 * An immutable, serializable record of one device entry: every field is public final and set once
 * by the constructor.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A local device's settings as the cloud account keeps them (playback stream 1-based).
 */
public class DeviceSyncEntity implements Serializable {
    public final String account;
    public final int deviceType;
    public final int type;
    public final String ip;
    public final String port;
    public final String userName;
    public final String passWord;
    public final String deviceName;
    public final int channelCount;
    public final int previewType;
    public final int playbackType;
    public final int reserved;
    public final String reserved1;
    public final String reserved2;

    /**
     * Stores each argument as given, in parameter order, with no checks; port is kept as a string,
     * and playbackType is stored as passed, with no shift.
     */
    public DeviceSyncEntity(String account, int deviceType, int type, String ip, String port, String userName,
                            String passWord, String deviceName, int channelCount, int previewType, int playbackType,
                            int reserved, String reserved1, String reserved2) {
        this.account = account;
        this.deviceType = deviceType;
        this.type = type;
        this.ip = ip;
        this.port = port;
        this.userName = userName;
        this.passWord = passWord;
        this.deviceName = deviceName;
        this.channelCount = channelCount;
        this.previewType = previewType;
        this.playbackType = playbackType;
        this.reserved = reserved;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
    }
}
