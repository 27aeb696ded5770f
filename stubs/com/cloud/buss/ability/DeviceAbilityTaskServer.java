package com.cloud.buss.ability;

import java.util.HashMap;

/**
 * Stand-in (stubs/) for the cloud SDK's device ability requests: each runs as its task.
 */
public class DeviceAbilityTaskServer {
    private static final DeviceAbilityTaskServer INSTANCE = new DeviceAbilityTaskServer();

    public static DeviceAbilityTaskServer instance() {
        return INSTANCE;
    }

    public void setChannelListAblityStatus(SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener listener,
                                           String sn, HashMap<Integer, HashMap<String, Boolean>> abilities) {
        new SetChannelListAbilityStatusTask(listener, sn, abilities).execute();
    }
}
