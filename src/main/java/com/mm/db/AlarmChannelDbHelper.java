package com.mm.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes the alarm_channels table: the alarm outputs of the local devices.
 */
public class AlarmChannelDbHelper {
    private static final AlarmChannelDbHelper INSTANCE = new AlarmChannelDbHelper();

    public static AlarmChannelDbHelper getInstance() {
        return INSTANCE;
    }

    public static AlarmChannelDbHelper instance() {
        return INSTANCE;
    }

    /** Adds count outputs (numbers 0 on) named "namePrefix 1", "namePrefix 2" ... */
    public void addAlarmChannels(int deviceId, int count, String namePrefix) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (int num = 0; num < count; num++) {
                ContentValues values = new ContentValues();
                values.put("deviceId", deviceId);
                values.put("num", num);
                values.put("name", namePrefix + " " + (num + 1));
                db.insert("alarm_channels", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addAlarmOutChannels(int deviceId, int count, String namePrefix) {
        addAlarmChannels(deviceId, count, namePrefix);
    }
}
