package com.mm.db;

/**
 * A door station (type 1) of the local list.
 */
public class DoorDevice extends Device {
    String mRoomNo;

    /** 1 when its pushes are subscribed. */
    public int getSubscribe() {
        return alarm ? 1 : 0;
    }

    public void setSubscribe(int subscribe) {
        alarm = subscribe == 1;
    }

    /** The room whose calls and alarms it pushes; null or empty for the whole station. */
    public String getmRoomNo() {
        return mRoomNo;
    }
}
