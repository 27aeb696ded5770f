package com.mm.android.usermodule;

import android.support.v4.app.Fragment;

/** Account change, second step. */
public class UserChangeStep2Fragment_pad extends Fragment {
}
