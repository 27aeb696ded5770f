package com.company.NetSDK;

/** Stand-in (stubs/) for the device SDK structure of the same name: public fields, output arrays allocated here. */
public class NET_OUT_GET_BYPASSMODE {
    public int nZoneRet;
    /** Mode of each requested zone, in request order. */
    public int[] arrModes = new int[72];
}
