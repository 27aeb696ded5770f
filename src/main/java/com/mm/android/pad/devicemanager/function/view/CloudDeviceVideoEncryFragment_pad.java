/*
 * Controls video encryption for a cloud device: a switch turns it on or off, and a container of
 * further options is shown only while it is on. VideoEncryPresenter does the device work and
 * drives this view through setEncryptionState, the page methods and the password dialog. Turning
 * encryption on first goes through a risk dialog and then openEncryption. showPasswordDialog opens
 * a dialog whose confirmed password goes to checkPassword, and a positive result in
 * onCheckPasswordResult leads to setEncryptionPassword. Other pages are opened by posting a
 * "device_manager_3page_action" CommonEvent whose bundle names the target page.
 */
package com.mm.android.pad.devicemanager.function.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.VideoEncryContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.VideoEncryPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.VideoEncryDialogFragment;
import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.provider.ProviderManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.StringHelper;

import org.greenrobot.eventbus.EventBus;

public class CloudDeviceVideoEncryFragment_pad<T extends VideoEncryContract.IPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, VideoEncryContract.IView, VideoEncryDialogFragment.OnPasswordListener {
    private ImageView encryptionSwitch;
    private LinearLayout encryptionContainer;
    private View modifyButton;
    private View forgetButton;
    /**
     * Created on the first showPasswordDialog call and reused after that; it is null until then,
     * which the result callbacks check before using it.
     */
    private VideoEncryDialogFragment encryDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_function_video_encry_pad, container, false);
    }

    @Override
    protected void initView(View rootView) {
        ImageView left_image = (ImageView) rootView.findViewById(R.id.title_left_image);
        left_image.setBackgroundResource(R.drawable.title_btn_back);
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        ImageView refresh_image = (ImageView) rootView.findViewById(R.id.title_right_image);
        // The refresh image is set but the view is kept invisible, so it holds its layout space
        // without being shown.
        refresh_image.setVisibility(View.INVISIBLE);
        refresh_image.setBackgroundResource(R.drawable.common_nav_refresh_n);
        TextView tv = (TextView) rootView.findViewById(R.id.title_center);
        tv.setText(R.string.device_module_custom_video_encryption);
        encryptionContainer = (LinearLayout)rootView.findViewById(R.id.device_custom_video_encryption_container);
        encryptionSwitch = (ImageView)rootView.findViewById(R.id.device_custom_video_switch);
        modifyButton = rootView.findViewById(R.id.device_custom_video_encryption_modify);
        forgetButton = rootView.findViewById(R.id.device_custom_video_encryption_forget);
        encryptionSwitch.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new VideoEncryPresenter<>(this);
    }

    /**
     * Hands the page arguments to the presenter created in initPresenter.
     */
    @Override
    protected void initData() {
        ((VideoEncryContract.IPresenter) mPresenter).dispatchBundleData(getArguments());
    }

    @Override
    public void setEncryptionState(boolean opened) {
        // Turning encryption off also posts "video_encry_password_close_action" so listeners of
        // that code learn of it; turning it on posts nothing.
        if(!opened){
            EventBus.getDefault().post(new CommonEvent("video_encry_password_close_action"));
        }
        encryptionSwitch.setSelected(opened);
        // The container below the switch is shown only while encryption is on.
        encryptionContainer.setVisibility(opened ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSettingPage(Bundle bundle) {
        // The presenter's bundle is changed in place by adding the page flag before it is posted.
        bundle.putString("device_manager_3page_flag_key", "device_manager_cloud_device_video_encry_setting_fragment_flag");
        new CommonEvent("device_manager_3page_action", bundle).post();
    }

    @Override
    public void showForgetPage(Bundle bundle) {
        bundle.putString("device_manager_3page_flag_key", "device_manager_cloud_device_video_encry_forget_fragment_flag");
        new CommonEvent("device_manager_3page_action", bundle).post();
    }

    @Override
    public void showModifyPage(Bundle bundle) {
        bundle.putString("device_manager_3page_flag_key", "device_manager_cloud_device_video_encry_modify_fragment_flag");
        new CommonEvent("device_manager_3page_action", bundle).post();
    }

    @Override
    public void onCheckPasswordResult(boolean isAdd, String msg) {
        // A result that arrives after the activity has started finishing, or after the dialog is
        // gone, is dropped.
        if (getActivity() == null || getActivity().isFinishing() || null == encryDialog || !encryDialog.isVisible()) {
            return;
        }
        // On a correct check the same password, passed as msg, is set as the encryption password,
        // and the dialog keeps its progress indicator. On a wrong one, both progress indicators
        // are cleared and an error toast is shown.
        if (isAdd) {
            ((VideoEncryContract.IPresenter) mPresenter).setEncryptionPassword(msg);
        } else {
            encryDialog.hideProgress();
            hideProgressDialog();
            showToast(R.string.login_psw_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showTip(String message) {

    }

    @Override
    public void showDialogError(String message) {
        // An error is shown only while the dialog is on screen, after its progress is cleared;
        // otherwise it is ignored.
        if (getActivity() == null || getActivity().isFinishing() || null == encryDialog) {
            return;
        }
        if (encryDialog.isVisible()) {
            encryDialog.hideProgress();
            showToast(message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showPasswordDialog() {
        // Not cancelable, so a back press or a touch outside does not close it.
        if (encryDialog == null) {
            encryDialog = new VideoEncryDialogFragment(this);
            encryDialog.setCancelable(false);
        }
        // Prevents adding the same fragment twice, which the fragment manager would reject.
        if (!encryDialog.isAdded() && !encryDialog.isVisible() && !encryDialog.isRemoving()) {
            encryDialog.show(getFragmentManager(), encryDialog.getClass().getName());
        }
    }

    @Override
    public void onPasswordConfirm(int code, String password) {
        // The progress indicator stays until onCheckPasswordResult, showDialogError or
        // setDialogShowing(false) clears it.
        if (encryDialog != null) {
            encryDialog.showProgress();
        }
        ((VideoEncryContract.IPresenter) mPresenter).checkPassword(password);
    }

    @Override
    public void setDialogShowing(boolean show) {
        // Only hiding is handled here; passing true does nothing, and showing goes through
        // showPasswordDialog.
        if (!show && encryDialog != null && encryDialog.isVisible()) {
            encryDialog.hideProgress();
            encryDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                goBack();
                break;
            case R.id.device_custom_video_switch:
                // A click never flips the switch itself; its selected flag follows
                // setEncryptionState. If it is on, encryption is closed directly; if it is off,
                // encryption opens only after the risk dialog.
                if(encryptionSwitch.isSelected()){
                    ((VideoEncryContract.IPresenter)mPresenter).closeEncryption();
                }else{
                    showRiskTipDialog();
                }
                break;
            case R.id.device_custom_video_encryption_modify:
                ((VideoEncryContract.IPresenter)mPresenter).modifyPassword();
                break;
            case R.id.device_custom_video_encryption_forget:
                showForgetPasswordDialog();
                break;
        }
    }

    /**
     * Cancel only closes the dialog, and neither button changes the switch, which waits for
     * setEncryptionState.
     */
    private void showRiskTipDialog() {
        new CommonAlertDialog.Builder(getContext()).setMessage(R.string.device_manager_encryption_risk_tip_content)
                .setCancelable(false)
                .setPositiveButton(R.string.common_button_open, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                        ((VideoEncryContract.IPresenter)mPresenter).openEncryption();
                    }

                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog commonAlertDialog, int i) {
            }
        })
                .show();
    }

    /**
     * The tip includes the account's mail address, formatted by StringHelper.formatEmail, and has
     * no address when account info is missing. Confirm calls forgetPassword on the presenter.
     */
    private void showForgetPasswordDialog() {
        UniUserInfo userInfo = ProviderManager.getAccountProvider().getUserInfo();
        String tip = userInfo != null ? getString(R.string.custom_send_code_to_mail_tip, StringHelper.formatEmail(userInfo.getEmail())) : getString(R.string.custom_send_code_to_mail_tip);
        new CommonAlertDialogWithTitle.Builder(getContext()).setTitle(R.string.custom_modify_video_encryption_passwrd)
                .setMessage(tip)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialogWithTitle commonAlertDialog, int i) {
                        ((VideoEncryContract.IPresenter) mPresenter).forgetPassword();
                    }

                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialogWithTitle.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialogWithTitle commonAlertDialog, int i) {
            }
        })
                .setCancelable(false)
                .show();
    }

    protected void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDialogCancel() {
        // Cancelling from the dialog dismisses it without clearing its progress indicator, unlike
        // setDialogShowing.
        encryDialog.dismiss();
    }

}
