/*
 * Runs permission requests through one shared instance. For a permission not yet held, the
 * platform's answer arrives in RequestFragment.onRequestPermissionsResult. The callback is never
 * told of a refusal, and the helper fragment removes itself after any answer.
 */
package com.mm.android.mobilecommon.dmss.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: a permission already held goes straight to the callback; otherwise it is
 * asked for through a page-less fragment, and the callback runs once the user grants it.
 */
public class PermissionHelper {
    /**
     * Passed to the callback on both paths, so it does not tell requests apart.
     */
    private static final int REQUEST_CODE = 0x50;
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public void requestPermission(FragmentActivity activity, String permission, PermissionBaseCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGuarantee(permission, REQUEST_CODE);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment synchronously, because a fragment must be attached
        // before it can call requestPermissions.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    public static class RequestFragment extends Fragment {
        PermissionBaseCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (callback != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(permissions[0], requestCode);
            }
            // commitAllowingStateLoss because the answer may arrive after the activity has saved
            // its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
