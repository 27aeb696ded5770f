package com.mm.db;

import java.io.Serializable;

/**
 * An alarm-box message: a row of the messages table.
 */
public class Messages implements Serializable {
    int id;
    String deviceSN;
    String deviceName;
    String alarmType;
    String alarmTime;
    int channelNum;
    int zoneNo;
    int areaNo;
    String means;
    boolean checked;

    public int getId() {
        return id;
    }

    /** The box's serial (its address in the local list). */
    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAlarmType() {
        return alarmType;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getAlarmTime() {
        return alarmTime;
    }

    /** The part (zone) of the box, 0-based. */
    public int getChannelNum() {
        return channelNum;
    }

    public int getZoneNo() {
        return zoneNo;
    }

    public int getAreaNo() {
        return areaNo;
    }

    public String getMeans() {
        return means;
    }

    /** Read. */
    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
