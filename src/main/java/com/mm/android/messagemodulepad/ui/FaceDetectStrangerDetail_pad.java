/*
 * Shows the detail of a face detection or face comparison push message on a tablet screen.
 * bindData splits the "msg" argument on "::" and fills the texts, attribute icons and view
 * visibility from fixed field positions. It then starts a PictureLoadTask, whose onLoadFinished
 * callback puts the capture, database and original pictures into their views and records each
 * local path and its index in imagePaths. The playback, picture and live buttons post a
 * "message_link_camera_action" event carrying a pushType, and the result button opens a dialog
 * built again from the same message string. initView calls bindData, so the arguments must hold
 * "msg" before the view is made.
 */
package com.mm.android.messagemodulepad.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.PictureLoadTask;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.DeviceManager;

import java.io.File;
import java.util.ArrayList;

public class FaceDetectStrangerDetail_pad extends BaseMvpFragment implements View.OnClickListener, PictureLoadTask.Callback {

    private TextView titleView;
    private ImageView databaseImageView;
    private ImageView captureImageView;
    private TextView deviceNameView;
    private TextView stateView;
    private TextView similarityView;
    private TextView timeView;
    private ImageView originalImageView;
    private TextView personNameView;
    private TextView personAgeView;

    private ImageView genderIcon;
    private View glassesView;
    private View smileView;
    private View maskView;
    private View beardView;

    private View personInfoView;

    private View fcPicView;
    private ImageView fdImageView;

    private Device device;

    /**
     * Local paths of the pictures that loaded, in the order onLoadFinished added them; it is
     * created lazily, so it stays null until at least one picture succeeds.
     */
    private ArrayList<String> imagePaths;
    private boolean faceDetection;

    /**
     * Position in imagePaths of each picture, or -1 while that picture has not loaded. Example: if
     * the snapshot fails but the database and original pictures load, databaseImageIndex is 0 and
     * originalImageIndex is 1.
     */
    private int captureImageIndex = -1;
    private int databaseImageIndex = -1;
    private int originalImageIndex = -1;
    /**
     * Parsed from field 7 of the message; it stays -1 when that parse throws, and -1 is then what
     * PictureLoadTask receives.
     */
    private int channelIndex = -1;

    /**
     * Created on the first tap of the result button and reused after that.
     */
    private Dialog resultDialog;
    /**
     * The raw message is kept so that buildResultView can split it again when the dialog opens.
     */
    private String messageText;

    /**
     * True when field 12 of the message is empty or "null"; bindData sets it before the picture
     * task starts.
     */
    private boolean noSnapshot = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_face_detect_stranger_detail_pad,
                container, false);
    }

    @Override
    protected void initView(View view) {
        // The back image gets a background but is then made INVISIBLE, so it still takes its space
        // in the title bar.
        view.findViewById(R.id.title_left_image).setBackgroundResource(R.drawable.title_back_btn_s);
        view.findViewById(R.id.title_left_image).setVisibility(View.INVISIBLE);
        titleView = (TextView) view.findViewById(R.id.title_center);

        // bindData replaces this title at the end of initView.
        titleView.setText(getString(R.string.push_detail));
        databaseImageView = (ImageView) view.findViewById(R.id.dataBase_pic);
        captureImageView = (ImageView) view.findViewById(R.id.capture_pic);
        deviceNameView = (TextView) view.findViewById(R.id.device_name);
        stateView = (TextView) view.findViewById(R.id.state);
        similarityView = (TextView) view.findViewById(R.id.similarity);
        timeView = (TextView) view.findViewById(R.id.time);

        originalImageView = (ImageView) view.findViewById(R.id.original_pic);
        personNameView = (TextView) view.findViewById(R.id.person_name);
        personAgeView = (TextView) view.findViewById(R.id.person_age);
        genderIcon = (ImageView) view.findViewById(R.id.activity_face_detect_man);
        glassesView = view.findViewById(R.id.activity_face_detect_glasses);
        smileView = view.findViewById(R.id.activity_face_detect_smile);
        maskView = view.findViewById(R.id.activity_face_detect_mask);
        beardView = view.findViewById(R.id.activity_face_detect_beard);

        personInfoView = view.findViewById(R.id.person_info);
        fcPicView = view.findViewById(R.id.fc_pic);
        fdImageView = (ImageView) view.findViewById(R.id.fd_pic);

        view.findViewById(R.id.playback).setOnClickListener(this);
        view.findViewById(R.id.picture).setOnClickListener(this);
        view.findViewById(R.id.live).setOnClickListener(this);
        view.findViewById(R.id.face_detect_result).setOnClickListener(this);

        // bindData writes to the views found above, so it must stay after the findViewById calls.
        bindData();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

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

        // The three camera buttons share one event, and pushType tells the receiver which one was
        // tapped: 0 for playback, 1 for picture, 2 for live. The return stops the result-button
        // check from running.
        if (id == R.id.playback || id == R.id.picture || id == R.id.live) {
            Bundle data = new Bundle();
            data.putInt("pushType", type);
            new MessageEvent("message_link_camera_action", data).post();
            return;
        }

        if (id == R.id.face_detect_result) {
            showResultDialog();
        }
    }

    private void bindData() {
        Bundle bundle = getArguments();
        faceDetection = bundle.getBoolean("FaceDetection", false);
        messageText = bundle.getString("msg");
        // Code below reads indexes up to 23, so the message needs at least 24 "::"-separated
        // fields or an ArrayIndexOutOfBoundsException is thrown.
        String[] msg = messageText.split("::");

        // Detection mode hides the person info and the comparison pictures and shows only the
        // single fd picture; comparison mode does the reverse.
        titleView.setText(faceDetection ? getString(R.string.push_type_face_detection) : getString(R.string.push_type_face_comparison));

        personInfoView.setVisibility(faceDetection ? View.GONE : View.VISIBLE);
        fcPicView.setVisibility(faceDetection ? View.GONE : View.VISIBLE);
        fdImageView.setVisibility(faceDetection ? View.VISIBLE : View.GONE);

        genderIcon.setImageResource("man".equalsIgnoreCase(msg[18]) ? R.drawable.message_body_face_contrast_man_n : R.drawable.message_body_face_contrast_woman_n);
        // Each attribute icon has full alpha when the attribute is present and 0.25 otherwise:
        // glasses when field 20 is "WearGlasses", smile when field 21 is "Smile", and mask and
        // beard when fields 22 and 23 equal "2".
        glassesView.setAlpha("WearGlasses".equalsIgnoreCase(msg[20]) ? 1.0f : 0.25f);
        smileView.setAlpha("Smile".equalsIgnoreCase(msg[21]) ? 1.0f : 0.25f);
        maskView.setAlpha("2".equals(msg[22]) ? 1.0f : 0.25f);
        beardView.setAlpha("2".equals(msg[23]) ? 1.0f : 0.25f);

        genderIcon.setAlpha(("".equals(msg[18]) || "null".equals(msg[18])) ? 0.25f : 1.0f);

        // A parse error in field 7, 1 or 2 is printed and swallowed, and the finally block still
        // fills the rest. If field 7 fails, the device name from field 14 is not set; it is also
        // not set when no channel exists for the owner id in field 1 and the channel id in field
        // 2.
        try {
            channelIndex = Integer.parseInt(msg[7]);

            int ownerId = Integer.valueOf(msg[1]);
            int channelId = Integer.valueOf(msg[2]);
            if (DeviceChannelManager.getInstance().getChannel(ownerId, channelId) != null) {
                deviceNameView.setText(msg[14]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The time is everything after the first "-" in field 4, so "x-10:30:05" shows
            // "10:30:05". With no "-", indexOf returns -1 and the whole string is kept.
            String datetime = msg[4].substring(msg[4].indexOf("-") + 1);
            timeView.setText(datetime);

            // Field 17 equal to "1" marks a stranger: the similarity is hidden and the state reads
            // stranger. Otherwise, comparison messages show field 9 with a percent sign, so "87"
            // becomes "87%". In detection mode the similarity visibility is left as the layout
            // sets it.
            if("1".equals(msg[17])) {
                similarityView.setVisibility(View.GONE);
            } else if(!faceDetection){
                similarityView.setVisibility(View.VISIBLE);
                similarityView.setText(msg[9] + "%");
            }

            // Only the literal "null" in field 13 shows the no-name text; an empty field shows as
            // empty.
            personNameView.setText(msg[13].equals("null") ? getString(R.string.common_no_name): msg[13]);
            // The age comes from field 19, and an empty or "null" value shows as "0".
            personAgeView.setText(("".equals(msg[19]) || "null".equals(msg[19])) ? "0" : msg[19]);

            stateView.setText("1".equals(msg[17]) ? R.string.common_stranger : R.string.common_normal);

            // This line sits outside the try, so a non-numeric field 1 throws here. The device may
            // be null when no device has that id.
            device = DeviceManager.getInstance().getDeviceById(Integer.valueOf(msg[1]));

            // Set on each bind, so a reused fragment does not keep the value from an earlier
            // message.
            if (msg[12].isEmpty() || msg[12].equals("null")) {
                noSnapshot = true;
            } else {
                noSnapshot = false;
            }

            // The task receives the device, the channel index, fields 10, 11 and 12, and the raw
            // time in field 4; it reports back through onLoadFinished.
            PictureLoadTask imageLoadTask = new PictureLoadTask(device, channelIndex, msg[10], msg[11], msg[12], msg[4], this);

            imageLoadTask.execute();
        }
    }

    /**
     * For each picture, a result of 0 together with a non-null path counts as success. Paths are
     * appended in the order snapshot, database, original, so each index depends on which earlier
     * pictures succeeded.
     */
    @Override
    public void onLoadFinished(int snapResult, int eigenvalueResult, int originalImageResult
            , String snapLocalPath, String eigenvalueLocalPath, String originalLocalPath) {
        Log.i("info", snapResult + "," + eigenvalueResult + "," + originalImageResult);
        Log.i("info", snapLocalPath + "," + eigenvalueLocalPath + "," + originalLocalPath);

        // The snapshot goes to captureImageView for comparison or to fdImageView for detection. On
        // failure, the placeholder goes to captureImageView in both modes.
        if(snapResult == 0 && snapLocalPath != null) {
            if (!faceDetection) {
                captureImageView.setImageURI(Uri.fromFile(new File(snapLocalPath)));
            } else {
                fdImageView.setImageURI(Uri.fromFile(new File(snapLocalPath)));
            }
            if(imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            imagePaths.add(snapLocalPath);
            captureImageIndex = imagePaths.size() - 1;
        } else {
            captureImageView.setImageResource(R.drawable.alarm_body_no_picture_n);
        }
        if(eigenvalueResult == 0 && eigenvalueLocalPath != null) {
            if (!faceDetection) {
                databaseImageView.setImageURI(Uri.fromFile(new File(eigenvalueLocalPath)));
            } else if (snapLocalPath != null) {
                fdImageView.setImageURI(Uri.fromFile(new File(snapLocalPath)));
            }
            if(imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            imagePaths.add(eigenvalueLocalPath);
            databaseImageIndex = imagePaths.size() - 1;
        } else {
            databaseImageView.setImageResource(R.drawable.alarm_body_no_picture_n);
        }
        // A failed original picture leaves its view as it was, with no placeholder.
        if(originalImageResult == 0 && originalLocalPath != null) {
            originalImageView.setImageURI(Uri.fromFile(new File(originalLocalPath)));
            if(imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            imagePaths.add(originalLocalPath);
            originalImageIndex = imagePaths.size() - 1;
        }

        if (snapResult == 0 && eigenvalueResult == 0 && originalImageResult != 0 && !noSnapshot) {
        }
    }

    private void showResultDialog() {
        if (resultDialog == null) {
            resultDialog = new Dialog(getActivity());
            resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Android requires window features to be requested before content is set, and
            // setContentView comes only later in this method.
            resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Each open dismisses the dialog and sets a freshly inflated content view, so the dialog
        // always reflects messageText.
        resultDialog.dismiss();
        View contentView = buildResultView(messageText);
        resultDialog.setContentView(contentView);
        resultDialog.show();
    }

    private View buildResultView(String messageText) {
        // Inflated with no parent because the dialog supplies the window.
        View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.message_module_layout_face_result_intro, null) ;

        // Uses the same field positions as bindData: 18 for gender, 20 for glasses, 21 for smile,
        // 22 for mask and 23 for beard. Each field picks one of two strings, with the same
        // matching rules.
        String[] messages = messageText.split("::");

        ((ImageView)resultView.findViewById(R.id.gender_icon)).setImageResource("man".equalsIgnoreCase(messages[18]) ? R.drawable.message_body_face_contrast_man_n1 : R.drawable.message_body_face_contrast_woman_n1);
        ((TextView)resultView.findViewById(R.id.gender)).setText("man".equalsIgnoreCase(messages[18]) ? R.string.face_result_sex_man : R.string.face_result_sex_woman);
        ((TextView)resultView.findViewById(R.id.glasses)).setText("WearGlasses".equalsIgnoreCase(messages[20]) ? R.string.face_result_has_glasses : R.string.face_result_no_glasses);
        ((TextView)resultView.findViewById(R.id.expression)).setText("Smile".equalsIgnoreCase(messages[21]) ? R.string.face_result_expression_smile : R.string.face_result_expression_other);
        ((TextView)resultView.findViewById(R.id.masks)).setText("2".equals(messages[22]) ? R.string.face_result_masks_have : R.string.face_result_masks_no);
        ((TextView)resultView.findViewById(R.id.beard)).setText("2".equals(messages[23]) ? R.string.face_result_beard_have : R.string.face_result_beard_no);
        return resultView;
    }
}
