package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Stand-in (stubs/) for the cloud SDK's device list request.
 */
public class DeviceListTask extends AsyncTask<String, Void, Integer> {
    public interface DeviceListListener {
        void onDeviceListResult(int result);
    }

    public DeviceListTask(Context context, String userName, String token, DeviceListListener listener) {
    }

    @Override
    protected Integer doInBackground(String... params) {
        return 0;
    }
}
