package com.mm.android.pad.devicemanager.deviceremoteconfig.pir;

import android.support.v4.app.Fragment;

/** Light settings of a device. */
public class LightConfigFragment_pad extends Fragment {
}
