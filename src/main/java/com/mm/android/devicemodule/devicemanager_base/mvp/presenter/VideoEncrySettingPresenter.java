package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.widget.Toast;
import com.cloud.db.dao.DeviceDao;
import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.VideoEncrySettingContract;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.provider.AppContext;

/**
 * Sets a device's first video encryption password on the cloud, which turns encryption on (the
 * password type is the encryption mode), and keeps that mode in the account's cloud device database.
 */
public class VideoEncrySettingPresenter<V extends VideoEncrySettingContract.IView> implements VideoEncrySettingContract.IPresenter {
    private final V view;

    public VideoEncrySettingPresenter(V view) {
        this.view = view;
    }

    @Override
    public void setVideoEncryPassword(final String deviceId, final String encryptedPassword, final String passwordType,
                                      final String accessToken) {
        CloudCall.start(() -> {
            CloudServer.setEncryptPassword(accessToken, deviceId, encryptedPassword);
            DeviceDao.getInstance(MyApplication.getInstance(), AppContext.getAccountProvider().getUsername(3))
                    .updateEncryptMode(deviceId, Integer.parseInt(passwordType));
        }, (code, message) -> {
            if (code == 0) {
                view.activityFinish();
            } else if (code == CloudServer.REFUSED) {
                view.onTokenInvalid();
            } else {
                view.showToast(message, Toast.LENGTH_SHORT);
            }
        });
    }
}
