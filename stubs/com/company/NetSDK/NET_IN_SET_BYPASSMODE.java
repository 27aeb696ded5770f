package com.company.NetSDK;

/** Stand-in (stubs/) for the device SDK structure of the same name: public fields, output arrays allocated here. */
public class NET_IN_SET_BYPASSMODE {
    /** Zone number, 1-based. */
    public int nZone;
    public int emMode;
}
