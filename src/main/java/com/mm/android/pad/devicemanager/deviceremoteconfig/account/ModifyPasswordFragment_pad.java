/*
 * Lets the user change the password of one stored device from a pad-layout page. The device is
 * looked up once in onCreate from the "deviceId" argument, and the Save button is enabled only
 * while both password fields hold non-blank text. Saving checks the new password locally, then
 * sends the change through the PasswordModifyManager singleton, which reports back through
 * onModifyResult. This page is registered as that listener in onResume and unregistered in
 * onDestroy. On success the device's password is updated in memory and in DeviceManager, the
 * device is logged out, two ActionEvents are posted and the page is popped.
 */
package com.mm.android.pad.devicemanager.deviceremoteconfig.account;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.PasswordUtils;
import com.mm.android.direct.commonmodule.utility.InputValidator;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.direct.commonmodule.widget.PwdStrengthBar;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.ForbiddenCharFilter;
import com.mm.buss.cctv.account.PasswordModifyManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.Aes256Utiles;

public class ModifyPasswordFragment_pad extends BaseMvpFragment implements PasswordModifyManager.PasswordModifyListener {

    /**
     * Looked up by deviceId in loadDevice and may be null if no device has that id;
     * saveNewPassword checks for null before sending a request.
     */
    private Device device;

    private ImageView saveButton;
    private PasswordEditTextEasy4Ip oldPasswordText;
    private PasswordEditTextEasy4Ip newPasswordText;
    private PwdStrengthBar newPwdStrengthBar;

    /**
     * Stays -1 when the arguments carry no "deviceId", and is reused by onModifyResult to reload
     * the device after a successful change.
     */
    private int deviceId = -1;
    /**
     * Created on the thread that builds the fragment, normally the main thread, so posted
     * runnables can touch the views.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.modify_password_pad, container, false);
    }

    @Override
    protected void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.title_center)).setText(R.string.remote_type_account_pwd_modify);

        ImageView backButton = (ImageView) rootView.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        saveButton = (ImageView) rootView.findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        // Starts disabled and dimmed because both fields start empty; updateSaveButton changes
        // this as the user types.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                saveNewPassword();
            }
        });

        oldPasswordText = (PasswordEditTextEasy4Ip) rootView.findViewById(R.id.password_old_text);
        // Spaces are rejected as they are typed and input is capped at 32 characters, so trimming
        // later only matters for pasted or odd whitespace.
        oldPasswordText.setFilters(new InputFilter[]{new ForbiddenCharFilter(" "), new InputFilter.LengthFilter(32)});
        oldPasswordText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable e) {
                updateSaveButton();
            }
        });

        newPasswordText = (PasswordEditTextEasy4Ip) rootView.findViewById(R.id.password_new_text);
        newPasswordText.setFilters(new InputFilter[]{new ForbiddenCharFilter(" "), new InputFilter.LengthFilter(32)});
        newPwdStrengthBar = (PwdStrengthBar)rootView.findViewById(R.id.device_new_pwd_strength);
        newPasswordText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable e) {
                // The strength level is recomputed on every edit even though the bar is set to
                // GONE at the end of initView.
                newPwdStrengthBar.setStrengthLevel(PasswordUtils.getPasswordStrength(e.toString()));
                updateSaveButton();
            }
        });

        // GONE, so the bar takes no space.
        newPwdStrengthBar.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
    }

    @Override
    public void onDestroy() {
        hideProgressDialog();
        // A result that arrives after the page is gone reaches no page.
        PasswordModifyManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Registered on every resume so that results arriving while this page is shown are
        // delivered to onModifyResult.
        PasswordModifyManager.getInstance().setListener(this);
        super.onResume();
    }

    // -- initializer

    private void readArguments() {
        InputValidator.adjustSoftInput(getActivity());
        deviceId = getArguments().getInt("deviceId", -1);
        loadDevice(deviceId);
    }

    // -- actions
    private void goBack() {
        hideProgressDialog();
        getFragmentManager().popBackStack();
    }

    // -- helpers
    protected void updateSaveButton() {
        // Trimmed lengths are used, so a field holding only whitespace, for example "  ", counts
        // as empty and keeps Save disabled.
        if (oldPasswordText.getText().toString().trim().length() > 0 && newPasswordText.getText().toString().trim().length() > 0) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0F);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5F);
        }
    }

    private void loadDevice(int deviceId) {
        device = DeviceManager.getInstance().getDeviceById(deviceId);
    }

    private void saveNewPassword() {
        String newPwdStr = newPasswordText.getText().toString().trim();
        // The result code selects one of three toast messages; any other value lets the request go
        // ahead.
        int ret = PasswordUtils.checkPassword(newPwdStr, newPasswordText.getText().toString().trim());
        if(ret == 60001) {
            showToast(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), Toast.LENGTH_SHORT);
        } else if(ret == 60002) {
            showToast(getResources().getString(R.string.device_password_rule), Toast.LENGTH_SHORT);
        } else if(ret == 60003) {
            showToast(getResources().getString(R.string.common_password_inconformity_rules), Toast.LENGTH_SHORT);
        } else {
            // Clears any progress dialog still showing before a new one is opened or the error
            // dialog appears.
            hideProgressDialog();
            if(device == null) {
                // Passing true means confirming the dialog also leaves the page through goBack.
                showErrorDialog(R.string.common_msg_connect_timeout, true);
            } else {
                showProgressDialog(R.string.common_msg_wait, false);
                // The old password is trimmed the same way as the new one; the reply comes back
                // later through onModifyResult.
                PasswordModifyManager.getInstance().modifyPassword(device, oldPasswordText.getText().toString().trim(), newPwdStr);
            }
        }
    }

    private void showErrorDialog(final int message, final boolean finishOnConfirm) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Dialogs are shown only while the fragment is visible, so a call made after it
                // left the screen does nothing.
                if(ModifyPasswordFragment_pad.this.isVisible()) {
                    try {
                        new CommonAlertDialog.Builder(getActivity())
                                .setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        if(finishOnConfirm) {
                                            goBack();
                                        }
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    // -- modifypassword listener

    private void clearPasswordFields() {
        // Clearing is posted rather than done at once, so the rest of onModifyResult can still
        // read the new password from newPasswordText.
        handler.post(new Runnable() {
            @Override
            public void run() {
                oldPasswordText.setText("");
                newPasswordText.setText("");
            }
        });
    }

    @Override
    public void onModifyResult(int result) {
        hideProgressDialog();
        // Only a result of 0 counts as success; every other code is shown as a toast and the user
        // stays on the page to try again.
        if(result == 0) {
            device.setPassWord(newPasswordText.getText().toString().trim());
            try {
                // If encryption or the update throws, the error is only printed, and the success
                // path still continues with the in-memory password already set.
                String encryptedPassword = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", newPasswordText.getText().toString().trim());
                DeviceManager.getInstance().updateDevicePassword(encryptedPassword, device.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reloads the device by id so later code works with the record as DeviceManager holds
            // it after the update.
            loadDevice(deviceId);
            clearPasswordFields();
            LoginModule.getInstance().logout(device.getId());
            showToast(R.string.common_msg_pwd_modify_success, 20000);
            new ActionEvent("modify_local_device_info_action").post();
            Bundle pwdData = new Bundle();
            // Still reads the typed value because the posted clearing runs only after this method
            // returns.
            pwdData.putString("pwd", newPasswordText.getText().toString().trim());
            new ActionEvent("modify_local_device_pwd_action", pwdData).post();
            goBack();
        } else if(result == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission) + "," + ErrorMessages.getErrorMessage(result, getActivity()), Toast.LENGTH_SHORT);
        } else {
            showToast(ErrorMessages.getErrorMessage(result, getActivity()), Toast.LENGTH_SHORT);
        }

    }
}
