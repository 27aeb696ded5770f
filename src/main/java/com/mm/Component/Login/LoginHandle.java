package com.mm.Component.Login;

/**
 * One device login: the SDK login handle, 0 when the device could not be logged in; then the SDK's
 * error code and, for a wrong password, the attempts the device still allows.
 */
public class LoginHandle {
    public long handle;
    public int errorCode;
    public int leftLogTimes;
}
