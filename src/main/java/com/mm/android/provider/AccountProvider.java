package com.mm.android.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.cloud.server.CloudServer;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.usermodule.callback.ResultCallback;

import java.io.IOException;

/**
 * The signed-in cloud account, kept in the preferences file "account": the user name the local
 * cloud data is kept under and the access token (empty when nobody is signed in).
 */
public class AccountProvider {
    public static final String PREFS = "account";
    public static final String USERNAME = "username";
    public static final String TOKEN = "token";

    static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The type asks for one form of the name; every form is the account's user name here. */
    public String getUsername(int type) {
        return prefs().getString(USERNAME, "");
    }

    public String getToken() {
        return prefs().getString(TOKEN, "");
    }

    /** The signed-in account is known by its user name: that is also its id; none without a session. */
    public String getUserId() {
        return getToken().isEmpty() ? "" : getUserName();
    }

    public String getUserName() {
        return prefs().getString(USERNAME, "");
    }

    /** The account and password last entered on the login page. */
    public String getLoginAccount() {
        return prefs().getString("loginAccount", "");
    }

    public String getLoginPassword() {
        return prefs().getString("loginPassword", "");
    }

    public void setLoginAccount(String account, String password) {
        prefs().edit().putString("loginAccount", account).putString("loginPassword", password).apply();
    }

    /** The user's details (the e-mail address the cloud mails codes to); null when none is kept. */
    public UniUserInfo getUserInfo() {
        String email = prefs().getString("email", null);
        return email == null ? null : new UniUserInfo(email);
    }

    /**
     * Sets the session: its token and the user's e-mail address (blank: logged out). The user name
     * stays, so the user's local cloud data can still be found and cleared.
     */
    public void setAccountInfo(String token, String email) {
        prefs().edit().putString(TOKEN, token).putString("email", email).commit();
    }

    /**
     * Signs in to the cloud account and keeps the session: the user name, the token, and the
     * account and password entered. The callback gets, on the main thread, what 1 on success, else
     * 0 with the reason's text in obj.
     */
    public void login(final String account, final String password, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Message msg = Message.obtain();
                try {
                    prefs().edit().putString(USERNAME, account).putString(TOKEN, CloudServer.login(account, password))
                            .putString("loginAccount", account).putString("loginPassword", password).commit();
                    msg.what = 1;
                } catch (CloudServer.Refused e) {
                    msg.obj = e.getMessage();
                } catch (IOException e) {
                    msg.obj = MyApplication.getInstance().getString(R.string.common_msg_connect_timeout);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Refreshes the cloud login from where the device is, through the cloud SDK set up with the
     * account, and keeps the token it gives. The callback gets, on the main thread, what 1 on
     * success, else 0.
     */
    public void refreshLogin(final double lat, final double lon, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Message msg = Message.obtain();
                try {
                    prefs().edit().putString(TOKEN, LCSDK_RestApi.getInstance().refreshLogin(lat, lon)).commit();
                    msg.what = 1;
                } catch (IOException | CloudServer.Refused e) {
                    msg.what = 0;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(msg);
                    }
                });
            }
        }).start();
    }
}
