package com.mm.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * The app's local database: the devices, their channels and alarm outputs, the alarm boxes' parts,
 * messages and favourite groups.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "devices.db";
    private static final int DB_VERSION = 1;
    private static DBHelper instance;

    private final Context context;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** The database of the running app (a new app, as under tests, gets its own). */
    public static synchronized DBHelper getInstance() {
        Context app = MyApplication.getInstance();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new DBHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE devices (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceName TEXT,"
                + " ip TEXT, port TEXT, userName TEXT, passWord TEXT, type INTEGER, uid TEXT,"
                + " deviceType INTEGER DEFAULT 0, channelCount INTEGER DEFAULT 0, previewType INTEGER DEFAULT 0,"
                + " playbackType INTEGER DEFAULT 1, alarm INTEGER DEFAULT 0, roomNo TEXT, fromCloudLocal INTEGER DEFAULT 0,"
                + " noPermission INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId INTEGER,"
                + " num INTEGER DEFAULT 0, name TEXT, streamType INTEGER DEFAULT 0, linkId INTEGER DEFAULT -1)");
        // Alarm outputs of a device, and the parts (zones) of an alarm box by its serial.
        db.execSQL("CREATE TABLE alarm_channels (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId INTEGER,"
                + " num INTEGER, name TEXT, state INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE alarm_parts (id INTEGER PRIMARY KEY AUTOINCREMENT, sn TEXT, num INTEGER,"
                + " assDeviceChannelId INTEGER DEFAULT -1, UNIQUE (sn, num))");
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceSN TEXT, deviceName TEXT,"
                + " alarmType TEXT, alarmTime TEXT, channelNum INTEGER, zoneNo INTEGER, areaNo INTEGER, means TEXT,"
                + " checked INTEGER DEFAULT 0)");
        // Each user's favourite groups and their channels.
        db.execSQL("CREATE TABLE channel_groups (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, name TEXT)");
        db.execSQL("CREATE TABLE group_channels (groupId INTEGER, channelId INTEGER, name TEXT)");
    }

    /** The highest id in the table, -1 when it is empty. */
    public int getMaxId(String table) {
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(id), -1) FROM " + table, null);
    }

    /** The id the table last gave a row, -1 when it never did. */
    public int getLastInsertId(String table) {
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT IFNULL((SELECT seq FROM sqlite_sequence WHERE name = ?), -1)", new String[]{table});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
