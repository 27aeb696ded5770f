package com.mm.android.pad.devicemanager.common.view;

import android.support.v4.app.Fragment;

/** Detection settings. */
public class DetectSettingFragment_pad extends Fragment {
}
