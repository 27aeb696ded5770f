package com.mm.android.devicemodule.devicemanager_pad.view;

import android.support.v4.app.Fragment;

/** A solar device's settings (right pane). */
public class SolarSettingFragment_pad extends Fragment {
}
