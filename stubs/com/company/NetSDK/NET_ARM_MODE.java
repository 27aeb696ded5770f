package com.company.NetSDK;

/** Stand-in (stubs/): an element of a device SDK structure, named here (the app never names it). */
public class NET_ARM_MODE {
    public int emArmState;
}
