package com.company.NetSDK;

/** Stand-in (stubs/) for the device SDK structure of the same name: public fields, output arrays allocated here. */
public class NET_OUT_GET_ALARMMODE {
    public int nArmModeRet;
    /** One entry per area, index = area - 1. */
    public NET_ARM_MODE[] stuArmMode = new NET_ARM_MODE[8];

    public NET_OUT_GET_ALARMMODE() {
        for (int i = 0; i < stuArmMode.length; i++) {
            stuArmMode[i] = new NET_ARM_MODE();
        }
    }
}
