package com.mm.db;

/**
 * A part (zone) of an alarm box, known by the box's serial and its number.
 */
public class AlarmPart {
    final String sn;
    final int num;

    public AlarmPart(String sn, int num) {
        this.sn = sn;
        this.num = num;
    }

    int assDeviceChannelId = -1;

    /** Id of the camera channel linked to the part, -1 when none is. */
    public int getAssDeviceChannelId() {
        return assDeviceChannelId;
    }
}
