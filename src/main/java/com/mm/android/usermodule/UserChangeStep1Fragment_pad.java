package com.mm.android.usermodule;

import android.support.v4.app.Fragment;

/** Account change, first step. */
public class UserChangeStep1Fragment_pad extends Fragment {
}
