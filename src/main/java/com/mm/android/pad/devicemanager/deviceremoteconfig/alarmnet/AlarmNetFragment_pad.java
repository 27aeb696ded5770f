package com.mm.android.pad.devicemanager.deviceremoteconfig.alarmnet;

import android.support.v4.app.Fragment;

/** Network alarm of a device. */
public class AlarmNetFragment_pad extends Fragment {
}
