package com.company.NetSDK;

/** Stand-in (stubs/) for the device SDK structure of the same name: public fields, output arrays allocated here. */
public class NET_OUT_GET_AREAS_STATUS {
    public int nAreaRet;
    public NET_AREA_STATUS[] stuAreaStatus = new NET_AREA_STATUS[8];

    public NET_OUT_GET_AREAS_STATUS() {
        for (int i = 0; i < stuAreaStatus.length; i++) {
            stuAreaStatus[i] = new NET_AREA_STATUS();
        }
    }
}
