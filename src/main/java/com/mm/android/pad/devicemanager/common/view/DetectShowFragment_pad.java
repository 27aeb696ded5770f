package com.mm.android.pad.devicemanager.common.view;

import android.support.v4.app.Fragment;

/** Shows a detection area. */
public class DetectShowFragment_pad extends Fragment {
}
