package com.mm.buss.commonmodule.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import java.io.File;

/**
 * Downloads a picture of an alarm from the device to the perimeter snapshot folder (named as the
 * last part of the picture's path, without ".jpg") and hands back the name it was given.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Integer> {
    public interface Callback {
        void onDownloadFinished(int errorCode, String localPath, String url);
    }

    private final Device device;
    private final String pictureName;
    private final Callback callback;
    private final String localPath;

    public ImageDownloadTask(Device device, String pictureName, Callback callback) {
        this.device = device;
        this.pictureName = pictureName;
        this.callback = callback;
        String[] parts = pictureName.split("/");
        localPath = Environment.getExternalStorageDirectory().getPath() + "/snapshot/perimeter/"
                + parts[parts.length - 1].replace(".jpg", "");
    }

    /** Saves the device's picture to the path: 0, or the device's error. Blocks. */
    public static int download(Device device, String name, String path) {
        long handle = LoginModule.getInstance().getLoginHandle(device).handle;
        new File(path).getParentFile().mkdirs();
        return handle != 0 && INetSDK.DownloadPicture(handle, name, path) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected Integer doInBackground(String... params) {
        return download(device, pictureName, localPath);
    }

    @Override
    protected void onPostExecute(Integer result) {
        callback.onDownloadFinished(result, localPath, pictureName);
    }
}
