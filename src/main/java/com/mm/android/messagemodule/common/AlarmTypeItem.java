package com.mm.android.messagemodule.common;

/**
 * A choice of the alarm type filter: its name and its type ("all", "FaceDetection", "VideoMotion",
 * "other").
 */
public class AlarmTypeItem {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
