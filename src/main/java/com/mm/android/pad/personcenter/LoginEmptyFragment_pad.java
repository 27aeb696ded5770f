package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/** Shown when no account is logged in. */
public class LoginEmptyFragment_pad extends Fragment {
}
