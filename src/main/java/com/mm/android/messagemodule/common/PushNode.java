package com.mm.android.messagemodule.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A push event type of a device, or one of its channels, which can be switched on.
 */
public class PushNode implements Serializable {
    private final int id;
    private final String type;
    private String title;
    private final int num;
    private boolean checked;
    private final ArrayList<PushNode> pushItems;

    public PushNode(int id, String type, String title, int num, ArrayList<PushNode> pushItems) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.num = num;
        this.pushItems = pushItems;
    }

    public int getId() {
        return id;
    }

    /** The event type, e.g. "VideoMotion", "FaceOverHeating", "AlarmBoxAlarm". */
    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Channel number, 0-based. */
    public int getNum() {
        return num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The nodes under this one (its channels); empty for a leaf. */
    public ArrayList<PushNode> getPushItems() {
        return pushItems;
    }
}
