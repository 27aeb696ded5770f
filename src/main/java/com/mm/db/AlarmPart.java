package com.mm.db;

/**
 * A part (zone) of an alarm box: a row of the alarmParts table.
 */
public class AlarmPart {
    int assDeviceChannelId = -1;

    /** Id of the camera channel linked to the part, -1 when none is. */
    public int getAssDeviceChannelId() {
        return assDeviceChannelId;
    }
}
