package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/** A settings sub-page. */
public class UniSettingChildFragment_pad extends Fragment {
}
