/*
 * Stops a device's alarm off the main thread: the background step gets the device's login from
 * LoginModule and calls the SDK, then onPostExecute hands the code to the listener on the main
 * thread.
 */
package com.mm.buss.alarm;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

/**
 * Stops the ringing alarm of an alarm box; the listener gets 0, or the device's error.
 */
public class CancelAlarmTask extends AsyncTask<Void, Void, Integer> {
    public interface OnCancelAlarmListener {
        void onCancelAlarmResult(int errorNo);
    }

    private final Device device;
    private final OnCancelAlarmListener listener;

    public CancelAlarmTask(Device device, OnCancelAlarmListener listener) {
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        long handle = LoginModule.getInstance().getLoginHandle(device).handle;
        // With handle 0 the login failed, so StopAlarm is skipped and the SDK's last error is
        // returned.
        return handle != 0 && INetSDK.StopAlarm(handle) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer errorNo) {
        listener.onCancelAlarmResult(errorNo);
    }
}
