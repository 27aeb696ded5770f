package com.mm.android.messagemodulepad.ui;

import android.support.v4.app.Fragment;

/** Push settings of a local device (pop overlay). */
public class PushConfigFragment_pad extends Fragment {
}
