package com.mm.android.messagemodule.common;

import android.os.AsyncTask;
import android.os.Environment;

import com.mm.buss.commonmodule.task.ImageDownloadTask;
import com.mm.db.Device;

import java.io.File;

/**
 * Loads the three pictures of a face comparison push (capture, database, original) from the
 * snapshot folder "faceComparision", downloading the missing ones from the device. Each result is
 * 0 when the picture is there; a picture with no name ("" or "null") fails.
 */
public class PictureLoadTask extends AsyncTask<Void, Void, int[]> {
    public interface Callback {
        void onLoadFinished(int snapResult, int eigenvalueResult, int originalImageResult,
                String snapLocalPath, String eigenvalueLocalPath, String originalLocalPath);
    }

    private final Device device;
    private final String[] names;
    private final String[] paths = new String[3];
    private final Callback callback;

    public PictureLoadTask(Device device, int channelIndex, String snapName, String eigenName,
            String originalName, String alarmTime, Callback callback) {
        this.device = device;
        this.callback = callback;
        names = new String[]{snapName, eigenName, originalName};
        String base = Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision/"
                + alarmTime.replace(" ", "").replace(":", "").replace("-", "") + channelIndex;
        String[] suffixes = {"capture.jpg", "dataBase.jpg", "oriCap.jpg"};
        for (int i = 0; i < 3; i++) {
            paths[i] = base + suffixes[i];
        }
    }

    @Override
    protected int[] doInBackground(Void... params) {
        int[] results = new int[3];
        for (int i = 0; i < 3; i++) {
            if (names[i].isEmpty() || "null".equals(names[i]) || device == null) {
                results[i] = -1;
            } else if (!new File(paths[i]).exists()) {
                results[i] = ImageDownloadTask.download(device, names[i], paths[i]);
            }
        }
        return results;
    }

    @Override
    protected void onPostExecute(int[] r) {
        callback.onLoadFinished(r[0], r[1], r[2], paths[0], paths[1], paths[2]);
    }
}
