/*
 * Answers the device SDK's calls from the in-memory state of SimulatedDevice objects. Login takes
 * the device that SimulatedDevice.at gives for the address and checks the user name and password
 * (a main unit's user is its user name followed by its password). Each wrong try counts down
 * attemptsLeft, and at zero further logins fail as locked; a success resets the count and maps a
 * new handle from NEXT_HANDLE to that device in SESSIONS. Every later call finds its device
 * through that handle, so it works only between Login and Logout, and an unknown handle fails with
 * NET_ERROR_INVALID_HANDLE. Calls that change or read alarm regions, configs, push subscriptions
 * or the password lock on the device, so sessions sharing one device never see a half-made update.
 * A failed call returns false (or handle 0) after fail stores its code in the single static
 * lastError, which all sessions and threads share, so the next failure anywhere overwrites it.
 */
package com.company.NetSDK;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in (stubs/) for the device SDK: logs in to the {@link SimulatedDevice} at an address (any
 * address, only with that device's credentials) and answers the calls from that device's state,
 * found by login handle. A failed call returns false (or handle 0) and sets the last error.
 */
public final class INetSDK {
    public static final int NET_ERROR_INVALID_HANDLE = 1;
    public static final int NET_ERROR_ILLEGAL_PARAM = 2;
    public static final int NET_LOGIN_ERROR_PASSWORD = -2147483548;

    private static final Map<Long, SimulatedDevice> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static volatile int lastError;

    private INetSDK() {
    }

    /** Returns the login handle, or 0 with the reason in {@link #GetLastError()}. */
    public static long Login(String address, int port, String userName, String password) {
        return Login(address, port, userName, password, new int[1]);
    }

    public static int GetLastError() {
        return lastError;
    }

    public static boolean GetAlarmRegionInfo(long loginId, int type, Object in, Object out, int waitTime) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null) {
            return fail(NET_ERROR_INVALID_HANDLE);
        }
        synchronized (d) {
            switch (type) {
                case 1: {
                    NET_OUT_GET_ALARMCAPS caps = (NET_OUT_GET_ALARMCAPS) out;
                    caps.nSiren = d.sirenOutputs.length;
                    caps.nAlarmIn = d.alarmInputs;
                    caps.nAlarmOut = d.plainOutputs.length;
                    caps.nRemoteControl = 0;
                    return true;
                }
                case 2: {
                    NET_OUT_GET_ALARMMODE modes = (NET_OUT_GET_ALARMMODE) out;
                    modes.nArmModeRet = d.armStates.length;
                    for (int i = 0; i < d.armStates.length; i++) {
                        modes.stuArmMode[i].emArmState = d.armStates[i];
                    }
                    return true;
                }
                case 3: {
                    NET_IN_GET_BYPASSMODE req = (NET_IN_GET_BYPASSMODE) in;
                    NET_OUT_GET_BYPASSMODE res = (NET_OUT_GET_BYPASSMODE) out;
                    if (req.nZoneNum > res.arrModes.length) {
                        return fail(NET_ERROR_ILLEGAL_PARAM);
                    }
                    for (int i = 0; i < req.nZoneNum; i++) {
                        int zone = req.arrZones[i];
                        res.arrModes[i] = zone >= 1 && zone <= 72 ? d.bypassModes[zone - 1] : 0;
                    }
                    res.nZoneRet = req.nZoneNum;
                    return true;
                }
                case 4: {
                    NET_IN_GET_AREAZONES req = (NET_IN_GET_AREAZONES) in;
                    NET_OUT_GET_AREAZONES res = (NET_OUT_GET_AREAZONES) out;
                    for (int i = 0; i < req.nAreaNum; i++) {
                        int area = req.arrArea[i];
                        if (area < 1 || area > 8 || i >= res.stuAreaInfo.length) {
                            return fail(NET_ERROR_ILLEGAL_PARAM);
                        }
                        int[] zones = d.areaZones[area - 1];
                        res.stuAreaInfo[i].nZoneRet = zones.length;
                        System.arraycopy(zones, 0, res.stuAreaInfo[i].arrZones, 0, zones.length);
                    }
                    res.nAreaRet = req.nAreaNum;
                    return true;
                }
                case 8: {
                    NET_OUT_GET_AREAS_STATUS res = (NET_OUT_GET_AREAS_STATUS) out;
                    for (int a = 0; a < d.areaZones.length; a++) {
                        NET_AREA_STATUS status = res.stuAreaStatus[a];
                        status.nArea = a + 1;
                        status.nZoneRet = d.areaZones[a].length;
                        for (int j = 0; j < status.nZoneRet; j++) {
                            status.stuZoneStatus[j].nIndex = d.areaZones[a][j];
                            status.stuZoneStatus[j].emStatus = d.zoneStates[d.areaZones[a][j] - 1];
                        }
                    }
                    res.nAreaRet = d.areaZones.length;
                    return true;
                }
                case 9: {
                    boolean[] states = d.outputs(((NET_IN_GET_OUTPUT_STATE) in).emType);
                    if (states == null) {
                        return fail(NET_ERROR_ILLEGAL_PARAM);
                    }
                    NET_OUT_GET_OUTPUT_STATE res = (NET_OUT_GET_OUTPUT_STATE) out;
                    res.nStateRet = states.length;
                    System.arraycopy(states, 0, res.arrStates, 0, states.length);
                    return true;
                }
                case 10: {
                    NET_OUT_GET_ZONES_TROUBLE res = (NET_OUT_GET_ZONES_TROUBLE) out;
                    res.nZoneRet = 0;
                    for (int zone = 1; zone <= 72; zone++) {
                        if (d.zoneTroubles[zone - 1] != 0) {
                            res.stuTroubleInfo[res.nZoneRet].nZone = zone;
                            res.stuTroubleInfo[res.nZoneRet++].emTrouble = d.zoneTroubles[zone - 1];
                        }
                    }
                    return true;
                }
                default:
                    return fail(NET_ERROR_ILLEGAL_PARAM);
            }
        }
    }

    public static boolean SetAlarmRegionInfo(long loginId, int type, Object in, Object out, int waitTime) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null) {
            return fail(NET_ERROR_INVALID_HANDLE);
        }
        synchronized (d) {
            if (type == 1) {
                NET_IN_SET_ALARMMODE req = (NET_IN_SET_ALARMMODE) in;
                if (req.nArea < 1 || req.nArea > d.armStates.length) {
                    return fail(NET_ERROR_ILLEGAL_PARAM);
                }
                // Arming (2 armed, 3 stay armed) is refused while a zone of the area is open and active.
                for (int zone : d.areaZones[req.nArea - 1]) {
                    if (req.emArmState >= 2 && d.zoneStates[zone - 1] == 1 && d.bypassModes[zone - 1] == 2) {
                        return fail(NET_ERROR_ZONE_OPEN);
                    }
                }
                d.armStates[req.nArea - 1] = req.emArmState;
                return true;
            } else if (type == 2) {
                NET_IN_SET_BYPASSMODE req = (NET_IN_SET_BYPASSMODE) in;
                if (req.nZone < 1 || req.nZone > 72 || req.emMode < 1 || req.emMode > 5) {
                    return fail(NET_ERROR_ILLEGAL_PARAM);
                }
                d.bypassModes[req.nZone - 1] = req.emMode;
                return true;
            } else if (type == 3) {
                NET_IN_SET_OUTPUT_STATE req = (NET_IN_SET_OUTPUT_STATE) in;
                boolean[] states = d.outputs(req.emType);
                if (states == null || req.nChannel < 1 || req.nChannel > states.length) {
                    return fail(NET_ERROR_ILLEGAL_PARAM);
                }
                states[req.nChannel - 1] = req.action;
                return true;
            }
            return fail(NET_ERROR_ILLEGAL_PARAM);
        }
    }

    // Login errors and logout, device configs (NTP, alarm-output names), push subscriptions.
    public static final int NET_LOGIN_ERROR_LOCKED = -2147483544;

    /**
     * As {@link #Login(String, int, String, String)}; on a wrong password leftTimes[0] tells how many
     * more wrong logins the device allows before it locks the user. A main unit's user is its user
     * name followed by its password.
     */
    public static long Login(String address, int port, String userName, String password, int[] leftTimes) {
        SimulatedDevice device = SimulatedDevice.at(address);
        synchronized (device) {
            if (device.loginRefusal != 0 || device.attemptsLeft == 0) {
                fail(device.loginRefusal != 0 ? device.loginRefusal : NET_LOGIN_ERROR_LOCKED);
                return 0;
            }
            String user = device.mainUnit ? device.userName + device.password : device.userName;
            if (!user.equals(userName) || !device.password.equals(password)) {
                leftTimes[0] = --device.attemptsLeft;
                fail(device.attemptsLeft == 0 ? NET_LOGIN_ERROR_LOCKED : NET_LOGIN_ERROR_PASSWORD);
                return 0;
            }
            device.attemptsLeft = SimulatedDevice.MAX_ATTEMPTS;
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        SESSIONS.put(handle, device);
        return handle;
    }

    public static boolean Logout(long loginId) {
        return SESSIONS.remove(loginId) != null || fail(NET_ERROR_INVALID_HANDLE);
    }

    /**
     * Reads config "NTP" into a CFG_NTP_INFO, "AlarmOut" (the output names) into a List,
     * "ArmSchedule" into a NET_CFG_ARMSCHEDULE_INFO, or "SirenVolume" / "XVRProtect" into an int[1].
     */
    @SuppressWarnings("unchecked")
    public static boolean GetNewDevConfig(long loginId, String name, int channel, Object out, int waitTime) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null) {
            return fail(NET_ERROR_INVALID_HANDLE);
        }
        synchronized (d) {
            if ("NTP".equals(name)) {
                d.ntp.copyTo((CFG_NTP_INFO) out);
                return true;
            } else if ("AlarmOut".equals(name)) {
                ((List<String>) out).addAll(Arrays.asList(d.alarmOutNames));
                return true;
            } else if ("ArmSchedule".equals(name)) {
                ((NET_CFG_ARMSCHEDULE_INFO) out).szPeriods = d.armSchedule.szPeriods.clone();
                return true;
            } else if ("SirenVolume".equals(name)) {
                ((int[]) out)[0] = d.sirenVolume;
                return true;
            } else if ("XVRProtect".equals(name) && d.xvrProtect >= 0) {
                ((int[]) out)[0] = d.xvrProtect;
                return true;
            }
            return fail("XVRProtect".equals(name) ? NET_ERROR_NOT_SUPPORTED : NET_ERROR_ILLEGAL_PARAM);
        }
    }

    /** Writes config "NTP" (time zone 0-32), "SirenVolume" (int[]{1-3}) or "XVRProtect" (int[]{0/1}). */
    public static boolean SetNewDevConfig(long loginId, String name, int channel, Object in, int waitTime) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null) {
            return fail(NET_ERROR_INVALID_HANDLE);
        }
        synchronized (d) {
            int value = in instanceof int[] ? ((int[]) in)[0] : -1;
            if ("SirenVolume".equals(name) && value >= 1 && value <= 3) {
                d.sirenVolume = value;
                return true;
            } else if ("XVRProtect".equals(name) && d.xvrProtect >= 0 && (value == 0 || value == 1)) {
                d.xvrProtect = value;
                return true;
            }
            CFG_NTP_INFO ntp = "NTP".equals(name) ? (CFG_NTP_INFO) in : null;
            if (ntp == null || ntp.emTimeZoneType < 0 || ntp.emTimeZoneType > 32) {
                return fail(NET_ERROR_ILLEGAL_PARAM);
            }
            ntp.copyTo(d.ntp);
            return true;
        }
    }

    /** Subscribes an app's push client to events, each on its channels; an empty map ends it. */
    public static boolean SetMobilePushConfig(long loginId, String registerId, String appKey, long period,
                                              Map<String, ? extends List<Integer>> events) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null) {
            return fail(NET_ERROR_INVALID_HANDLE);
        }
        synchronized (d) {
            if (events.isEmpty()) {
                d.pushSubscriptions.remove(registerId + "/" + appKey);
            } else {
                d.pushSubscriptions.put(registerId + "/" + appKey, new HashMap<>(events));
            }
            return true;
        }
    }

    /** The events (each with its channels) the app's push client is subscribed to; none: empty. */
    public static boolean GetMobilePushConfig(long loginId, String registerId, String appKey,
                                              Map<String, List<Integer>> events) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null) {
            return fail(NET_ERROR_INVALID_HANDLE);
        }
        synchronized (d) {
            Map<String, ? extends List<Integer>> kept = d.pushSubscriptions.get(registerId + "/" + appKey);
            if (kept != null) {
                kept.forEach((event, channels) -> events.put(event, new java.util.ArrayList<>(channels)));
            }
            return true;
        }
    }

    private static boolean fail(int error) {
        lastError = error;
        return false;
    }

    public static final int NET_ERROR_NO_SUCH_FILE = 3;

    /** Whether the device is alarming now, into alarming[0]. */
    public static boolean QueryAlarmState(long loginId, boolean[] alarming) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null) {
            return fail(NET_ERROR_INVALID_HANDLE);
        }
        alarming[0] = d.alarming;
        return true;
    }

    /** Stops the device's ringing alarm. */
    public static boolean StopAlarm(long loginId) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null) {
            return fail(NET_ERROR_INVALID_HANDLE);
        }
        d.alarming = false;
        return true;
    }

    /** Saves the device's picture of this name to the local file. */
    public static boolean DownloadPicture(long loginId, String name, String savePath) {
        SimulatedDevice d = SESSIONS.get(loginId);
        byte[] picture = d == null ? null : d.pictures.get(name);
        if (picture == null) {
            return fail(d == null ? NET_ERROR_INVALID_HANDLE : NET_ERROR_NO_SUCH_FILE);
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(savePath)) {
            out.write(picture);
            return true;
        } catch (java.io.IOException e) {
            return fail(NET_ERROR_NO_SUCH_FILE);
        }
    }

    /**
     * The count of the device's IO ports of a type (1 = alarm inputs) into count, written into that
     * Integer object as the native SDK does; states (null here) is not filled.
     */
    public static boolean QueryIOControlState(long loginId, int type, Object states, Integer count, int waitTime) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null || type != 1) {
            return fail(d == null ? NET_ERROR_INVALID_HANDLE : NET_ERROR_ILLEGAL_PARAM);
        }
        try {
            java.lang.reflect.Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            unsafe.putInt(count, unsafe.objectFieldOffset(Integer.class.getDeclaredField("value")), d.alarmInputs);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Alarm output states, disks, password change.
    public static final int NET_ERROR_NOT_SUPPORTED = 4;
    /** An area cannot be armed: one of its zones is open and active (not bypassed, isolated or off). */
    public static final int NET_ERROR_ZONE_OPEN = 5;
    public static final int NET_NO_PERMISSION = -2147483623;

    /** Adds the device's alarm outputs of a mode (see SimulatedDevice.alarmOuts); false when it has none. */
    public static boolean QueryAlarmOutState(long loginId, int mode, List<NET_ALARMOUT_INFO> out) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null) {
            return fail(NET_ERROR_INVALID_HANDLE);
        }
        int[] values = d.alarmOuts[mode];
        if (values == null) {
            return fail(NET_ERROR_NOT_SUPPORTED);
        }
        for (int i = 0; i < values.length; i++) {
            NET_ALARMOUT_INFO info = new NET_ALARMOUT_INFO();
            info.index = i;
            info.state = info.mode = values[i];
            out.add(info);
        }
        return true;
    }

    public static boolean QueryDiskState(long loginId, SDK_HARDDISK_STATE out) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null) {
            return fail(NET_ERROR_INVALID_HANDLE);
        }
        out.dwDiskNum = d.disks.length;
        out.stDisks = new NET_DEV_DISKSTATE[d.disks.length];
        for (int i = 0; i < d.disks.length; i++) {
            out.stDisks[i] = new NET_DEV_DISKSTATE();
            out.stDisks[i].dwStatus = d.disks[i][0];
            out.stDisks[i].dwVolume = d.disks[i][1];
            out.stDisks[i].dwFreeSpace = d.disks[i][2];
        }
        return true;
    }

    /** Changes the user's password when the old one is right and the login user may change it. */
    public static boolean ModifyPassword(long loginId, String userName, String oldPassword, String newPassword) {
        SimulatedDevice d = SESSIONS.get(loginId);
        if (d == null) {
            return fail(NET_ERROR_INVALID_HANDLE);
        }
        synchronized (d) {
            if (d.userConfigDenied) {
                return fail(NET_NO_PERMISSION);
            } else if (!d.userName.equals(userName) || !d.password.equals(oldPassword)) {
                return fail(NET_LOGIN_ERROR_PASSWORD);
            }
            d.password = newPassword;
            return true;
        }
    }
}
