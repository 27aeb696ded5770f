package com.cloud.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cloud.db.entity.DeviceEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The devices of a cloud account, in the account's own database "cloud_<user name>.db" (tables
 * devices and channels).
 */
public class DeviceDao {
    private static final Map<String, DeviceDao> DAOS = new HashMap<>();

    private final Context context;
    final SQLiteOpenHelper helper;

    private DeviceDao(Context context, String username) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "cloud_" + username + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE devices (id INTEGER PRIMARY KEY AUTOINCREMENT, sn TEXT, deviceName TEXT,"
                        + " encryptMode INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, sn TEXT, num INTEGER,"
                        + " name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The account's database (a new app, as under tests, gets its own). */
    public static synchronized DeviceDao getInstance(Context context, String username) {
        Context app = context.getApplicationContext();
        DeviceDao dao = DAOS.get(username);
        if (dao == null || dao.context != app) {
            dao = new DeviceDao(app, username);
            DAOS.put(username, dao);
        }
        return dao;
    }

    /** The device of this id, null when there is none. */
    public DeviceEntity getDeviceById(int id) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT sn, deviceName, encryptMode FROM devices WHERE id = ?",
                new String[]{String.valueOf(id)});
        try {
            if (!c.moveToNext()) {
                return null;
            }
            DeviceEntity device = new DeviceEntity(id, c.getString(0), c.getString(1));
            device.setEncryptMode(c.getInt(2));
            return device;
        } finally {
            c.close();
        }
    }

    /** Keeps the video encryption state of the device of this serial (1: on). */
    public void updateEncryptMode(String sn, int encryptMode) {
        helper.getWritableDatabase().execSQL("UPDATE devices SET encryptMode = ? WHERE sn = ?",
                new Object[]{encryptMode, sn});
    }
}
