package com.mm.params;

import com.company.NetSDK.CFG_NTP_INFO;

/** The NTP config to write, with its name and channel (-1 = the device). */
public class NtpSetParam {
    public int channel;
    public String name;
    public CFG_NTP_INFO config;
}
