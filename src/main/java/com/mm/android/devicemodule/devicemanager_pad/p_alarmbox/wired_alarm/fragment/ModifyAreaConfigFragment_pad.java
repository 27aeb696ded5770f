package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import android.support.v4.app.Fragment;

/** Settings of one area of a wired alarm box. */
public class ModifyAreaConfigFragment_pad extends Fragment {
}
