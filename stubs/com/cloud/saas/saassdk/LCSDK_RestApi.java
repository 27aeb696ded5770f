package com.cloud.saas.saassdk;

/**
 * Stand-in (stubs/) for the cloud SDK's REST client.
 */
public class LCSDK_RestApi {
    private static final LCSDK_RestApi INSTANCE = new LCSDK_RestApi();

    public static LCSDK_RestApi getInstance() {
        return INSTANCE;
    }

    public void init(String host, int type, String user, String token) {
    }

    public void setClientUaInfo(String client, String ip, String osVersion, String brand, String extra) {
    }
}
