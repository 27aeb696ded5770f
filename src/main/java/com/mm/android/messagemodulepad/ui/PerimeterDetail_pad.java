/*
 * Shows the detail of a perimeter alarm push message with one large picture. initData splits "msg"
 * on "::", keeps the picture url from field 11 and the name from field 12, and looks up the device
 * by the owner id in field 1; the picture is loaded only when a device is found. A cached file
 * under the snapshot/perimeter folder of external storage is shown directly; otherwise an
 * ImageDownloadTask fetches it, and onDownloadFinished shows it unless the view has been destroyed
 * by then. The playback, picture and live buttons post "message_link_camera_action" with pushType
 * 0, 1 or 2.
 */
package com.mm.android.messagemodulepad.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.buss.commonmodule.task.ImageDownloadTask;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.io.File;

public class PerimeterDetail_pad extends BaseMvpFragment implements View.OnClickListener, ImageDownloadTask.Callback {
    private Device device;

    private ImageView bigImageView;

    private String pictureName;
    private String pictureUrl;

    /**
     * The folder path is fixed when the fragment object is created and always ends with a "/".
     */
    private final String snapshotDir = Environment.getExternalStorageDirectory().getPath() + "/snapshot/perimeter/";

    /**
     * Set when the view is torn down, so download callbacks that arrive later return before
     * touching bigImageView; cleared when the view is made again.
     */
    private boolean destroyed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_perimeter_detail_layout_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        // Reset because the same fragment instance can get a new view after onDestroyView.
        destroyed = false;
        initViews(view);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        loadDeviceInfo();
        // With no device, nothing is loaded and bigImageView keeps its layout content.
        if (device != null) {
            loadPicture();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    private void loadDeviceInfo() {
        // Needs arguments holding a "msg" with at least 13 fields; a non-numeric field 1 throws
        // NumberFormatException.
        String text = getArguments().getString("msg");

        String[] fields = text.split("::");
        pictureUrl = fields[11];
        pictureName = fields[12];

        int owner =  Integer.parseInt(fields[1]);

        device = DeviceManager.getInstance().getDeviceById(owner);

    }

    private void initViews(View view) {
        view.findViewById(R.id.title_left_image).setBackgroundResource(R.drawable.title_back_btn_s);
        view.findViewById(R.id.title_left_image).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.title_center)).setText(getString(R.string.push_detail));
        view.findViewById(R.id.playback).setOnClickListener(this);
        view.findViewById(R.id.picture).setOnClickListener(this);
        view.findViewById(R.id.live).setOnClickListener(this);

        bigImageView = (ImageView) view.findViewById(R.id.big_img);

    }

    private void loadPicture() {
        // An empty or "null" picture name means there is nothing to show.
        if (pictureName == null || pictureName.equals("") || pictureName.equals("null")) {
            return;
        }

        String localPath = buildLocalPath(pictureName);
        File file = new File(localPath);
        if (file.exists()) {
            bigImageView.setImageURI(Uri.fromFile(file));
        } else {
            // The download is keyed by the picture name; the string passed to execute is empty.
            new ImageDownloadTask(device, pictureName, this).execute("");
        }
    }

    // Cached file is named after the last path segment, without the ".jpg" extension
    private String buildLocalPath(String url) {
        // Example: "dir/cam1.jpg" splits into "dir" and "cam1.jpg", and the result is snapshotDir
        // plus "cam1". replace removes every ".jpg" in the name, not only a trailing one.
        String[] segments = url.split("/");
        String fileName = segments[segments.length - 1];
        fileName = fileName.replace(".jpg", "");
        return snapshotDir + fileName;
    }

    @Override
    public void onDownloadFinished(int errorCode, String localPath, String url) {
        if (destroyed) {
            return;
        }

        // A non-zero error code only shows a toast, and the picture view is left unchanged.
        if (errorCode != 0) {
            showToast(R.string.download_image_error, Toast.LENGTH_SHORT);
        } else {
            if (url == pictureUrl) {

            } else if (url == pictureName) {
                // Shown only if the file actually exists at the path the task returned.
                File file = new File(localPath);
                if (file.exists()) {
                    bigImageView.setImageURI(Uri.fromFile(file));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int type = 0;

        if (id == R.id.playback) {
            type =  0;
        } else if (id == R.id.picture) {
            type = 1;
        } else if (id == R.id.live) {
            type = 2;
        }

        // The three buttons share one event, and pushType 0, 1 or 2 tells the receiver whether
        // playback, picture or live was tapped.
        if (id == R.id.playback || id == R.id.picture || id == R.id.live) {
            Bundle data = new Bundle();
            data.putInt("pushType", type);
            new MessageEvent("message_link_camera_action", data).post();
        }
    }

}
