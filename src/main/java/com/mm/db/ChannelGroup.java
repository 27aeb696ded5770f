package com.mm.db;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A favourite group: its channels by channel id (ids over 1000000 are cloud channels) with their names.
 */
public class ChannelGroup {
    private final int id;
    private Map<Integer, String> channelMap = new LinkedHashMap<>();

    public ChannelGroup(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public Map<Integer, String> getChannelMap() {
        return channelMap;
    }

    public void setChannelMap(Map<Integer, String> channelMap) {
        this.channelMap = channelMap;
    }
}
