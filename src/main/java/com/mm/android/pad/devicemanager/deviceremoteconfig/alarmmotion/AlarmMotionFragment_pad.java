package com.mm.android.pad.devicemanager.deviceremoteconfig.alarmmotion;

import android.support.v4.app.Fragment;

/** Motion alarm of a device. */
public class AlarmMotionFragment_pad extends Fragment {
}
