/*
 * Shows the pad's password protection settings: an on/off switch, a row to change the password, a
 * reset row that opens a camera scanner, and the authorization mode. initData pulls the stored
 * password, state, AES flag and mode from PasswordSettingPresenter. setPasswordEnabled redraws the
 * switch and modify row and saves each state change back to the presenter. Taps open
 * DialogActivity, post events or start the scanner, and outcomes arrive as CommonEvent codes in
 * onMessageEvent, which updates the screen or sends a reset request through PasswordResetHelper.
 * The inflated view is cached in contentView and reused when the view is requested again.
 */
package com.mm.android.pad.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.account.reset.PasswordResetHelper;
import com.mm.android.direct.commonmodule.event.SettingEvent;
import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.commonmodule.event.PersonCenterEvent;
import com.mm.android.mobilecommon.utils.DisplayUtils;
import com.mm.android.direct.commonmodule.widget.tableItem.TableItem;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.more.contract.PasswordSettingContract;
import com.mm.android.direct.more.presenter.PasswordSettingPresenter;
import com.mm.android.mobilecommon.dmss.permission.PermissionBaseCallback;
import com.mm.android.mobilecommon.dmss.permission.PermissionHelper;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.pad.devicemanager.common.view.CaptureActivity_pad;
import com.mm.buss.commonmodule.device.callback.ResultCallback;

public class PasswordSettingFragment_pad<T extends PasswordSettingContract.IPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, PasswordSettingContract.IView {
    private View contentView;
    private TableItem enableItem;
    private TableItem modifyItem;
    private TableItem resetItem;
    /**
     * Null means no password has been set yet, which makes the switch start the first-time confirm
     * flow instead of the password dialog.
     */
    private String password;
    /**
     * 0 means protection is off and any other value means on; setPasswordEnabled keeps the switch,
     * the modify row and the presenter in step with it.
     */
    private int pwdState = 0;
    private View modifyLine;
    protected PasswordSettingContract.IPresenter passwordPresenter;
    private ImageView arrowView;
    /**
     * 0 is shown as safe mode with the tip hidden; any other value is shown as compatible mode
     * with the tip visible.
     */
    private int authMode;
    private TextView authModeTip;
    private TextView authModeValue;
    private LinearLayout authModeLayout;
    /**
     * Read from the presenter in initData and put into the password dialog's intent.
     */
    private boolean isAes = false;

    @Override
    public void onMessageEvent(BaseEvent event) {
        // Only CommonEvent codes are handled below; other event types reach just the superclass
        // handler.
        super.onMessageEvent(event);
        if (event instanceof CommonEvent) {
            if ("add_password_ok_action".equals(event.getCode())) {
                // After a first password is added, the switch is forced on and saved, then
                // initData re-reads the password, state and AES flag so the stored password is
                // picked up for later taps.
                pwdState = 1;
                setPasswordEnabled(pwdState);
                passwordPresenter.savePasswordState(pwdState);
                initData();

            } else if ("add_password_cancel_action".equals(event.getCode())) {
                // Re-applies the current state so the switch and modify row match pwdState again.
                setPasswordEnabled(pwdState);

            } else if ("modify_password_ok_action".equals(event.getCode())) {
                Intent result = ((CommonEvent) event).getIntent();
                if (result != null) {
                    // The method extra matches what startPasswordDialog sent: tapping the switch
                    // while off sends 101 and a confirmed result turns it on, 102 turns it off,
                    // and 103 from the modify row goes on to startConfirmAction; a missing extra
                    // reads as 0 and matches no case.
                    switch (result.getIntExtra("method", 0)) {
                        case 101:
                            setPasswordEnabled(1);
                            break;
                        case 102:
                            setPasswordEnabled(0);
                            break;
                        case 103:
                            startConfirmAction();
                            break;
                    }
                }

            } else if ("modify_password_cancel_action".equals(event.getCode())) {

            } else if ("password_reset_action".equals(event.getCode())) {
                // The event must carry a bundle; its result string is passed to
                // PasswordResetHelper.requestReset together with the literal Pad.
                Bundle bundle = ((CommonEvent) event).getBundle();
                showProgressDialog(R.string.common_msg_wait, false);
                PasswordResetHelper.requestReset(new ResultCallback() {
                    @Override
                    public void onResult(int code, final String msg) {
                        hideProgressDialog();
                        // Code 1 is success; any other code shows the failure text with the
                        // callback message in parentheses, so a message x appears as the failure
                        // text followed by (x).
                        if (code == 1) {
                            showToast(R.string.more_reset_request_success, 20000);
                        } else {
                            showToast(getString(R.string.more_reset_request_failed) + "(" + msg + ")", Toast.LENGTH_SHORT);
                        }
                    }
                }, bundle.getString("result"), "Pad");

            } else if("person_center_show_auth_mode".equals(event.getCode())){
                // Same mapping as refreshAuthMode, but the mode comes from the event bundle
                // instead of the presenter.
                authMode = ((CommonEvent)event).getBundle().getInt("auth_mode");
                if (authMode == 0) {
                    authModeValue.setText(R.string.gx_auth_safe_mode);
                    authModeTip.setVisibility(View.GONE);
                } else {
                    authModeValue.setText(R.string.gx_auth_compatible_mode);
                    authModeTip.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // autoInitView is cleared and the init steps run here instead, once per inflation, so a
        // cached contentView keeps its presenter and field state when the view is requested again.
        autoInitView = false;
        // reuse the cached view when the fragment view is created again
        if (contentView != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }

        } else {
            contentView = inflater.inflate(R.layout.pwd_setting_step1_pad, container, false);
            // initView must run before initData, since initData ends in refreshAuthMode, which
            // writes to the views that initView looks up.
            initPresenter();
            initView(contentView);
            initData();
        }

        return contentView;
    }

    /**
     * Empty and without a super call, so the base class's onViewCreated work is skipped; setup
     * happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.title_preview).setBackgroundColor(getResources().getColor(R.color.pad_level3_screen_bg));
        ImageView backImageView = (ImageView) view.findViewById(R.id.title_left_image);
        backImageView.setVisibility(View.GONE);

        TextView titleView = (TextView) view.findViewById(R.id.title_center);
        titleView.setText(R.string.push_type_pwd_safe);

        enableItem = (TableItem) view.findViewById(R.id.pwd_enable_layout);
        modifyItem = (TableItem) view.findViewById(R.id.pwd_modify_layout);
        resetItem = (TableItem) view.findViewById(R.id.pwd_reset_layout);
        authModeTip = (TextView) view.findViewById(R.id.authoriztion_mode_tip_pad);

        enableItem.setTitleText(R.string.local_cfg_pwd_protect);
        modifyItem.setTitleText(R.string.remote_type_account_pwd_modify);
        resetItem.setTitleText(R.string.more_reset_pwd);

        enableItem.setBackgroundResource(R.color.pad_level3_screen_bg);
        modifyItem.setBackgroundResource(R.color.pad_level3_screen_bg);
        resetItem.setBackgroundResource(R.color.pad_level3_screen_bg);

        enableItem.setIconVisibility(View.GONE);
        modifyItem.setIconVisibility(View.GONE);
        resetItem.setIconVisibility(View.GONE);

        enableItem.setArrowBackgroundRes(R.drawable.common_body_switch);
        resetItem.setArrowBackgroundRes(R.drawable.devicemanager_arrow_select);


        modifyLine = view.findViewById(R.id.modify_line);

        // The switch image is resized to 46 by 29 dp with a 12 dp right margin; the cast expects
        // the arrow's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) enableItem.getArrow().getLayoutParams();
        layoutParams.width = DisplayUtils.dp2px(getActivity(), 46.0f);
        layoutParams.height = DisplayUtils.dp2px(getActivity(), 29.0f);
        layoutParams.setMargins(0, 0, DisplayUtils.dp2px(getActivity(), 12.0f), 0);
        enableItem.getArrow().setLayoutParams(layoutParams);

        // Only the switch image, not the whole enable row, gets the click listener.
        arrowView = enableItem.getArrow();
        arrowView.setOnClickListener(this);
        modifyItem.setOnClickListener(this);
        resetItem.setOnClickListener(this);


        authModeValue = (TextView) view.findViewById(R.id.authoriztion_mode_value_pad);
        authModeLayout = (LinearLayout) view.findViewById(R.id.authoriztion_mode_layout_pad);
        authModeLayout.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        passwordPresenter = new PasswordSettingPresenter<>(this);
    }

    @Override
    protected void initData() {
        password = passwordPresenter.getPassword();
        pwdState = passwordPresenter.getPasswordState();
        isAes = passwordPresenter.isAes();
        refreshAuthMode();
    }

    /**
     * 设置认证方式
     */
    protected void refreshAuthMode() {
        setPasswordEnabled(pwdState);

        authMode = passwordPresenter.getAuthMode();
        if (authMode == 0) {
            authModeValue.setText(R.string.gx_auth_safe_mode);
            authModeTip.setVisibility(View.GONE);
        } else {
            authModeValue.setText(R.string.gx_auth_compatible_mode);
            authModeTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                goBack();
                break;
            case R.id.device_arrow:
                onPasswordToggle();
                break;
            case R.id.pwd_modify_layout:
                startPasswordDialog(103);
                break;
            case R.id.pwd_reset_layout:
                requestCameraForReset();
                break;
            case R.id.authoriztion_mode_layout_pad:
                openAuthModeDialog();
                break;
        }
    }

    /**
     * Sends the current mode and a flag key in a PersonCenterEvent; the displayed mode changes
     * only when onMessageEvent receives person_center_show_auth_mode.
     */
    private void openAuthModeDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("auth_mode", authMode);
        bundle.putString("device_manager_3page_flag_key", "person_center_change_auth_mode");
        new PersonCenterEvent("device_manager_3page_action", bundle).post();
    }

    private void setPasswordEnabled(int state) {
        // Any non-zero state counts as on: the switch is selected and the modify row and its
        // divider are shown, while off hides both. Each call also saves the state through the
        // presenter.
        pwdState = state;
        arrowView.setSelected(pwdState != 0);
        if (pwdState == 0) {
            enableItem.setBackgroundResource(R.color.pad_level3_screen_bg);
            modifyItem.setVisibility(View.GONE);
            modifyLine.setVisibility(View.GONE);
        } else {
            enableItem.setBackgroundResource(R.color.pad_level3_screen_bg);
            modifyItem.setVisibility(View.VISIBLE);
            modifyLine.setVisibility(View.VISIBLE);
        }
        passwordPresenter.savePasswordState(pwdState);
    }

    private void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * 点击开关
     */
    private void onPasswordToggle() {
        // With no stored password the switch posts the confirm event instead of opening the
        // dialog.
        if (password == null) { // 首次设置
            startConfirmAction();
        } else {
            // Off (0) sends 101 and on sends 102, the codes that onMessageEvent maps back to on
            // and off.
            startPasswordDialog(pwdState == 0 ? 101 : 102);
        }
    }

    /**
     * 打开密码设置弹窗
     */
    private void startPasswordDialog(int method) {
        // Carries the current password, the AES flag and the method code to DialogActivity,
        // started with request code 142.
        Intent intent = new Intent();
        intent.putExtra("password", password);
        intent.putExtra("type", 1);
        intent.putExtra("method", method);
        intent.putExtra("isAes", isAes);
        intent.putExtra("from", "isPad");
        intent.setClass(getActivity(), DialogActivity.class);
        startActivityForResult(intent, 142);
    }

    private void startConfirmAction() {
        new SettingEvent("psd_comfirm").post();
    }



    /*
    * 请求调用相机
    * */
    private void requestCameraForReset() {
        // The scanner starts only in onGuarantee, once the camera permission is granted.
        PermissionHelper.getInstance().requestPermission(getActivity(), "android.permission.CAMERA", new PermissionBaseCallback() {
            @Override
            public void onGuarantee(String permission, int requestCode) {
                Intent intent = new Intent(getActivity(), CaptureActivity_pad.class);
                intent.putExtra("type", "resetPwd");
                // Started from the host activity, so the scan result goes to that activity's
                // onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 0x7C);
            }
        });

    }

}
