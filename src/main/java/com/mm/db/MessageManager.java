/*
 * Gives access to the messages table through the shared DBHelper. Every read goes through query,
 * which sorts by alarmTime, newest first, and copies each column into a Messages object; the
 * getters differ only in their where clause. addMessage inserts an unread row and returns its id.
 * updateMessage writes back only the read flag.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the alarm-box messages (the messages table).
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /** All messages, newest first. */
    public List<Messages> getMessages() {
        // A null where clause with null args selects every row.
        return query(null, null);
    }

    /** The message of this id, null when there is none. */
    public Messages getMessage(int id) {
        // Ids are unique, so the list holds zero or one element.
        List<Messages> list = query("id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores the message's read state. */
    public void updateMessage(Messages message) {
        ContentValues values = new ContentValues();
        // Only checked is written; any other field changed on the object keeps its stored value.
        values.put("checked", message.checked ? 1 : 0);
        DBHelper.getInstance().getWritableDatabase().update("messages", values, "id = ?",
                new String[]{String.valueOf(message.id)});
    }

    public void deleteMessage(int id) {
        DBHelper.getInstance().getWritableDatabase().delete("messages", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllMessages() {
        // A null where clause deletes every row of the table.
        DBHelper.getInstance().getWritableDatabase().delete("messages", null, null);
    }

    private static List<Messages> query(String where, String[] args) {
        List<Messages> list = new ArrayList<>();
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("messages", null, where, args, null, null,
                "alarmTime DESC");
        try {
            while (c.moveToNext()) {
                Messages m = new Messages();
                m.id = c.getInt(c.getColumnIndexOrThrow("id"));
                m.deviceSN = c.getString(c.getColumnIndexOrThrow("deviceSN"));
                m.deviceName = c.getString(c.getColumnIndexOrThrow("deviceName"));
                m.alarmType = c.getString(c.getColumnIndexOrThrow("alarmType"));
                m.alarmTime = c.getString(c.getColumnIndexOrThrow("alarmTime"));
                m.channelNum = c.getInt(c.getColumnIndexOrThrow("channelNum"));
                m.zoneNo = c.getInt(c.getColumnIndexOrThrow("zoneNo"));
                m.areaNo = c.getInt(c.getColumnIndexOrThrow("areaNo"));
                m.means = c.getString(c.getColumnIndexOrThrow("means"));
                // Only exactly 1 counts as read, which matches the 1 or 0 that updateMessage
                // writes.
                m.checked = c.getInt(c.getColumnIndexOrThrow("checked")) == 1;
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Deletes the messages of the box with this serial. */
    public void deleteByDevice(String deviceSN) {
        DBHelper.getInstance().getWritableDatabase().delete("messages", "deviceSN = ?", new String[]{deviceSN});
    }

    /** Stores an unread message of the box; returns its id. */
    public int addMessage(String deviceSN, String deviceName, String alarmType, String alarmTime, int channelNum) {
        ContentValues values = new ContentValues();
        values.put("deviceSN", deviceSN);
        values.put("deviceName", deviceName);
        values.put("alarmType", alarmType);
        values.put("alarmTime", alarmTime);
        values.put("channelNum", channelNum);
        // zoneNo is the 1-based form of the 0-based part number, so part 0 is stored as zone 1.
        // areaNo and means stay null, and checked defaults to 0 (unread).
        values.put("zoneNo", channelNum + 1);
        // insert returns the new row id, or -1 on failure, and the cast keeps -1 unchanged.
        return (int) DBHelper.getInstance().getWritableDatabase().insert("messages", null, values);
    }
}
