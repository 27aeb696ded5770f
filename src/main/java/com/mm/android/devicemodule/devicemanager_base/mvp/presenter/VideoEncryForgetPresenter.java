/*
 * Runs the forgotten-password page for a device's video encryption. dispatchBundleData must be
 * called first, since it sets the serial and token that both cloud calls send. sendValidCode asks
 * the cloud to mail a code. resetPassword sends that code as typed, plus the new password
 * encrypted with the serial. In both calls CloudCall reports a code and a message, and a REFUSED
 * code goes to onTokenInvalid.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;

import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.VideoEncryForgetContract;
import com.mm.android.mobilecommon.utils.EncryptHelper;

/**
 * Has the cloud mail a code to the account, and resets a device's video encryption password with
 * that code.
 */
public class VideoEncryForgetPresenter<V extends VideoEncryForgetContract.IView> implements VideoEncryForgetContract.IPresenter {
    private final V view;
    private String sn;
    private String token;

    public VideoEncryForgetPresenter(V view) {
        this.view = view;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // The keys match the bundle that VideoEncryPresenter builds for its password pages; a
        // missing key leaves the field null.
        sn = bundle.getString("device_id");
        token = bundle.getString("COMMON_ACCESSTOKEN");
    }

    @Override
    public void sendValidCode() {
        // Code 0 does nothing here. Any other failure shows its message and resets the code view,
        // but a refused token does not reset it.
        CloudCall.start(() -> CloudServer.sendMailCode(token), (code, message) -> {
            if (code == CloudServer.REFUSED) {
                view.onTokenInvalid();
            } else if (code != 0) {
                view.onSendCodeFailed(message);
                view.resetValidCodeView();
            }
        });
    }

    @Override
    public void resetPassword(final String validCode, final String password) {
        CloudCall.start(() -> CloudServer.resetEncryptPassword(token, sn, validCode, EncryptHelper.encrypt(password, sn)),
                (code, message) -> {
                    if (code == 0) {
                        view.onResetSuccess();
                    } else if (code == CloudServer.REFUSED) {
                        view.onTokenInvalid();
                    } else {
                        view.onResetFailed(message);
                    }
                });
    }
}
