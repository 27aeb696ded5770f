/*
 * Resets the video-encryption password of a cloud device after the user enters a verification code
 * sent by mail. The fragment is the view of a VideoEncryForgetPresenter, which receives the page
 * arguments in initPresenter and handles both sending the code and the reset request. Typing in
 * either field decides again whether the submit button is enabled. Both the button and the
 * keyboard's Go/Done action run the full password check before calling resetPassword with the
 * trimmed code and password. A successful reset posts "video_encry_password_modify_action" and
 * leaves the page, and an invalid token logs the user out.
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

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.VideoEncryForgetContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.VideoEncryForgetPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.ValidEditTextView;
import com.mm.android.direct.cloud.util.ToastHelper;
import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.provider.ProviderManager;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.LogoutEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

public class CloudDeviceVideoEncryForgetFragment_pad<T extends VideoEncryForgetContract.IPresenter> extends BaseMvpFragment<T> implements TextWatcher, VideoEncryForgetContract.IView, ValidEditTextView.OnValidCodeClickListener {
    private ClearPasswordEditText passwordEdit;
    private TextView submitButton;
    private ValidEditTextView validCodeView;
    private TextView sendToMailTip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_function_video_encry_forget_pad, container, false);
    }

    @Override
    protected void initView(View rootView) {
        ImageView left_image = (ImageView) rootView.findViewById(R.id.title_left_image);
        left_image.setBackgroundResource(R.drawable.title_btn_back);
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        TextView tv = (TextView) rootView.findViewById(R.id.title_center);
        tv.setText(R.string.user_forget_pwd_forget_pwd);
        passwordEdit = (ClearPasswordEditText) rootView.findViewById(R.id.input_psw_et);
        passwordEdit.setNeedEye(true);
        // Touches are dropped while another window obscures this one.
        passwordEdit.setFilterTouchesWhenObscured(true);
        passwordEdit.setCopyAble(true);
        // The length filter caps the field at 32 characters, which together with the minimum of 8
        // in isPasswordValid gives an accepted length of 8 to 32.
        passwordEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        validCodeView = (ValidEditTextView) rootView.findViewById(R.id.et_valid_code);
        submitButton = (TextView) rootView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // Submit runs the full rule check, and a password that passes goes to the
                // presenter trimmed, together with the trimmed code.
                if (isPasswordValid()) {
                    ((VideoEncryForgetContract.IPresenter) mPresenter).resetPassword(validCodeView.getValidCode().toString().trim(),
                            passwordEdit.getText().toString().trim());
                }
            }
        });
        // Both fields share this fragment as their watcher, so a change in either one runs
        // afterTextChanged again.
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnEditorActionListener(editorActionListener);
        validCodeView.addTextChangedListener(this);
        validCodeView.setValidCodeOnclickListener(this);
        sendToMailTip = (TextView) rootView.findViewById(R.id.video_encry_forget_send_to_mail_tip);
        UniUserInfo userInfo = ProviderManager.getAccountProvider().getUserInfo();
        // Without account info the same string is used without the address argument.
        String tip = userInfo != null ? getString(R.string.custom_send_code_to_mail, userInfo.getEmail()) : getString(R.string.custom_send_code_to_mail);
        sendToMailTip.setText(tip);
    }

    @Override
    protected void initPresenter() {
        // The presenter receives the fragment's arguments as soon as it is created.
        mPresenter = new VideoEncryForgetPresenter<>(this);
        ((VideoEncryForgetContract.IPresenter) mPresenter).dispatchBundleData(getArguments());
    }

    @Override
    protected void initData() {
        // Puts the code input back in its initial state; the presenter can do the same later
        // through resetValidCodeView.
        resetValidCodeView();
    }

    /**
     * Checks run in a fixed order. A forbidden character (a space, a single or double quote, a
     * semicolon, a colon, an ampersand, or a match of containsInvalidChars) gives the
     * character-rule toast. Otherwise, a length under 8 or a password made of only one class gives
     * the rule-mismatch toast. The password is trimmed first, so leading and trailing spaces never
     * trigger the space rule.
     */
    public boolean isPasswordValid() {
        String password = passwordEdit.getText().toString().trim();
        int upperCase = 0;
        int lowerCase = 0;
        int digital = 0;
        int others = 0;
        int length = password.length();
        // Each character is counted in at most one class, with digits tested first; characters in
        // none of the three classes, such as punctuation, are counted as others below.
        for (int i = 0; i < length; i++) {
            if (Character.isDigit(password.charAt(i))) {
                digital++;
                continue;
            }
            if (Character.isLowerCase(password.charAt(i))) {
                lowerCase++;
                continue;
            }
            if (Character.isUpperCase(password.charAt(i))) {
                upperCase++;
                continue;
            }
        }
        // For "abc12345", digital is 5 and lowerCase is 3, which leaves others at 0 and passes.
        // For "abcdefgh", length equals lowerCase and the check fails. An empty password has
        // length 0 and fails the length test.
        others = length - upperCase - lowerCase - digital;
        if (password.contains(" ") || password.contains("'") || password.contains("\"")
                || password.contains(";") || password.contains(":")
                || password.contains("&") || containsInvalidChars(password)) {
            showToast(R.string.device_password_rule, Toast.LENGTH_SHORT);
            return false;
        }
        // At least 8 characters and not made of a single character class
        if (password.length() < 8 || length == lowerCase
                || length == upperCase || length == digital
                || length == others) {
            showToast(R.string.common_password_inconformity_rules, Toast.LENGTH_SHORT);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true as soon as any character of the string falls in the bracketed class of
     * ideographs and full-width punctuation; the pattern is compiled on every call.
     */
    public boolean containsInvalidChars(String string) throws PatternSyntaxException {
        String RegEx = "[一-龥。；，：“”（）、？《》]";
        Pattern p = Pattern.compile(RegEx);
        Matcher m = p.matcher(string);
        return m.find();

    }

    @Override
    public void onResetSuccess() {
        // Listeners of this code are told about the change before the page is popped.
        EventBus.getDefault().post(new CommonEvent("video_encry_password_modify_action"));
        getFragmentManager().popBackStack();
    }

    @Override
    public void resetValidCodeView() {
        validCodeView.reset();
    }

    @Override
    public void onResetFailed(String msg) {

    }

    @Override
    public void onSendCodeFailed(String msg) {

    }

    @Override
    public void onTokenInvalid() {
        // Shows the toast with the application context, then posts a LogoutEvent with no payload.
        ToastHelper.showToast(getContext().getApplicationContext(), getContext().getString(R.string.user_login_token_invalid), Toast.LENGTH_SHORT);
        EventBus.getDefault().post(new LogoutEvent(null));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enables submit only when the trimmed password has at least 8 characters and the trimmed
        // code is not empty; the full rule check waits for submit.
        setSubmitEnabled(isPasswordLengthValid() && isValidCodeFilled());
    }

    public boolean isPasswordLengthValid() {
        return passwordEdit.getText().toString().trim().length() >= 8;
    }

    public boolean isValidCodeFilled() {
        return validCodeView.getValidCode().toString().trim().length() > 0;
    }

    /**
     * A disabled button is drawn at half opacity.
     */
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    /**
     * The code widget reports its click here, and the presenter sends the code.
     */
    @Override
    public void onValidCodeClick() {
        ((VideoEncryForgetContract.IPresenter) mPresenter).sendValidCode();
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Acts only on Go or Done and only while the button is enabled, so the keyboard cannot
            // submit what the button would refuse.
            if (submitButton.isEnabled() && (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE)) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // When the input method is not active, the event is not consumed and default
                // handling applies.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    if (isPasswordValid()) {
                        ((VideoEncryForgetContract.IPresenter) mPresenter).resetPassword(validCodeView.getValidCode().toString().trim(),
                                passwordEdit.getText().toString().trim());
                    }
                    // Returns true whether or not the rule check passed, so the action is consumed
                    // either way.
                    return true;
                }
            }
            return false;
        }
    };
}
