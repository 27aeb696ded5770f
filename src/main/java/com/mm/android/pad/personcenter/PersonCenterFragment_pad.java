package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/** The user function page (left pane). */
public class PersonCenterFragment_pad extends Fragment {
}
