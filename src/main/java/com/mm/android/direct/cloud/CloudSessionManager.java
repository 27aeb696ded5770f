package com.mm.android.direct.cloud;

import android.content.Context;

/**
 * The cloud session of the signed-in account: the main screen opens it at start.
 */
public class CloudSessionManager {
    private static final CloudSessionManager INSTANCE = new CloudSessionManager();

    private volatile boolean open;

    public static CloudSessionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
