package com.mm.Component.Login;

/**
 * One device login: the SDK login handle, 0 when the device could not be logged in.
 */
public class LoginHandle {
    public long handle;
}
