package com.mm.android.pad.devicemanager.deviceremoteconfig.alarmoutside;

import android.support.v4.app.Fragment;

/** External alarm of a device. */
public class AlarmIpcOutsideFragment_pad extends Fragment {
}
