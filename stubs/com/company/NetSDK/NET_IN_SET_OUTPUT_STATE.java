package com.company.NetSDK;

/** Stand-in (stubs/) for the device SDK structure of the same name: public fields, output arrays allocated here. */
public class NET_IN_SET_OUTPUT_STATE {
    public boolean action;
    /** Output number, 1-based. */
    public int nChannel;
    public int emType;
}
