/*
 * Shows the details of a locally stored push message. initData reads the message type, device
 * type, device name, channel name, time and alarm type from string arguments and writes them into
 * views found in initView, so initView must have run first. Known message types are mapped to
 * localized strings, and the device type decides the type label and whether the link-camera button
 * and channel row stay visible. The link-camera button posts "message_link_camera_action" with an
 * empty bundle.
 */
package com.mm.android.messagemodulepad.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class LocalPusDetailFragment_pad extends BaseMvpFragment implements View.OnClickListener {
    private TextView messageTypeView;
    private TextView deviceTypeView;
    private TextView deviceNameView;
    private TextView channelNameView;
    private TextView messageTimeView;
    private View linkCameraView;
    /**
     * The channel row is hidden for door devices, for camera battery alarms and whenever the
     * channel name is empty.
     */
    private View channelView;

    private String messageType;
    private String deviceType;
    private String deviceName;
    private String channelName;
    private String messageTime;
    private String alarmType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_local_push_detail_fragment_pad,
                container, false);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.title_left_image).setVisibility(View.GONE);

        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.push_message_detail_title);

        messageTypeView = (TextView) view.findViewById(R.id.message_type_name);
        deviceTypeView = (TextView) view.findViewById(R.id.device_type_name);
        deviceNameView = (TextView) view.findViewById(R.id.device_name_name);
        channelNameView = (TextView) view.findViewById(R.id.channel_name_name);
        messageTimeView = (TextView) view.findViewById(R.id.message_time_name);
        linkCameraView = view.findViewById(R.id.push_link_camera);
        linkCameraView.setOnClickListener(this);
        channelView = view.findViewById(R.id.channel_name);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Without arguments nothing is filled in, and the views keep their layout content.
        if (getArguments() != null) {
            messageType = getArguments().getString("messageType");
            deviceType = getArguments().getString("deviceType");
            deviceName = getArguments().getString("deviceName");
            channelName = getArguments().getString("channelName");
            messageTime = getArguments().getString("messageTime");
            alarmType = getArguments().getString("alarmType");

            // Six message types map to localized strings. Any other value is shown as raw text,
            // and a null type gives an empty text.
            if (messageType != null && messageType.equals("RCEmergencyCall")) {
                messageTypeView.setText(R.string.push_type_alarmbox_rcemergencycall);
            } else if (messageType != null && messageType.equals("AreaAlarm")) {
                messageTypeView.setText(R.string.push_type_intrusion_alarm);
            } else if (messageType != null && messageType.equals("SystemTamper")) {
                messageTypeView.setText(R.string.push_type_alarmbox_SensorAbnormal);
            } else if (messageType != null && messageType.equals("ZoneModuleLost")) {
                messageTypeView.setText(R.string.push_type_alarmbox_ModuleLost);
            } else if (messageType != null && messageType.equals("ACLoss")) {
                messageTypeView.setText(R.string.push_type_wired_alarm_acloss);
            } else if (messageType != null && messageType.equals("LowSystemBattery")) {
                messageTypeView.setText(R.string.push_type_alarmbox_wireLessDevLowPower);
            } else {
                messageTypeView.setText(messageType);
            }

            // "cctv" is labelled Camera and hides the link button and channel row for the three
            // battery alarm types. "door" always hides both. "alarm" shows the link button only
            // when the "alarmLinkDevice" boolean is true, and Bundle.getBoolean gives false when
            // that key is missing. Any other device type leaves the label and visibility as the
            // layout sets them.
            if ("cctv".equals(deviceType)) {
                deviceTypeView.setText("Camera");
                if(alarmType != null && (alarmType.equals("BatteryLowPower") || alarmType.equals("Low battery") || alarmType.equals("Battery sufficiently charged"))) {
                    linkCameraView.setVisibility(View.GONE);
                    channelView.setVisibility(View.GONE);
                }
            } else if ("door".equals(deviceType)) {
                deviceTypeView.setText("Door");
                linkCameraView.setVisibility(View.GONE);
                channelView.setVisibility(View.GONE);
            } else if ("alarm".equals(deviceType)) {
                deviceTypeView.setText("Alarm");
                boolean linkDevice = getArguments().getBoolean("alarmLinkDevice");
                linkCameraView.setVisibility(linkDevice ? View.VISIBLE : View.GONE);
            }

            deviceNameView.setText(deviceName);
            channelNameView.setText(channelName);
            messageTimeView.setText(messageTime);

            // Runs after the device-type branches, so an empty or null channel name hides the row
            // even for a camera that would otherwise show it.
            if (TextUtils.isEmpty(channelName)) {
                channelView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.push_link_camera) {
            Bundle data = new Bundle();
            // No pushType is put in this bundle, unlike the face and perimeter detail screens.
            new MessageEvent("message_link_camera_action", data).post();
        }
    }
}
