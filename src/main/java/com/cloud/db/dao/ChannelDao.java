package com.cloud.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.cloud.db.entity.ChannelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of a cloud account's devices (the account's database, see DeviceDao).
 */
public class ChannelDao {
    private final DeviceDao devices;

    private ChannelDao(DeviceDao devices) {
        this.devices = devices;
    }

    public static ChannelDao getInstance(Context context, String username) {
        return new ChannelDao(DeviceDao.getInstance(context, username));
    }

    /** The channel of this 0-based number of the device with this serial, null when there is none. */
    public ChannelEntity getChannelBySNAndNum(String sn, int num) {
        Cursor c = devices.helper.getReadableDatabase().rawQuery("SELECT name FROM channels WHERE sn = ? AND num = ?",
                new String[]{sn, String.valueOf(num)});
        try {
            return c.moveToNext() ? new ChannelEntity(sn, num, c.getString(0)) : null;
        } finally {
            c.close();
        }
    }

    /** The device's channels by number, with their alarm abilities. */
    public List<ChannelEntity> getChannelsBySN(String sn) {
        List<ChannelEntity> channels = new ArrayList<>();
        Cursor c = devices.helper.getReadableDatabase().rawQuery("SELECT num, name, alarm FROM channels WHERE sn = ? ORDER BY num",
                new String[]{sn});
        try {
            while (c.moveToNext()) {
                ChannelEntity channel = new ChannelEntity(sn, c.getInt(0), c.getString(1));
                channel.alarm = c.isNull(2) ? "" : c.getString(2);
                channels.add(channel);
            }
        } finally {
            c.close();
        }
        return channels;
    }

    /** Stores the abilities (e.g. "motionDetect") on which the channel pushes alarms. */
    public void updateChannelAlarm(String sn, Integer num, List<String> abilities) {
        ContentValues values = new ContentValues();
        values.put("alarm", TextUtils.join(",", abilities));
        devices.helper.getWritableDatabase().update("channels", values, "sn = ? AND num = ?",
                new String[]{sn, String.valueOf(num)});
    }

    public void deleteBySn(String sn) {
        devices.helper.getWritableDatabase().delete("channels", "sn = ?", new String[]{sn});
    }
}
