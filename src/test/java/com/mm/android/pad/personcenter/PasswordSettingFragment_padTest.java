/*
 * Tests the pad password settings page by hosting it alone in a bare FragmentActivity. A
 * PasswordSettingPresenter serves as a store to seed and read the saved password, its state and
 * the auth mode. The page reaches the rest of the app through EventBus, so a Catcher registered in
 * setUp records every BaseEvent for the tests to inspect. Dialog, permission and scanner flows are
 * driven by taking the intents the activity started, building those activities from them and
 * clicking their buttons.
 */
package com.mm.android.pad.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.event.PersonCenterEvent;
import com.mm.android.direct.commonmodule.event.SettingEvent;
import com.mm.android.direct.commonmodule.widget.tableItem.TableItem;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.more.contract.PasswordSettingContract;
import com.mm.android.direct.more.presenter.PasswordSettingPresenter;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.pad.devicemanager.common.view.CaptureActivity_pad;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class PasswordSettingFragment_padTest {
    /**
     * Subscribes to BaseEvent, so its subclasses, such as SettingEvent and PersonCenterEvent, are
     * recorded too, in the order they were posted.
     */
    public static class Catcher {
        final List<BaseEvent> events = new ArrayList<>();

        @Subscribe
        public void on(BaseEvent event) {
            events.add(event);
        }
    }

    /**
     * JUnit builds a new test object per method, so each test gets an empty catcher. tearDown
     * unregisters it so it does not keep collecting events.
     */
    private final Catcher catcher = new Catcher();
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private PasswordSettingContract.IPresenter store;
    private View page;

    @Before
    public void setUp() {
        EventBus.getDefault().register(catcher);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        // The lambda supplies the test activity to the presenter. The tests use it only to seed
        // and read stored values.
        store = new PasswordSettingPresenter<PasswordSettingContract.IView>(() -> activity);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(catcher);
        controller.destroy();
    }

    private Fragment show(Fragment fragment) {
        // commitNow runs the transaction synchronously, so the fragment's view exists on return.
        // android.R.id.content is the activity's root container.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private View switchView() {
        // On/off is read from the selected flag of the table item's arrow view.
        return ((TableItem) page.findViewById(R.id.pwd_enable_layout)).getArrow();
    }

    /** Answers the password dialog the page opened; returns the method it was opened for. */
    private int answerDialog(String password, int button) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DialogActivity.class.getName(), started.intent.getComponent().getClassName());
        // The support FragmentActivity packs a fragment index into the high bits of request codes
        // started from fragments. The low 16 bits are the page's own code.
        assertEquals(142, started.requestCode & 0xffff);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started.intent).setup().get();
        ((EditText) dialog.findViewById(R.id.dialog_password)).setText(password);
        dialog.findViewById(button).performClick();
        // The "method" extra defaults to 0 when the page did not set it.
        return started.intent.getIntExtra("method", 0);
    }

    private BaseEvent lastEvent() {
        // Returns the newest recorded event. It throws if nothing has been posted yet.
        return catcher.events.get(catcher.events.size() - 1);
    }

    @Test
    public void switchGoesThroughThePasswordDialogAndIsKept() {
        // A password is stored before the page opens, so the switch goes through the password
        // dialog instead of asking for the setup page.
        store.savePassword("1234");
        Fragment fragment = show(new PasswordSettingFragment_pad<>());
        page = fragment.getView();
        assertFalse(switchView().isSelected());
        assertEquals(View.GONE, page.findViewById(R.id.pwd_modify_layout).getVisibility());

        switchView().performClick();
        assertEquals(101, answerDialog("1234", R.id.dialog_ok));

        assertTrue(switchView().isSelected());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pwd_modify_layout).getVisibility());
        // The page is removed and a fresh one shown. Its switch reading on proves the state comes
        // from storage, not the old view.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        page = show(new PasswordSettingFragment_pad<>()).getView();
        assertTrue(switchView().isSelected());
    }

    @Test
    public void passwordRules() {
        page = show(new PasswordSettingFragment_pad<>()).getView();
        // None set: the switch asks the main screen for the setup page.
        switchView().performClick();
        assertTrue(lastEvent() instanceof SettingEvent);
        assertEquals("psd_comfirm", lastEvent().getCode());

        PasswordConfirmFragment_pad setup = (PasswordConfirmFragment_pad) show(new PasswordConfirmFragment_pad());
        ((EditText) setup.getView().findViewById(R.id.pwd_confirm_new)).setText("1234");
        ((EditText) setup.getView().findViewById(R.id.pwd_confirm_again)).setText("1243");
        setup.getView().findViewById(R.id.pwd_confirm_ok).performClick();
        assertNull(store.getPassword());
        ((EditText) setup.getView().findViewById(R.id.pwd_confirm_again)).setText("1234");
        setup.getView().findViewById(R.id.pwd_confirm_ok).performClick();
        assertEquals("1234", store.getPassword());
        assertTrue(switchView().isSelected());

        // Set: turning it off needs the password; a wrong one or cancel changes nothing.
        int events = catcher.events.size();
        switchView().performClick();
        assertEquals(102, answerDialog("9999", R.id.dialog_ok));
        assertEquals(events, catcher.events.size());
        switchView().performClick();
        answerDialog("1234", R.id.dialog_cancel);
        assertEquals("modify_password_cancel_action", lastEvent().getCode());
        assertTrue(switchView().isSelected());
        assertEquals(1, store.getPasswordState());

        // Modify: the right password leads on to the setup page.
        page.findViewById(R.id.pwd_modify_layout).performClick();
        // A correct password in the modify dialog leads on to the same setup page the first-time
        // switch asked for.
        assertEquals(103, answerDialog("1234", R.id.dialog_ok));
        assertEquals("psd_comfirm", lastEvent().getCode());
    }

    private String resetWith(String code) throws InterruptedException {
        page = show(new PasswordSettingFragment_pad<>()).getView();
        page.findViewById(R.id.pwd_reset_layout).performClick();
        // The camera is asked for first; the scanner opens once the user grants it.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Drops one pending start-for-result, so the next lookup reaches the scanner started after
        // the grant.
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Feeds the grant back to the activity as the system would. The page opens the scanner
        // from this callback.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity_pad.class.getName(), started.intent.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity_pad.class, started.intent).setup().get();
        ((EditText) capture.findViewById(R.id.capture_code)).setText(code);
        capture.findViewById(R.id.capture_ok).performClick();
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round, until
        // a toast appears. The result is null if none ever does.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void scannedResetCodeIsSentToTheServer() throws InterruptedException {
        CRC32 crc = new CRC32();
        crc.update("PAD-0001".getBytes());
        // The code is the ID, a colon and the lowercase hex CRC32 of the ID's bytes.
        // Long.toHexString drops leading zeros.
        assertEquals("Reset request sent", resetWith("PAD-0001:" + Long.toHexString(crc.getValue())));
    }

    @Test
    public void refusedResetShowsWhy() throws InterruptedException {
        assertEquals("Reset request failed(3)", resetWith("PAD-0001:00000000"));
    }

    @Test
    public void authModeIsShownChangedThroughItsPageAndStored() {
        store.saveAuthMode(1);
        page = show(new PasswordSettingFragment_pad<>()).getView();
        TextView value = (TextView) page.findViewById(R.id.authoriztion_mode_value_pad);
        assertEquals("Compatible mode", value.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.authoriztion_mode_tip_pad).getVisibility());

        page.findViewById(R.id.authoriztion_mode_layout_pad).performClick();
        // The bundle is what the main screen would hand to the change page. The test passes it on
        // itself to show that page.
        Bundle request = lastEvent().getBundle();
        assertTrue(lastEvent() instanceof PersonCenterEvent);
        assertEquals("device_manager_3page_action", lastEvent().getCode());
        assertEquals("person_center_change_auth_mode", request.getString("device_manager_3page_flag_key"));
        Fragment change = new ChangeAuthModeFragment();
        change.setArguments(request);
        // Choosing safe mode stores mode 0. The settings page, still showing, updates its label
        // and hides the tip without being recreated.
        show(change).getView().findViewById(R.id.auth_mode_safe).performClick();

        assertEquals(0, store.getAuthMode());
        assertEquals("Safe mode", value.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.authoriztion_mode_tip_pad).getVisibility());
    }
}
