package com.mm.android.pad.devicemanager.deviceremoteconfig.recordplan;

import android.support.v4.app.Fragment;

/** Record plan of a device. */
public class RecordPlanConfigFragment_pad extends Fragment {
}
