package com.mm.android.pad.devicemanager.common.view;

import android.support.v4.app.Fragment;

/** Chooses weekdays. */
public class WeekdayChooseFragment_pad extends Fragment {
}
