package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/** Chooses the device login authorization mode. */
public class ChangeAuthModeFragment extends Fragment {
}
