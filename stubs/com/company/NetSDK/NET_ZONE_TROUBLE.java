package com.company.NetSDK;

/** Stand-in (stubs/): an element of a device SDK structure, named here (the app never names it). */
public class NET_ZONE_TROUBLE {
    public int nZone;
    public int emTrouble;

    @Override
    public String toString() {
        return "zone " + nZone + ": " + emTrouble;
    }
}
