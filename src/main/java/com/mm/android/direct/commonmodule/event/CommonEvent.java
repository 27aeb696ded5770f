package com.mm.android.direct.commonmodule.event;

import android.content.Intent;
import android.os.Bundle;

/**
 * A result or request passed between pages; a dialog's result comes with its intent. It is an
 * action, so the main screen and the pages that take actions get it.
 */
public class CommonEvent extends ActionEvent {
    private Intent intent;

    public CommonEvent(String code) {
        super(code);
    }

    public CommonEvent(String code, Bundle bundle) {
        super(code, bundle);
    }

    public CommonEvent(String code, Intent intent) {
        super(code, intent.getExtras());
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
