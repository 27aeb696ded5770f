package com.company.NetSDK;

import java.io.Serializable;

/** Stand-in (stubs/): one alarm output of a device, named here (the app never names it). */
public class NET_ALARMOUT_INFO implements Serializable {
    /** 0-based. */
    public int index;
    /** Switch outputs: 0 off, 1 on. */
    public int state;
    /** Three-state outputs: 0 auto, 1 forced on, 2 off. */
    public int mode;
}
