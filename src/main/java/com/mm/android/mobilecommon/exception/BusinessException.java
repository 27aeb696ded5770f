package com.mm.android.mobilecommon.exception;

/** A service call that could not be made (e.g. the server was not reached). */
public class BusinessException extends Exception {
    public BusinessException(Throwable cause) {
        super(cause);
    }
}
