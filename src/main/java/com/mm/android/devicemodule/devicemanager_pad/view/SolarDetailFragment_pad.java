package com.mm.android.devicemodule.devicemanager_pad.view;

import android.support.v4.app.Fragment;

/** A solar device's details (right pane). */
public class SolarDetailFragment_pad extends Fragment {
}
