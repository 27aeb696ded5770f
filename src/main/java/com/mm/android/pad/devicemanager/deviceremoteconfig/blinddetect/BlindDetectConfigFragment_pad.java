package com.mm.android.pad.devicemanager.deviceremoteconfig.blinddetect;

import android.support.v4.app.Fragment;

/** Tampering detection of a device. */
public class BlindDetectConfigFragment_pad extends Fragment {
}
