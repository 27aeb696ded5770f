package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Arming schedule of an alarm box. */
public class LocalDeviceAlarmBoxConfigPeriodFragment_pad extends Fragment {
}
