package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the channels table.
 */
public class DeviceChannelManager {
    private static final DeviceChannelManager INSTANCE = new DeviceChannelManager();

    public static DeviceChannelManager getInstance() {
        return INSTANCE;
    }

    public static DeviceChannelManager instance() {
        return INSTANCE;
    }

    /** The device's channels in the order they were added; empty when it has none. */
    public List<Channel> getChannelsByDeviceId(int deviceId) {
        List<Channel> channels = new ArrayList<>();
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("channels", null, "deviceId = ?",
                new String[]{String.valueOf(deviceId)}, null, null, "id");
        try {
            while (c.moveToNext()) {
                Channel channel = new Channel();
                channel.id = c.getInt(c.getColumnIndexOrThrow("id"));
                channel.name = c.getString(c.getColumnIndexOrThrow("name"));
                channel.linkId = c.getInt(c.getColumnIndexOrThrow("linkId"));
                channels.add(channel);
            }
        } finally {
            c.close();
        }
        return channels;
    }

    /** Adds one channel per name to the device. */
    public void addChannels(int deviceId, String[] names) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (String name : names) {
                ContentValues values = new ContentValues();
                values.put("deviceId", deviceId);
                values.put("name", name);
                db.insert("channels", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The device's channel of this 0-based number, null when it has no such channel. */
    public Channel getChannel(int deviceId, int num) {
        List<Channel> channels = getChannelsByDeviceId(deviceId);
        return num >= 0 && num < channels.size() ? channels.get(num) : null;
    }

    /** The channel of this id, null when there is none. */
    public Channel getChannelById(int id) {
        Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT deviceId FROM channels WHERE id = ?",
                new String[]{String.valueOf(id)});
        int deviceId;
        try {
            if (!c.moveToNext()) {
                return null;
            }
            deviceId = c.getInt(0);
        } finally {
            c.close();
        }
        for (Channel channel : getChannelsByDeviceId(deviceId)) {
            if (channel.id == id) {
                return channel;
            }
        }
        return null;
    }
}
