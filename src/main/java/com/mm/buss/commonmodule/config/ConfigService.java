package com.mm.buss.commonmodule.config;

import com.company.NetSDK.INetSDK;
import com.mm.params.NtpGetParam;
import com.mm.params.NtpQueryParam;
import com.mm.params.NtpResult;
import com.mm.params.NtpSetParam;

/**
 * Reads and writes a logged-in device's configs through the device SDK; false with the reason in
 * INetSDK.GetLastError() when it fails.
 */
public class ConfigService {
    private static final ConfigService INSTANCE = new ConfigService();
    private static final int WAIT_MS = 5000;

    public static ConfigService getInstance() {
        return INSTANCE;
    }

    public boolean getConfig(long loginHandle, NtpQueryParam query, NtpGetParam result) {
        return INetSDK.GetNewDevConfig(loginHandle, query.name, query.channel, result.config, WAIT_MS);
    }

    public boolean setConfig(long loginHandle, NtpSetParam param, NtpResult result) {
        return INetSDK.SetNewDevConfig(loginHandle, param.name, param.channel, param.config, WAIT_MS);
    }
}
