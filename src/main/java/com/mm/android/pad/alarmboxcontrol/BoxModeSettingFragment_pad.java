package com.mm.android.pad.alarmboxcontrol;

import android.support.v4.app.Fragment;

/** Mode setting of an alarm box. */
public class BoxModeSettingFragment_pad extends Fragment {
}
