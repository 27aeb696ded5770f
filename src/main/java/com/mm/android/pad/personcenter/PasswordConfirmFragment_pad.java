package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/** Confirms the local password. */
public class PasswordConfirmFragment_pad extends Fragment {
}
