package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.cloud.server.CloudServer;

import java.io.IOException;

/**
 * A request to the cloud, made off the UI thread; its outcome is handed to the UI thread.
 */
public final class CloudCall {
    /** The server did not answer. */
    public static final int UNREACHABLE = -1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Request {
        void send() throws IOException, CloudServer.Refused;
    }

    public interface Outcome {
        /** code 0: done; else the server's refusal code (REFUSED: the token is no longer valid) or UNREACHABLE. */
        void onOutcome(int code, String message);
    }

    public static void start(final Request request, final Outcome outcome) {
        new Thread() {
            @Override
            public void run() {
                int code = 0;
                String message = null;
                try {
                    request.send();
                } catch (CloudServer.Refused e) {
                    code = e.code;
                    message = e.getMessage();
                } catch (IOException e) {
                    code = UNREACHABLE;
                    message = e.getMessage();
                }
                final int result = code;
                final String text = message;
                MAIN.post(() -> outcome.onOutcome(result, text));
            }
        }.start();
    }
}
