package com.mm.android.usermodule;

import android.support.v4.app.Fragment;

/** Exports the account's information. */
public class AccountInfoExportFragment_pad extends Fragment {
}
