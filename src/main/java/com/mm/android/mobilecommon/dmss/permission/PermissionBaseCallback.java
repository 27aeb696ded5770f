package com.mm.android.mobilecommon.dmss.permission;

/** Told when the requested permission is held. */
public abstract class PermissionBaseCallback {
    public abstract void onGuarantee(String permission, int requestCode);
}
