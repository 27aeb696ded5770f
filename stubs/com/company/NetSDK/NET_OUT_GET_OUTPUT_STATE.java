package com.company.NetSDK;

/** Stand-in (stubs/) for the device SDK structure of the same name: public fields, output arrays allocated here. */
public class NET_OUT_GET_OUTPUT_STATE {
    public int nStateRet;
    public boolean[] arrStates = new boolean[16];
}
