package com.mm.db;

/**
 * A door station (type 1) of the local list.
 */
public class DoorDevice extends Device {
    int subscribe;

    /** 1 when its pushes are subscribed. */
    public int getSubscribe() {
        return subscribe;
    }
}
