/*
 * Loads and saves each user's favourite groups across two tables: channel_groups holds one row per
 * group under a username, and group_channels holds each group's channels by groupId. getGroupList
 * reads the group ids first, then runs one query per group to fill its channel map. updateGroup
 * rewrites a group's channel rows as a whole, inside a transaction.
 */
package com.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The favourite groups of each user (tables channel_groups and group_channels).
 */
public class ChannelGroupManager {
    private static final ChannelGroupManager INSTANCE = new ChannelGroupManager();

    public static ChannelGroupManager getInstance() {
        return INSTANCE;
    }

    /** The user's groups, each with its channels. */
    public List<ChannelGroup> getGroupList(Context context, String username) {
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        List<ChannelGroup> groups = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT id FROM channel_groups WHERE username = ? ORDER BY id", new String[]{username});
        try {
            while (c.moveToNext()) {
                groups.add(new ChannelGroup(c.getInt(0)));
            }
        } finally {
            c.close();
        }
        // The first cursor is closed before these per-group queries, so only one cursor is open at
        // a time; a user with three groups costs four queries in all.
        for (ChannelGroup group : groups) {
            c = db.rawQuery("SELECT channelId, name FROM group_channels WHERE groupId = ?",
                    new String[]{String.valueOf(group.getId())});
            try {
                while (c.moveToNext()) {
                    // The map is a LinkedHashMap, so channels keep the order the query returns
                    // them in; a channelId stored twice keeps the last name read.
                    group.getChannelMap().put(c.getInt(0), c.getString(1));
                }
            } finally {
                c.close();
            }
        }
        return groups;
    }

    /** Keeps the group's channels as they are now. */
    public void updateGroup(ChannelGroup group) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting every row first and then inserting the map makes the stored channels match
            // the map exactly, and an empty map leaves none. The transaction rolls back both steps
            // if an insert throws.
            db.delete("group_channels", "groupId = ?", new String[]{String.valueOf(group.getId())});
            for (Map.Entry<Integer, String> channel : group.getChannelMap().entrySet()) {
                ContentValues values = new ContentValues();
                values.put("groupId", group.getId());
                values.put("channelId", channel.getKey());
                values.put("name", channel.getValue());
                db.insert("group_channels", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
