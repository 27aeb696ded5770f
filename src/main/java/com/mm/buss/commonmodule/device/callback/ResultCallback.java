package com.mm.buss.commonmodule.device.callback;

/** Result of a request, delivered on the main thread: code 1 is success, msg tells why not. */
public interface ResultCallback {
    void onResult(int code, String msg);
}
