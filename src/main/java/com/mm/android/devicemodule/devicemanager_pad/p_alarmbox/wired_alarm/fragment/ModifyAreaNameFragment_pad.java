package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import android.support.v4.app.Fragment;

/** Renames an area of a wired alarm box. */
public class ModifyAreaNameFragment_pad extends Fragment {
}
