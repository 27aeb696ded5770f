/*
 * Shows a password prompt whose OK button checks the typed text against the "password" extra. On a
 * match it sets the activity result, posts the ok event and finishes. The cancel button and the
 * back key both go through onBackPressed, so either way the cancel event is posted.
 */
package com.mm.android.direct.gdmssphone.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.gdmsspad.R;

/**
 * Asks for the app password before the change named by the "method" extra (101 on, 102 off,
 * 103 modify). The right password posts modify_password_ok_action with the method in its intent;
 * cancel posts modify_password_cancel_action.
 */
public class DialogActivity extends Activity implements View.OnClickListener {
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity);
        passwordEdit = (EditText) findViewById(R.id.dialog_password);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_cancel) {
            onBackPressed();
        } else if (!passwordEdit.getText().toString().equals(getIntent().getStringExtra("password"))) {
            passwordEdit.setText("");
            passwordEdit.setError(getString(R.string.personcenter_password_wrong));
        } else {
            // The method is 0 when the extra is absent. The same intent goes to setResult and to
            // the event, so callers using either path see it.
            Intent result = new Intent().putExtra("method", getIntent().getIntExtra("method", 0));
            setResult(RESULT_OK, result);
            new CommonEvent("modify_password_ok_action", result).post();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        new CommonEvent("modify_password_cancel_action").post();
        super.onBackPressed();
    }
}
