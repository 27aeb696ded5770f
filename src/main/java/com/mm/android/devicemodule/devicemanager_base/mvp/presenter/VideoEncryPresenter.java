package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.VideoEncryContract;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.eventbus.event.TokenInvalidEvent;
import com.mm.android.mobilecommon.utils.EncryptHelper;
import com.mm.android.provider.AppContext;
import com.mm.db.Device;

/**
 * Turns a cloud device's video encryption on and off on the cloud and keeps its state in the
 * account's cloud device database, where this page (each time it opens) and the function page
 * read it. Passwords go to the cloud encrypted with the device's serial.
 */
public class VideoEncryPresenter<V extends VideoEncryContract.IView> implements VideoEncryContract.IPresenter {
    private final V view;
    private final String token = AppContext.getAccountProvider().getToken();
    private DeviceDao devices;
    private String sn;
    private CloudServer.DeviceSettings settings;

    public VideoEncryPresenter(V view) {
        this.view = view;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        Device device = (Device) bundle.getSerializable("videoEncryDevice");
        devices = DeviceDao.getInstance(MyApplication.getInstance(), AppContext.getAccountProvider().getUsername(3));
        DeviceEntity entity = devices.getDeviceById(device.getId() - 1000000);
        sn = entity.getSN();
        view.setEncryptionState(entity.getEncryptMode() == 1);
    }

    /** A device with no password yet gets one on the setting page; else its password turns it on. */
    @Override
    public void openEncryption() {
        CloudCall.start(() -> settings = CloudServer.getSettings(token, sn), (code, message) -> {
            if (code != 0) {
                fail(code, message);
            } else if (settings.encryptPassword == null) {
                view.showSettingPage(pageBundle());
            } else {
                view.showPasswordDialog();
            }
        });
    }

    @Override
    public void closeEncryption() {
        CloudCall.start(() -> {
            CloudServer.setEncrypted(token, sn, false, null);
            devices.updateEncryptMode(sn, 0);
        }, (code, message) -> {
            if (code != 0) {
                fail(code, message);
            } else {
                view.setEncryptionState(false);
            }
        });
    }

    @Override
    public void checkPassword(final String password) {
        CloudCall.start(() -> CloudServer.checkEncryptPassword(token, sn, EncryptHelper.encrypt(password, sn)),
                (code, message) -> {
                    if (code == 0 || code == CloudServer.WRONG_PASSWORD) {
                        view.onCheckPasswordResult(code == 0, code == 0 ? password : message);
                    } else {
                        fail(code, message);
                    }
                });
    }

    @Override
    public void setEncryptionPassword(final String password) {
        CloudCall.start(() -> {
            CloudServer.setEncrypted(token, sn, true, EncryptHelper.encrypt(password, sn));
            devices.updateEncryptMode(sn, 1);
        }, (code, message) -> {
            if (code != 0) {
                fail(code, message);
            } else {
                view.setEncryptionState(true);
                view.setDialogShowing(false);
            }
        });
    }

    @Override
    public void modifyPassword() {
        view.showModifyPage(pageBundle());
    }

    @Override
    public void forgetPassword() {
        view.showForgetPage(pageBundle());
    }

    /** What the password pages need: the device, the token and the encryption mode a password turns on. */
    private Bundle pageBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", sn);
        bundle.putString("COMMON_ACCESSTOKEN", token);
        bundle.putString("password_type", "1");
        return bundle;
    }

    private void fail(int code, String message) {
        if (code == CloudServer.REFUSED) {
            new TokenInvalidEvent(null).post();
        }
        view.showDialogError(message);
    }
}
