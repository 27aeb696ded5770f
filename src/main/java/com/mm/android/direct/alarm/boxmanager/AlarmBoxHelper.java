package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_AREA_STATUS;
import com.company.NetSDK.NET_IN_GET_AREAS_STATUS;
import com.company.NetSDK.NET_OUT_GET_AREAS_STATUS;
import com.mm.Component.Login.LoginHandle;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The local alarm boxes and what the app reads from them.
 */
public class AlarmBoxHelper {
    /** The events an alarm box pushes. */
    private static final String[] ALARM_TYPES = {"AlarmLocal", "RCEmergencyCall", "WireLessDevLowPower",
            "SensorAbnormal", "ModuleLost", "PartsSelfCheck", "AreaAlarm", "SystemTamper", "ZoneModuleLost",
            "ACLoss", "LowSystemBattery"};

    /** The alarm boxes and main units (types 2 and 3) as last loaded; the alarm-box pages read them. */
    public static final List<Device> alarmBoxes = new ArrayList<>();

    /** The box's parts (its zones, in area order) as the logged-in box reports them; null when it fails. */
    public static ArrayList<AlarmPart> getAlarmParts(Context context, LoginHandle loginHandle, AlarmBoxDevice device) {
        NET_OUT_GET_AREAS_STATUS areas = new NET_OUT_GET_AREAS_STATUS();
        if (!INetSDK.GetAlarmRegionInfo(loginHandle.handle, 8, new NET_IN_GET_AREAS_STATUS(), areas, 5000)) {
            return null;
        }
        ArrayList<AlarmPart> parts = new ArrayList<>();
        for (int a = 0; a < areas.nAreaRet; a++) {
            NET_AREA_STATUS area = areas.stuAreaStatus[a];
            for (int z = 0; z < area.nZoneRet; z++) {
                parts.add(new AlarmPart(device.getIp(), area.stuZoneStatus[z].nIndex));
            }
        }
        return parts;
    }

    public static synchronized void refreshAlarmBoxes(Context context) {
        alarmBoxes.clear();
        alarmBoxes.addAll(DeviceManager.getInstance().getDevicesByType(2));
        alarmBoxes.addAll(DeviceManager.getInstance().getDevicesByType(3));
    }

    /** Every event an alarm box pushes, each on channels 0-79. */
    public static HashMap<String, ArrayList<Integer>> getAlarmTypeMap() {
        ArrayList<Integer> channels = new ArrayList<>();
        for (int channel = 0; channel < 80; channel++) {
            channels.add(channel);
        }
        HashMap<String, ArrayList<Integer>> map = new HashMap<>();
        for (String type : ALARM_TYPES) {
            map.put(type, channels);
        }
        return map;
    }

    /**
     * The serial in a scanned code: the value of an "SN" field ("SN:ABC123,..." or "SN=ABC123&..."),
     * else the whole code when it is only letters and digits, else "".
     */
    public static String parseScanResult(String code) {
        String text = code == null ? "" : code.trim();
        for (String field : text.split("[,;&\\s]+")) {
            String[] pair = field.split("[:=]", 2);
            if (pair.length == 2 && pair[0].equalsIgnoreCase("SN")) {
                return pair[1];
            }
        }
        return text.matches("[A-Za-z0-9]+") ? text : "";
    }
}
