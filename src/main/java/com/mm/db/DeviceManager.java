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

    /** Alarm boxes and main units (types 2 and 3) come back as {@link AlarmBoxDevice}, doors as {@link DoorDevice}. */
    private static Device read(Cursor c) {
        int type = c.getInt(c.getColumnIndexOrThrow("type"));
        Device device = type == 2 || type == 3 ? new AlarmBoxDevice() : type == 1 ? new DoorDevice() : new Device();
        device.type = type;
        device.id = c.getInt(c.getColumnIndexOrThrow("id"));
        device.deviceName = c.getString(c.getColumnIndexOrThrow("deviceName"));
        device.ip = c.getString(c.getColumnIndexOrThrow("ip"));
        device.port = c.getString(c.getColumnIndexOrThrow("port"));
        device.userName = c.getString(c.getColumnIndexOrThrow("userName"));
        device.passWord = c.getString(c.getColumnIndexOrThrow("passWord"));
        return device;
    }

    /** The device of this id, null when there is none. */
    public Device getDeviceById(int id) {
        return first("id = ?", String.valueOf(id));
    }

    /** The device at this address or serial number, null when there is none. */
    public Device getDevice(String ip) {
        return first("ip = ?", ip);
    }

    /** The device that has the channel of this id, null when there is none. */
    public Device getDeviceByChannelId(int channelId) {
        return first("id = (SELECT deviceId FROM channels WHERE id = ?)", String.valueOf(channelId));
    }

    private static Device first(String where, String arg) {
        Cursor cursor = DBHelper.getInstance().getReadableDatabase().query("devices", null, where,
                new String[]{arg}, null, null, "id", "1");
        try {
            return cursor.moveToNext() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
