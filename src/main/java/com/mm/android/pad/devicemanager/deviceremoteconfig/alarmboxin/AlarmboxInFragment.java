package com.mm.android.pad.devicemanager.deviceremoteconfig.alarmboxin;

import android.support.v4.app.Fragment;

/** Alarm inputs of an alarm box. */
public class AlarmboxInFragment extends Fragment {
}
