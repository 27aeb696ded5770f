package com.mm.params;

import com.company.NetSDK.CFG_NTP_INFO;

/** Receives the NTP config read. */
public class NtpGetParam {
    public CFG_NTP_INFO config;
}
