/*
 * Keeps one cloud account's devices and their channels in a SQLite database of its own.
 * getInstance caches one DAO per user name, and ChannelDao uses that DAO's helper, so both work on
 * the same database. saveDeviceList mirrors the cloud's list in one transaction, matching rows by
 * serial. The update methods change only the alarm and encryption columns, which that sync leaves
 * alone. Rows become DeviceEntity objects through entity.
 */
package com.cloud.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices of a cloud account, in the account's own database "cloud_<user name>.db" (tables
 * devices and channels).
 */
public class DeviceDao {
    /**
     * One DAO per user name, shared by every caller; it is only read and written inside the
     * synchronized getInstance.
     */
    private static final Map<String, DeviceDao> DAOS = new HashMap<>();

    private final Context context;
    /**
     * Package-visible so that ChannelDao opens the same database.
     */
    final SQLiteOpenHelper helper;

    private DeviceDao(Context context, String username) {
        this.context = context;
        // The file name keeps accounts apart: user name u1 gives cloud_u1.db.
        helper = new SQLiteOpenHelper(context, "cloud_" + username + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The defaults matter, because saveDeviceList never writes alarmSubscription or
                // encryptMode, so a newly inserted device starts at '0' and 0.
                db.execSQL("CREATE TABLE devices (id INTEGER PRIMARY KEY AUTOINCREMENT, sn TEXT, deviceName TEXT,"
                        + " devPlatform INTEGER DEFAULT 0, isShared INTEGER DEFAULT 0, deviceType INTEGER DEFAULT 0,"
                        + " alarmSubscription TEXT DEFAULT '0', encryptMode INTEGER DEFAULT 0, userName TEXT,"
                        + " passWord TEXT, channels INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, sn TEXT, num INTEGER,"
                        + " name TEXT, alarm TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The account's database (a new app, as under tests, gets its own). */
    public static synchronized DeviceDao getInstance(Context context, String username) {
        // The application context lets the DAO outlive the calling page; a cached DAO built on a
        // different application context is replaced.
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
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT * FROM devices WHERE id = ?",
                new String[]{String.valueOf(id)});
        try {
            // moveToNext is false on an empty result, so an unknown id gives null.
            return c.moveToNext() ? entity(c) : null;
        } finally {
            c.close();
        }
    }

    /** Every device of the account, by id. */
    public List<DeviceEntity> getDeviceList() {
        List<DeviceEntity> devices = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT * FROM devices ORDER BY id", null);
        try {
            while (c.moveToNext()) {
                devices.add(entity(c));
            }
        } finally {
            c.close();
        }
        return devices;
    }

    /** Stores the device's alarm subscription. */
    public void updateDevice(DeviceEntity device) {
        ContentValues values = new ContentValues();
        values.put("alarmSubscription", device.getAlarmSunscription());
        // Only the alarm subscription column is written, matched by id; an id with no row changes
        // nothing.
        helper.getWritableDatabase().update("devices", values, "id = ?", new String[]{String.valueOf(device.getId())});
    }

    private static DeviceEntity entity(Cursor c) {
        // SELECT * gives the columns in table order; looking each one up by name does not depend
        // on that order, and getColumnIndexOrThrow throws if a column is absent.
        DeviceEntity device = new DeviceEntity(c.getInt(c.getColumnIndexOrThrow("id")),
                c.getString(c.getColumnIndexOrThrow("sn")), c.getString(c.getColumnIndexOrThrow("deviceName")));
        device.devPlatform = c.getInt(c.getColumnIndexOrThrow("devPlatform"));
        device.isShared = c.getInt(c.getColumnIndexOrThrow("isShared"));
        device.deviceType = c.getInt(c.getColumnIndexOrThrow("deviceType"));
        device.alarmSunscription = c.getString(c.getColumnIndexOrThrow("alarmSubscription"));
        device.encryptMode = c.getInt(c.getColumnIndexOrThrow("encryptMode"));
        device.userName = c.getString(c.getColumnIndexOrThrow("userName"));
        device.password = c.getString(c.getColumnIndexOrThrow("passWord"));
        device.channels = c.getInt(c.getColumnIndexOrThrow("channels"));
        return device;
    }

    public void deleteById(int id) {
        helper.getWritableDatabase().delete("devices", "id = ?", new String[]{String.valueOf(id)});
    }

    /** Keeps the video encryption state of the device of this serial (1: on). */
    public void updateEncryptMode(String sn, int encryptMode) {
        helper.getWritableDatabase().execSQL("UPDATE devices SET encryptMode = ? WHERE sn = ?",
                new Object[]{encryptMode, sn});
    }

    /**
     * Keeps the account's devices as the cloud lists them: a listed device keeps its row (its id,
     * alarm and encryption state) and the rows of the channels it still has (their alarms), a new one
     * or channel (named after its device) is added, one no longer listed is dropped.
     */
    public void saveDeviceList(List<DeviceEntity> devices) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // endTransaction without setTransactionSuccessful rolls back, so a failure part way leaves
        // the previous rows as they were.
        db.beginTransaction();
        try {
            String[] sns = new String[devices.size()];
            for (int i = 0; i < sns.length; i++) {
                DeviceEntity device = devices.get(i);
                sns[i] = device.getSN();
                ContentValues values = new ContentValues();
                values.put("sn", sns[i]);
                values.put("deviceName", device.getDeviceName());
                values.put("devPlatform", device.devPlatform);
                values.put("isShared", device.isShared);
                values.put("deviceType", device.deviceType);
                values.put("userName", device.userName);
                values.put("passWord", device.password);
                values.put("channels", device.channels);
                // update returns the number of rows it changed; 0 means the serial is new, so it
                // is inserted. Updating in place keeps the id and every column not in values.
                if (db.update("devices", values, "sn = ?", new String[]{sns[i]}) == 0) {
                    db.insert("devices", null, values);
                }
                // Drops channels past the new count: a device going from 8 to 4 channels loses
                // nums 4 to 7 and keeps 0 to 3 with their names and alarms.
                db.delete("channels", "sn = ? AND num >= ?", new String[]{sns[i], String.valueOf(device.channels)});
                for (int num = 0; num < device.channels; num++) {
                    // Adds only the numbers still missing, named after the device: for a device
                    // named Gate, num 0 becomes "Gate 1".
                    db.execSQL("INSERT INTO channels (sn, num, name) SELECT ?, ?, ? WHERE NOT EXISTS"
                            + " (SELECT 1 FROM channels WHERE sn = ? AND num = ?)",
                            new Object[]{sns[i], num, device.getDeviceName() + " " + (num + 1), sns[i], num});
                }
            }
            // One placeholder per serial, so three devices give sn NOT IN (?,?,?); SQLite accepts
            // an empty list, so an empty cloud list removes every device and channel.
            String others = "sn NOT IN (" + TextUtils.join(",", Collections.nCopies(sns.length, "?")) + ")";
            db.delete("devices", others, sns);
            db.delete("channels", others, sns);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
