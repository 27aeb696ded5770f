package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** One period of an alarm box's arming schedule. */
public class LocalDeviceAlarmBoxConfigPeriodSettingFragment_pad extends Fragment {
}
