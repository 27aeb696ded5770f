package com.mm.android.usermodule.callback;

import android.os.Message;

/** The result of an account request, on the main thread: what 1 is success. */
public interface ResultCallback {
    void onResult(Message msg);
}
