/*
 * Pad screen for setting a device's video encryption password from a single field. onCreateView
 * reads the device id, access token and password type from the fragment arguments, so those
 * arguments must be present. Typing enables save once the entry reaches a length that depends on
 * the app type. Save or Go/Done then runs submitIfValid, which rule-checks the trimmed password,
 * encrypts it with the device id and asks the presenter to store it. The presenter answers through
 * activityFinish on success or onTokenInvalid.
 */
package com.mm.android.pad.devicemanager.function.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.provider.AppContext;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.VideoEncrySettingContract;
import com.mm.android.direct.cloud.util.ToastHelper;
import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.eventbus.event.TokenInvalidEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.EncryptHelper;
import com.mm.android.mobilecommon.utils.ForbiddenCharFilter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

public class CloudDeviceVideoEncrySettingFragment_pad<T extends VideoEncrySettingContract.IPresenter>  extends BaseMvpFragment<T> implements TextWatcher, VideoEncrySettingContract.IView {

    /**
     * Taken from the arguments and forwarded unchanged to the presenter; it is not interpreted
     * here.
     */
    private String passwordType;
    private TextView saveButton;
    private ClearPasswordEditText passwordEdit;
    private String deviceId;
    /**
     * Forwarded unchanged with each setVideoEncryPassword request.
     */
    private String accessToken;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getArguments() returns null when no arguments were set, and this line would then throw.
        deviceId = bundle.getString("device_id");
        accessToken = bundle.getString("COMMON_ACCESSTOKEN");
        passwordType=bundle.getString("password_type");
        return inflater.inflate(R.layout.device_function_video_encry_setting_pad, container, false);
    }

    @Override
    protected void initView(View v) {
        ImageView backView = (ImageView)v.findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        TextView titleText = (TextView)v.findViewById(R.id.title_center);
        titleText.setText(R.string.device_manager_export_device_pwd_set);
        saveButton = (TextView)v.findViewById(R.id.title_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.device_force_change_pwd_save);
        // Placed after saveButton is assigned, because setSaveEnabled uses it.
        setSaveEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // The keyboard is hidden first, then the same check-and-commit path used by the
                // Go/Done action runs.
                submitIfValid();
            }
        });
        this.passwordEdit = (ClearPasswordEditText)v.findViewById(R.id.input_psw_et);
        this.passwordEdit.addTextChangedListener(this);
        this.passwordEdit.setNeedEye(true);
        this.passwordEdit.requestFocus();
        this.passwordEdit.setFilterTouchesWhenObscured(true);
        this.passwordEdit.setCopyAble(true);
        // A ForbiddenCharFilter built from the same pattern as the modify screen, plus a
        // 32-character LengthFilter.
        this.passwordEdit.setFilters(new InputFilter[]{new ForbiddenCharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.passwordEdit.setOnEditorActionListener(editorActionListener);
    }

    @Override
    protected void initPresenter() {
        // No arguments are dispatched to the presenter; the values it needs travel in each
        // setVideoEncryPassword call.
        this.mPresenter = new com.mm.android.devicemodule.devicemanager_base.mvp.presenter.VideoEncrySettingPresenter<>(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Full alpha when enabled, half alpha when disabled, so availability is visible on the title
     * bar.
     */
    public void setSaveEnabled(boolean enable) {
        this.saveButton.setEnabled(enable);
        if(enable) {
            this.saveButton.setAlpha(1.0F);
        } else {
            this.saveButton.setAlpha(0.5F);
        }

    }

    /**
     * Shared by the save button and the keyboard action, so both paths run the same check before
     * committing.
     */
    private void submitIfValid() {
        if (validatePassword()) {
            commitPassword();
        }
    }

    @Override
    public void activityFinish() {
        LogHelper.debug("dev", "CloudDeviceVideoEncrySettingFragment_pad activityFinish");
        // Posts the open action for event-bus subscribers before leaving this screen.
        EventBus.getDefault().post(new ActionEvent("video_encry_password_open_action"));
        getFragmentManager().popBackStack();
    }

    @Override
    public void onTokenInvalid() {
        // Shows the toast on the application context, then posts TokenInvalidEvent for whatever
        // handles session expiry.
        ToastHelper.showToast(getContext().getApplicationContext(), getString(R.string.user_login_token_invalid), Toast.LENGTH_SHORT);
        EventBus.getDefault().post(new TokenInvalidEvent(null));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-evaluated after every edit, so deleting characters can disable save again.
        setSaveEnabled(isPasswordLongEnough());
    }

    private boolean isPasswordLongEnough() {
        return this.isLengthValid(this.passwordEdit);
    }

    // The minimum length depends on the app type.
    private boolean isLengthValid(ClearPasswordEditText passwordEdit) {
        // App type 1 needs 8 characters and any other type needs 6. This counts untrimmed length,
        // while validatePassword trims and requires 8. Under another app type, a 6-character entry
        // therefore enables save but still gets the rules toast on submit.
        int pwdLimit = AppContext.getInstance().getAppType() == 1 ? 8 : 6;
        return passwordEdit.getText().toString().length() >= pwdLimit;
    }

    private void commitPassword() {

        // The trimmed password goes through EncryptHelper.encrypt with the device id, and only the
        // result reaches the presenter.
        String encodePwd = EncryptHelper.encrypt(getPassword(), deviceId);
        // Logs the device id and password type, not the password.
        LogHelper.debug("dev", "commit password--mDeviceId:" + deviceId + "--mPasswordType:" + passwordType);
        ((VideoEncrySettingContract.IPresenter) mPresenter).setVideoEncryPassword(deviceId, encodePwd, passwordType, accessToken);
    }

    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    // Rejects forbidden characters and requires at least 8 characters from at least two character classes.
    public boolean validatePassword() {
        // Uses the trimmed text from getPassword, the same value commitPassword encrypts.
        String passWord = this.getPassword();
        int length = passWord.length();
        int numerCount = 0;
        int bigCount = 0;
        int smallCount = 0;

        // Classification order is digit, lowercase, uppercase; characters in none of these make up
        // otherCount.
        for(int i = 0; i < length; ++i) {
            if(Character.isDigit(passWord.charAt(i))) {
                ++numerCount;
            } else if(Character.isLowerCase(passWord.charAt(i))) {
                ++smallCount;
            } else if(Character.isUpperCase(passWord.charAt(i))) {
                ++bigCount;
            }
        }

        int otherCount = length - smallCount - bigCount - numerCount;
        boolean isValid = false;
        // Any listed punctuation or space, or a containsCjkCharacters match, fails with the
        // device-rule toast before the class check.
        if(!passWord.contains(" ") && !passWord.contains("\'") && !passWord.contains("\"") && !passWord.contains(";") && !passWord.contains(":") && !passWord.contains("&") && !this.containsCjkCharacters(passWord)) {
            // For example, "Abcdefg1" has 1 uppercase, 6 lowercase and 1 digit, equals no single
            // count, and passes. "12345678" equals numerCount and fails.
            if(passWord.length() >= 8 && length != smallCount && length != bigCount && length != numerCount && length != otherCount) {
                isValid = true;
            } else {
                this.showToast(R.string.common_password_inconformity_rules, Toast.LENGTH_SHORT);
            }
        } else {
            this.showToast(R.string.device_password_rule, Toast.LENGTH_SHORT);
        }

        return isValid;
    }

    public boolean containsCjkCharacters(String passWord) throws PatternSyntaxException {
        // Recompiled on every call; one matching character anywhere makes find() return true.
        Pattern pat = Pattern.compile("[一-龥。；，：“”（）、？《》]");
        Matcher mc = pat.matcher(passWord);
        return mc.find();
    }


    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // While save is disabled, Go/Done is not consumed and gets the default IME handling.
            if(CloudDeviceVideoEncrySettingFragment_pad.this.saveButton.isEnabled()) {
                if(actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager softInput = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(softInput.isActive()) {
                        softInput.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        submitIfValid();
                        // Consumed whether or not validation passes, since a failed check already
                        // showed its toast.
                        return true;
                    }
                }

            }
            return false;
        }
    };


}
