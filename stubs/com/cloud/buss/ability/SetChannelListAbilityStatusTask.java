package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;
import com.mm.android.provider.AppContext;

import java.io.IOException;
import java.util.HashMap;

/**
 * Stand-in (stubs/) for the cloud SDK's request that sets abilities (e.g. "motionDetect") on
 * channels of a device of the signed-in account, on the cloud server stand-in. The listener gets
 * 20000 with every channel's abilities as the server now has them, or the server's refusal code
 * (-1 unreachable) with its text.
 */
public class SetChannelListAbilityStatusTask extends AsyncTask<Void, Void, Integer> {
    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int status, String jsonResult, HashMap<Integer, HashMap<String, Boolean>> channelMap);
    }

    private final SetChannelAbilityStatusListener listener;
    private final String sn;
    private final HashMap<Integer, HashMap<String, Boolean>> abilities;
    private HashMap<Integer, HashMap<String, Boolean>> channels;
    private String answer;

    public SetChannelListAbilityStatusTask(SetChannelAbilityStatusListener listener, String sn,
                                           HashMap<Integer, HashMap<String, Boolean>> abilities) {
        this.listener = listener;
        this.sn = sn;
        this.abilities = abilities;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            channels = CloudServer.setChannelAbilities(AppContext.getAccountProvider().getToken(), sn, abilities);
            return 20000;
        } catch (CloudServer.Refused e) {
            answer = e.getMessage();
            return e.code;
        } catch (IOException e) {
            answer = e.getMessage();
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        listener.setChannelAbilityStatusResult(status, answer, channels);
    }
}
