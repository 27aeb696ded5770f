package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import android.support.v4.app.Fragment;

/** Renames a zone of a wired alarm box. */
public class ModifyZoneNameFragment_pad extends Fragment {
}
