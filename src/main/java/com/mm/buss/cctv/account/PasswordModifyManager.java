package com.mm.buss.cctv.account;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

/**
 * Changes a local device's login password on the device. The listener set last gets the result on
 * the main thread: 0, or the device's error (INetSDK.NET_NO_PERMISSION: the login user may not,
 * which is kept for the device, see DeviceManager.isPermissionDenied).
 */
public class PasswordModifyManager {
    public interface PasswordModifyListener {
        void onModifyResult(int result);
    }

    private static final PasswordModifyManager INSTANCE = new PasswordModifyManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile PasswordModifyListener listener;

    public static PasswordModifyManager getInstance() {
        return INSTANCE;
    }

    public void setListener(PasswordModifyListener listener) {
        this.listener = listener;
    }

    public void modifyPassword(final Device device, final String oldPwd, final String newPwd) {
        new Thread(() -> {
            LoginHandle login = LoginModule.getInstance().getLoginHandle(device);
            final int result = login.handle == 0 ? login.errorCode
                    : INetSDK.ModifyPassword(login.handle, device.getUserName(), oldPwd, newPwd) ? 0 : INetSDK.GetLastError();
            if (result == 0 || result == INetSDK.NET_NO_PERMISSION) {
                DeviceManager.getInstance().setPermissionDenied(device.getId(), result != 0);
            }
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onModifyResult(result);
                }
            });
        }).start();
    }
}
