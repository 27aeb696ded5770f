package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/** The account's information. */
public class UserAccountInfoFragment_pad extends Fragment {
}
