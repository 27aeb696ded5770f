/*
 * Adds a new alarm device or edits a stored one in a pad layout, storing the serial in the
 * device's ip field and logging in to it before saving. The "type" and "action" arguments set the
 * title, which of the two buttons shows and how the fields are filled. The preview button checks
 * the form and logs in on a worker thread, saving a new device only for the login and deleting it
 * again if the login fails. After a good login it either saves and syncs the edits, or loads the
 * alarm parts, sets NTP on the device and opens the alarm page. The next button adds the device
 * with its channels once Wi-Fi is up, and the alarm check switches push on or off.
 * editingDeviceId, originalName, originalSn and addMode are shared by all of these steps.
 */
package com.mm.android.pad.devicemanager.adddeivce.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.InputValidator;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.provider.AppContext;
import com.mm.android.messagemodule.common.PushManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.DeviceSyncEntity;
import com.mm.android.mobilecommon.eventbus.event.AlarmBoxChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.config.ConfigService;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmChannelDbHelper;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.DeviceManager;
import com.mm.params.NtpGetParam;
import com.mm.params.NtpQueryParam;
import com.mm.params.NtpResult;
import com.mm.params.NtpSetParam;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 报警主机PAD编辑/详情界面
 */
public class DeviceAlarmBoxDetailFragment_pad extends BaseMvpFragment implements View.OnClickListener {

    ImageView titleLeftImage;
    ImageView titleRightImage;
    ImageView picScan;
    ImageView alarmboxCheck;
    TextView titleCenter;
    TextView startPreviewText;
    ClearPasswordEditText editName;
    ClearPasswordEditText editSerial;
    ClearPasswordEditText editUserName;
    ClearPasswordEditText editPassword;
    RelativeLayout previewButton;
    RelativeLayout nextButton;
    RelativeLayout serialRow;
    /**
     * Set from the "type" argument in initTitleBar. 0 and 5 pick a title and a button there, and
     * getSerialInput returns text only for types 0, 4 and 5.
     */
    int deviceType;
    /**
     * From the "action" argument, 0 if absent. 0 loads a stored device into the form and makes the
     * alarm check log in to change push. 1 fills the add defaults.
     */
    int action;
    /**
     * The "id" argument, -1 if absent. It stays fixed and is what isBoxDevice,
     * saveDeviceInfo(true) and the alarm check look up.
     */
    int deviceId;
    AlarmBoxDevice device;
    /**
     * Together with originalSn, the name and serial that validateInput skips in its duplicate
     * checks, so the device's own values are not reported as taken. Both come from the arguments
     * in edit mode and are reset by saveDeviceInfo(false).
     */
    String originalName;
    String originalSn;
    /**
     * Starts as deviceId. -1 means nothing is saved yet. saveDeviceInfo sets it to the row it
     * wrote, a failed preview login puts it back to -1, and onActivityResult can replace it.
     */
    int editingDeviceId;
    /**
     * Built in onCreate and passed as the key to every PushManager.subscribe call in this class.
     */
    private String pushKey;

    // AddDeviceActivity的层级
    private int pageLevel;
    // 用户名
    private RelativeLayout usernameRow;
    /**
     * Holds the type picker fragment. onClick shows it when the type row is pressed, and
     * onMessageEvent hides it when the picker's answer arrives.
     */
    private View frameContent;
    /**
     * 0 or 1, as returned by the type picker. 1 makes isBoxDevice true, which hides the user name
     * row and builds the user name from the password.
     */
    private int addMode = 0;
    private TextView deviceTypeText;
    private View deviceTypeRow;
    private ImageView deviceTypeNext;

    /**
     * Reacts only to an AlarmBoxChangedEvent whose action is the picker's selection action. The
     * picker runs as a child fragment in frameContent, so this is how its choice comes back. A
     * missing "addModeReturn" reads as 0. Mode 0 shows the user name row and labels the type as an
     * alarm box. Mode 1 hides the row, since a box device's user name is derived from the
     * password.
     */
    @Override
    public void onMessageEvent(BaseEvent e) {
        super.onMessageEvent(e);
        if (e instanceof AlarmBoxChangedEvent && "alarmbox_add_type_select_action".equals(e.getAction())) {
            frameContent.setVisibility(View.GONE);
            Bundle bundle = ((AlarmBoxChangedEvent) e).getBundle();
            addMode = bundle.getInt("addModeReturn");
            deviceTypeText.setText(addMode == 0 ? R.string.fun_alarm_box : R.string.device_type_alarm_main);
            usernameRow.setVisibility(addMode == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a package named a.b.c gives the key "a_b_c_alarmbox".
        pushKey = getActivity().getPackageName().replace(".", "_") + "_alarmbox";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up and wired in initView.
        return inflater.inflate(R.layout.alarmbox_edit_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.pic_scan).setOnClickListener(this);
        startPreviewText = (TextView) view.findViewById(R.id.alarmbox_start_preview_text);
        picScan = (ImageView) view.findViewById(R.id.pic_scan);
        serialRow = (RelativeLayout) view.findViewById(R.id.alarmbox_serial_row);
        alarmboxCheck = (ImageView) view.findViewById(R.id.alarmbox_check);
        editName = (ClearPasswordEditText) view.findViewById(R.id.alarmbox_edit_name);
        // Only the password field gets the show/hide eye toggle. The name, serial and user name
        // fields are plain text.
        editName.setNeedEye(false);
        editSerial = (ClearPasswordEditText) view.findViewById(R.id.alarmbox_edit_serial);
        editSerial.setNeedEye(false);
        editUserName = (ClearPasswordEditText) view.findViewById(R.id.alarmbox_edit_user_name);
        editUserName.setNeedEye(false);
        editPassword = (ClearPasswordEditText) view.findViewById(R.id.alarmbox_edit_password);
        editPassword.setNeedEye(true);
        usernameRow = (RelativeLayout) view.findViewById(R.id.username_row);
        previewButton = (RelativeLayout) view.findViewById(R.id.preview_btn);
        nextButton = (RelativeLayout) view.findViewById(R.id.next_btn);

        nextButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        alarmboxCheck.setOnClickListener(this);
        initTitleBar(view);

        // getArguments() is dereferenced without a check, so this fragment must be created with
        // arguments.
        action = getArguments().getInt("action", 0);
        deviceId = getArguments().getInt("id", -1);
        // editingDeviceId is kept apart from deviceId because a preview login may save a device
        // and move editingDeviceId to the new row, while deviceId keeps the id the page was opened
        // with.
        editingDeviceId = deviceId;
        frameContent = view.findViewById(R.id.frameContent);
        deviceTypeRow = view.findViewById(R.id.device_type_row);
        deviceTypeRow.setOnClickListener(this);
        deviceTypeText = (TextView) view.findViewById(R.id.device_type_text);
        deviceTypeNext = (ImageView) view.findViewById(R.id.device_type_next);

        // Must run after initTitleBar. In edit mode it hides titleLeftImage, which initTitleBar
        // assigns and sets visible or gone. Running it later lets its choice win.
        fillFieldsForMode(action);
        setupFocusListeners();
    }

    @Override
    protected void initData() {

    }

    /**
     * pageLevel reads as 0 when absent. The hiding below uses usernameRow and deviceTypeText, so
     * those views must already be bound. For a stored device of type 3, or after a box pick, the
     * type label reads as the alarm main device.
     */
    @Override
    protected void initArguments() {
        if (getArguments() != null) {
            pageLevel = getArguments().getInt("pageLevel");
            // 隐藏用户名这一行
            if (isBoxDevice()) {
                usernameRow.setVisibility(View.GONE);
                deviceTypeText.setText(R.string.device_type_alarm_main);
            }
        }
    }

    /**
     * 新增时已填写信息但未预览，第一次点击返回先提示
     */
    private void handleBack() {
        // Applies only to a device not yet saved (id -1). When name, serial and user name are all
        // filled, the first back press shows a toast and stays. backWarningShown is never reset, so every
        // later press leaves.
        if (editingDeviceId == -1) {
            boolean allFilled = editName.getText().toString().length() > 0;
            allFilled = allFilled && editSerial.getText().toString().length() > 0;
            allFilled = allFilled && editUserName.getText().toString().length() > 0;
            if (allFilled && !backWarningShown) {
                backWarningShown = true;
                showToast(R.string.dev_msg_no_preview, Toast.LENGTH_SHORT);
                return;
            }
        }
        // Reached when the page has an id, when a field is empty, or on the second press once the
        // toast was shown.
        getFragmentManager().popBackStack();
    }

    /**
     * True when the type picker chose mode 1, or when the device under deviceId is stored with
     * type 3. When no device is found for deviceId, for example -1 on the add page, only addMode
     * decides.
     */
    private boolean isBoxDevice() {
        Device device = DeviceManager.getInstance().getDeviceById(deviceId);
        boolean preBox = device != null && device.getType() == 3;
        boolean addBox = addMode == 1;
        return addBox || preBox;
    }

    /**
     * Set by handleBack after its first warning toast. Nothing in this class clears it.
     */
    private boolean backWarningShown = false;

    /**
     * The back arrow shows only when the "from" argument equals "deviceFunction". A "name"
     * argument becomes the title as is. Only without a name does getTitleForType run, so its
     * button and serial setup is skipped whenever a name is passed. deviceType is assigned here,
     * so validateInput, getSerialInput and saveDeviceInfo depend on this running first.
     */
    private void initTitleBar(View view) {
        titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);
        String from = getArguments().getString("from");
        if (!"deviceFunction".equals(from)) {
            titleLeftImage.setVisibility(View.GONE);
        } else {
            titleLeftImage.setVisibility(View.VISIBLE);
        }
        titleRightImage = (ImageView) view.findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);
        titleCenter = (TextView) view.findViewById(R.id.title_center);
        String name = getArguments().getString("name");
        deviceType = getArguments().getInt("type", -1);
        if (name == null) {
            String title = getTitleForType(deviceType);
            titleCenter.setText(title);
        } else {
            titleCenter.setText(name);
        }
    }

    /**
     * 根据设备类型返回标题，并设置按钮的显示
     */
    private String getTitleForType(int type) {
        // Any type other than 0 or 5 gives an empty title and leaves both buttons as the layout
        // declares them.
        String title = "";
        switch (type) {
            case 0:
                title = getString(R.string.dev_add_device);
                previewButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                break;
            // Type 5 takes its serial from the "devSN" argument and hides the serial row, so the
            // user cannot change it. The next button replaces preview.
            case 5:
                title = getString(R.string.dev_type_smart_cinfig);
                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                titleRightImage.setVisibility(View.INVISIBLE);
                serialRow.setVisibility(View.GONE);
                String sn = getArguments().getString("devSN");
                editSerial.setText(sn);
                break;
            default:
                break;
        }

        return title;
    }

    private void fillFieldsForMode(int paramAction) {
        switch (paramAction) {
            case 0:
                // Expects the "id" argument to name a stored device that can be cast to
                // AlarmBoxDevice. Its fields fill the form, and the serial is read from the ip
                // field.
                device = getAlarmBoxDevice(deviceId);
                editName.setText(device.getDeviceName());
                editSerial.setText(device.getIp());
                editUserName.setText(device.getUserName());
                editPassword.setText(device.getPassWord());
                // The baseline name and serial for the duplicate checks come from the arguments,
                // not from the loaded device.
                originalName = getArguments().getString("name");
                originalSn = getArguments().getString("sn");
                alarmboxCheck.setSelected(device.isAlarm());
                //从报警主机页面进入时隐藏返回键，否则显示保存并登录
                boolean isBoxFragment = getArguments().getBoolean("isBoxFragment");
                if (!isBoxFragment) {
                    startPreviewText.setText(R.string.device_function_edit_save_and_login);
                } else {
                    titleLeftImage.setVisibility(View.GONE);
                }

                //修改设备的时候，设备类型选项不显示
                deviceTypeNext.setVisibility(View.GONE);
                // With the row disabled, onClick never opens the type picker for a stored device.
                deviceTypeRow.setEnabled(false);
                break;
            case 1:
                //默认用户名admin
                editUserName.setText("admin");
                // A new device starts with the alarm check selected. On the add page onClick only
                // flips this state locally.
                alarmboxCheck.setSelected(true);
                // Optional "p2p" and "pwd" arguments prefill the serial and password, for example
                // after a scan on an earlier page.
                if (null != getArguments().getString("p2p")) {
                    editSerial.setText(getArguments().getString("p2p"));
                }
                if (null != getArguments().getString("pwd")) {
                    editPassword.setText(getArguments().getString("pwd"));
                }
                break;
            default:
                break;
        }
    }

    private void setupFocusListeners() {
        // Puts the cursor at the end of the trimmed text, both now and on every later focus gain
        // of each field. If the text ends with spaces, the cursor lands before them.
        editName.setSelection(editName.getText().toString().trim().length());
        editName.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    editName.setSelection(editName.getText().toString().trim().length());
                }
            }
        });

        editSerial.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    editSerial.setSelection(editSerial.getText().toString().trim().toUpperCase(Locale.US).length());
                }
            }
        });

        editUserName.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    editUserName.setSelection(editUserName.getText().toString().trim().length());
                }
            }
        });

        editPassword.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus) {
                    editPassword.setSelection(editPassword.getText().toString().trim().length());
                }
            }
        });
    }

    private AlarmBoxDevice getAlarmBoxDevice(int id) {
        // The stored device is cast directly, so an id that names another kind of device throws
        // ClassCastException.
        return (AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(id);
    }

    /**
     * 输入验证
     */
    private boolean validateInput() {
        // Checks run in a fixed order, and the first failure shows its toast, focuses the field at
        // fault and returns false. The order is: name empty, name characters, name length, name
        // taken, serial empty, serial taken, user name empty, user name characters, password size.
        if (editName.getText().toString().trim().length() == 0) {
            showToast(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            editName.requestFocus();
            return false;
        }

        if (!InputValidator.isValid(editName.getText().toString().trim())) {
            showToast(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            editName.requestFocus();
            return false;
        }

        // The limit counts characters of the trimmed name. 80 passes and 81 fails.
        if (editName.getText().toString().trim().length() > 80) {
            showToast(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            editName.requestFocus();
            return false;
        }
        //设备名称已存在
        if (!editName.getText().toString().trim().equals(originalName) && DeviceManager.getInstance().isDeviceNameExist(editName.getText().toString().trim(),
                2)) {
            showToast(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            editName.requestFocus();
            return false;
        }
        // getSerialInput returns text only for types 0, 4 and 5, so this check expects deviceType
        // to be one of them.
        if (getSerialInput(deviceType).length() == 0) {
            showToast(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
            editSerial.requestFocus();
            return false;
        }

        //SN存在
        if (!getSerialInput(deviceType).equals(originalSn) && (DeviceManager.getInstance().isDeviceExist(getSerialInput(deviceType), "0", 2)
                || DeviceManager.getInstance().isDeviceExist(getSerialInput(deviceType), "37777", 2))) {
            // Type 5 shows the same message without focusing the serial field, because
            // getTitleForType hid that row.
            if (deviceType == 5) {
                showToast(getString(R.string.dev_msg_dev_exsit), Toast.LENGTH_SHORT);
            } else {
                showToast(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                editSerial.requestFocus();
            }
            return false;
        }
        // This still runs when the row is hidden for a box device, and it checks whatever the
        // field holds, such as the "admin" default set for action 1.
        if (editUserName.getText().toString().trim().length() == 0) {
            showToast(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
            editUserName.requestFocus();
            return false;
        }

        if (!InputValidator.isValid(editUserName.getText().toString().trim())) {
            showToast(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            editUserName.requestFocus();
            return false;
        }
        if (!isPasswordValid()) {
            showToast(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            editPassword.requestFocus();
            return false;
        }
        return true;
    }

    private boolean isWifiConnected() {
        // Reads only the Wi-Fi network's state. On any state but CONNECTED it shows a toast itself
        // and returns false, so callers only need to stop.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State status = wifiInfo.getState();
        if (status != State.CONNECTED) {
            showToast(R.string.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
            return false;
        } else {
            return true;
        }
    }

    private boolean isPasswordValid() {
        try {
            // Counts UTF-8 bytes of the trimmed password, not characters. 32 ASCII characters
            // pass, but 11 Chinese characters take 33 bytes and fail. An empty password passes.
            return editPassword.getText().toString().trim().getBytes("utf-8").length <= 32;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if the UTF-8 lookup throws, and then the password is treated as invalid.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each button's work is in the helper it calls.
        switch (v.getId()) {
            case R.id.title_left_image:
                handleBack();
                break;

            case R.id.pic_scan:
                //请求权限
                if (!HiPermission.checkPermission(getActivity(), Manifest.permission.CAMERA)) {
                    // Stays empty if the package lookup throws, and the permission text is then
                    // formatted with an empty app name.
                    String appName = "";
                    try {
                        PackageManager packageManager = getActivity().getPackageManager();
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                        // The app name comes from the "app_name" meta-data entry of the
                        // application, not from its label.
                        appName = applicationInfo.metaData.getString("app_name");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    String message = String.format(getActivity().getString(R.string.permission_camera_tips), appName);
                    new CommonAlertDialog.Builder(getActivity()).setMessage(message).
                            setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog commonAlertDialog, int position) {
                                    // Only onGuarantee starts the scanner. Closing, finishing or
                                    // denying does nothing here, so the user must tap the icon
                                    // again.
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
                            }).show();
                } else {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    // Request code 124 is matched in onActivityResult, which writes the scanned
                    // serial into the form.
                    startActivityForResult(intent, 124);
                }
                break;

            case R.id.alarmbox_check:
                // 编辑模式
                if (action == 0) {
                    // The progress dialog is opened before the thread starts. Every path in the
                    // thread closes it, either directly or on the UI thread.
                    showProgressDialog(R.string.common_msg_connecting, false);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Logs in with the device as stored, not with the values now in the
                            // form.
                            final AlarmBoxDevice tempDevice = (AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(deviceId);
                            LoginHandle handle = LoginModule.getInstance().login(tempDevice);
                            if (handle.handle == 0L) {
                                showToast(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()), Toast.LENGTH_SHORT);
                                hideProgressDialog();
                                return;
                            }
                            boolean success = false;
                            // The current selection decides the direction: selected unsubscribes,
                            // unselected subscribes. The check is flipped only after the push call
                            // reports success, so a failure leaves it as it was.
                            if (alarmboxCheck.isSelected()) {
                                success = disablePush(tempDevice, handle.handle);
                            } else {
                                success = enablePush(tempDevice, handle.handle);
                            }
                            if (success) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        alarmboxCheck.setSelected(!alarmboxCheck.isSelected());
                                    }
                                });

                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    // On the add page only the local check state changes. No login or push call is
                    // made.
                    alarmboxCheck.setSelected(!alarmboxCheck.isSelected());
                }
                break;

            case R.id.preview_btn:
                if (!validateInput()) {
                    return;
                }
                loginForPreview();
                break;

            case R.id.next_btn:
                // Short-circuit order: the Wi-Fi check and its toast are reached only after the
                // form is valid.
                if (!validateInput() || !isWifiConnected()) {
                    return;
                }

                AlarmBoxDevice device = buildDeviceFromInput();
                // Adds the device only if no type 2 device is stored with this serial and port
                // "0". If one exists, the press does nothing further.
                if (!DeviceManager.getInstance().isDeviceExist(getSerialInput(deviceType),
                        String.valueOf(0),
                        2)) {
                    DeviceManager.getInstance().addDevice(device);
                    AlarmBoxHelper.refreshAlarmBoxes(getActivity());
                    EventBus.getDefault().post(new AlarmBoxChangedEvent(""));
                    // The new device's id is taken as the largest id in the devices table. Then
                    // one video channel and 20 alarm output channels are created for it.
                    int id = DBHelper.getInstance().getMaxId("devices");
                    if (id != -1) {
                        DeviceChannelManager.getInstance().addChannels(id, 1, getString(R.string.remote_chn_num));
                        AlarmChannelDbHelper.getInstance().addAlarmChannels(id, 20, getString(R.string.fun_alarm_out));
                    }

                    // Read back by serial so that the device passed on carries the stored id that
                    // checkLoginAndSave deletes or opens.
                    AlarmBoxDevice boxDevice = (AlarmBoxDevice) DeviceManager.getInstance().getDeviceByIp(device.getIp());
                    checkLoginAndSave(boxDevice);
                }
                break;
            case R.id.device_type_row:
                // The picker gets the current addMode so it can mark the choice. Its answer comes
                // back through onMessageEvent, which hides frameContent again.
                frameContent.setVisibility(View.VISIBLE);
                Fragment fragment = new DeviceAlarmBoxAddTypeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("addMode", addMode);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.frameContent, fragment);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * 登录验证，失败时删除设备并提示，成功后保存防区并打开报警主机页面
     */
    private void checkLoginAndSave(final AlarmBoxDevice device) {
        // A null device, for example when the lookup by serial finds nothing, returns before any
        // dialog is shown.
        if (device == null) {
            return;
        }
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread() {
            @Override
            public void run() {
                // Runs on a new thread. A handle of 0 means the login failed, and errorCode then
                // picks the message.
                final LoginHandle handle = LoginModule.getInstance().login(device);

                if (handle.handle == 0L) {
                    // The device was added just before this login, so a failed login removes it
                    // again and no unusable entry is left.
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
                                case 217: {
                                    // For this group of codes, a remaining-attempts count from 1
                                    // to 5 gets a count message, with the count passed twice to
                                    // the format. Any other count falls back to the generic error
                                    // text for the code.
                                    if (handle.leftLogTimes > 0 && handle.leftLogTimes <= 5) {
                                        String msg = String.format(getResources().getString(R.string.device_add_login_error_count),
                                                handle.leftLogTimes, handle.leftLogTimes);
                                        new CommonAlertDialog.Builder(getActivity())
                                                .setMessage(msg)
                                                .setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        new CommonAlertDialog.Builder(getActivity())
                                                .setMessage(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()))
                                                .setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                                break;
                                case -2147483544:
                                case 205: {
                                    new CommonAlertDialog.Builder(getActivity())
                                            .setMessage(R.string.device_add_lock_tag)
                                            .setPositiveButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                                break;
                                // Only this method handles codes 199 and 220. loginForPreview
                                // shows a plain toast for them through its default branch.
                                case 199: {
                                    //安全模式登录失败
                                    new CommonAlertDialog.Builder(getActivity())
                                            .setMessage(R.string.gx_login_with_safe_mode_fail)
                                            .setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                                                    commonAlertDialog.dismiss();
                                                }
                                            }).show(true);
                                }
                                break;

                                case 220: {
                                    new CommonAlertDialog.Builder(getActivity())
                                            .setMessage(R.string.gx_login_with_compatible_mode_fail)
                                            .setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                                                    commonAlertDialog.dismiss();
                                                }
                                            }).show(true);
                                }
                                break;
                                default:
                                    showToast(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()), Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    DeviceAlarmBoxDetailFragment_pad.this.hideProgressDialog();
                } else {//登录成功进入布防界面
                    // After a good login, the device's parts are read through the login handle and
                    // stored only when the list is not empty. openAlarmBoxPage then hides the
                    // progress dialog and navigates.
                    ArrayList<AlarmPart> parts = AlarmBoxHelper.getAlarmParts(getActivity(), handle, device);
                    if (parts != null && parts.size() > 0) {
                        AlarmPartManager.getInstance().addAlarmParts(parts);
                    }
                    openAlarmBoxPage(device.getId());
                }
            }
        }.start();
    }

    private AlarmBoxDevice buildDeviceFromInput() {
        AlarmBoxDevice dev = new AlarmBoxDevice();
        // Each call creates a fresh random uid, so two builds of the same form give different
        // uids.
        dev.setUid(UUID.randomUUID().toString().trim());
        dev.setDeviceName(editName.getText().toString().trim());
        dev.setIp(getSerialInput(deviceType));
        // Device type is written as 0 here, while saveDeviceInfo writes the deviceType field
        // instead.
        dev.setDeviceType(0);
        if (isBoxDevice()) {
            // A box device's user name is "admin" followed by the trimmed password, so password
            // "1234" gives "admin1234". Its type is 3, and all other devices get type 2.
            dev.setUserName("admin" + editPassword.getText().toString().trim());
            dev.setType(3);
        } else {
            dev.setUserName(editUserName.getText().toString().trim());
            dev.setType(2);
        }
        dev.setPassWord(editPassword.getText().toString().trim());
        dev.setPort("37777");

        return dev;
    }

    /**
     * 登录设备，失败时提示错误，成功后保存或进入布防界面
     */
    private void loginForPreview() {
        // Everything below runs on a new thread. Each exit either closes the progress dialog or
        // reaches openAlarmBoxPage, which closes it, except the successful edit path, which only
        // pops the back stack.
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread() {
            @Override
            public void run() {
                // Logs out the current id before the new login, so the login below is made with
                // the values now in the form.
                LoginModule.getInstance().logout(editingDeviceId);
                AlarmBoxDevice tempDevice = null;
                boolean needRemove = false;
                // A device that is not saved yet must be stored so that it has an id to log in
                // with. needRemove marks that stored row for deletion if the login fails.
                if (editingDeviceId == -1) {
                    needRemove = true;
                    DeviceAlarmBoxDetailFragment_pad.this.saveDeviceInfo(false);
                    tempDevice = getAlarmBoxDevice(editingDeviceId);
                } else {
                    // An existing device is changed in memory from the form. It is written to the
                    // store only on the edit branch below.
                    tempDevice = getAlarmBoxDevice(editingDeviceId);
                    tempDevice.setDeviceName(editName.getText().toString().trim());
                    tempDevice.setIp(getSerialInput(deviceType));
                    if (isBoxDevice()) {
                        tempDevice.setUserName("admin" + editPassword.getText().toString().trim());
                    } else {
                        tempDevice.setUserName(editUserName.getText().toString().trim());
                    }
                    tempDevice.setPassWord(editPassword.getText().toString().trim());
                    tempDevice.setDeviceType(deviceType);
                }
                final LoginHandle handle = LoginModule.getInstance().login(tempDevice);

                if (handle.handle == 0L) {
                    if (needRemove) {
                        // Deleting the temporary row and resetting the id to -1 makes the next
                        // press add the device again, and lets handleBack treat the page as
                        // unsaved.
                        DeviceManager.getInstance().deleteDevice(editingDeviceId);
                        editingDeviceId = -1;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (handle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217: {
                                    if (handle.leftLogTimes > 0 && handle.leftLogTimes <= 5) {
                                        String msg = String.format(getResources().getString(R.string.device_add_login_error_count),
                                                handle.leftLogTimes, handle.leftLogTimes);
                                        new CommonAlertDialog.Builder(getActivity())
                                                .setMessage(msg)
                                                .setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        new CommonAlertDialog.Builder(getActivity())
                                                .setMessage(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()))
                                                .setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                                break;
                                case -2147483544:
                                case 205: {
                                    new CommonAlertDialog.Builder(getActivity())
                                            .setMessage(R.string.device_add_lock_tag)
                                            .setPositiveButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                                break;

                                default:
                                    showToast(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()), Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });

                    DeviceAlarmBoxDetailFragment_pad.this.hideProgressDialog();
                } else if (action == 0 && !getArguments().getBoolean("isBoxFragment")) {
                    /**
                     * 在编辑模式且不是从报警主机页面进入的，保存在本地并同步到后台
                     */
                    DeviceManager.getInstance().updateDevice(tempDevice);
                    new ActionEvent("modify_local_device_info_action").post();

                    String userID = AppContext.getAccountProvider().getUserId();

                    //需要同步
                    if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(userID)) {
                        // The sync entity is built from the saved device with fixed trailing
                        // values 0, "" and "". modifyDevice gets 15000 as its wait argument.
                        DeviceSyncEntity deviceSyncEntity = new DeviceSyncEntity(
                                AppContext.getAccountProvider().getUserName(),
                                tempDevice.getDeviceType(),
                                tempDevice.getType(),
                                tempDevice.getIp(),
                                tempDevice.getPort(),
                                tempDevice.getUserName(),
                                tempDevice.getPassWord(),
                                tempDevice.getDeviceName(),
                                tempDevice.getChannelCount(),
                                tempDevice.getPreviewType(),
                                tempDevice.getPlaybackType(),
                                0,
                                "", "");

                        try {
                            boolean result = AppContext.getDeviceProvider().modifyDevice((deviceSyncEntity), 15000);
                            LogHelper.d("blue", " modify result = " + result, null);
                            if (!result) {
                                showToast(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                                hideProgressDialog();
                                return;
                            }
                        } catch (BusinessException e) {
                            e.printStackTrace();
                            showToast(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                            hideProgressDialog();
                            return;
                        }
                    }

                    // The page closes only when no sync is needed or the sync returned true.
                    getFragmentManager().popBackStack();
                } else {//登录成功后进入报警主机布防界面
                    // Taken for new devices and for edits opened from the alarm box page. Parts
                    // and NTP go through the live login handle before the list refresh and the
                    // event post, and the page opens last with editingDeviceId, the row that was
                    // saved.
                    ArrayList<AlarmPart> parts = AlarmBoxHelper.getAlarmParts(getActivity(), handle, tempDevice);
                    if (parts != null && parts.size() > 0) {
                        AlarmPartManager.getInstance().addAlarmParts(parts);
                    }
                    //设置NTP
                    syncNtpTime(handle);

                    AlarmBoxHelper.refreshAlarmBoxes(getActivity());
                    EventBus.getDefault().post(new AlarmBoxChangedEvent(""));
                    hideProgressDialog();
                    openAlarmBoxPage(editingDeviceId);
                }
            }
        }.start();
    }

    /**
     * 同步NTP
     */
    private void syncNtpTime(LoginHandle handle) {
        // The config is read into ntpInfo before it is written, so the write keeps the device's
        // other NTP settings and changes only the enable flag and the time zone. Each failure is
        // only logged with the SDK's last error code and is not reported to the caller.
        CFG_NTP_INFO ntpInfo = new CFG_NTP_INFO();
        NtpQueryParam queryParam = new NtpQueryParam();
        queryParam.channel = -1;
        queryParam.name = "NTP";
        NtpGetParam getParam = new NtpGetParam();
        getParam.config = ntpInfo;
        if (ConfigService.getInstance().getConfig(handle.handle, queryParam, getParam)) {
            ntpInfo.bEnable = true;
            ntpInfo.emTimeZoneType = getTimeZoneIndex();
            NtpSetParam setParam = new NtpSetParam();
            setParam.channel = -1;
            setParam.name = "NTP";
            setParam.config = ntpInfo;
            NtpResult result = new NtpResult();
            if (ConfigService.getInstance().setConfig(handle.handle, setParam, result)) {
                LogHelper.i("info", "ntp ok", null);
            } else {
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }
        } else {
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
    }

    private int getTimeZoneIndex() {
        // getRawOffset excludes daylight saving, so summer time does not change the result.
        // Example: UTC+8 gives 28800000 ms, which is 28800 s and returns 13. UTC-5 gives -18000
        // and returns 25.
        TimeZone tz = TimeZone.getDefault();
        int offsetSrc = tz.getRawOffset();
        int offset = offsetSrc / 1000;

        // Offsets of zero and above map to 0 to 19. Negative offsets map to 20 to 32, running from
        // -1 hour at 20 to -12 hours at 32, with -3:30 at 23.
        switch (offset) {
            case -43200:
                return 32;
            case -39600:
                return 31;
            case -36000:
                return 30;
            case -32400:
                return 29;
            case -28800:
                return 28;
            case -25200:
                return 27;
            case -21600:
                return 26;
            case -18000:
                return 25;
            case -14400:
                return 24;
            case -12600:
                return 23;
            case -10800:
                return 22;
            case -7200:
                return 21;
            case -3600:
                return 20;
            case 0:
                return 0;
            case 3600:
                return 1;
            case 7200:
                return 2;
            case 10800:
                return 3;
            case 12600:
                return 4;
            case 14400:
                return 5;
            case 16200:
                return 6;
            case 18000:
                return 7;
            case 19800:
                return 8;
            case 20700:
                return 9;
            case 21600:
                return 10;
            case 23400:
                return 11;
            case 25200:
                return 12;
            case 28800:
                return 13;
            case 32400:
                return 14;
            case 34200:
                return 15;
            case 36000:
                return 16;
            case 39600:
                return 17;
            case 43200:
                return 18;
            case 46800:
                return 19;
        }
        // Any offset not in the table, such as -9:30 (-34200 s), returns -1, and that value is
        // still written into the NTP config.
        return -1;
    }

    private String getSerialInput(int type) {
        // Types 0, 4 and 5 return the trimmed, upper-cased serial, so " ab12 " becomes "AB12".
        // Every other type returns null.
        String serialInput = null;
        switch (type) {
            case 0:
            case 4:
            case 5:
                serialInput = editSerial.getText().toString().trim().toUpperCase(Locale.US);
                break;
            default:
                break;
        }
        return serialInput;
    }

    private Device saveDeviceInfo(boolean isModify) {
        // isModify true loads the device under deviceId and updates it in place. false builds a
        // new device with a fresh uid.
        AlarmBoxDevice dev = null;
        if (isModify) {
            dev = (AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(deviceId);
        } else {
            dev = new AlarmBoxDevice();
            dev.setUid(UUID.randomUUID().toString().trim());
        }
        dev.setPort("37777");
        if (isBoxDevice()) {
            dev.setType(3);
            dev.setUserName("admin" + editPassword.getText().toString().trim());
        } else {
            dev.setType(2);
            dev.setUserName(editUserName.getText().toString().trim());
        }
        dev.setDeviceName(editName.getText().toString().trim());
        // Reads the field directly rather than through getSerialInput, so the serial is stored
        // upper-cased whatever deviceType is.
        dev.setIp(editSerial.getText().toString().trim().toUpperCase(Locale.US));
        dev.setDeviceType(deviceType);
        dev.setPassWord(editPassword.getText().toString().trim());
        if (isModify) {
            DeviceManager.getInstance().updateDevice(dev);
        } else {
            // If a device with the same serial, port and type already exists, that row is reused.
            // editingDeviceId takes its id, and the row is overwritten with the form's values
            // instead of being added twice.
            if (DeviceManager.getInstance().isDeviceExist(dev.getIp(), dev.getPort(), dev.getType())) {
                Device existing = DeviceManager.getInstance().getDeviceByIp(dev.getIp());
                // If the lookup by serial finds nothing, the device is neither added nor updated,
                // and editingDeviceId keeps its value.
                if (existing != null) {
                    dev.setId(editingDeviceId = existing.getId());
                    DeviceManager.getInstance().updateDevice(dev);
                }
            } else {
                DeviceManager.getInstance().addDevice(dev);
                // Like the next button, this takes the largest id in the devices table as the id
                // of the row just added.
                editingDeviceId = DBHelper.getInstance().getMaxId("devices");
                dev.setId(editingDeviceId);
            }
            // After a new save, the stored name and serial become the baseline, so a repeated
            // preview does not fail the duplicate checks on the device's own values.
            originalName = dev.getDeviceName();
            originalSn = dev.getIp();
        }

        return dev;
    }

    public boolean enablePush(AlarmBoxDevice device, long loginHandle) {
        // Called from the alarm check's worker thread. With no push register id, it shows a toast
        // and returns false without touching the device.
        String registerId = PushManager.getInstance().getRegisterId(getActivity());
        boolean success = false;
        if (registerId == null) {
            LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
            showToast(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
        } else {
            LogHelper.i("push", "start push", null);
            HashMap<String, ArrayList<Integer>> map = AlarmBoxHelper.getAlarmTypeMap();
            // Subscribes with the alarm type map from AlarmBoxHelper, pushKey and the device's uid
            // and name. On success the device's alarm flag is stored as true and true is returned.
            // On failure the flag is stored as false and a toast is shown.
            if (PushManager.getInstance().subscribe(loginHandle, registerId, pushKey, 500654080L,
                    map, device.getUid(), device.getDeviceName(), 2)) {
                device.setAlarm(true);
                DeviceManager.getInstance().updateDevice(device);
                success = true;
            } else {
                device.setAlarm(false);
                DeviceManager.getInstance().updateDevice(device);
                showToast(R.string.push_push_failed, Toast.LENGTH_SHORT);
            }
        }
        return success;
    }

    public boolean disablePush(AlarmBoxDevice device, long loginHandle) {
        String registerId = PushManager.getInstance().getRegisterId(getActivity());
        boolean success = false;
        if (registerId == null) {
            LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
            showToast(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
        } else {
            // Cancels by calling subscribe again with an empty type map and a different numeric
            // argument from enablePush.
            boolean res = PushManager.getInstance().subscribe(loginHandle, registerId, pushKey,
                    1000L, new HashMap<String, ArrayList<Integer>>(), device.getUid(),
                    device.getDeviceName(), 2);
            // The login manager entry for this device's id is released whether or not the cancel
            // call worked.
            LoginManager.instance().release(String.valueOf(device.getId()));
            // Only a successful cancel clears and stores the alarm flag. On failure the stored
            // flag stays as it was.
            if (!res) {
                showToast(R.string.push_cancel_push_failed, Toast.LENGTH_SHORT);
            } else {
                device.setAlarm(false);
                DeviceManager.getInstance().updateDevice(device);
                success = true;
            }
        }
        return success;
    }

    private void openAlarmBoxPage(int id) {
        // Called from the worker threads of checkLoginAndSave and loginForPreview as well. The
        // target page gets the device id as "box_id".
        hideProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("box_id", id);
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.alarmbox, bundle);
        // 如果是4级页面进入的需要关闭
        if (pageLevel == 4) {
            new ActionEvent("close_4level_page_action").post();
            if (getActivity() instanceof AddDeviceActivity_pad) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 126, result 101 opens the alarm page for the returned device and finishes
        // the host. A RESULT_OK that carries "deviceId" only updates editingDeviceId.
        if (requestCode == 126 && resultCode == 101) {
            editingDeviceId = data.getIntExtra("deviceId", -1);
            openAlarmBoxPage(editingDeviceId);
            getActivity().finish();
        } else if (requestCode == 126 && resultCode == Activity.RESULT_OK && data.getExtras().containsKey("deviceId")) {
            editingDeviceId = data.getIntExtra("deviceId", -1);
        }

        // A scan result from CaptureActivity (request 124) is passed through
        // AlarmBoxHelper.parseScanResult. A non-empty result also clears any error shown on the
        // serial field.
        if (resultCode == Activity.RESULT_OK && requestCode == 124) {
            String result = data.getExtras().getString("result");
            result = AlarmBoxHelper.parseScanResult(result);
            if (!TextUtils.isEmpty(result)) {
                editSerial.setError(null);
            }
            // The serial field is set even when the parsed result is empty, so a scan that yields
            // nothing clears it.
            editSerial.setText(result);
        }
    }
}
