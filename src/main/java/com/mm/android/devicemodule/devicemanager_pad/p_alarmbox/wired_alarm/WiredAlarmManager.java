/*
 * Wraps the alarm-region calls of INetSDK for one logged-in wired alarm device, through a single
 * lazily created shared instance. Every getter builds an input structure, stores a fresh output
 * structure in its own public static field, and runs GetAlarmRegionInfo with a query number and a
 * 5000 wait argument. Each setter takes an input prepared by the caller and runs
 * SetAlarmRegionInfo the same way. Every call returns the SDK's success flag and logs the outcome,
 * adding GetLastError on failure. setLoginHandle must be called before any request, because every
 * call reads loginHandle.handle.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm;

import android.util.Log;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_AREA_INFO;
import com.company.NetSDK.NET_IN_GET_ALARMCAPS;
import com.company.NetSDK.NET_IN_GET_ALARMMODE;
import com.company.NetSDK.NET_IN_GET_AREAS_STATUS;
import com.company.NetSDK.NET_IN_GET_AREAZONES;
import com.company.NetSDK.NET_IN_GET_BYPASSMODE;
import com.company.NetSDK.NET_IN_GET_OUTPUT_STATE;
import com.company.NetSDK.NET_IN_GET_ZONES_TROUBLE;
import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.company.NetSDK.NET_OUT_GET_ALARMCAPS;
import com.company.NetSDK.NET_OUT_GET_ALARMMODE;
import com.company.NetSDK.NET_OUT_GET_AREAS_STATUS;
import com.company.NetSDK.NET_OUT_GET_AREAZONES;
import com.company.NetSDK.NET_OUT_GET_BYPASSMODE;
import com.company.NetSDK.NET_OUT_GET_OUTPUT_STATE;
import com.company.NetSDK.NET_OUT_GET_ZONES_TROUBLE;
import com.company.NetSDK.NET_OUT_SET_ALARMMODE;
import com.company.NetSDK.NET_OUT_SET_BYPASSMODE;
import com.company.NetSDK.NET_OUT_SET_OUTPUT_STATE;
import com.mm.Component.Login.LoginHandle;

/**
 *有线设备模块操作类
 *
 */

public class WiredAlarmManager {

    /**
     * Tag for every log line written by this class.
     */
    private final String logTag = "WiredDeviceManager";
    private LoginHandle loginHandle;
    /**
     * Created by the first getInstance call and shared after that; it is never reset.
     */
    private static WiredAlarmManager instance;

    public static WiredAlarmManager getInstance() {
        if (instance == null) {
            instance = new WiredAlarmManager();
        }
        return instance;
    }

    /**
     * 报警能力
     */
    public static NET_OUT_GET_ALARMCAPS alarmCapsResult;

    /**
     * 获取报警能力
     */
    public boolean getAlarmCaps() {
        // The input structure is sent as newly constructed, with no fields set.
        NET_IN_GET_ALARMCAPS inAlarmCaps = new NET_IN_GET_ALARMCAPS();
        NET_OUT_GET_ALARMCAPS outAlarmCaps = new NET_OUT_GET_ALARMCAPS();
        // The static field gets the new output before the call. After a failure it therefore holds
        // an unfilled structure rather than the previous result, so readers must check the
        // returned boolean first.
        alarmCapsResult = outAlarmCaps;
        // The second argument picks which query GetAlarmRegionInfo runs; each getter uses a
        // different number, and the output type must be the one that goes with it.
        boolean success = INetSDK.GetAlarmRegionInfo(loginHandle.handle,
                1,
                inAlarmCaps,
                outAlarmCaps,
                5000);

        if (success) {
            Log.d(logTag, "getAlarmCaps success.");
            Log.d(logTag, "nSire:" + outAlarmCaps.nSiren
                    + " nAlarmIn:" + outAlarmCaps.nAlarmIn
                    + " nAlarmOut:" + outAlarmCaps.nAlarmOut
                    + " nRemoteControl:" + outAlarmCaps.nRemoteControl);
        } else {
            // GetLastError is read at once so the log shows the failure code of this call.
            Log.d(logTag, "getAlarmCaps failed." + INetSDK.GetLastError());

        }
        return success;

    }


    /**
     * 报警模式
     */
    public static NET_OUT_GET_ALARMMODE alarmModeResult;

    /**
     * 获取布防/撤防模式
     */
    public boolean getArmMode() {
        NET_IN_GET_ALARMMODE inArmMode = new NET_IN_GET_ALARMMODE();
        NET_OUT_GET_ALARMMODE outArmMode = new NET_OUT_GET_ALARMMODE();
        // The same publish-before-call rule applies here: alarmModeResult is replaced even when
        // the call fails.
        alarmModeResult = outArmMode;
        boolean success = INetSDK.GetAlarmRegionInfo(loginHandle.handle,
                2,
                inArmMode,
                outArmMode,
                5000);

        if (success) {
            Log.d(logTag, "getArmMode success.");
            Log.d(logTag, "nArmModeRet:" + outArmMode.nArmModeRet
                    + " arrModes:" + outArmMode.stuArmMode);

        } else {
            Log.d(logTag, "getArmMode failed." + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * 设置布防/撤防模式
     */
    public boolean setArmMode(NET_IN_SET_ALARMMODE inArmMode) {
        // Setters number their operations separately from the getters (1, 2 and 3). Their output
        // structures are not kept anywhere, so only the boolean reaches the caller.
        NET_OUT_SET_ALARMMODE outArmMode = new NET_OUT_SET_ALARMMODE();
        boolean success = INetSDK.SetAlarmRegionInfo(loginHandle.handle,
                1,
                inArmMode,
                outArmMode,
                5000);

        if (success) {
            Log.d(logTag, "setArmMode success.");
        } else {
            Log.d(logTag, "setArmMode failed." + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * 旁路模式
     */
    public static NET_OUT_GET_BYPASSMODE bypassModeResult;

    /**
     * 获取旁路模式
     */
    public boolean getBypassMode() {
        NET_IN_GET_BYPASSMODE inBypassMode = new NET_IN_GET_BYPASSMODE();
        // Asks for zones 1 to 72: arrZones[0] is 1 and arrZones[71] is 72. nZoneNum must match the
        // filled length.
        int[] arrZones = new int[72];
        for (int i = 0; i < 72; i++) {
            arrZones[i] = i + 1;
        }
        inBypassMode.arrZones = arrZones;
        inBypassMode.nZoneNum = 72;
        NET_OUT_GET_BYPASSMODE outBypassMode = new NET_OUT_GET_BYPASSMODE();
        // bypassModeResult is published before the call, like the other getters.
        bypassModeResult = outBypassMode;
        boolean success = INetSDK.GetAlarmRegionInfo(loginHandle.handle,
                3,
                inBypassMode,
                outBypassMode,
                5000);

        if (success) {
            Log.d(logTag, "getBypassMode success.");
            int[] arrModes = outBypassMode.arrModes;

            // The log reads arrModes.length, so it relies on the SDK filling arrModes whenever the
            // call succeeds.
            Log.d(logTag, "nZoneRet:" + outBypassMode.nZoneRet
                    + " arrModes:" + arrModes.length);

        } else {
            Log.d(logTag, "getBypassMode failed." + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * 设置旁路模式
     */
    public boolean setBypassMode(NET_IN_SET_BYPASSMODE inSetBypassMode) {
        // The caller fills inSetBypassMode; this method adds only the output structure and the
        // operation number.
        NET_OUT_SET_BYPASSMODE outBypassMode = new NET_OUT_SET_BYPASSMODE();
        boolean success = INetSDK.SetAlarmRegionInfo(loginHandle.handle,
                2,
                inSetBypassMode,
                outBypassMode,
                5000);

        if (success) {
            Log.d(logTag, "setBypassMode success.");
        } else {
            Log.d(logTag, "setBypassMode failed." + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * 防区和防区名称
     */
    public static NET_OUT_GET_AREAZONES areaZonesResult;

    /**
     * 获取防区和防区名称
     */
    public boolean getAreaZones(int[] areas, int areaCount) {
        NET_IN_GET_AREAZONES inGetAreaZones = new NET_IN_GET_AREAZONES();
        // The caller's array and count go through as given. areaCount is not checked against
        // areas.length.
        inGetAreaZones.arrArea = areas;
        inGetAreaZones.nAreaNum = areaCount;
        // Here the new output is created directly in the static field, so it is replaced before
        // the call just like the others.
        areaZonesResult = new NET_OUT_GET_AREAZONES();
        boolean success = INetSDK.GetAlarmRegionInfo(loginHandle.handle,
                4,
                inGetAreaZones,
                areaZonesResult,
                5000);

        if (success) {
            Log.d(logTag, "getAreaZones success.");
            NET_AREA_INFO[] areaInfos = areaZonesResult.stuAreaInfo;

            Log.d(logTag, "nAreaRet:" + areaZonesResult.nAreaRet
                    + " NET_AREA_INFO[]:" + areaInfos.length);

        } else {
            Log.d(logTag, "getAreaZones failed." + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * 防区状态
     */
    public static NET_OUT_GET_AREAS_STATUS areasStatusResult;

    /**
     * 获取防区状态
     *
     */
    public boolean getAreasStatus() {
        NET_IN_GET_AREAS_STATUS inGetAreaStatus = new NET_IN_GET_AREAS_STATUS();
        // The status request always uses emType 2; callers cannot choose another type.
        inGetAreaStatus.emType = 2;
        NET_OUT_GET_AREAS_STATUS outGetAreaStatus = new NET_OUT_GET_AREAS_STATUS();
        areasStatusResult = outGetAreaStatus;
        boolean success = INetSDK.GetAlarmRegionInfo(loginHandle.handle,
                8,
                inGetAreaStatus,
                outGetAreaStatus,
                5000);

        if (success) {
            Log.d(logTag, "getAreasStatus success.");

            Log.d(logTag, "nAreaRet:" + outGetAreaStatus.nAreaRet
                    + " net_area_statuses: " + outGetAreaStatus.stuAreaStatus);

        } else {
            Log.d(logTag, "getAreasStatus failed." + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * 获取输出口状态信息
     */
    public static NET_OUT_GET_OUTPUT_STATE outputStateResult;
    /**
     * Type 2 results have their own field, so a type 1 and a type 2 result can both be held at
     * once.
     */
    public static NET_OUT_GET_OUTPUT_STATE outputStateType2Result;

    /**
     * 获取输出口状态信息(type=1)
     */
    public boolean getOutputState() {
        NET_IN_GET_OUTPUT_STATE inGetOutputState = new NET_IN_GET_OUTPUT_STATE();
        // getOutputState and getOutputStateType2 send the same query number 9 and differ only in
        // emType, 1 here and 2 there.
        inGetOutputState.emType = 1;
        NET_OUT_GET_OUTPUT_STATE outGetOutputState = new NET_OUT_GET_OUTPUT_STATE();
        outputStateResult = outGetOutputState;
        boolean success = INetSDK.GetAlarmRegionInfo(loginHandle.handle,
                9,
                inGetOutputState,
                outGetOutputState,
                5000);

        if (success) {
            Log.d(logTag, "getOutputState success.");

            Log.d(logTag, "nStateRet:" + outGetOutputState.nStateRet
                    + " arrStates: " + outGetOutputState.arrStates);

        } else {
            Log.d(logTag, "getOutputState failed." + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * 获取输出口状态信息(type=2)
     */
    public boolean getOutputStateType2() {
        NET_IN_GET_OUTPUT_STATE inGetOutputState = new NET_IN_GET_OUTPUT_STATE();
        inGetOutputState.emType = 2;
        NET_OUT_GET_OUTPUT_STATE outGetOutputState = new NET_OUT_GET_OUTPUT_STATE();
        // Only outputStateType2Result is replaced, so the type 1 result in outputStateResult is
        // kept.
        outputStateType2Result = outGetOutputState;
        boolean success = INetSDK.GetAlarmRegionInfo(loginHandle.handle,
                9,
                inGetOutputState,
                outGetOutputState,
                5000);

        if (success) {
            Log.d(logTag, "getOutputState success.");

            Log.d(logTag, "nStateRet:" + outGetOutputState.nStateRet
                    + " arrStates: " + outGetOutputState.arrStates);

        } else {
            Log.d(logTag, "getOutputState failed." + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * 设置输出口状态信息
     */
    public boolean setOutputState(NET_IN_SET_OUTPUT_STATE inSetOutputState) {
        NET_OUT_SET_OUTPUT_STATE outSetOutputState = new NET_OUT_SET_OUTPUT_STATE();
        // Operation 3 of SetAlarmRegionInfo, using the output-state input that the caller
        // prepared.
        boolean success = INetSDK.SetAlarmRegionInfo(loginHandle.handle,
                3,
                inSetOutputState,
                outSetOutputState,
                5000);

        if (success) {
            Log.d(logTag, "setOutputState success.");
        } else {
            Log.d(logTag, "setOutputState failed." + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * 防区故障信息
     */
    public static NET_OUT_GET_ZONES_TROUBLE zonesTroubleResult;

    /**
     * 获取防区故障信息
     */
    public boolean getZonesTrouble() {
        // Sent unfilled; the zones reported come back in nZoneRet and stuTroubleInfo.
        NET_IN_GET_ZONES_TROUBLE inGetZonesTrouble = new NET_IN_GET_ZONES_TROUBLE();
        NET_OUT_GET_ZONES_TROUBLE outGetZonesTrouble = new NET_OUT_GET_ZONES_TROUBLE();
        // zonesTroubleResult is replaced before the call, even when the call then fails.
        zonesTroubleResult = outGetZonesTrouble;
        boolean success = INetSDK.GetAlarmRegionInfo(loginHandle.handle,
                10,
                inGetZonesTrouble,
                outGetZonesTrouble,
                5000);

        if (success) {
            Log.d(logTag, "getZonesTrouble success.");

            Log.d(logTag, "nZoneRet:" + outGetZonesTrouble.nZoneRet
                    + " stuTroubleInfo: " + outGetZonesTrouble.stuTroubleInfo);

        } else {
            Log.d(logTag, "getZonesTrouble failed." + INetSDK.GetLastError());
        }
        return success;
    }


    /**
     * Must be called before any request method. With a null handle, each request throws
     * NullPointerException when it reads loginHandle.handle.
     */
    public void setLoginHandle(LoginHandle loginHandle) {
        this.loginHandle = loginHandle;
    }
}
