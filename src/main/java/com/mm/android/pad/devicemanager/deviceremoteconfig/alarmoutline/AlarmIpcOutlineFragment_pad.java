package com.mm.android.pad.devicemanager.deviceremoteconfig.alarmoutline;

import android.support.v4.app.Fragment;

/** Camera offline alarm of a device. */
public class AlarmIpcOutlineFragment_pad extends Fragment {
}
