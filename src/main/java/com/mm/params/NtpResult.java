package com.mm.params;

/** The result of an NTP config write; the returned value tells it all. */
public class NtpResult {
}
