/*
 * Runs the change-password page for a device's video encryption. dispatchIntentData takes the
 * serial and token from the bundle, and modifyPassword sends the old and new passwords, each
 * encrypted with the serial, through CloudCall.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;

import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.VideoEncryModifyContract;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.utils.EncryptHelper;

/**
 * Changes a device's video encryption password on the cloud; the old one must match. An expired
 * token is told to the page as the single-sign-on error text.
 */
public class VideoEncryModifyPresenter<V extends VideoEncryModifyContract.IView> implements VideoEncryModifyContract.IPresenter {
    private final V view;
    private String sn;
    private String token;

    public VideoEncryModifyPresenter(V view) {
        this.view = view;
    }

    @Override
    public void dispatchIntentData(Bundle bundle) {
        // The keys are the ones VideoEncryPresenter's page bundle fills; without this call both
        // fields stay null.
        sn = bundle.getString("device_id");
        token = bundle.getString("COMMON_ACCESSTOKEN");
    }

    @Override
    public void modifyPassword(final String oldPassword, final String newPassword) {
        CloudCall.start(() -> CloudServer.changeEncryptPassword(token, sn, EncryptHelper.encrypt(oldPassword, sn),
                EncryptHelper.encrypt(newPassword, sn)), (code, message) -> {
            if (code == 0) {
                view.activityFinish();
            } else {
                // Success closes the page. A refused token shows the single-sign-on string in
                // place of the cloud's message; any other code shows the message.
                view.showErrorInfo(code == CloudServer.REFUSED
                        ? MyApplication.getInstance().getString(R.string.mobile_common_bec_user_single_sign_error) : message);
            }
        });
    }
}
