package com.company.NetSDK;

/** Stand-in (stubs/) for the device SDK structure of the same name: public fields, output arrays allocated here. */
public class NET_OUT_GET_AREAZONES {
    public int nAreaRet;
    public NET_AREA_INFO[] stuAreaInfo = new NET_AREA_INFO[8];

    public NET_OUT_GET_AREAZONES() {
        for (int i = 0; i < stuAreaInfo.length; i++) {
            stuAreaInfo[i] = new NET_AREA_INFO();
        }
    }
}
