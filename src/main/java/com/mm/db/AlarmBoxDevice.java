package com.mm.db;

/**
 * An alarm box (type 2) or wired alarm main unit (type 3) of the local list.
 */
public class AlarmBoxDevice extends Device {
    /** Whether the box pushes its alarms to this app. */
    boolean alarm;

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }
}
