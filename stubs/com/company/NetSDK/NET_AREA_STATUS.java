package com.company.NetSDK;

/** Stand-in (stubs/): an element of a device SDK structure, named here (the app never names it). */
public class NET_AREA_STATUS {
    /** Area number, 1-based. */
    public int nArea;
    public int nZoneRet;
    public NET_ZONE_STATUS[] stuZoneStatus = new NET_ZONE_STATUS[72];

    public NET_AREA_STATUS() {
        for (int i = 0; i < stuZoneStatus.length; i++) {
            stuZoneStatus[i] = new NET_ZONE_STATUS();
        }
    }
}
