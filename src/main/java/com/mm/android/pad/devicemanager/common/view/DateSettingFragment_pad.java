package com.mm.android.pad.devicemanager.common.view;

import android.support.v4.app.Fragment;

/** Sets a date. */
public class DateSettingFragment_pad extends Fragment {
}
