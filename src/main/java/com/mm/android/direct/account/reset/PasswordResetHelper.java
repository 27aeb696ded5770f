package com.mm.android.direct.account.reset;

import android.os.Handler;
import android.os.Looper;

import com.cloud.reset.PasswordResetServer;
import com.mm.buss.commonmodule.device.callback.ResultCallback;

/** Sends a scanned reset code to the server off the main thread; the answer comes back on it. */
public class PasswordResetHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void requestReset(final ResultCallback callback, final String code, final String platform) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = PasswordResetServer.requestReset(code, platform);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, String.valueOf(result));
                    }
                });
            }
        }).start();
    }
}
