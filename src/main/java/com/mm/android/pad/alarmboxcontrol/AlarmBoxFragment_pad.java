package com.mm.android.pad.alarmboxcontrol;

import android.support.v4.app.Fragment;

/** The alarm-box function page (left pane). */
public class AlarmBoxFragment_pad extends Fragment {
}
