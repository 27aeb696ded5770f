package com.company.NetSDK;

import java.io.Serializable;

/** Stand-in (stubs/) for the device SDK's alarm box arming schedule: public fields. */
public class NET_CFG_ARMSCHEDULE_INFO implements Serializable {
    /** The armed period of each weekday, Sunday first, "HH:mm-HH:mm". */
    public String[] szPeriods = {"00:00-24:00", "00:00-24:00", "00:00-24:00", "00:00-24:00", "00:00-24:00",
            "00:00-24:00", "00:00-24:00"};
}
