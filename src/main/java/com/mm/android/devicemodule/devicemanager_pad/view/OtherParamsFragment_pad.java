package com.mm.android.devicemodule.devicemanager_pad.view;

import android.support.v4.app.Fragment;

/** A device's other parameters (right pane). */
public class OtherParamsFragment_pad extends Fragment {
}
