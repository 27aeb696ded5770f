/*
 * Does the download and the thumbnail in doInBackground and touches the view only in
 * onPostExecute, on the UI thread. The local image path doubles as the cache check: an existing
 * file skips the download.
 */
package com.mm.android.messagemodule.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.mm.buss.commonmodule.task.ImageDownloadTask;
import com.mm.db.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads the face picture of an alarm (the device keeps it as "<channel>/<yyyyMMddHHmmss>.jpg")
 * to the list's picture path, makes its 64x64 thumbnail and shows it on the row's image while the
 * image still belongs to the row. The listener gets 0 (downloaded), -1 (it was there) or an error.
 */
public class DownFacePictureTask extends AsyncTask<String, Void, Integer> {
    public interface OnDownloadListener {
        void onDownloadResult(int result, String filePath, String alarmTime);
    }

    private final ImageView target;
    private final Device device;
    private final int channelIndex;
    private final String imageTag;
    private final String imagePath;
    private final String thumbPath;
    private final String alarmTime;
    private final OnDownloadListener listener;
    private Bitmap thumb;

    public DownFacePictureTask(int kind, ImageView target, Device device, int channelIndex, String imageTag,
            String dirPath, String imagePath, String thumbPath, String alarmTime, OnDownloadListener listener) {
        this.target = target;
        this.device = device;
        this.channelIndex = channelIndex;
        this.imageTag = imageTag;
        this.imagePath = imagePath;
        this.thumbPath = thumbPath;
        this.alarmTime = alarmTime;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // An existing file returns -1 at once with no thumbnail, so the row image is not set here.
        // A null device returns 1 without any download.
        if (new File(imagePath).exists()) {
            return -1;
        }
        if (device == null) {
            return 1;
        }
        String name = new File(imagePath).getName();
        // The remote name is the channel plus the local file's name: channelIndex 2 with imagePath
        // ".../X.jpg" asks for "2/X.jpg".
        int result = ImageDownloadTask.download(device, channelIndex + "/" + name, imagePath);
        // Only a 0 result is decoded. A file that fails to decode leaves no thumbnail, but the
        // result stays 0.
        Bitmap picture = result == 0 ? BitmapFactory.decodeFile(imagePath) : null;
        if (picture != null) {
            // Scaled to exactly 64 by 64 without filtering, so the aspect ratio is not kept.
            thumb = Bitmap.createScaledBitmap(picture, 64, 64, false);
            try (FileOutputStream out = new FileOutputStream(thumbPath)) {
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // If the thumbnail cannot be written it is dropped and not shown, though the
                // result still reports the download.
                thumb = null;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A list may rebind the ImageView to another row while the task runs. The tag check sets
        // the thumbnail only if the view still carries this task's tag.
        if (thumb != null && imageTag.equals(target.getTag())) {
            target.setImageBitmap(thumb);
        }
        // The listener is called for every outcome with the result code, the image path and the
        // alarm time.
        listener.onDownloadResult(result, imagePath, alarmTime);
    }
}
