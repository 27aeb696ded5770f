package com.mm.android.messagemodulepad.ui;

import android.support.v4.app.Fragment;

/** Push settings of a cloud device (pop overlay). */
public class PushCloudConfigFragment_pad extends Fragment {
}
