package com.mm.android.messagemodule.common;

/**
 * A door-station message of the list (see DoorPushManager).
 */
public class DoorMessageBean {
    public String mMessageKey;
    public boolean mIsRead;
    /** "call" for a call at the door, else the event's name. */
    public String mEventType;
    public String mDeviceName;
    public String mDateTime;
    public boolean mAnswered;
}
