package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.server.CloudServer;
import com.mm.android.pad.devicelist.DeviceListEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the cloud SDK's device list request: asks the cloud server stand-in for
 * the account's devices (with their login and channel count) and keeps them in the account's cloud
 * device database, then asks the device list to show them. The listener, if any, gets 1 when the
 * list was stored, else 0.
 */
public class DeviceListTask extends AsyncTask<String, Void, Integer> {
    public interface DeviceListListener {
        void onDeviceListResult(int result);
    }

    private final Context context;
    private final String userName, token;
    private final DeviceListListener listener;

    public DeviceListTask(Context context, String userName, String token, DeviceListListener listener) {
        this.context = context.getApplicationContext();
        this.userName = userName;
        this.token = token;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        List<String> shared = new ArrayList<>();
        List<DeviceEntity> entities = new ArrayList<>();
        try {
            for (CloudServer.CloudDevice device : CloudServer.deviceList(token, shared)) {
                DeviceEntity entity = new DeviceEntity(0, device.sn, device.name);
                entity.devPlatform = device.devPlatform;
                entity.deviceType = device.deviceType;
                entity.isShared = shared.contains(device.sn) ? 1 : 0;
                entity.userName = device.userName;
                entity.password = device.password;
                entity.channels = device.channels;
                entities.add(entity);
            }
        } catch (IOException | CloudServer.Refused e) {
            return 0;
        }
        DeviceDao.getInstance(context, userName).saveDeviceList(entities);
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 1) {
            new DeviceListEvent("refresh_device_list").post();
        }
        if (listener != null) {
            listener.onDeviceListResult(result);
        }
    }
}
