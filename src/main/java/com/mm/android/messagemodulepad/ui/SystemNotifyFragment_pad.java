package com.mm.android.messagemodulepad.ui;

import android.support.v4.app.Fragment;

/** The system notification setting (right pane). */
public class SystemNotifyFragment_pad extends Fragment {
}
