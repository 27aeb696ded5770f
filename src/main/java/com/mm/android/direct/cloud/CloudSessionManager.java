package com.mm.android.direct.cloud;

import android.content.Context;

/**
 * The cloud session of the signed-in account.
 */
public class CloudSessionManager {
    private static final CloudSessionManager INSTANCE = new CloudSessionManager();

    public static CloudSessionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean open) {
    }
}
