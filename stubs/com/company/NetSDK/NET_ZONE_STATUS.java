package com.company.NetSDK;

/** Stand-in (stubs/): an element of a device SDK structure, named here (the app never names it). */
public class NET_ZONE_STATUS {
    /** Zone number, 1-based. */
    public int nIndex;
    /** 0 unknown, 1 open, 2 tamper, 3 anti-mask, 4 short circuit. */
    public int emStatus;
}
