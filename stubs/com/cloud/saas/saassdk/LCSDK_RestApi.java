package com.cloud.saas.saassdk;

import com.cloud.server.CloudServer;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in (stubs/) for the cloud SDK's REST client: set up with the server's host, the account's
 * user and token and this client's description, it refreshes the login and reads and deletes the
 * account's alarm messages at the cloud server stand-in.
 */
public class LCSDK_RestApi {
    private static final LCSDK_RestApi INSTANCE = new LCSDK_RestApi();

    public String host, user, token;
    public int type;
    /** Client kind, address, OS version, brand, extra. */
    public String[] clientUa;

    public static LCSDK_RestApi getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String host, int type, String user, String token) {
        this.host = host;
        this.type = type;
        this.user = user;
        this.token = token;
    }

    public synchronized void setClientUaInfo(String client, String ip, String osVersion, String brand, String extra) {
        clientUa = new String[]{client, ip, osVersion, brand, extra};
    }

    /** Refreshes the login from where the device is; returns the token the requests carry now. */
    public synchronized String refreshLogin(double lat, double lon) throws IOException, CloudServer.Refused {
        token = CloudServer.refreshLogin(token, lat, lon);
        return token;
    }

    /** The account's alarm messages, newest first. */
    public synchronized List<CloudServer.Alarm> getAlarmMessages() throws IOException, CloudServer.Refused {
        return CloudServer.alarms(token);
    }

    public synchronized void deleteAlarmMessages(List<Integer> ids) throws IOException, CloudServer.Refused {
        CloudServer.deleteAlarms(token, ids);
    }
}
