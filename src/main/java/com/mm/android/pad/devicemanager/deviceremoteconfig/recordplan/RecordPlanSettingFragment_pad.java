package com.mm.android.pad.devicemanager.deviceremoteconfig.recordplan;

import android.support.v4.app.Fragment;

/** One period of a record plan. */
public class RecordPlanSettingFragment_pad extends Fragment {
}
