package com.mm.db;

/**
 * A video channel of a local device (a row of the channels table).
 */
public class Channel {
    int id;
    String name;
    int linkId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** -1 when the channel is not linked. */
    public int getLinkId() {
        return linkId;
    }
}
