package com.mm.android.messagemodule.common;

import com.mm.db.Device;

/**
 * A row of the push subscription list: a device with its push state, or a header (id -1 cloud,
 * -2 local). Cloud device ids are offset by 1000000.
 */
public class DevicePushItem {
    private int id;
    private boolean pushEnabled;
    private String name;
    /** 0 camera, 1 door, 2 alarm box, 3 alarm main unit. */
    private int type;
    private boolean hasPrompt;
    private String prompt;
    private Device device;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean hasPrompt() {
        return hasPrompt;
    }

    public void setHasPrompt(boolean hasPrompt) {
        this.hasPrompt = hasPrompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
