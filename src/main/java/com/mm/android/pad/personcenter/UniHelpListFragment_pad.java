package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/** The help list. */
public class UniHelpListFragment_pad extends Fragment {
}
