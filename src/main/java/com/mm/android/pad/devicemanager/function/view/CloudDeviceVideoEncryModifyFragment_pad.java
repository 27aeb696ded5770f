/*
 * Pad screen for changing a device's video encryption password from an old-password field and a
 * new-password field. Both fields report to one afterTextChanged, which enables save only when
 * both trimmed entries reach 8 characters. Tapping save, or pressing Go/Done on the new-password
 * keyboard, rule-checks only the new password and then passes both trimmed values to the
 * presenter's modifyPassword. The presenter is created in initPresenter with this fragment as its
 * view. It answers through activityFinish on success and showErrorInfo on failure.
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

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.VideoEncryModifyContract;
import com.mm.android.direct.cloud.util.ToastHelper;
import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.eventbus.event.TokenInvalidEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.ForbiddenCharFilter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

/**
 * Generic over the presenter type, yet mPresenter is cast to VideoEncryModifyContract.IPresenter
 * at each call. The fragment is itself the TextWatcher for both password fields.
 */
public class CloudDeviceVideoEncryModifyFragment_pad<T extends VideoEncryModifyContract.IPresenter> extends BaseMvpFragment<T> implements TextWatcher, VideoEncryModifyContract.IView {
    /**
     * Title-bar right text view used as the save button. Its enabled state also gates the keyboard
     * submit in editorActionListener.
     */
    private TextView saveButton;
    private ClearPasswordEditText newPasswordEdit;
    private ClearPasswordEditText oldPasswordEdit;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_function_video_encry_modify_pad, container, false);
    }

    @Override
    protected void initView(View v) {
        ImageView backView = (ImageView)v.findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        TextView titleText = (TextView)v.findViewById(R.id.title_center);
        titleText.setText(R.string.user_account_safe_modify_password);
        this.saveButton = (TextView)v.findViewById(R.id.title_right_text);
        // Starts disabled until afterTextChanged sees two long-enough entries. It must run after
        // saveButton is assigned, because setSaveEnabled dereferences it.
        this.setSaveEnabled(false);
        this.saveButton.setVisibility(View.VISIBLE);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // Only the new password is rule-checked; the old one is sent trimmed once it has
                // passed the length gate that enables this button.
                if(CloudDeviceVideoEncryModifyFragment_pad.this.validateNewPassword()) {
                    ((VideoEncryModifyContract.IPresenter)mPresenter).modifyPassword(oldPasswordEdit.getText().toString().trim(), newPasswordEdit.getText().toString().trim());
                }

            }
        });
        this.oldPasswordEdit = (ClearPasswordEditText)v.findViewById(R.id.input_psw_old_et);
        this.newPasswordEdit = (ClearPasswordEditText)v.findViewById(R.id.input_psw_new_et);
        // Both fields share one listener, so afterTextChanged re-reads both fields whichever one
        // changed.
        this.oldPasswordEdit.addTextChangedListener(this);
        this.newPasswordEdit.addTextChangedListener(this);
        this.oldPasswordEdit.setNeedEye(true);
        this.newPasswordEdit.setNeedEye(true);
        // Android then discards touches that arrive while another visible window covers this one.
        this.oldPasswordEdit.setFilterTouchesWhenObscured(true);
        this.newPasswordEdit.setFilterTouchesWhenObscured(true);
        this.oldPasswordEdit.setCopyAble(true);
        this.newPasswordEdit.setCopyAble(true);
        this.oldPasswordEdit.requestFocus();
        // Both fields get a ForbiddenCharFilter built from the same pattern, plus an Android
        // LengthFilter that caps input at 32 characters as text is typed or pasted.
        this.newPasswordEdit.setFilters(new InputFilter[]{new ForbiddenCharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.oldPasswordEdit.setFilters(new InputFilter[]{new ForbiddenCharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        // Only the new-password field submits from the keyboard; Go/Done on the old field gets
        // default handling.
        this.newPasswordEdit.setOnEditorActionListener(this.editorActionListener);
    }

    @Override
    protected void initPresenter() {
        // The presenter keeps this fragment as its view for callbacks. dispatchIntentData gets the
        // arguments Bundle as it stands.
        this.mPresenter = new com.mm.android.devicemodule.devicemanager_base.mvp.presenter.VideoEncryModifyPresenter<>(this);
        ((VideoEncryModifyContract.IPresenter)this.mPresenter).dispatchIntentData(this.getArguments());
    }

    @Override
    protected void initData() {
    }

    /**
     * Pairs the enabled state with full or half alpha, so the title-bar text shows whether save is
     * available.
     */
    public void setSaveEnabled(boolean enable) {
        this.saveButton.setEnabled(enable);
        if(enable) {
            this.saveButton.setAlpha(1.0F);
        } else {
            this.saveButton.setAlpha(0.5F);
        }

    }

    // Rejects forbidden characters and requires at least 8 characters from at least two character classes.
    public boolean validateNewPassword() {
        // Trimmed like the value sent to modifyPassword, so leading or trailing spaces are neither
        // counted nor caught by the space check.
        String passWord = this.newPasswordEdit.getText().toString().trim();
        int length = passWord.length();
        int numerCount = 0;
        int bigCount = 0;
        int smallCount = 0;

        // Each character lands in at most one counter, checked in the order digit, lowercase,
        // uppercase; anything else is counted later as otherCount.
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
        // A space, single or double quote, semicolon, colon, ampersand, or any
        // containsCjkCharacters match fails with the device-rule toast before the class check
        // runs.
        if(!passWord.contains(" ") && !passWord.contains("\'") && !passWord.contains("\"") && !passWord.contains(";") && !passWord.contains(":") && !passWord.contains("&") && !this.containsCjkCharacters(passWord)) {
            // The four inequalities reject a password made of one class only. For example,
            // "abcdefgh" has smallCount 8 equal to length and fails. "abcd1234" gives 4 lowercase,
            // 4 digits and 0 other, so it passes. An empty entry fails because 0 equals every
            // count.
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

    public boolean containsCjkCharacters(final String subject) throws PatternSyntaxException {
        // The pattern is compiled on every call. find() is true as soon as any single character
        // matches the bracket class, so one match anywhere rejects the password.
        Pattern pat = Pattern.compile("[一-龥。；，：“”（）、？《》]");
        Matcher mc = pat.matcher(subject);
        return mc.find();
    }

    @Override
    public void activityFinish() {
        LogHelper.debug("dev", "CloudDeviceVideoEncryModifyFragment_pad activityFinish is enter");
        // Notifies event-bus subscribers that the modify succeeded, then returns to the previous
        // screen.
        EventBus.getDefault().post(new ActionEvent("video_encry_password_modify_action"));
        this.getFragmentManager().popBackStack();
    }

    @Override
    public void showErrorInfo(String errorMsg) {
        if(errorMsg != null) {
            // A null message shows nothing. Matching works only if the presenter passes exactly
            // the localized single-sign-error text. On a match the token-invalid toast appears on
            // the application context and TokenInvalidEvent is posted instead of showing errorMsg.
            if(this.getResources().getString(R.string.mobile_common_bec_user_single_sign_error).equals(errorMsg)) {
                ToastHelper.showToast(this.getContext().getApplicationContext(), this.getContext().getString(R.string.user_login_token_invalid), Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new TokenInvalidEvent(null));
            } else {
                this.showToast(errorMsg, Toast.LENGTH_SHORT);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both trimmed entries must be at least 8 characters. For example, old 10 and new 7 keeps
        // save disabled.
        this.setSaveEnabled(this.isNewPasswordLongEnough() && this.isOldPasswordLongEnough());
    }

    private boolean isOldPasswordLongEnough() {
        return this.oldPasswordEdit.getText().toString().trim().length() >= 8;
    }

    private boolean isNewPasswordLongEnough() {
        return this.newPasswordEdit.getText().toString().trim().length() >= 8;
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Mirrors the save button: while save is disabled, the action falls through to return
            // false and default handling.
            if(CloudDeviceVideoEncryModifyFragment_pad.this.saveButton.isEnabled()) {
                if(actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager softInput = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Consumes the action only when the input method is active; otherwise it
                    // returns false so the default IME behavior runs.
                    if(softInput.isActive()) {
                        softInput.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        if(CloudDeviceVideoEncryModifyFragment_pad.this.validateNewPassword()) {
                            ((VideoEncryModifyContract.IPresenter)CloudDeviceVideoEncryModifyFragment_pad.this.mPresenter).modifyPassword(oldPasswordEdit.getText().toString().trim(), newPasswordEdit.getText().toString().trim());
                        }

                        // Returns true even when validation fails, since the toast already
                        // explained the rejection and the action is consumed.
                        return true;
                    }
                }

            }
            return false;
        }
    };
}
