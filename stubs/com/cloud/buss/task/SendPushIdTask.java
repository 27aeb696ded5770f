package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;
import com.mm.android.provider.AppContext;

import java.io.IOException;

/**
 * Stand-in (stubs/) for the cloud SDK's push id registration: sends this install's push id to the
 * cloud server stand-in for the signed-in account. The listener gets 1 when the server accepts it,
 * else 0.
 */
public class SendPushIdTask extends AsyncTask<String, Void, Integer> {
    public interface SendPushIdListener {
        void onSendPushIdResult(int result);
    }

    private final String[] registration;
    private final SendPushIdListener listener;

    public SendPushIdTask(String senderId, String pushId, String clientType, String pushInfo, SendPushIdListener listener) {
        registration = new String[]{senderId, pushId, clientType, pushInfo};
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            CloudServer.sendPushId(AppContext.getAccountProvider().getToken(), registration);
            return 1;
        } catch (IOException | CloudServer.Refused e) {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        listener.onSendPushIdResult(result);
    }
}
