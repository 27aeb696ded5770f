package com.mm.android.base.personcenter;

import android.support.v4.app.Fragment;

/** General settings. */
public class GeneralSettingFragment extends Fragment {
}
