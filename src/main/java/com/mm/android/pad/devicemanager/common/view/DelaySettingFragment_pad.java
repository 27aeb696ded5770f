package com.mm.android.pad.devicemanager.common.view;

import android.support.v4.app.Fragment;

/** Sets a delay. */
public class DelaySettingFragment_pad extends Fragment {
}
