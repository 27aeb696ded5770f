package com.mm.android.pad.devicemanager.common.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.gdmsspad.R;

/**
 * Takes the code of a QR code (typed as printed under it; no camera decoder is built in) and returns
 * it under "result". For type "resetPwd" it also goes to the password page as password_reset_action.
 */
public class CaptureActivity_pad extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity_pad);
        findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("resetPwd".equals(getIntent().getStringExtra("type"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", ((EditText) findViewById(R.id.capture_code)).getText().toString());
                    new CommonEvent("password_reset_action", bundle).post();
                }
                setResult(RESULT_OK, new Intent().putExtra("result", ((EditText) findViewById(R.id.capture_code)).getText().toString()));
                finish();
            }
        });
    }
}
