package com.company.NetSDK;

/** Stand-in (stubs/) for the device SDK structure of the same name: public fields, output arrays allocated here. */
public class NET_IN_GET_OUTPUT_STATE {
    /** 1 siren outputs, 2 plain outputs. */
    public int emType;
}
