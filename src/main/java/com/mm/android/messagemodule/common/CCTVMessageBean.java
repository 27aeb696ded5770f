package com.mm.android.messagemodule.common;

/**
 * A camera push of the list, read from its "::" string (see PushMessageLoader).
 */
public class CCTVMessageBean {
    /** Key of the push in the preferences file "pushMessage". */
    public String alarmKey;
    public String alarmKeyType;
    /** Display name of the alarm type. */
    public String alarmType;
    public String objectType;
    /** "device - channel". */
    public String alarmDevice;
    public String alarmTime;
    public String deviceId;
    /** 1-based. */
    public String channelNum;
    public String alarmId;
    /** "1" when read. */
    public String alarmRead;
    public String value;
    /** The whole push string. */
    public String alarmMsg;
    /** What the push opens: 0 playback, 1 picture, 2 live. */
    public String alarmPushType;
    public String mPart;
    public String vmTYpe;
}
