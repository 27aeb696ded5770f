package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/** Local settings. */
public class UniLocalSettingFragment_pad extends Fragment {
}
