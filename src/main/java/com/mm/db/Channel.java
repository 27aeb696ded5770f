package com.mm.db;

/**
 * A video channel of a local device (a row of the channels table).
 */
public class Channel {
    int id;
    String name;
    int linkId;
    int streamType;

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

    /** The live stream, 0 main, 1 extra. */
    public int getStreamType() {
        return streamType;
    }
}
