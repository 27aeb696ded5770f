package com.company.NetSDK;

/** Stand-in (stubs/) for the device SDK structure of the same name: public fields, output arrays allocated here. */
public class NET_AREA_INFO {
    public int nZoneRet;
    public int[] arrZones = new int[72];
}
