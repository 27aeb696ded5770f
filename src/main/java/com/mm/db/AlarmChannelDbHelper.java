/*
 * Keeps the alarm outputs of local devices in the alarm_channels table, one row per device id and
 * output number, each with a name and last state. Each write call runs in one transaction, so an
 * exception part way rolls back every row of that call. Reads return a device's outputs sorted by
 * number.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the alarm_channels table: the alarm outputs of the local devices.
 */
public class AlarmChannelDbHelper {
    private static final AlarmChannelDbHelper INSTANCE = new AlarmChannelDbHelper();

    public static AlarmChannelDbHelper getInstance() {
        return INSTANCE;
    }

    /** Adds count outputs (numbers 0 on) named "namePrefix 1", "namePrefix 2" ... */
    public void addAlarmChannels(int deviceId, int count, String namePrefix) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // A count of 0 or less inserts nothing but still commits an empty transaction.
            for (int num = 0; num < count; num++) {
                ContentValues values = new ContentValues();
                values.put("deviceId", deviceId);
                values.put("num", num);
                // Names count from 1 while numbers count from 0: count 3 with prefix "Out" gives
                // rows 0 to 2 named "Out 1" to "Out 3".
                values.put("name", namePrefix + " " + (num + 1));
                db.insert("alarm_channels", null, values);
            }
            // This is reached only when no insert threw; endTransaction in the finally block then
            // commits, otherwise it rolls back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the outputs' states; an output not stored yet is added as "defaultName n" (n = num + 1). */
    public void saveChannels(int deviceId, List<AlarmChannel> channels, String defaultName) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (AlarmChannel channel : channels) {
                ContentValues values = new ContentValues();
                values.put("state", channel.state);
                // The update comes first; 0 changed rows means no row exists for this device and
                // number, so the same values gain the key columns and a default name and are
                // inserted.
                if (db.update("alarm_channels", values, "deviceId = ? AND num = ?",
                        new String[]{String.valueOf(deviceId), String.valueOf(channel.num)}) == 0) {
                    values.put("deviceId", deviceId);
                    values.put("num", channel.num);
                    values.put("name", defaultName + " " + (channel.num + 1));
                    db.insert("alarm_channels", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The device's outputs by number. */
    public ArrayList<AlarmChannel> getChannels(int deviceId) {
        ArrayList<AlarmChannel> channels = new ArrayList<>();
        Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT num, name, state FROM alarm_channels"
                + " WHERE deviceId = ? ORDER BY num", new String[]{String.valueOf(deviceId)});
        try {
            while (c.moveToNext()) {
                AlarmChannel channel = new AlarmChannel();
                channel.num = c.getInt(0);
                channel.name = c.getString(1);
                channel.state = c.getInt(2);
                channels.add(channel);
            }
        } finally {
            // The cursor is closed in finally even when reading a row throws.
            c.close();
        }
        return channels;
    }
}
