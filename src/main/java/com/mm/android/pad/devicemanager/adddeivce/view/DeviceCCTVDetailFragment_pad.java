/*
 * Adds a CCTV device to the local database, or edits one, and then opens live preview for its
 * channels. The "type" argument picks add or edit mode, and deviceType (0 to 5) decides which rows
 * are shown and which field holds the stored address: the serial field for types 0, 4 and 5, the
 * address field otherwise. The preview button validates the input and then takes one of two paths.
 * One hands the serial to CctvDevicePresenter for a cloud check, and the presenter answers through
 * the DeviceEditView callbacks. The other runs connectAndSave on a worker thread: it inserts or
 * updates the record, logs in through LoginModule, shows an error dialog or navigates to preview,
 * and undoes a fresh insert if the login fails. deviceId (-1 until a record exists), the saved*
 * snapshot fields and the connecting flag are shared by these steps.
 */
package com.mm.android.pad.devicemanager.adddeivce.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.provider.AppContext;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.cctv.devicemanager.presenter.CctvDevicePresenter;
import com.mm.android.direct.cctv.devicemanager.view.DeviceEditView;
import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.InputValidator;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DmssActionEvent;
import com.mm.android.mobilecommon.entity.DeviceSyncEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.pad.devicelist.DeviceListEvent;
import com.mm.buss.cctv.manager.CctvAlarmOutManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmChannelDbHelper;
import com.mm.db.Channel;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the click listener for the back image, scan icon, preview and next buttons and the
 * modify-password row, while the two stream rows get their own listeners in bindViews.
 */
public class DeviceCCTVDetailFragment_pad extends BaseMvpFragment implements View.OnClickListener, DeviceEditView {

    /**
     * Edit fields for the form; snEdit carries the device serial and is read as the address for
     * types 0, 4 and 5, and addressEdit is read for types 1 to 3.
     */
    private ClearPasswordEditText nameEdit;
    private ClearPasswordEditText addressEdit;
    private ClearPasswordEditText portEdit;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    private ClearPasswordEditText snEdit;

    /**
     * Snapshot of the stored values. In edit mode it comes from loadDeviceForEdit, and after an
     * insert it is set by saveDevice. validateForSave compares the current name, address and port
     * against it, so an unchanged device does not fail the duplicate checks. In add mode the
     * argument values pass through these fields briefly and are then set back to null.
     */
    private String savedDeviceName;
    private String savedIp;
    private String savedPort;
    private String savedUserName;
    private String savedPassword;

    /**
     * Holds two labels, index 0 for the main stream and index 1 for the extra stream. previewType
     * and playBackType are indexes into this array and both start at 1. The record stores
     * previewType as is and playBackType plus one.
     */
    private String[] streamTypes;
    private int previewType = 1;
    private int playBackType = 1;
    /**
     * Holds "add" or "edit". After the first successful login of a new device, connectAndSave
     * switches it to "edit", so a later press of the preview button updates that record.
     */
    private String mode;
    /**
     * Holds -1 while no database record exists for this form. saveDevice sets it to the new row
     * id, and a failed login of a new device puts it back to -1.
     */
    private int deviceId = -1;
    private TextView title;
    private ImageView titleRightImage;
    private ProgressDialog progressDialog;
    private Spinner previewSpinner;
    private Spinner playBackSpinner;
    private TextView livePreviewText;
    private TextView playBackText;
    /**
     * Set by the first back press that triggers the unsaved-device toast in confirmExit, so the
     * next press leaves the page.
     */
    private boolean backWarningShown = false;
    /**
     * Guards connectAndSave against a second start. Only dismissProgress clears it, and only while
     * the progress dialog is showing.
     */
    private boolean connecting = false;
    /**
     * True while a stream choice dialog is open. Row clicks are ignored until the choice or the
     * cancel listener clears it.
     */
    private boolean isSpinnerDialog = false;
    /**
     * Numbers the registration modes: 0 and 4 use a serial, 1 and 2 an address with a suffix hint,
     * 3 an address and port, and 5 a serial with the Next button.
     */
    private int deviceType = 0;
    private final int updatePortMessage = 1;
    /**
     * Read in initData from the arguments, 0 when absent. A value of 4 makes finishWithChannels
     * and onCloudAddSuccess post close events before navigating.
     */
    private int pageLevel;
    /**
     * Holds the last password received from the password-change page. onResume copies it into the
     * password field in edit mode.
     */
    private String pwd ="";
    private View rootView;
    private CctvDevicePresenter presenter;
    private View addressRow;
    private View portRow;
    private View snRow;
    private View modifyPasswordRow;
    private View registerModeRow;
    private View playbackRow;
    private TextView registerModeText;
    private View previewButton;
    private View nextButton;
    private TextView portTitleText;

    /**
     * Stores the password carried by a "modify_local_device_pwd_action" event without touching the
     * view. onResume applies it when the page becomes visible again.
     */
    @Override
    public void onMessageEvent(BaseEvent event){
        super.onMessageEvent(event);
        if(event instanceof ActionEvent){
           if("modify_local_device_pwd_action".equals(event.getCode())){
                pwd = ((ActionEvent) event).getBundle().getString("pwd");
            }
        }
    }

    /**
     * Message 1 (updatePortMessage) sets the port field for SN types 0 and 4. The port is enabled only
     * when the serial is recognized by isOzDevice.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case updatePortMessage:
                    if (deviceType == 4 || deviceType == 0) {
                        // Enabling the port writes 35000 into the field and disabling clears it,
                        // so each time the serial field loses focus any port the user typed is
                        // replaced.
                        if (Device.isOzDevice(snEdit.getText().toString().trim())) {
                            setPortFieldEnabled(true);
                        } else {
                            setPortFieldEnabled(false);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A new device with a name, address and user name filled in, but never saved, gets one warning
     * on the first back press. backWarningShown makes the second press leave.
     */
    private void confirmExit() {
        // For the serial types the address check reads snEdit through getAddressForType. A device
        // already saved (deviceId not -1) or a form missing any of the three fields leaves at
        // once.
        if (deviceId == -1 && nameEdit.getText().toString().length() > 0 && getAddressForType(deviceType).length() > 0 && userNameEdit.getText().toString().length() > 0 && !backWarningShown) {
            backWarningShown = true;
            showToast(R.string.dev_msg_no_preview, Toast.LENGTH_SHORT);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView. When the view is recreated after a back-stack
        // return, the same view is detached from its old parent and returned, so initView and
        // initData run once and typed values survive.
        isResume = false;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.device_edit_pad, container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View rootView) {
        // Requires arguments carrying "type". deviceType defaults to 3 when the argument is
        // missing.
        presenter = new CctvDevicePresenter(this, getActivity());
        mode = getArguments().getString("type");
        deviceType = getArguments().getInt("deviceType", 3);

        // Binds the views first, since every later step here writes to them.
        bindViews(rootView);

        // In add mode the user name starts as "admin". With a "deviceName" argument, the name, the
        // serial and the address are filled (the address falls back to deviceName when "name" is
        // absent), and the port becomes 37777 when empty. For example deviceName "X1", no name and
        // port "" gives address "X1", serial "X1" and port "37777".
        if (mode.equals("add")) {
            userNameEdit.setText("admin");
            savedDeviceName = getArguments().getString("deviceName");
            savedPort = getArguments().getString("port");
            savedIp = getArguments().getString("name");
            if (savedDeviceName != null) {
                nameEdit.setText(savedDeviceName);
                addressEdit.setText(savedIp != null ? savedIp : savedDeviceName);
                snEdit.setText(savedDeviceName);
                portEdit.setText(StringUtils.isEmpty(savedPort) ? "37777" : savedPort);
                // Clears the argument values again, so validateForSave does not mistake them for a
                // stored record and skip its name and address duplicate checks.
                savedDeviceName = null;
                savedPort = null;
                savedIp = null;
            }
            // A "p2p" argument overrides the serial set from deviceName.
            if (getArguments().getString("p2p") != null) {
                snEdit.setText(getArguments().getString("p2p"));
            }
            if (getArguments().getString("pwd") != null) {
                passwordEdit.setText(getArguments().getString("pwd"));
            }
        } else if (mode.equals("edit")) {
            // loadDeviceForEdit replaces deviceType with the stored type, so the layout applied
            // below follows the database and not the argument.
            deviceId = getArguments().getInt("id", -1);
            loadDeviceForEdit(deviceId);
            ((TextView) rootView.findViewById(R.id.start_preview_btn_text)).setText(R.string.device_function_edit_save_and_login);
            modifyPasswordRow.setVisibility(View.VISIBLE);
        }

        // Runs after the load so that the stored type decides the visible rows; it also writes the
        // register mode label.
        applyDeviceTypeLayout(deviceType);

        livePreviewText = (TextView) rootView.findViewById(R.id.live_preview_text);
        playBackText = (TextView) rootView.findViewById(R.id.play_back_text);
        TextView textPreview = (TextView) rootView.findViewById(R.id.text_preview);
        textPreview.setText(textPreview.getText() + ":");
        TextView playBack = (TextView) rootView.findViewById(R.id.text_playback);
        playBack.setText(playBack.getText() + ":");
        // The one adapter serves both spinners. previewType and playBackType must be 0 or 1 here,
        // because they index streamTypes directly. An edited device whose stored playback is 1 or
        // 2 maps to index 0 or 1.
        streamTypes = new String[]{getString(R.string.dev_stream_main), getString(R.string.dev_stream_extra)};
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, streamTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        previewSpinner.setAdapter(adapter);
        previewSpinner.setSelection(previewType);
        livePreviewText.setText(streamTypes[previewType]);
        playBackSpinner.setAdapter(adapter);
        playBackSpinner.setSelection(playBackType);
        playBackText.setText(streamTypes[playBackType]);

        // setupAddressHint runs after setupFocusListeners and installs its own focus listener on
        // the address field.
        setupFocusListeners();
        setupAddressHint();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Bundle.getInt returns 0 when "pageLevel" is missing, which never matches the level-4
        // branch.
        if (getArguments() != null) {
            pageLevel = getArguments().getInt("pageLevel");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the password from onMessageEvent on every resume while it is non-empty, so
        // returning from the password page shows the new value.
        if (mode.equals("edit") && !TextUtils.isEmpty(pwd)) {
            LogHelper.d("blue", "onResume pwd", null);
            passwordEdit.setText(pwd);
        }
    }

    /**
     * Types 1 and 2 get a domain suffix as hint; the other types get no hint.
     */
    private void setupAddressHint() {
        final String hint;
        switch (deviceType) {
            case 1:
                hint = ".quickddns.com";
                break;
            case 2:
                hint = ".dahuaddns.com";
                break;
            default:
                hint = null;
                break;
        }
        addressEdit.setHint(hint);
        // An address holding only a suffix is cleared, so the bare suffix is never taken as an
        // address.
        String address = addressEdit.getText().toString().trim();
        if (".dahuaddns.com".equals(address) || ".quickddns.com".equals(address)) {
            addressEdit.setText("");
        }
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus into an empty field the suffix becomes real text with the cursor at 0,
                // so what the user types lands in front of it. Typing "cam1" gives "cam1" followed
                // by the suffix.
                if (addressEdit.getText().toString().length() == 0 && hasFocus) {
                    addressEdit.setText(hint);
                    addressEdit.setSelection(0);
                }
            }
        });
    }

    /**
     * Runs on the connectAndSave worker thread. It builds a record from the fields, inserts it and
     * reads the last insert id of "devices". If that id is not -1, it becomes deviceId and gets
     * channelCount video channels plus 20 alarm-out channels. On any exception deviceId stays -1,
     * and a dialog on the UI thread leaves the page when confirmed.
     */
    private void saveDevice(int channelCount) {
        try {
            UUID uuid = UUID.randomUUID();
            Device device = new Device();
            device.setType(0);
            device.setDeviceName(nameEdit.getText().toString().trim());
            // Uppercases the address with Locale.US for every type, including type 3.
            device.setIp(getAddressForType(deviceType).toUpperCase(Locale.US));
            // Types other than 3 hide or disable the port field, so an empty port there is stored as
            // 37777. Type 3 stores what was typed.
            if (portEdit.getText().toString().trim().isEmpty() && isDefaultPortType()) {
                device.setPort("37777");
            } else {
                device.setPort(portEdit.getText().toString().trim());
            }
            device.setUserName(userNameEdit.getText().toString().trim());
            device.setPassWord(passwordEdit.getText().toString().trim());
            device.setChannelCount(channelCount);
            device.setUid(uuid.toString().trim());
            // Stores the preview index as is and the playback index plus one, so playback index 1
            // is stored as 2.
            device.setPreviewType(previewType);
            device.setPlaybackType(playBackType + 1);
            device.setDeviceType(deviceType);
            DeviceManager.getInstance().addDevice(device);
            int deviceDbId = DBHelper.getInstance().getLastInsertId("devices");
            // When the id lookup gives -1, deviceId stays -1 and no channels are created.
            if (deviceDbId != -1) {
                deviceId = deviceDbId;
                DeviceChannelManager.getInstance().addChannels(deviceId, channelCount, getString(R.string.remote_chn_num));
                AlarmChannelDbHelper.getInstance().addAlarmChannels(deviceId, 20, getString(R.string.fun_alarm_out));
            }
            // Takes the snapshot from the stored record, so a later validateForSave treats these
            // values as unchanged.
            savedDeviceName = device.getDeviceName();
            savedIp = device.getIp();
            savedPort = device.getPort();
            savedUserName = device.getUserName();
            savedPassword = device.getPassWord();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.dev_insert_database_error).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                            commonAlertDialog.dismiss();
                            getFragmentManager().popBackStack();
                        }
                    }).show();
                }
            });
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-sets the field errors before the base class handles the configuration change.
        refreshFieldErrors();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Re-display existing field errors after configuration change.
     */
    private void refreshFieldErrors() {
        nameEdit.setError(nameEdit.getError());
        addressEdit.setError(addressEdit.getError());
        portEdit.setError(portEdit.getError());
        userNameEdit.setError(userNameEdit.getError());
        passwordEdit.setError(passwordEdit.getError());
    }

    /**
     * Looks up the views once and wires the click handlers. The Spinner widgets get only an
     * adapter and a selection; stream choice goes through row clicks and the dialogs below.
     */
    private void bindViews(View rootView) {
        setupTitleBar(rootView);
        portTitleText = (TextView) rootView.findViewById(R.id.device_edit_port_title);
        rootView.findViewById(R.id.pic_scan).setOnClickListener(this);
        registerModeRow = rootView.findViewById(R.id.register_mode_row);
        portRow = rootView.findViewById(R.id.port_row);
        snRow = rootView.findViewById(R.id.sn_row);
        addressRow = rootView.findViewById(R.id.address_row);
        modifyPasswordRow = rootView.findViewById(R.id.modify_password_row);
        modifyPasswordRow.setOnClickListener(this);
        nameEdit = (ClearPasswordEditText) rootView.findViewById(R.id.device_edit_name);
        nameEdit.setNeedEye(false);
        addressEdit = (ClearPasswordEditText) rootView.findViewById(R.id.device_edit_address);
        addressEdit.setNeedEye(false);
        snEdit = (ClearPasswordEditText) rootView.findViewById(R.id.device_edit_sn);
        snEdit.setNeedEye(false);
        portEdit = (ClearPasswordEditText) rootView.findViewById(R.id.device_edit_port);
        portEdit.setNeedEye(false);
        userNameEdit = (ClearPasswordEditText) rootView.findViewById(R.id.device_edit_user_name);
        userNameEdit.setNeedEye(false);
        passwordEdit = (ClearPasswordEditText) rootView.findViewById(R.id.device_edit_password);
        passwordEdit.setNeedEye(true);
        previewSpinner = (Spinner) rootView.findViewById(R.id.spinner_preview);
        playBackSpinner = (Spinner) rootView.findViewById(R.id.spinner_play_back);
        playbackRow = rootView.findViewById(R.id.playback_row);
        // Opens the playback choice dialog, at most one at a time, through the isSpinnerDialog
        // flag.
        rootView.findViewById(R.id.playback_row).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isSpinnerDialog) {
                    isSpinnerDialog = true;
                    showPlaybackStreamDialog();
                }
            }
        });
        registerModeText = (TextView) rootView.findViewById(R.id.register_mode_text);
        // Same guard for the live preview stream dialog.
        rootView.findViewById(R.id.live_preview_row).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isSpinnerDialog) {
                    isSpinnerDialog = true;
                    showPreviewStreamDialog();
                }
            }
        });
    }

    /**
     * Puts the cursor at the end of the trimmed text when a field gains focus.
     */
    private void setupFocusListeners() {
        // The initial cursor covers name and address filled from arguments or the database.
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        addressEdit.setSelection(addressEdit.getText().toString().trim().length());
        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    addressEdit.setSelection(addressEdit.getText().toString().trim().length());
                }
            }
        });
        // When the serial field loses focus it posts updatePortMessage, so the port state follows
        // the serial for types 0 and 4.
        snEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    snEdit.setSelection(snEdit.getText().toString().trim().length());
                } else handler.sendEmptyMessage(updatePortMessage);
            }
        });
        portEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    portEdit.setSelection(portEdit.getText().toString().trim().length());
                }
            }
        });
        userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
                }
            }
        });
        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * Shows the back image only when "from" is "deviceFunction". The title uses the "name"
     * argument (also read as the IP in add mode) or else the type label.
     */
    private void setupTitleBar(View rootView) {
        ImageView back = (ImageView) rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        if ("deviceFunction".equals(getArguments().getString("from"))) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
        title = (TextView) rootView.findViewById(R.id.title_center);
        String name = getArguments().getString("name");
        if (name == null) {
            title.setText(getTitleForType());
        } else {
            title.setText(name);
        }

        titleRightImage = (ImageView) rootView.findViewById(R.id.title_right_image);
        // The save image is set up but kept invisible; saving goes through the preview or next
        // buttons.
        titleRightImage.setBackgroundResource(R.drawable.title_save_btn);
        titleRightImage.setVisibility(View.INVISIBLE);

        previewButton = rootView.findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(this);
        nextButton = rootView.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
    }

    /**
     * Also writes the deviceType field, which is how onActivityResult switches the form to type 0
     * after a scan. A type outside 0 to 5 changes no rows and leaves the label empty.
     */
    private void applyDeviceTypeLayout(int devType) {
        deviceType = devType;
        String registerModeText = null;
        switch (devType) {
            case 0:
            case 4:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.VISIBLE);
                registerModeText = getString(R.string.p_to_p);
                // With "flag" true, types 0 and 4 show the add-device label instead of the
                // serial-mode label, matching getTitleForType.
                if (getArguments().getBoolean("flag", false)) {
                    registerModeText = getString(R.string.dev_add_device);
                }
                break;
            case 1:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                registerModeText = getString(R.string.quick_ddns);
                break;
            case 2:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                registerModeText = getString(R.string.dahua_ddns);
                break;
            case 3:
                portRow.setVisibility(View.VISIBLE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                registerModeText = getString(R.string.ip_domian);
                break;
            // Type 5 hides every address row and takes the serial from "devSN". It replaces the
            // preview button with Next, which saves without a preceding login check.
            case 5:
                registerModeRow.setVisibility(View.GONE);
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.GONE);
                String sn = getArguments().getString("devSN");
                snEdit.setText(sn);
                titleRightImage.setVisibility(View.INVISIBLE);
                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                registerModeText = getString(R.string.dev_type_smart_cinfig);
                break;
        }
        // The local string shadows the field, so the TextView is reached through this.
        this.registerModeText.setText(registerModeText);
    }

    /**
     * Does nothing before views are bound. Enabling fills 35000 at full opacity. Disabling clears
     * the field, blocks focus and dims it to 0.5, and validateForSave reads that alpha to treat
     * the port as not in use.
     */
    private void setPortFieldEnabled(boolean enabled) {
        if (portEdit != null) {
            if (enabled) {
                portEdit.setText("35000");
                portEdit.setFocusable(true);
                portEdit.setFocusableInTouchMode(true);
                portEdit.setAlpha(1);
                portTitleText.setAlpha(1);
            } else {
                portEdit.setText("");
                portEdit.setFocusable(false);
                portEdit.setFocusableInTouchMode(false);
                portEdit.setAlpha((float) 0.5);
                portTitleText.setAlpha((float) 0.5);
            }
        }
    }


    /**
     * Gives the same labels as applyDeviceTypeLayout, computed before the layout is applied; it
     * returns null for types outside 0 to 5.
     */
    private String getTitleForType() {
        String result = null;
        switch (deviceType) {
            case 0:
            case 4:
                result = getString(R.string.p_to_p);
                if (getArguments().getBoolean("flag", false)) {
                    result = getString(R.string.dev_add_device);
                }
                break;
            case 1:
                result = getString(R.string.quick_ddns);
                break;
            case 2:
                result = getString(R.string.dahua_ddns);
                break;
            case 3:
                result = getString(R.string.ip_domian);
                break;
            case 5:
                result = getString(R.string.dev_type_smart_cinfig);
        }
        return result;
    }

    /**
     * Resets connecting only when a dialog is showing. It is called from the connectAndSave worker
     * thread and from onDestroy.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            connecting = false;
        }
    }

    /**
     * The record for deviceId must exist. Playback is stored one higher than the index, so 2
     * becomes index 1. A one-channel device takes its preview stream from channel 0 rather than
     * from the device record.
     */
    private void loadDeviceForEdit(int deviceId) {
        Device device = DeviceManager.getInstance().getDeviceById(deviceId);
        savedIp = device.getIp();
        savedPort = device.getPort();
        savedUserName = device.getUserName();
        savedPassword = device.getPassWord();
        savedDeviceName = device.getDeviceName();
        previewType = device.getPreviewType();
        playBackType = device.getPlaybackType() - 1;
        deviceType = device.getDeviceType();
        if (device.getChannelCount() == 1) {
            Channel channel = DeviceChannelManager.getInstance().getChannel(deviceId, 0);
            previewType = channel.getStreamType();
        }
        fillFieldsFromDevice();
    }

    /**
     * Clears stale errors and fills the fields from the snapshot. The stored address goes to the
     * serial or address field according to deviceType.
     */
    private void fillFieldsFromDevice() {
        nameEdit.setError(null);
        addressEdit.setError(null);
        portEdit.setError(null);
        userNameEdit.setError(null);
        passwordEdit.setError(null);
        fillAddressForType(deviceType);
        nameEdit.setText(savedDeviceName);
        portEdit.setText(savedPort);
        userNameEdit.setText(savedUserName);
        passwordEdit.setText(savedPassword);
    }

    /**
     * True for every type except 3; those types store 37777 when the port field is empty, and type
     * 3 must supply a port.
     */
    private boolean isDefaultPortType() {
        return deviceType != 3;
    }

    /**
     * Shows a non-cancelable progress dialog and does the database and network work on a new
     * thread.
     */
    private void connectAndSave() {
        if (!connecting) {
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.common_msg_wait), getString(R.string.common_msg_connecting));
            progressDialog.setCancelable(false);
            connecting = true;


            new Thread() {

                @Override
                public void run() {
                    boolean isNewDevice = false;
                    Device device;
                    // Closes any session LoginModule holds for deviceId before a fresh login; a
                    // new device still has -1 here.
                    LoginModule.getInstance().logout(deviceId);
                    // A new device is inserted with one channel, which sets deviceId, and is then
                    // read back from the database.
                    if (deviceId == -1) {
                        isNewDevice = true;
                        saveDevice(1);
                        device = DeviceManager.getInstance().getDeviceById(deviceId);
                    } else {
                        device = DeviceManager.getInstance().getDeviceById(deviceId);
                        device.setDeviceName(nameEdit.getText().toString().trim());
                        device.setIp(getAddressForType(deviceType).toUpperCase(Locale.US));
                        if (portEdit.getText().toString().trim().isEmpty() && isDefaultPortType()) {
                            device.setPort("37777");
                        } else {
                            device.setPort(portEdit.getText().toString().trim());
                        }
                        device.setUserName(userNameEdit.getText().toString().trim());
                        device.setPassWord(passwordEdit.getText().toString().trim());
                        device.setPreviewType(previewType);
                        device.setPlaybackType(playBackType + 1);
                        device.setDeviceType(deviceType);
                    }
                    final LoginHandle handle = LoginModule.getInstance().login(device);
                    // A handle of 0 means the login failed.
                    if (handle.handle == 0) {
                        // Removes the just-inserted row and resets deviceId, so the next attempt
                        // inserts again instead of editing a record that is not there.
                        if (isNewDevice) {
                            DeviceManager.getInstance().deleteDevice(deviceId);
                            deviceId = -1;
                        }
                        dismissProgress();
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The first group of codes shows the remaining attempts when
                                // leftLogTimes is 1 to 5, for example 3 filled into both format
                                // slots, and otherwise the mapped message. 205 and its partner
                                // code show the lock message. 199 and 220 have their own messages,
                                // and other codes become a toast.
                                switch (handle.errorCode) {
                                    case -2147483548:
                                    case -2147483547:
                                    case -2147483531:
                                    case 201:
                                    case 202:
                                    case 217:
                                        if (handle.leftLogTimes > 0 && handle.leftLogTimes <= 5) {
                                            String msg = String.format(getResources().getString(R.string.device_add_login_error_count), handle.leftLogTimes, handle.leftLogTimes);
                                            new CommonAlertDialog.Builder(getActivity()).setMessage(msg).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                                                    commonAlertDialog.dismiss();
                                                }
                                            }).show();
                                            break;
                                        } else {
                                            new CommonAlertDialog.Builder(getActivity()).setMessage(ErrorMessages.getErrorMessage(handle.errorCode, getActivity())).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                                                    commonAlertDialog.dismiss();
                                                }
                                            }).show();
                                            break;
                                        }
                                    case -2147483544:
                                    case 205:
                                        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                                            @Override
                                            public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                                                commonAlertDialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                        break;
                                    case 199:
                                        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.gx_login_with_safe_mode_fail).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                            @Override
                                            public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                                                commonAlertDialog.dismiss();
                                            }
                                        }).show(true);
                                        break;
                                    case 220:
                                        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.gx_login_with_compatible_mode_fail).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                            @Override
                                            public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                                                commonAlertDialog.dismiss();
                                            }
                                        }).show(true);
                                        break;
                                    default:
                                        showToast(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()), Toast.LENGTH_SHORT);
                                        break;
                                }
                            }
                        });
                    } else {
                        List alarmChannels = new ArrayList();
                        // Queries names with -1 into alarmChannels, and only when the query
                        // returns 0 writes them as the device's channel names.
                        if (CctvAlarmOutManager.instance().queryNames(handle, -1, alarmChannels) == 0) {
                            DeviceChannelManager.getInstance().updateChannelNames(deviceId, (String[]) alarmChannels.toArray(new String[alarmChannels.size()]));
                        }
                        // Applies the chosen preview stream to the device's channels after every
                        // successful login.
                        DeviceChannelManager.getInstance().updateStreamType(deviceId, previewType);
                        // Edit mode writes the record, posts the change event, optionally syncs
                        // with the platform and returns to the previous page.
                        if (mode.equals("edit")) {
                            DeviceManager.getInstance().updateDevice(device);
                            new ActionEvent("modify_local_device_info_action").post();
                            String token = AppContext.getAccountProvider().getToken();
                            // Platform sync happens only when the module asks for it and an access
                            // token is present. A false result or a BusinessException keeps the user
                            // on this page.
                            if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(token)) {
                                DeviceSyncEntity deviceSyncEntity = new DeviceSyncEntity(AppContext.getAccountProvider().getUserId(), device.getDeviceType(), device.getType(), device.getIp(), device.getPort(), device.getUserName(), device.getPassWord(), device.getDeviceName(), device.getChannelCount(), device.getPreviewType(), device.getPlaybackType(), 0, "", "");
                                try {
                                    boolean result = AppContext.getDeviceProvider().modifyDevice(deviceSyncEntity, 15000);
                                    LogHelper.d("blue", " modify result = " + result, null);
                                    if (!result) {
                                        showToast(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                                        dismissProgress();
                                        return;
                                    }
                                } catch (BusinessException e) {
                                    e.printStackTrace();
                                    showToast(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                                    dismissProgress();
                                    return;
                                }
                            }
                            getFragmentManager().popBackStack();
                        } else {
                            // After the first successful add the form becomes an edit of the new
                            // record. The preview opens with the ids of its channels.
                            mode = "edit";
                            ArrayList<Integer> channels = new ArrayList();
                            List<Channel> list = DeviceChannelManager.getInstance().getChannelsByDeviceId(deviceId);
                            for (Channel channel : list) {
                                channels.add(channel.getId());
                            }
                            finishWithChannels(channels);
                            dismissProgress();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Stores a one-channel device keyed by the serial without a prior login, then logs in through
     * loginExistingDevice. The existence check uses the uppercased serial, port 37777 and type 0,
     * and when a match exists nothing is stored or shown.
     */
    private void saveDeviceWithoutLogin() {
        Device device = buildCloudDevice();
        if (!DeviceManager.getInstance().isDeviceExist(getAddressForType(5), String.valueOf(37777), 0)) {
            DeviceManager.getInstance().addDevice(device);
            // Only the local id gets the channels; deviceId is not changed on this path.
            int deviceDbId = DBHelper.getInstance().getLastInsertId("devices");
            if (deviceDbId != -1) {
                DeviceChannelManager.getInstance().addChannels(deviceDbId, 1, getString(R.string.remote_chn_num));
                AlarmChannelDbHelper.getInstance().addAlarmChannels(deviceDbId, 20, getString(R.string.fun_alarm_out));
            }
            // Reads the stored record back by its IP, the uppercased serial, so that
            // loginExistingDevice has its database id.
            Device dbDevice = DeviceManager.getInstance().getDeviceByIp(device.getIp());
            loginExistingDevice(dbDevice);
        }
    }

    /**
     * Checks the form for the cloud path: name present, accepted by InputValidator and at most 80
     * characters, address or serial present, user name present and valid, and password within 32
     * bytes. The port and duplicates are not checked here; onAddLocalDevice runs validateForSave
     * if the presenter falls back to a local add.
     */
    private boolean checkInputForPreview() {
        boolean result = false;
        if (nameEdit.getText().toString().trim().length() == 0) {
            showToast(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
        } else if (!InputValidator.isValid(nameEdit.getText().toString().trim())) {
            showToast(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
        } else if (nameEdit.getText().toString().trim().length() > 80) {
            showToast(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
        } else if (getAddressForType(deviceType).length() == 0) {
            // Serial types point the user at the serial field and the other types at the address
            // field.
            switch (deviceType) {
                case 0:
                case 4:
                case 5:
                    showToast(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
                    snEdit.requestFocus();
                    break;
                default:
                    showToast(R.string.dev_msg_ip_null, Toast.LENGTH_SHORT);
                    addressEdit.requestFocus();
                    break;
            }
        } else if (userNameEdit.getText().toString().trim().length() == 0) {
            showToast(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
        } else if (!InputValidator.isValid(userNameEdit.getText().toString().trim())) {
            showToast(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
        } else if (!isPasswordLengthValid()) {
            showToast(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            passwordEdit.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Checks in order: name, name duplicate, port, address, address and port duplicate, user name,
     * password. It stops at the first failure, which gets a toast and focus.
     */
    private boolean validateForSave() {
        boolean result = false;
        if (nameEdit.getText().toString().trim().length() == 0) {
            showToast(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
        } else if (!InputValidator.isValid(nameEdit.getText().toString().trim())) {
            showToast(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
        } else if (nameEdit.getText().toString().trim().length() > 80) {
            showToast(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
        } else if (!nameEdit.getText().toString().trim().equals(savedDeviceName) && DeviceManager.getInstance().isDeviceNameExist(nameEdit.getText().toString().trim(), 0)) {
            showToast(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
        } else if (portEdit.getText().toString().length() == 0 && !isDefaultPortType()) {
            showToast(R.string.dev_msg_port_null, Toast.LENGTH_SHORT);
            portEdit.requestFocus();
        } else {
            try {
                // An empty port on a default-port type counts as 37777. The value must lie in 1 to
                // 65535, so "70000" and "0" are rejected and "abc" fails in the catch.
                int portNumber = (portEdit.getText().toString().length() == 0 && isDefaultPortType()) ? Integer.parseInt("37777") : Integer.parseInt(portEdit.getText().toString());
                if (portNumber > 65535 || portNumber <= 0) {
                    showToast(R.string.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                    portEdit.requestFocus();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                portEdit.requestFocus();
                return false;
            }
            if (getAddressForType(deviceType).length() == 0) {
                switch (deviceType) {
                    case 0:
                    case 4:
                    case 5:
                        showToast(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
                        snEdit.requestFocus();
                        break;
                    default:
                        showToast(R.string.dev_msg_ip_null, Toast.LENGTH_SHORT);
                        addressEdit.requestFocus();
                        break;
                }
            } else if (getAddressForType(deviceType).equals(savedIp) && (portEdit.getText().toString().trim().equals(savedPort) || portEdit.getAlpha() != 1) || !DeviceManager.getInstance().isDeviceExist(getAddressForType(deviceType).toUpperCase(Locale.US), "".equals(portEdit.getText().toString().trim()) ? "37777" : portEdit.getText().toString().trim(), 0)) {
                if (userNameEdit.getText().toString().trim().length() == 0) {
                    showToast(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
                    userNameEdit.requestFocus();
                } else if (!InputValidator.isValid(userNameEdit.getText().toString().trim())) {
                    showToast(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
                    userNameEdit.requestFocus();
                } else if (!isPasswordLengthValid()) {
                    showToast(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
                    passwordEdit.requestFocus();
                } else {
                    result = true;
                }
            } else {
                // Both branches show the same duplicate message and differ only in which field
                // gets focus.
                switch (deviceType) {
                    case 0:
                    case 4:
                    case 5:
                        showToast(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                        snEdit.requestFocus();
                        break;
                    default:
                        showToast(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                        addressEdit.requestFocus();
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Reads the Wi-Fi network state and shows a toast when it is not connected; the Next button
     * needs this before any save.
     */
    private boolean checkWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            showToast(R.string.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Puts the stored address in the serial field for types 0, 4 and 5 and in the address field
     * for 1 to 3. Other types fill neither.
     */
    private void fillAddressForType(int deviceType) {
        switch (deviceType) {
            case 0:
            case 4:
            case 5:
                snEdit.setText(savedIp);
                break;
            case 1:
                addressEdit.setText(savedIp);
                break;
            case 2:
                addressEdit.setText(savedIp);
                break;
            case 3:
                addressEdit.setText(savedIp);
                break;
        }
    }

    /**
     * Serial types read snEdit, uppercased; types 1 and 2 read addressEdit, uppercased; type 3
     * keeps the trimmed address as typed. " abc " gives "ABC" for type 1 and "abc" for type 3.
     * Other types give null, and callers call length on the result, so deviceType must be 0 to 5.
     */
    private String getAddressForType(int deviceType) {
        String result = null;
        switch (deviceType) {
            case 0:
            case 4:
            case 5:
                result = snEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 1:
                result = addressEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 2:
                result = addressEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 3:
                result = addressEdit.getText().toString().trim();
                break;
        }
        return result;
    }

    /**
     * Counts UTF-8 bytes, not characters. An empty password passes, and 11 three-byte characters
     * (33 bytes) fail the 32-byte limit.
     */
    private boolean isPasswordLengthValid() {
        boolean result = false;
        try {
            byte[] pwdByte = passwordEdit.getText().toString().trim().getBytes("utf-8");
            if (pwdByte.length <= 32) {
                result = true;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * A choice updates previewType and its label but not the Spinner. Both choice and cancel clear
     * isSpinnerDialog so the row opens the dialog again.
     */
    private void showPreviewStreamDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.fun_preview).setSingleChoiceItems(streamTypes, previewType, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                previewType = which;
                livePreviewText.setText(streamTypes[which]);
                dialog.dismiss();
                isSpinnerDialog = false;
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                isSpinnerDialog = false;
            }
        }).show();
    }

    /**
     * Same flow for playback, which stores the index; saving adds one.
     */
    private void showPlaybackStreamDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.fun_playback).setSingleChoiceItems(streamTypes, playBackType, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                playBackType = which;
                playBackText.setText(streamTypes[which]);
                dialog.dismiss();
                isSpinnerDialog = false;
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                isSpinnerDialog = false;
            }
        }).show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 156 returns from another page. With "back_device_list" equal to "true", the
        // returned extras go to preview. Otherwise the DeviceEntity in "deviceEntity_back" must be
        // present, and preview opens in cloud mode with its serial. Either way the page leaves.
        if(requestCode == 156 && resultCode == Activity.RESULT_OK){
            if(data != null){
                String backDeviceList = data.getStringExtra("back_device_list");
                if(backDeviceList!=null&&backDeviceList.equals("true")
                        ){
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    Bundle  bundle =data.getExtras();
                    MainNativationHelper.navigate(MainNativationHelper.FunctionMode.preivew,bundle);
                    getFragmentManager().popBackStack();
                }else{
                    DeviceEntity entity = (DeviceEntity) data.getSerializableExtra("deviceEntity_back");
                    Intent intent = new Intent();
                    intent.putExtra("previewType","cloud");
                    intent.putExtra("deviceSN",entity.getSN());
                    Bundle bundle = new Bundle();
                    bundle.putString("previewType","cloud");
                    bundle.putString("deviceSN",entity.getSN());
                    MainNativationHelper.navigate(MainNativationHelper.FunctionMode.preivew,bundle);
                    getFragmentManager().popBackStack();
                }
            }
        }else if(resultCode == Activity.RESULT_OK)
        {
            Bundle bundle =data.getExtras();

            String scanResult = bundle.getString("result");

                // A scan always switches the form to type 0, showing the serial row, before the
                // result is written there.
                applyDeviceTypeLayout(0);
                if(!TextUtils.isEmpty(scanResult))
                {
                    snEdit.setError(null);
                }
                snEdit.setText(scanResult);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Closes a progress dialog still showing when the fragment goes away.
        dismissProgress();
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                confirmExit();
                break;
            case R.id.pic_scan:
                // With camera permission the scanner opens at once. Otherwise a dialog names the
                // app from the "app_name" manifest metadata, empty if the lookup fails, and then
                // requests the permission. The scanner opens only from onGuarantee.
                if( HiPermission.checkPermission(getActivity(), Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 124);
                } else {
                    String appName = "";
                    try {
                        PackageManager packageManager = getActivity().getPackageManager();
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                        appName = applicationInfo.metaData.getString("app_name");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    new CommonAlertDialog.Builder(getActivity()).setMessage(String.format(getActivity().getString(R.string.permission_camera_tips), appName))
                            .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                                    HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                        @Override
                                        public void onClose() {
                                        }

                                        @Override
                                        public void onFinish() {
                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {
                                        }

                                        @Override
                                        public void onGuarantee(String permission, int position) {
                                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                            startActivityForResult(intent, 124);
                                        }
                                    });
                                }
                            })
                            .show();
                }

                break;
            case R.id.preview_btn:
                // Edit mode always validates and logs in locally.
                if (mode.equals("edit")) {
                    if (validateForSave()) {
                        connectAndSave();
                    }
                } else {
                    String token = AppContext.getAccountProvider().getToken();
                    // The cloud path needs a non-empty token, a serial type and a serial that
                    // isOzDevice rejects. The presenter receives the form values and checks the
                    // uppercased serial, and its answer arrives in the DeviceEditView callbacks
                    // below.
                    if (!TextUtils.isEmpty(token) && (deviceType == 4 || deviceType == 0 || deviceType == 5) && !Device.isOzDevice(snEdit.getText().toString().trim())) {
                        if (checkInputForPreview()) {
                            showProgressDialog(R.string.common_msg_wait, false);
                            presenter.setDeviceInfo(snEdit.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), previewType, playBackType);
                            presenter.checkDevice(snEdit.getText().toString().trim().toUpperCase(Locale.US));
                        }
                    } else {
                        if (validateForSave()) {
                            connectAndSave();
                        }
                    }
                }
                break;
            case R.id.next_btn:
                // Next requires Wi-Fi first. Its cloud branch skips checkInputForPreview, and its
                // local branch stores the device before the login check.
                if (checkWifiConnected()) {
                    String token = AppContext.getAccountProvider().getToken();
                    if (!TextUtils.isEmpty(token) && (deviceType == 4 || deviceType == 0 || deviceType == 5) && !Device.isOzDevice(snEdit.getText().toString().trim())) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        presenter.setDeviceInfo(snEdit.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), previewType, playBackType);
                        presenter.checkDevice(snEdit.getText().toString().trim().toUpperCase(Locale.US));
                    } else {
                        if (validateForSave()) {
                            saveDeviceWithoutLogin();
                        }
                    }
                }
                break;
            case R.id.modify_password_row:
                // Asks the host to open the password page for deviceId; the new password comes
                // back through onMessageEvent.
                Bundle b = new Bundle();
                b.putInt("deviceId", deviceId);
                b.putString("device_manager_3page_flag_key", "device_manager_modify_pwd_fragment_flag");
                new DmssActionEvent("device_manager_3page_action", b).post();
                break;
        }
    }

    @SuppressLint("StringFormatMatches")
    private void loginExistingDevice(final Device device) {
        if (device != null) {
            showProgressDialog(R.string.common_msg_connecting, false);
            new Thread() {

                @Override
                public void run() {
                    final LoginHandle handle = LoginModule.getInstance().login(device);
                    if (handle.handle == 0) {
                        // Removes the record inserted just before this login, so a failed attempt
                        // leaves nothing stored.
                        DeviceManager.getInstance().deleteDevice(device.getId());
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                switch (handle.errorCode) {
                                    case -2147483548:
                                    case -2147483547:
                                    case -2147483531:
                                    case 201:
                                    case 202:
                                    case 217:
                                        if (handle.leftLogTimes > 0 && handle.leftLogTimes <= 5) {
                                            String msg = String.format(getResources().getString(R.string.device_add_login_error_count), handle.leftLogTimes, handle.leftLogTimes);
                                            new CommonAlertDialog.Builder(getActivity()).setMessage(msg).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                                                    commonAlertDialog.dismiss();
                                                }
                                            }).setCancelable(false).show();
                                            break;
                                        } else {
                                            new CommonAlertDialog.Builder(getActivity()).setMessage(ErrorMessages.getErrorMessage(handle.errorCode, getActivity())).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                                                    commonAlertDialog.dismiss();
                                                }
                                            }).setCancelable(false).show();
                                            break;
                                        }
                                    case -2147483544:
                                    case 205:
                                        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                                            @Override
                                            public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                                                commonAlertDialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                        break;
                                    default:
                                        showToast(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()), Toast.LENGTH_SHORT);
                                        break;
                                }
                            }
                        });
                        hideProgressDialog();
                    } else {
                        // The session opened here is closed right away; preview receives only the
                        // channel ids.
                        LoginModule.getInstance().logout(device.getId());
                        ArrayList<Integer> channels = new ArrayList();
                        List<Channel> list = DeviceChannelManager.getInstance().getChannelsByDeviceId(device.getId());
                        for (Channel channel : list) {
                            channels.add(channel.getId());
                        }
                        finishWithChannels(channels);
                        hideProgressDialog();
                    }
                }
            }.start();
        }
    }

    /**
     * Opens preview with the channel ids under "gIds". Level 4 also posts the close event and,
     * when the host is AddDeviceActivity_pad, closes the device list and finishes the activity. It
     * is called from worker threads.
     */
    public void finishWithChannels(ArrayList<Integer> channels) {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", channels);
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.preivew, bundle);
        if (pageLevel == 4) {
            new ActionEvent("close_4level_page_action").post();
            if (getActivity() instanceof AddDeviceActivity_pad) {
                new DeviceListEvent("close_device_list_activity").post();
                getActivity().finish();
            }
        }
    }

    /**
     * Always stores type 0 and port 37777 with one channel, whatever deviceType shows. The address
     * is the uppercased serial.
     */
    private Device buildCloudDevice() {
        Device device = new Device();
        device.setType(0);
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceType(0);
        device.setDeviceName(nameEdit.getText().toString().trim());
        device.setIp(getAddressForType(5));
        device.setPort(String.valueOf(37777));
        device.setUserName(userNameEdit.getText().toString().trim());
        device.setPassWord(passwordEdit.getText().toString().trim());
        device.setPreviewType(previewType);
        device.setPlaybackType(playBackType + 1);
        device.setChannelCount(1);
        return device;
    }


    /*****************************DeviceEditView**********************************/
    @Override
    public void onCloudAddFailed(int errorCode, Object message) {
            hideProgressDialog();

        switch (errorCode) {
            case 700:
                showToast(R.string.cloud_add_device_no_register, Toast.LENGTH_SHORT);
                return;
            case 701:
                showToast(R.string.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                return;
            case 702:
                showToast((String)message, Toast.LENGTH_SHORT);
                return;
            case 703:
                showToast((String)message, Toast.LENGTH_SHORT);
                return;
            case 704:
                showToast(R.string.cloud_add_device_p2p_offline, Toast.LENGTH_SHORT);
                return;
            case 705:
                showToast(getResources().getString(R.string.common_connect_failed), Toast.LENGTH_SHORT);
                return;
            case 706:
                showToast(R.string.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                return;
            default:
        }
    }

    @Override
    public void onLoginFailed(int errorCode, int leftLoginTimes) {
        hideProgressDialog();
        switch (errorCode) {
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 202:
            case 217:
                if (leftLoginTimes > 0 && leftLoginTimes <= 5) {
                    String msg = String.format(getResources().getString(R.string.device_add_login_error_count), leftLoginTimes, leftLoginTimes);
                    new CommonAlertDialog.Builder(getActivity()).setMessage(msg).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                            commonAlertDialog.dismiss();
                        }
                    }).show();
                    break;
                } else {
                    new CommonAlertDialog.Builder(getActivity()).setMessage(ErrorMessages.getErrorMessage(errorCode, getActivity())).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                            commonAlertDialog.dismiss();
                        }
                    }).show();
                    break;
                }
            case -2147483544:
            case 205:
                new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                        commonAlertDialog.dismiss();
                    }
                }).show();
                break;
            default:
                showToast(ErrorMessages.getErrorMessage(errorCode, getActivity()), Toast.LENGTH_SHORT);
                break;
        }
    }


    @Override
    public void onCloudAddSuccess(String deviceSN) {
            hideProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("previewType","cloud");
        bundle.putString("deviceSN",deviceSN);
        if (pageLevel == 4) {
            new ActionEvent("close_4level_page_action").post();
            if (getActivity() instanceof AddDeviceActivity_pad) {
                new DeviceListEvent("close_device_list_activity").post();
                getActivity().finish();
            }
        }
        getFragmentManager().popBackStack();
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.preivew, bundle);
    }

    @Override
    public void onDeviceCheckStarted() {

    }

    @Override
    public void onAddLocalDevice() {
        hideProgressDialog();
        if (validateForSave()) {
            if (deviceType == 5) {
                saveDeviceWithoutLogin();
            } else {
                connectAndSave();
            }
        }
    }

    @Override
    public void onWifiListLoaded(List<String> ssidList, String ssid) {
    }

    @Override
    public boolean isViewDestroyed() {
        return false;
    }



}
