package com.mm.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Writes the alarm_parts table.
 */
public class AlarmPartManager {
    private static final AlarmPartManager INSTANCE = new AlarmPartManager();

    public static AlarmPartManager getInstance() {
        return INSTANCE;
    }

    /** Stores the parts, each in place of the one with the same box and number. */
    public void addAlarmParts(List<AlarmPart> parts) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (AlarmPart part : parts) {
                ContentValues values = new ContentValues();
                values.put("sn", part.sn);
                values.put("num", part.num);
                db.insertWithOnConflict("alarm_parts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
