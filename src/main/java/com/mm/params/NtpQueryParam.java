package com.mm.params;

/** Which NTP config to read: its name and channel (-1 = the device). */
public class NtpQueryParam {
    public int channel;
    public String name;
}
