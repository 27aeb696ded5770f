package com.cloud.db.entity;

import java.io.Serializable;

/**
 * A channel of a cloud device.
 */
public class ChannelEntity implements Serializable {
    public final String sn;
    public final int num;
    public final String name;
    /** The abilities (e.g. "motionDetect") on which it pushes alarms, joined by ",". */
    public String alarm = "";

    public ChannelEntity(String sn, int num, String name) {
        this.sn = sn;
        this.num = num;
        this.name = name;
    }
}
