package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the channels table, and the names of the devices' alarm outputs.
 */
public class DeviceChannelManager {
    private static final DeviceChannelManager INSTANCE = new DeviceChannelManager();

    public static DeviceChannelManager getInstance() {
        return INSTANCE;
    }

    /** The device's channels in the order they were added; empty when it has none. */
    public List<Channel> getChannelsByDeviceId(int deviceId) {
        return query("deviceId = ?", String.valueOf(deviceId));
    }

    /** The device's channel of this number (0 on), or null. */
    public Channel getChannel(int deviceId, int num) {
        List<Channel> channels = query("deviceId = ? AND num = ?", String.valueOf(deviceId), String.valueOf(num));
        return channels.isEmpty() ? null : channels.get(0);
    }

    /** The channel of this id, null when there is none. */
    public Channel getChannelById(int id) {
        List<Channel> channels = query("id = ?", String.valueOf(id));
        return channels.isEmpty() ? null : channels.get(0);
    }

    /** Adds one channel per name to the device, numbered from 0. */
    public void addChannels(int deviceId, String[] names) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (int num = 0; num < names.length; num++) {
                ContentValues values = new ContentValues();
                values.put("deviceId", deviceId);
                values.put("num", num);
                values.put("name", names[num]);
                db.insert("channels", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds count channels named "namePrefix 1", "namePrefix 2" ... */
    public void addChannels(int deviceId, int count, String namePrefix) {
        String[] names = new String[count];
        for (int num = 0; num < count; num++) {
            names[num] = namePrefix + " " + (num + 1);
        }
        addChannels(deviceId, names);
    }

    /** Names the device's alarm outputs as the device calls them, in output order. */
    public void updateChannelNames(int deviceId, String[] alarmOutNames) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        for (int num = 0; num < alarmOutNames.length; num++) {
            ContentValues values = new ContentValues();
            values.put("name", alarmOutNames[num]);
            db.update("alarm_channels", values, "deviceId = ? AND num = ?",
                    new String[]{String.valueOf(deviceId), String.valueOf(num)});
        }
    }

    /** Sets the live stream (0 main, 1 extra) of all the device's channels. */
    public void updateStreamType(int deviceId, int streamType) {
        ContentValues values = new ContentValues();
        values.put("streamType", streamType);
        DBHelper.getInstance().getWritableDatabase().update("channels", values, "deviceId = ?",
                new String[]{String.valueOf(deviceId)});
    }

    private static List<Channel> query(String where, String... args) {
        List<Channel> channels = new ArrayList<>();
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("channels", null, where, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                Channel channel = new Channel();
                channel.id = c.getInt(c.getColumnIndexOrThrow("id"));
                channel.name = c.getString(c.getColumnIndexOrThrow("name"));
                channel.linkId = c.getInt(c.getColumnIndexOrThrow("linkId"));
                channel.streamType = c.getInt(c.getColumnIndexOrThrow("streamType"));
                channels.add(channel);
            }
        } finally {
            c.close();
        }
        return channels;
    }

    public void deleteByDeviceId(int deviceId) {
        DBHelper.getInstance().getWritableDatabase().delete("channels", "deviceId = ?",
                new String[]{String.valueOf(deviceId)});
    }
}
