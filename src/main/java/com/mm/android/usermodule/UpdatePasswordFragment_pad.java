package com.mm.android.usermodule;

import android.support.v4.app.Fragment;

/** Changes the account password. */
public class UpdatePasswordFragment_pad extends Fragment {
}
