/*
 * Maps Device objects to and from rows of the devices table through the shared DBHelper. The four
 * lookups pass one where clause and one argument to query, which orders rows by id and builds each
 * one with read; read picks the subclass from the type column. values is the reverse mapping for
 * addDevice and updateDevice, but it omits roomNo, fromCloudLocal and noPermission, so writing a
 * device never changes those columns. The permission methods read and write noPermission directly.
 * deleteDevice also removes the device's channels and alarm outputs.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mm.logic.utility.Aes256Utiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the devices table.
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /** Devices of one type (0 camera/recorder, 1 door, 2 alarm box, 3 alarm main unit) by id. */
    public List<Device> getDevicesByType(int type) {
        return query("type = ?", String.valueOf(type));
    }

    /** The device, or null when there is none with this id. */
    public Device getDeviceById(int id) {
        List<Device> devices = query("id = ?", String.valueOf(id));
        // id is the primary key, so at most one row matches.
        return devices.isEmpty() ? null : devices.get(0);
    }

    /** The first device with this address or serial (as stored), or null. */
    public Device getDeviceByIp(String ip) {
        // The match is exact and case-sensitive, unlike isDeviceExist. With several matches the
        // lowest id wins, because query orders by id.
        List<Device> devices = query("ip = ?", ip);
        return devices.isEmpty() ? null : devices.get(0);
    }

    /** The device that has the channel of this id, or null. */
    public Device getDeviceByChannelId(int channelId) {
        // The subquery turns the channel id into its deviceId. For an unknown channel it yields
        // NULL, "id = NULL" matches nothing, and the result is null.
        List<Device> devices = query("id = (SELECT deviceId FROM channels WHERE id = ?)", String.valueOf(channelId));
        return devices.isEmpty() ? null : devices.get(0);
    }

    public boolean isDeviceNameExist(String name, int type) {
        return DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), "devices",
                "deviceName = ? AND type = ?", new String[]{name, String.valueOf(type)}) > 0;
    }

    /** Whether a device of this type has this address (in any case) and port. */
    public boolean isDeviceExist(String ip, String port, int type) {
        // COLLATE NOCASE applies only to the ip comparison, so "ABC123" matches "abc123", while
        // port must match exactly as text.
        return DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), "devices",
                "ip = ? COLLATE NOCASE AND port = ? AND type = ?", new String[]{ip, port, String.valueOf(type)}) > 0;
    }

    public void addDevice(Device device) {
        // insertOrThrow throws on failure instead of returning -1. The new row id is not written
        // back to device.id, and the omitted columns take their defaults, such as fromCloudLocal
        // 0.
        DBHelper.getInstance().getWritableDatabase().insertOrThrow("devices", null, values(device));
    }

    public void updateDevice(Device device) {
        // Matches on device.id, so a device that was never read back (id 0) updates no row;
        // AUTOINCREMENT ids start at 1.
        DBHelper.getInstance().getWritableDatabase().update("devices", values(device), "id = ?",
                new String[]{String.valueOf(device.id)});
    }

    /** Deletes the device with its channels and alarm outputs. */
    public void deleteDevice(int id) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        String[] args = {String.valueOf(id)};
        // The three deletes share one transaction, so a device is never left half deleted.
        db.beginTransaction();
        try {
            db.delete("devices", "id = ?", args);
            db.delete("channels", "deviceId = ?", args);
            db.delete("alarm_channels", "deviceId = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static List<Device> query(String where, String arg) {
        List<Device> devices = new ArrayList<>();
        // Ordering by the AUTOINCREMENT id returns rows in the order they were inserted.
        Cursor cursor = DBHelper.getInstance().getReadableDatabase().query("devices", null, where,
                new String[]{arg}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                devices.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return devices;
    }

    private static ContentValues values(Device device) {
        ContentValues values = new ContentValues();
        values.put("deviceName", device.deviceName);
        values.put("ip", device.ip);
        values.put("port", device.port);
        values.put("userName", device.userName);
        values.put("passWord", device.passWord);
        values.put("type", device.type);
        values.put("uid", device.uid);
        values.put("deviceType", device.deviceType);
        values.put("channelCount", device.channelCount);
        values.put("previewType", device.previewType);
        values.put("playbackType", device.playbackType);
        // SQLite stores the boolean as 1 or 0, and read turns any non-zero value back into true.
        values.put("alarm", device.alarm);
        return values;
    }

    /** Alarm boxes and main units (types 2 and 3) come back as {@link AlarmBoxDevice}, doors as {@link DoorDevice}. */
    private static Device read(Cursor c) {
        int type = c.getInt(c.getColumnIndexOrThrow("type"));
        // Type 2 or 3 gives AlarmBoxDevice, type 1 gives DoorDevice, and any other type, including
        // 0, gives a plain Device; the cast below depends on this choice.
        Device device = type == 2 || type == 3 ? new AlarmBoxDevice() : type == 1 ? new DoorDevice() : new Device();
        device.id = c.getInt(c.getColumnIndexOrThrow("id"));
        device.deviceName = c.getString(c.getColumnIndexOrThrow("deviceName"));
        device.ip = c.getString(c.getColumnIndexOrThrow("ip"));
        device.port = c.getString(c.getColumnIndexOrThrow("port"));
        device.userName = c.getString(c.getColumnIndexOrThrow("userName"));
        device.passWord = c.getString(c.getColumnIndexOrThrow("passWord"));
        device.type = type;
        device.uid = c.getString(c.getColumnIndexOrThrow("uid"));
        device.deviceType = c.getInt(c.getColumnIndexOrThrow("deviceType"));
        device.channelCount = c.getInt(c.getColumnIndexOrThrow("channelCount"));
        device.previewType = c.getInt(c.getColumnIndexOrThrow("previewType"));
        device.playbackType = c.getInt(c.getColumnIndexOrThrow("playbackType"));
        device.alarm = c.getInt(c.getColumnIndexOrThrow("alarm")) != 0;
        if (device instanceof DoorDevice) {
            ((DoorDevice) device).mRoomNo = c.getString(c.getColumnIndexOrThrow("roomNo"));
        }
        // cloudDevice stays null here, because the table has no column for it.
        device.fromCloudLocal = c.getInt(c.getColumnIndexOrThrow("fromCloudLocal"));
        return device;
    }

    public int getDeviceCount() {
        return (int) DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), "devices");
    }

    /** Stores the device's new password, given encrypted as the password page encrypts it. */
    public void updateDevicePassword(String encryptedPwd, int deviceId) throws Exception {
        ContentValues values = new ContentValues();
        // The argument must be the Base64 IV-plus-cipher-text form that Aes256Utiles produces
        // under the same key text. A malformed value throws before the update runs, and the row
        // keeps the decrypted text.
        values.put("passWord", Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", encryptedPwd));
        DBHelper.getInstance().getWritableDatabase().update("devices", values, "id = ?",
                new String[]{String.valueOf(deviceId)});
    }

    /** Whether the device refused its login user a configuration change (see setPermissionDenied). */
    public boolean isPermissionDenied(Device device) {
        // Reads noPermission from the row, because read never copies that column into the object.
        // A device that is not stored gives false.
        return DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), "devices",
                "id = ? AND noPermission = 1", new String[]{String.valueOf(device.getId())}) > 0;
    }

    public void setPermissionDenied(int deviceId, boolean denied) {
        ContentValues values = new ContentValues();
        // The boolean is stored as 1 or 0, which matches the "noPermission = 1" test in
        // isPermissionDenied.
        values.put("noPermission", denied);
        DBHelper.getInstance().getWritableDatabase().update("devices", values, "id = ?",
                new String[]{String.valueOf(deviceId)});
    }
}
