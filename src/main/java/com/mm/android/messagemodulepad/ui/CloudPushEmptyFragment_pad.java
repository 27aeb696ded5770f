package com.mm.android.messagemodulepad.ui;

import android.support.v4.app.Fragment;

/** Shown when there is no cloud message to show. */
public class CloudPushEmptyFragment_pad extends Fragment {
}
