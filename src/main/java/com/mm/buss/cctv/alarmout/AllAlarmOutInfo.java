package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARMOUT_INFO;

import java.util.ArrayList;

/**
 * A device's alarm outputs of every mode (switch, three-state, alarm-box extension, alarm light):
 * per mode, whether the device has it, the read's result (0 or the SDK's error) and the outputs.
 */
public class AllAlarmOutInfo {
    private static final int SWITCH = 0, THREE = 1, ALARMBOX = 2, LIGHT = 3;

    private final boolean[] has = new boolean[4];
    private final int[] results = new int[4];
    @SuppressWarnings("unchecked")
    private final ArrayList<NET_ALARMOUT_INFO>[] outputs = new ArrayList[4];

    /** Reads every mode from the device logged in under the handle. */
    public AllAlarmOutInfo(long loginHandle) {
        for (int mode = 0; mode < 4; mode++) {
            outputs[mode] = new ArrayList<>();
            results[mode] = INetSDK.QueryAlarmOutState(loginHandle, mode, outputs[mode]) ? 0 : INetSDK.GetLastError();
            has[mode] = results[mode] != INetSDK.NET_ERROR_NOT_SUPPORTED;
        }
    }

    public boolean isHasSwithMode() {
        return has[SWITCH];
    }

    public int getSwithModeResult() {
        return results[SWITCH];
    }

    public boolean isHasThreeMode() {
        return has[THREE];
    }

    public int getThreeModeResult() {
        return results[THREE];
    }

    public boolean isHasAlarmboxMode() {
        return has[ALARMBOX];
    }

    public int getAlarmboxModeResult() {
        return results[ALARMBOX];
    }

    public boolean isHasAlarmLightMode() {
        return has[LIGHT];
    }

    public int getAlarmLightModeResult() {
        return results[LIGHT];
    }

    /** The switch outputs (index, state). */
    public NET_ALARMOUT_INFO[] getAlarmCtrol() {
        return outputs[SWITCH].toArray(new NET_ALARMOUT_INFO[0]);
    }

    /** The three-state outputs (index, mode). */
    public NET_ALARMOUT_INFO[] getAlarmTriggerMode() {
        return outputs[THREE].toArray(new NET_ALARMOUT_INFO[0]);
    }

    public ArrayList<NET_ALARMOUT_INFO> getExAlarmOutputStates() {
        return outputs[ALARMBOX];
    }

    public ArrayList<NET_ALARMOUT_INFO> getAlarmLightOutStates() {
        return outputs[LIGHT];
    }
}
