package com.mm.android.pad.alarmboxcontrol;

import android.support.v4.app.Fragment;

/** Edits a part of an alarm box. */
public class PartEditFragment_pad extends Fragment {
}
