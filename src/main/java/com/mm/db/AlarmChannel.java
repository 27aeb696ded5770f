package com.mm.db;

import java.io.Serializable;

/**
 * An alarm output of a local device (a row of the alarm_channels table) with its state as last read.
 */
public class AlarmChannel implements Serializable {
    int num;
    String name;
    int state;

    public void setNum(int num) {
        this.num = num;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
