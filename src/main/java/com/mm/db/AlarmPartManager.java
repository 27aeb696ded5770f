package com.mm.db;

import android.database.Cursor;

/**
 * Reads the alarmParts table.
 */
public class AlarmPartManager {
    private static final AlarmPartManager INSTANCE = new AlarmPartManager();

    public static AlarmPartManager getInstance() {
        return INSTANCE;
    }

    /**
     * The part of this number of the box with this serial. A part that is not stored (a wired main
     * unit's zone, whose link the zone settings keep) comes back unlinked.
     */
    public AlarmPart getAlarmPart(String deviceSN, int num) {
        AlarmPart part = new AlarmPart();
        Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT assDeviceChannelId FROM alarmParts"
                + " WHERE deviceSN = ? AND num = ?", new String[]{deviceSN, String.valueOf(num)});
        try {
            if (c.moveToNext()) {
                part.assDeviceChannelId = c.getInt(0);
            }
        } finally {
            c.close();
        }
        return part;
    }
}
