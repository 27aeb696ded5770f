package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;
import com.mm.android.provider.AppContext;

import java.io.IOException;

/**
 * Stand-in (stubs/) for the cloud SDK's unbind task: unbinds the device from the signed-in account
 * on the cloud server stand-in. The listener gets 20000, or the server's code (-1: not reached).
 */
public class UnBindDeviceTask extends AsyncTask<String, Void, Integer> {
    public interface OnUnBindDeviceResultListener {
        void onUnBindDeviceResult(int resultCode);
    }

    private final String sn;
    private final OnUnBindDeviceResultListener listener;

    public UnBindDeviceTask(String sn, OnUnBindDeviceResultListener listener) {
        this.sn = sn;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            CloudServer.unbindDevice(AppContext.getAccountProvider().getToken(), sn);
            return 20000;
        } catch (CloudServer.Refused e) {
            return e.code;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        listener.onUnBindDeviceResult(resultCode);
    }
}
