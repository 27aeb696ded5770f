package com.mm.android.base.devicemain;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.messagemodulepad.ui.PushCenterFragment_pad;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutEvent;
import com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManagerFragment_pad;
import com.mm.android.pad.personcenter.PersonCenterFragment_pad;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playpad.preview.door.DoorPreviewFragment;
import com.mm.android.provider.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the main screen: a function page in the left pane, chosen by {@link #switchFunction}.
 * It is on the event bus for its whole life; a subclass overriding {@link #onMessageEvent} gets
 * every event on the main thread. A {@link LogoutEvent} ends the account's session, puts the device
 * manager back and goes to login.
 */
public abstract class BaseCCTVMainActivity extends FragmentActivity {
    protected Fragment leftFragment;
    protected boolean isDoorPreviewShowing;
    private Runnable pendingSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initContentView();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof LogoutEvent) {
            AppContext.getAccountProvider().setAccountInfo("", "");
            // A new device manager (a bundle forces it), listing no cloud devices now, is left behind the login.
            switchFunction(MainNativationHelper.FunctionMode.device, new Bundle());
            gotoLoginActivity();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Runnable pending = pendingSwitch;
        pendingSwitch = null;
        if (pending != null) {
            pending.run();
        }
    }

    protected abstract void initContentView();

    protected void initViews() {
    }

    /** The device manager is the first function; an alarm notification's tap starts on the message function. */
    protected void initData() {
        if (getIntent().getBooleanExtra("isGoToPushTab", false)) {
            switchFunction(MainNativationHelper.FunctionMode.message, getIntent().getExtras());
        } else {
            switchFunction(MainNativationHelper.FunctionMode.device, null);
        }
    }

    /** An alarm notification's tap: the message function, with the bundle its list reads. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isGoToPushTab", false)) {
            switchFunction(MainNativationHelper.FunctionMode.message, intent.getExtras());
        }
    }

    /**
     * Puts the page of the mode, with the bundle as its arguments, in the left pane; while the screen
     * is stopped (behind another activity), once it is back in front.
     */
    public void switchFunction(MainNativationHelper.FunctionMode mode, @Nullable Bundle bundle) {
        if (getSupportFragmentManager().isStateSaved()) {
            pendingSwitch = () -> switchFunction(mode, bundle);
            return;
        }
        Fragment fragment;
        switch (mode) {
            case device: fragment = new DeviceManagerFragment_pad(); break;
            case preivew: fragment = new PlayParentFragment(); break;
            case door: fragment = new DoorPreviewFragment(); break;
            case alarmbox: fragment = new AlarmBoxFragment_pad(); break;
            case message: fragment = new PushCenterFragment_pad(); break;
            default: fragment = new PersonCenterFragment_pad(); break; // user
        }
        // Without a bundle, the function already showing stays as it is, with its right pane.
        if (bundle == null && leftFragment != null && leftFragment.isVisible() && leftFragment.getClass() == fragment.getClass()) {
            return;
        }
        fragment.setArguments(bundle);
        clearBackStack();
        replaceLeftFragment(fragment);
    }

    /** A button of the function column (android:onClick): its tag names the function it switches to. */
    public void onFunctionClick(View button) {
        switchFunction(MainNativationHelper.FunctionMode.valueOf((String) button.getTag()), null);
    }

    protected abstract void replaceLeftFragment(Fragment fragment);

    protected abstract void clearBackStack();

    protected abstract void gotoLoginActivity();
}
