package com.mm.android.messagemodulepad.ui;

import android.support.v4.app.Fragment;

/** Alarm messages of a cloud device. */
public class AlarmMessageFragment_pad extends Fragment {
}
