package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.server.CloudServer;
import com.mm.android.provider.AppContext;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in (stubs/) for the cloud SDK's unshare task: removes devices shared with the signed-in
 * account (the user name) from it on the cloud server stand-in. The listener gets 20000, or the
 * server's code for the first device it refused (-1: not reached).
 */
public class UnShareConfigTask extends AsyncTask<Integer, Void, Integer> {
    public interface OnShareConfigResultListener {
        void onShareConfigResult(int result);
    }

    private final List<DeviceEntity> devices;
    private final OnShareConfigResultListener listener;

    public UnShareConfigTask(String username, List<DeviceEntity> devices, OnShareConfigResultListener listener) {
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        try {
            for (DeviceEntity device : devices) {
                CloudServer.unshare(AppContext.getAccountProvider().getToken(), device.getSN());
            }
            return 20000;
        } catch (CloudServer.Refused e) {
            return e.code;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        listener.onShareConfigResult(result);
    }
}
