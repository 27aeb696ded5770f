package com.mm.android.pad.devicemanager.deviceremoteconfig.motiondetect;

import android.support.v4.app.Fragment;

/** Motion detection of a device. */
public class MotionDetectConfigFragment_pad extends Fragment {
}
