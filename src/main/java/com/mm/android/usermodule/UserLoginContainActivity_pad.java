package com.mm.android.usermodule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.pad.p_main.CCTVMainActivity;
import com.mm.android.provider.AppContext;
import com.mm.android.usermodule.callback.ResultCallback;

/**
 * The login screen that the route "/UserModule/activity/UserLoginContainActivity_pad" opens (the
 * extra "directGoLogin" asks for the sign-in form, which is all it shows): account and password.
 * It offers the account and password kept from the last sign-in. A good sign-in starts the main
 * screen anew, so its start-up services run for the account.
 */
public class UserLoginContainActivity_pad extends FragmentActivity implements View.OnClickListener {
    private TextView account, password, error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_pad);
        account = (TextView) findViewById(R.id.user_login_account);
        password = (TextView) findViewById(R.id.user_login_password);
        error = (TextView) findViewById(R.id.user_login_error);
        account.setText(AppContext.getAccountProvider().getLoginAccount());
        password.setText(AppContext.getAccountProvider().getLoginPassword());
        findViewById(R.id.user_login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = account.getText().toString().trim();
        if (name.isEmpty()) {
            error.setText(R.string.dev_msg_username_null);
        } else if (password.getText().length() == 0) {
            error.setText(R.string.user_login_password_null);
        } else {
            error.setText("");
            AppContext.getAccountProvider().login(name, password.getText().toString(), new ResultCallback() {
                @Override
                public void onResult(Message msg) {
                    if (msg.what == 1) {
                        startActivity(new Intent(UserLoginContainActivity_pad.this, CCTVMainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        error.setText((String) msg.obj);
                    }
                }
            });
        }
    }
}
