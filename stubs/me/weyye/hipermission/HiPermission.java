package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.mm.android.mobilecommon.dmss.permission.PermissionBaseCallback;
import com.mm.android.mobilecommon.dmss.permission.PermissionHelper;

/**
 * Stand-in (stubs/) for the HiPermission library (served by no registry): checks a permission for
 * real and asks for it through the app's PermissionHelper; the callback hears when it is held.
 */
public class HiPermission {
    private final Context context;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public void checkSinglePermission(String permission, final PermissionCallback callback) {
        PermissionHelper.getInstance().requestPermission((FragmentActivity) context, permission, new PermissionBaseCallback() {
            @Override
            public void onGuarantee(String permission, int requestCode) {
                callback.onGuarantee(permission, 0);
            }
        });
    }
}
