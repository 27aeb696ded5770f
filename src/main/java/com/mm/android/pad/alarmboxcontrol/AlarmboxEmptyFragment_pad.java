package com.mm.android.pad.alarmboxcontrol;

import android.support.v4.app.Fragment;

/** Shown when no alarm-box page is chosen. */
public class AlarmboxEmptyFragment_pad extends Fragment {
}
