package com.company.NetSDK;

/** Stand-in (stubs/) for the device SDK structure of the same name: public fields, output arrays allocated here. */
public class NET_OUT_GET_ZONES_TROUBLE {
    public int nZoneRet;
    public NET_ZONE_TROUBLE[] stuTroubleInfo = new NET_ZONE_TROUBLE[72];

    public NET_OUT_GET_ZONES_TROUBLE() {
        for (int i = 0; i < stuTroubleInfo.length; i++) {
            stuTroubleInfo[i] = new NET_ZONE_TROUBLE();
        }
    }
}
