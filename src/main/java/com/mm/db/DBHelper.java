package com.mm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * The app's local database: the devices and their channels, alarm-box parts and messages.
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
                + " ip TEXT, port TEXT, userName TEXT, passWord TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId INTEGER,"
                + " name TEXT, linkId INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceSN TEXT, deviceName TEXT,"
                + " alarmType TEXT, alarmTime TEXT, channelNum INTEGER, zoneNo INTEGER, areaNo INTEGER, means TEXT,"
                + " checked INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE alarmParts (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceSN TEXT, num INTEGER,"
                + " assDeviceChannelId INTEGER DEFAULT -1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
