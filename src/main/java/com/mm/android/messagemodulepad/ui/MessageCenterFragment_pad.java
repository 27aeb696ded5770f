package com.mm.android.messagemodulepad.ui;

import android.support.v4.app.Fragment;

/**
 * The cloud tab's message page; it keeps the kind of messages chosen (0 all, 1 camera, 2 door, 3 box).
 * The cloud message list itself is not in this app.
 */
public class MessageCenterFragment_pad extends Fragment {
    int messageType;

    void clearMessages() {
    }

    void resetPage() {
    }

    void refreshMessages() {
    }
}
