package com.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the devices table.
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public static DeviceManager instance() {
        return INSTANCE;
    }

    /** Devices of one type (0 camera/recorder, 1 door, 2 alarm box, 3 alarm main unit) by id. */
    public List<Device> getDevicesByType(int type) {
        List<Device> devices = new ArrayList<>();
        Cursor cursor = DBHelper.getInstance().getReadableDatabase().query("devices", null, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                devices.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return devices;
    }

    /** Alarm boxes and main units (types 2 and 3) come back as {@link AlarmBoxDevice}. */
    private static Device read(Cursor c) {
        int type = c.getInt(c.getColumnIndexOrThrow("type"));
        Device device = type == 2 || type == 3 ? new AlarmBoxDevice() : new Device();
        device.id = c.getInt(c.getColumnIndexOrThrow("id"));
        device.deviceName = c.getString(c.getColumnIndexOrThrow("deviceName"));
        device.ip = c.getString(c.getColumnIndexOrThrow("ip"));
        device.port = c.getString(c.getColumnIndexOrThrow("port"));
        device.userName = c.getString(c.getColumnIndexOrThrow("userName"));
        device.passWord = c.getString(c.getColumnIndexOrThrow("passWord"));
        return device;
    }
}
