package com.mm.buss.cctv.manager;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;

import java.util.List;

/**
 * The alarm outputs of a logged-in camera or recorder.
 */
public class CctvAlarmOutManager {
    private static final CctvAlarmOutManager INSTANCE = new CctvAlarmOutManager();

    public static CctvAlarmOutManager instance() {
        return INSTANCE;
    }

    /** Adds the names of the outputs (channel -1: all) to outNames; 0, else the SDK's error. */
    public int queryNames(LoginHandle loginHandle, int channel, List<String> outNames) {
        return INetSDK.GetNewDevConfig(loginHandle.handle, "AlarmOut", channel, outNames, 5000) ? 0 : INetSDK.GetLastError();
    }
}
