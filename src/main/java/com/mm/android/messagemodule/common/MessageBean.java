package com.mm.android.messagemodule.common;

import com.mm.db.Messages;

/**
 * An alarm-box message of the list, with the name of its channel when it has one.
 */
public class MessageBean {
    private final Messages mMessage;
    private final String mChannelName;

    public MessageBean(Messages message, String channelName) {
        mMessage = message;
        mChannelName = channelName;
    }

    public Messages getmMessage() {
        return mMessage;
    }

    public String getmChannelName() {
        return mChannelName;
    }
}
