package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Reads and writes the alarm_parts table.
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

    /**
     * The part of this number of the box with this serial. A part that is not stored (a wired main
     * unit's zone, whose link the zone settings keep) comes back unlinked.
     */
    public AlarmPart getAlarmPart(String deviceSN, int num) {
        AlarmPart part = new AlarmPart(deviceSN, num);
        Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT assDeviceChannelId FROM alarm_parts"
                + " WHERE sn = ? AND num = ?", new String[]{deviceSN, String.valueOf(num)});
        try {
            if (c.moveToNext()) {
                part.assDeviceChannelId = c.getInt(0);
            }
        } finally {
            c.close();
        }
        return part;
    }

    /** Deletes the parts of the box with this serial. */
    public void deleteByDevice(String deviceSN) {
        DBHelper.getInstance().getWritableDatabase().delete("alarm_parts", "sn = ?", new String[]{deviceSN});
    }
}
