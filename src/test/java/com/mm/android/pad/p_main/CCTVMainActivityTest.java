/*
 * Robolectric tests of CCTVMainActivity. They cover the panes it fills for events posted by its
 * pages, its overlay, its result forwarding, and the account and cloud services it starts. start
 * builds and resumes the activity, and idle drains the main looper and then pending fragment
 * transactions. Every assertion that reads a pane therefore follows an idle. routes and ignores
 * pair an event post with checks on the left pane (LEFT), the right pane (RIGHT) or the overlay
 * container (POP), including that the page received the event's own bundle object. The start-up
 * tests seed the simulated CloudServer and the "account" preferences before calling startSettled,
 * which runs AsyncTask work inline and waits for start-up's threads. A test that closes the
 * activity itself sets controller to null so @After does not destroy it twice.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.cloud.server.CloudServer;
import com.mm.android.base.devicemain.MainNativationHelper.FunctionMode;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.personcenter.GeneralSettingFragment;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.ModifyAreaNameFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.SecurityFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.view.OtherParamsFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.view.SolarDetailFragment_pad;
import com.mm.android.direct.cloud.CloudSessionManager;
import com.mm.android.direct.cloud.util.PushIdState;
import com.mm.android.direct.commonmodule.event.AboutEvent;
import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.commonmodule.event.AlarmBoxEvent;
import com.mm.android.direct.commonmodule.event.CloudStorageEvent;
import com.mm.android.direct.commonmodule.event.FavoriteEvent;
import com.mm.android.direct.commonmodule.event.HelpEvent;
import com.mm.android.direct.commonmodule.event.PersonCenterEvent;
import com.mm.android.direct.commonmodule.event.SettingEvent;
import com.mm.android.direct.commonmodule.utility.PreferencesHelper;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.common.PushManager;
import com.mm.android.messagemodulepad.ui.AlarmMessageFragment_pad;
import com.mm.android.messagemodulepad.ui.DetailUserMessageFragment;
import com.mm.android.messagemodulepad.ui.PushCenterFragment_pad;
import com.mm.android.messagemodulepad.ui.PushCloudConfigFragment_pad;
import com.mm.android.messagemodulepad.ui.SystemNotifyFragment_pad;
import com.mm.android.mobilecommon.dmss.event.DmssActionEvent;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.dmss.user.UserMessageEvent;
import com.mm.android.mobilecommon.eventbus.event.AlarmBoxChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.TokenInvalidEvent;
import com.mm.android.mobilecommon.eventbus.event.account.AccountEvent;
import com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad;
import com.mm.android.pad.alarmboxcontrol.AlarmboxEmptyFragment_pad;
import com.mm.android.pad.alarmboxcontrol.PartEditFragment_pad;
import com.mm.android.pad.cloudstorage.CloudStorageFragment_pad;
import com.mm.android.pad.cloudstorage.CloudStorageLoginFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.DeviceDoorDetailFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmnet.AlarmNetFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.view.TeleConfigListFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceFunctionFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManager3PageEmptyFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManagerFragment_pad;
import com.mm.android.pad.favorite.FavoriteGroupChannelFragment_pad;
import com.mm.android.pad.favorite.FavoriteGroupFragment_pad;
import com.mm.android.pad.favorite.FavoriteTreeFragment_pad;
import com.mm.android.pad.localfile.ImageFragment_pad;
import com.mm.android.pad.personcenter.PersonCenterFragment_pad;
import com.mm.android.pad.personcenter.UniAboutFragment_pad;
import com.mm.android.pad.personcenter.UniHelpListFragment_pad;
import com.mm.android.pad.personcenter.UserAccountInfoFragment_pad;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playpad.preview.door.DoorPreviewFragment;
import com.mm.android.provider.AppContext;
import com.mm.android.usermodule.AccountCancellationDialogFragment_pad;
import com.mm.android.usermodule.UserChangeStep1Fragment_pad;
import com.mm.android.usermodule.UserLoginContainActivity_pad;
import com.mm.db.AlarmSubscriptionStore;
import com.mm.db.ChannelGroupManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen as the app starts it, and the pages it shows for the events the pages post. */
@RunWith(RobolectricTestRunner.class)
public class CCTVMainActivityTest {
    /**
     * The three fragment containers the activity fills: left content, right child pane, and the
     * overlay's container.
     */
    static final int LEFT = R.id.left_main_content, RIGHT = R.id.right_child_content, POP = R.id.right_content;
    /**
     * Device-manager events share this action; the string stored under DM_KEY in their bundle
     * picks the page.
     */
    static final String DM = "device_manager_3page_action", DM_KEY = "device_manager_3page_flag_key";

    ActivityController<CCTVMainActivity> controller;
    CCTVMainActivity main;

    CCTVMainActivity start() {
        // setup runs create, start, resume and makes the window visible; idle then commits what
        // those callbacks posted.
        controller = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    @After
    public void close() {
        // Skipped when a test has already destroyed the activity and cleared controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    void idle() {
        // The looper runs first so subscribers' posted work can commit transactions;
        // executePendingTransactions then applies them so findFragmentById sees the result.
        ShadowLooper.idleMainLooper();
        main.getSupportFragmentManager().executePendingTransactions();
    }

    Fragment pane(int id) {
        return main.getSupportFragmentManager().findFragmentById(id);
    }

    static Bundle flag(String key, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString(key, flag);
        return bundle;
    }

    /** Posts the event and checks that a page of that class is in the pane, with the event's bundle. */
    Fragment routes(BaseEvent event, int pane, Class<?> page) {
        // Posts, then idles so the handler's fragment transaction is applied before the pane is
        // read.
        event.post();
        idle();
        Fragment shown = pane(pane);
        assertEquals(page, shown.getClass());
        // The page must hold the event's Bundle instance itself, not a copy; the check is skipped
        // for events posted without a bundle.
        if (event.getBundle() != null) {
            assertSame(event.getBundle(), shown.getArguments());
        }
        return shown;
    }

    /** Posts the event and checks that nothing changed. */
    void ignores(BaseEvent event) {
        // Snapshots both panes and the back stack depth; a handler that replaced either pane or
        // pushed an entry fails the comparison. The overlay container is not checked.
        Fragment left = pane(LEFT), right = pane(RIGHT);
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();
        event.post();
        idle();
        assertSame(left, pane(LEFT));
        assertSame(right, pane(RIGHT));
        assertEquals(entries, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    boolean overlayShown() {
        // The overlay counts as shown while its parent view is attached anywhere under the decor
        // view.
        return main.getWindow().getDecorView().findViewById(R.id.pop_parent_view) != null;
    }

    @Test
    public void startShowsTheFirstFunctionAndItsPageAndTheHeadImageOpensTheUser() {
        start();
        // Start-up registers the activity with the application object.
        assertSame(main, MyApplication.getInstance().getMainActivity());
        assertTrue(pane(LEFT) instanceof DeviceManagerFragment_pad);
        assertTrue(pane(RIGHT) instanceof DeviceManager3PageEmptyFragment_pad);
        assertEquals(View.VISIBLE, main.findViewById(RIGHT).getVisibility());

        main.findViewById(R.id.head_img).performClick();
        idle();
        assertTrue(pane(LEFT) instanceof PersonCenterFragment_pad);
    }

    @Test
    public void actionEvents() {
        start();
        // For these device-manager flags an unknown value leaves the screen unchanged rather than
        // showing an empty page.
        routes(new ActionEvent(DM, flag(DM_KEY, "device_manager_teleconfig_alarmnet_fragment_flag")), RIGHT, AlarmNetFragment_pad.class);
        routes(new ActionEvent(DM, flag(DM_KEY, "device_manager_other_params")), RIGHT, OtherParamsFragment_pad.class);
        ignores(new ActionEvent(DM, flag(DM_KEY, "no_such_flag")));

        // A second remote-config list replaces the first: one list is left, the one found by its tag;
        // the first is removed, not destroyed by hand while its back stack entry keeps it.
        Fragment first = routes(new ActionEvent(DM, flag(DM_KEY, "device_manager_teleconfig_fragment_flag")), RIGHT, TeleConfigListFragment_pad.class);
        Fragment second = routes(new ActionEvent(DM, flag(DM_KEY, "device_manager_teleconfig_fragment_flag")), RIGHT, TeleConfigListFragment_pad.class);
        assertFalse(first.isAdded());
        assertTrue(EventBus.getDefault().isRegistered(first));
        // The lookup tag is the list's own tag, which differs from the event flag; only the second
        // list answers to it.
        assertSame(second, main.getSupportFragmentManager().findFragmentByTag("device_manager_teleconfiglist_fragment_flag_tag"));

        // The function page opens over the device list with the deeper pages cleared.
        Bundle args = flag(DM_KEY, "device_manager_function_fragment_flag");
        // The function page is given the id of a device stored by TestKit, and settle waits for
        // the loading it starts.
        args.putInt("deviceId", TestKit.addDevice("Shop", "10.0.0.5", "admin123", 0).getId());
        TestKit.settle(() -> routes(new ActionEvent(DM, args), RIGHT, DeviceFunctionFragment_pad.class));
        // After the device list and the function page, exactly two back stack entries are
        // expected, with the left pane still showing the device list.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(pane(LEFT) instanceof DeviceManagerFragment_pad);
    }

    @Test
    public void dmssActionEvents() {
        start();
        routes(new DmssActionEvent(DM, flag(DM_KEY, "device_manager_modify_area_name_fragment_flag")), RIGHT, ModifyAreaNameFragment_pad.class);
        routes(new DmssActionEvent(DM, flag(DM_KEY, "device_manager_solar_detail")), RIGHT, SolarDetailFragment_pad.class);
        ignores(new DmssActionEvent(DM, flag(DM_KEY, "no_such_flag")));
    }

    @Test
    public void personCenterEvents() {
        start();
        routes(new PersonCenterEvent(DM, flag(DM_KEY, "person_center_account_manager_flag")), RIGHT, UserAccountInfoFragment_pad.class);
        ignores(new PersonCenterEvent(DM, flag(DM_KEY, "no_such_flag")));

        Bundle cancel = flag(DM_KEY, "person_center_account_cancel_flag");
        // The cancel flag shows a dialog fragment instead of filling a pane, and the dialog
        // receives the same bundle.
        new PersonCenterEvent(DM, cancel).post();
        idle();
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog instanceof AccountCancellationDialogFragment_pad);
        assertSame(cancel, dialog.getArguments());

        String page2 = "device_manager_2page_action", key2 = "device_manager_2page_flag_key";
        // The second-level action uses its own key and fills the left pane, hiding the right pane
        // for a full-width page.
        routes(new PersonCenterEvent(page2, flag(key2, "person_center_localfile_image_flag")), LEFT, ImageFragment_pad.class);
        assertEquals(View.GONE, main.findViewById(RIGHT).getVisibility());
        // An unknown second-level flag still replaces the left pane, with a plain Fragment, and
        // makes the right pane visible again.
        routes(new PersonCenterEvent(page2, flag(key2, "no_such_flag")), LEFT, Fragment.class);
        assertEquals(View.VISIBLE, main.findViewById(RIGHT).getVisibility());
    }

    @Test
    public void cloudStorageEvents() {
        start();
        String action = "cloud_storage_2page_action", key = "cloud_storage_2page_flag_key";
        Fragment login = routes(new CloudStorageEvent(action, flag(key, "cloud_storage_login_fragment_flag")), LEFT, CloudStorageLoginFragment_pad.class);
        assertEquals(View.GONE, main.findViewById(RIGHT).getVisibility());
        // The storage list replaces the login page and is registered under the login page's tag,
        // so a lookup by that tag finds the list.
        Fragment list = routes(new CloudStorageEvent(action, flag(key, "cloud_storage_storage_list_fragment_flag")), LEFT, CloudStorageFragment_pad.class);
        assertFalse(login.isAdded());
        assertSame(list, main.getSupportFragmentManager().findFragmentByTag("cloud_storage_login_fragment_flag_tag"));
        routes(new CloudStorageEvent(action, flag(key, "no_such_flag")), LEFT, Fragment.class);
    }

    @Test
    public void favoriteEvents() {
        start();
        // Favorite events pick the page by action alone; the group event is posted with a null
        // bundle, so routes skips the arguments check.
        routes(new FavoriteEvent("display_favorite_channel_group", new Bundle()), RIGHT, FavoriteGroupChannelFragment_pad.class);
        routes(new FavoriteEvent("display_favorite_tree_fragment", new Bundle()), LEFT, FavoriteTreeFragment_pad.class);
        routes(new FavoriteEvent("display_favorite_group", null), RIGHT, FavoriteGroupFragment_pad.class);
    }

    @Test
    public void alarmBoxEvents() {
        start();
        String action = "alarmbox_3page_action", key = "alarmbox_3page_flag_key";
        routes(new AlarmBoxEvent(action, flag(key, "alarmbox_part_detail_flag")), RIGHT, PartEditFragment_pad.class);
        // Unlike the device-manager flags, an unknown alarm box flag replaces the right pane with
        // a plain Fragment.
        routes(new AlarmBoxEvent(action, flag(key, "no_such_flag")), RIGHT, Fragment.class);
        routes(new AlarmBoxChangedEvent(action, flag(key, "alarmbox_empty_fragment_flag")), RIGHT, AlarmboxEmptyFragment_pad.class);

        Bundle box = new Bundle();
        // The change-device action reads "targetDevice". For this device the handler shows the
        // alarm box page and writes an "alarmBoxInfo" Device into the same bundle.
        box.putSerializable("targetDevice", TestKit.addDevice("Box", "10.0.0.6", "admin123", 2));
        routes(new AlarmBoxChangedEvent("alarmbox_change_device_action", box), LEFT, AlarmBoxFragment_pad.class);
        assertTrue(box.getSerializable("alarmBoxInfo") instanceof Device);

        Bundle unit = new Bundle();
        unit.putSerializable("targetDevice", TestKit.addDevice("Unit", "10.0.0.7", "admin123", 3));
        // A device added with the other type argument is routed to the security page. The handler
        // sets isAlarmControlMode and stores the target device again under "device" in the same
        // bundle.
        TestKit.settle(() -> routes(new AlarmBoxChangedEvent("alarmbox_change_device_action", unit), LEFT, SecurityFragment_pad.class));
        assertTrue(unit.getBoolean("isAlarmControlMode"));
        assertSame(unit.getSerializable("targetDevice"), unit.getSerializable("device"));
    }

    @Test
    public void messageEvents() {
        start();
        String action = "message_3page_action", key = "message_3page_flag_key";
        routes(new MessageEvent(action, flag(key, "message_cloud_alarm_message_flag")), RIGHT, AlarmMessageFragment_pad.class);
        // The push-config flag opens in the overlay container rather than the right pane, so the
        // overlay view becomes attached.
        routes(new MessageEvent(action, flag(key, "message_cloud_push_config_flag")), POP, PushCloudConfigFragment_pad.class);
        assertTrue(overlayShown());
        routes(new MessageEvent(action, flag(key, "no_such_flag")), RIGHT, Fragment.class);
    }

    @Test
    public void settingHelpAboutAccountAndUserMessageEvents() {
        start();
        routes(new SettingEvent("display_general_config"), RIGHT, GeneralSettingFragment.class);
        routes(new SettingEvent("display_sysnotify_config"), RIGHT, SystemNotifyFragment_pad.class);
        // This setting action is ignored by the main screen: neither pane changes.
        ignores(new SettingEvent("display_psd_reset"));
        routes(new HelpEvent("display_help_ui"), RIGHT, UniHelpListFragment_pad.class);
        routes(new AboutEvent("diaplay_about_ui"), RIGHT, UniAboutFragment_pad.class);

        String action = "account_3page_action", key = "account_3page_flag_key";
        routes(new AccountEvent(action, flag(key, "account_user_change_step1_flag_key")), RIGHT, UserChangeStep1Fragment_pad.class);
        ignores(new AccountEvent(action, flag(key, "no_such_flag")));

        routes(new UserMessageEvent(UserMessageEvent.ACTION_USER_MESSAGE_DETAIL, new Bundle()), RIGHT, DetailUserMessageFragment.class);
    }

    @Test
    public void theOverlayClosesByItsMenuItsLeftAreaBackAndTheCloseAction() {
        start();
        // Four ways out of the overlay: its menu view, its left area, the Back key, and the close
        // action event.
        Runnable[] closers = {
                () -> main.getWindow().getDecorView().findViewById(R.id.menu).performClick(),
                () -> main.getWindow().getDecorView().findViewById(R.id.left_content).performClick(),
                () -> main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)),
                () -> new ActionEvent("close_4level_page_action").post()};
        for (Runnable close : closers) {
            // The popup is reopened on each pass so every closer starts from a freshly shown
            // overlay, whose page is given pageLevel 4.
            Fragment page = routes(new ActionEvent(DM, flag(DM_KEY, "device_manager_cctvmainactivity_door_detail_popup_fragment_flag")),
                    POP, DeviceDoorDetailFragment_pad.class);
            assertEquals(4, page.getArguments().getInt("pageLevel"));
            assertTrue(overlayShown());
            close.run();
            idle();
            assertFalse(overlayShown());
        }
    }

    @Test
    public void thePagesSwitchTheFunctionWithTheirBundle() {
        start();
        // The user function appears twice to check that navigating to the function already shown
        // still replaces the page, with the new bundle.
        Object[][] functions = {{FunctionMode.preivew, PlayParentFragment.class}, {FunctionMode.door, DoorPreviewFragment.class},
                {FunctionMode.alarmbox, AlarmBoxFragment_pad.class}, {FunctionMode.message, PushCenterFragment_pad.class},
                {FunctionMode.user, PersonCenterFragment_pad.class}, {FunctionMode.user, PersonCenterFragment_pad.class}};
        for (Object[] function : functions) {
            Bundle bundle = new Bundle();
            // settle waits for the background work some of these pages start as they open.
            TestKit.settle(() -> {
                MainNativationHelper.navigate((FunctionMode) function[0], bundle);
                idle();
            });
            assertEquals(function[1], pane(LEFT).getClass());
            assertSame(bundle, pane(LEFT).getArguments());
        }
    }

    @Test
    public void anInvalidTokenToastsAndAsksOnceToLogInAgain() {
        start();
        // Two invalid-token events are posted before the looper runs, yet only one dialog may
        // appear; its positive button starts the login activity.
        new TokenInvalidEvent(null).post();
        new TokenInvalidEvent(null).post();
        idle();
        assertEquals(getApplication().getString(R.string.user_login_token_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_positive).performClick();
        assertEquals(UserLoginContainActivity_pad.class.getName(),
                shadowOf(getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRepushPromptShowsOnceWhenADeviceExistsAndItsConfirmOpensMessages() {
        TestKit.addDevice("Shop", "10.0.0.5", "admin123", 0);
        start();
        // The prompt is shown after a delay, so the clock is advanced 200 ms. Confirming records
        // the repush in preferences and opens the message centre in the left pane.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        TestKit.settle(() -> {
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        });
        assertFalse(prompt.isShowing());
        assertTrue(PreferencesHelper.isAlarmRepushed(main));
        assertTrue(pane(LEFT) instanceof PushCenterFragment_pad);

        // After a manual close and a reset of the dialog record, a second start with the repush
        // already recorded must show no prompt; the null shows that no alert dialog was created.
        close();
        ShadowAlertDialog.reset();
        start();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Records the result it is handed. */
    public static class ResultPage extends Fragment {
        int requestCode;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
        }
    }

    @Test
    public void activityResultsReachTheRightPanePage() {
        start();
        ResultPage page = new ResultPage();
        // The page is placed in the right pane directly. The result, -1 being Activity.RESULT_OK,
        // must reach the page's onActivityResult with its request code unchanged.
        main.showRightFragment(page, "");
        idle();
        main.onActivityResult(124, -1, new Intent());
        assertEquals(124, page.requestCode);
    }

    // Issue 12: the start-up services.

    static SharedPreferences prefs(String name) {
        return getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void account(String user, String token) {
        // commit writes synchronously, so the account is in place before the activity starts and
        // reads it.
        prefs("account").edit().putString("username", user).putString("token", token).commit();
    }

    /** Starts the screen and waits for what its start-up hands to threads and tasks. */
    void startSettled() {
        // AsyncTask work is made synchronous before the build, and settle waits for start-up's
        // threads, so the assertions see the finished start-up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestKit.settle(() -> start());
        idle();
    }

    @Test
    public void withoutATokenNothingOfTheCloudIsTouchedAndTheServiceIsBoundForTheScreensLife() {
        // The simulated server is made unreachable for start-up only; finally restores the flag
        // even if start throws.
        CloudServer.reachable = false;
        try {
            startSettled();
        } finally {
            CloudServer.reachable = true;
        }
        ShadowApplication app = shadowOf(getApplication());
        // The connections are copied before the activity is destroyed. Exactly one service is
        // bound, and after destruction the same connections must be reported as unbound.
        List<ServiceConnection> bound = new ArrayList<>(app.getBoundServiceConnections());
        assertEquals(1, bound.size());
        // With no token, no login screen is started and no push id is marked as sent.
        assertNull(app.getNextStartedActivity());
        assertFalse(PushIdState.isSent());
        close();
        // Cleared so @After does not destroy the activity a second time.
        controller = null;
        assertEquals(bound, app.getUnboundServiceConnections());
    }

    @Test
    public void withACloudAccountTheSessionIsSetUpTheDevicesFetchedAndThePushIdSentOnce() throws Exception {
        // signIn returns the server-side account, whose location field records what the app
        // reports. The GPS fix set below must come back unchanged, hence the zero tolerance.
        CloudServer.Account ann = CloudServer.signIn("tok-main", "ann");
        CloudServer.CloudDevice gate = new CloudServer.CloudDevice();
        gate.sn = "SN-M1";
        gate.name = "Gate";
        gate.deviceType = 6;
        CloudServer.register(gate.sn);
        CloudServer.bindDevice("tok-main", gate);
        account("ann", "tok-main");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.1);
        here.setLongitude(11.5);
        shadowOf((LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        startSettled();

        assertTrue(CloudSessionManager.getInstance().isOpen());
        LCSDK_RestApi sdk = LCSDK_RestApi.getInstance();
        assertEquals(AppContext.getAppProvider().getCloudServerHost(), sdk.host);
        // The Java literal is uuid\ann: the session user is the account name prefixed by a
        // backslash-separated part.
        assertEquals("uuid\\ann", sdk.user);
        assertEquals("tok-main", sdk.token);
        assertArrayEquals(new double[]{48.1, 11.5}, ann.location, 0);
        DeviceEntity device = DeviceDao.getInstance(main, "ann").getDeviceList().get(0);
        assertEquals("Gate", device.getDeviceName());
        assertEquals(6, device.getDeviceType());
        // The server keeps the push info the app sent in slot 1 of the token's entry.
        assertEquals(PushManager.getInstance().getPushInfo(main), CloudServer.PUSH_IDS.get("tok-main")[1]);
        assertTrue(PushIdState.isSent());

        close();
        // The server's entry is removed and the screen started again. The entry must stay absent
        // because the sent state persists across starts, so the id is not sent a second time.
        CloudServer.PUSH_IDS.remove("tok-main");
        startSettled();
        assertNull(CloudServer.PUSH_IDS.get("tok-main"));
    }

    @Test
    public void withoutCloudAccountsTheUsersCloudDataIsClearedAndTheUserLoggedOut() {
        // With cloud accounts turned off, the fixtures below give the user a group holding a local
        // channel 5 and channel 1000001. They also add push keys "cloud" and "local" and a
        // subscription for 1000001.
        prefs(OEMMoudle.PREFS).edit().putBoolean(OEMMoudle.NEED_CLOUD_ACCOUNT, false).commit();
        account("ann", "tok-old");
        DBHelper.getInstance().getWritableDatabase().execSQL("INSERT INTO channel_groups (id, username) VALUES (1, 'ann')");
        DBHelper.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO group_channels (groupId, channelId, name) VALUES (1, 5, 'Door'), (1, 1000001, 'Gate')");
        DeviceDao.getInstance(getApplication(), "ann").saveDeviceList(
                Collections.singletonList(new DeviceEntity(0, "SN-M1", "Gate")));
        prefs("pushMessage").edit().putString("cloud", "k::1000001::Gate::VideoMotion").putString("local", "k::5::Door::VideoMotion").commit();
        prefs("alarm_subscription").edit().putBoolean("1000001", true).commit();
        startSettled();

        // Start-up must drop channel 1000001 from the group and keep channel 5. It must remove the
        // "cloud" push key and the subscription, clear the token and start the login activity.
        assertEquals(Collections.singletonMap(5, "Door"),
                ChannelGroupManager.getInstance().getGroupList(main, "ann").get(0).getChannelMap());
        assertEquals(Collections.singleton("local"), prefs("pushMessage").getAll().keySet());
        assertFalse(AlarmSubscriptionStore.getInstance().isSubscribed(1000001));
        assertEquals("", AppContext.getAccountProvider().getToken());
        assertEquals(UserLoginContainActivity_pad.class.getName(),
                shadowOf(getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedRefreshLogsOutAndARefusedPushIdIsSentAgainAtTheNextStart() {
        CloudServer.signIn("tok-bob", "bob");
        account("bob", "tok-bob");
        // The stored token cannot be refreshed while the server is unreachable. Start-up then
        // clears the token and opens login, and the push id stays unsent.
        CloudServer.reachable = false;
        try {
            startSettled();
        } finally {
            CloudServer.reachable = true;
        }
        assertEquals(UserLoginContainActivity_pad.class.getName(),
                shadowOf(getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", AppContext.getAccountProvider().getToken());
        assertFalse(PushIdState.isSent());

        close();
        // With the account restored and the server reachable, the next start sends the pending
        // push id and no login screen is started.
        account("bob", "tok-bob");
        startSettled();
        assertTrue(PushIdState.isSent());
        assertNull(shadowOf(getApplication()).getNextStartedActivity());
    }
}
