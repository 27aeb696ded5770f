package com.company.NetSDK;

/** Stand-in (stubs/) for the device SDK's NTP config structure: public fields. */
public class CFG_NTP_INFO {
    public boolean bEnable;
    public String szAddress = "";
    public int nPort = 123;
    public int nUpdatePeriod = 10;
    /** Index of the time zone: 0 = GMT+0, 13 = GMT+8, 20 = GMT-1 ... 32 = GMT-12. */
    public int emTimeZoneType;

    void copyTo(CFG_NTP_INFO to) {
        to.bEnable = bEnable;
        to.szAddress = szAddress;
        to.nPort = nPort;
        to.nUpdatePeriod = nUpdatePeriod;
        to.emTimeZoneType = emTimeZoneType;
    }
}
