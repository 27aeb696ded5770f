package com.mm.android.usermodule;

import android.support.v4.app.DialogFragment;

/** Asks to cancel the account. */
public class AccountCancellationDialogFragment_pad extends DialogFragment {
}
