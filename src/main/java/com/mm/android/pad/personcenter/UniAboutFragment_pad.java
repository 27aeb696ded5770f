package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/** About the app. */
public class UniAboutFragment_pad extends Fragment {
}
