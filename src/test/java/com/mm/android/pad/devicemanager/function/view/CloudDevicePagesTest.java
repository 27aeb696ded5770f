/*
 * Robolectric tests for the pad cloud-device pages: the time-zone page, the video-encryption
 * switch page and the three encryption-password pages for setting, changing and resetting. Each
 * page is opened in a plain FragmentActivity with the arguments its caller would pass. The test
 * registers itself on the default EventBus and keeps every BaseEvent, so last() and pageAsked()
 * can check navigation and result events. bind() signs an account in to CloudServer, binds a
 * serial and adds a matching row to that account's cloud device database. The tests read the
 * outcome back from CloudServer settings and that database. settle() waits for the pages'
 * background calls to finish.
 */
package com.mm.android.pad.devicemanager.function.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.server.CloudServer;
import com.mm.android.base.devicemain.BaseCCTVMainActivity;
import com.mm.android.devicemodule.devicemanager_base.views.VideoEncryDialogFragment;
import com.mm.android.direct.cloud.helper.CityHelper;
import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutEvent;
import com.mm.android.mobilecommon.eventbus.event.TokenInvalidEvent;
import com.mm.android.mobilecommon.utils.EncryptHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CloudDevicePagesTest {
    private static final String TOKEN = "T6";
    /**
     * Every event received during a test, oldest first. Tests clear it when only the later events
     * should count.
     */
    private final List<BaseEvent> events = new ArrayList<>();
    private FragmentActivity activity;
    private String sn;
    private DeviceEntity device;

    /**
     * Collects every BaseEvent the pages post.
     */
    @Subscribe
    public void on(BaseEvent event) {
        events.add(event);
    }

    /** The main screen's base: logs out to the login page. */
    public static class Main extends BaseCCTVMainActivity {
        int logins;

        @Override
        protected void initContentView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void replaceLeftFragment(Fragment fragment) {
        }

        @Override
        protected void clearBackStack() {
        }

        @Override
        protected void gotoLoginActivity() {
            logins++;
        }
    }

    @Before
    public void setUp() {
        // Registering before any page opens means the events posted during onCreate are caught as
        // well.
        EventBus.getDefault().register(this);
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Reachability is reset because a test can leave the server unreachable.
        CloudServer.reachable = true;
    }

    /** A device bound to the signed-in account and kept in its cloud device database. */
    private void bind(String serial) throws Exception {
        sn = serial;
        // The username, token and email are put where the pages read the account from. The email
        // comes back masked in the forget dialog and in full on the forget page.
        getApplication().getSharedPreferences("account", 0).edit().putString("username", "u6")
                .putString("token", TOKEN).putString("email", "owner@mail.com").commit();
        CloudServer.signIn(TOKEN, "u6");
        CloudServer.register(sn);
        CloudServer.CloudDevice bound = new CloudServer.CloudDevice();
        bound.sn = sn;
        CloudServer.bindDevice(TOKEN, bound);
        DeviceDao dao = DeviceDao.getInstance(getApplication(), "u6");
        // The result is discarded. The lookup runs before the direct open below, which uses flag
        // 0, meaning read-write with no create, so the database file must already exist by then.
        dao.getDeviceById(0);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getApplication().getDatabasePath("cloud_u6.db").getPath(), null, 0);
        db.execSQL("INSERT INTO devices (sn, deviceName) VALUES (?, 'Cam')", new Object[]{sn});
        db.close();
        // The test reads the inserted row back as id 1, the first row of this account's table.
        device = dao.getDeviceById(1);
    }

    /** Runs the action and waits for the cloud calls it starts, and for those they start in turn. */
    private static void settle(Runnable action) {
        // Only threads started after this snapshot are waited for.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        boolean busy = true;
        while (busy) {
            ShadowLooper.idleMainLooper();
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only live threads with the default "Thread-" name prefix are joined, each for at
                // most 5 seconds. A thread still running after that keeps the loop going.
                if (!before.contains(thread) && thread.getName().startsWith("Thread-") && thread.isAlive()) {
                    busy = true;
                    try {
                        thread.join(5000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            // A thread that ended has handed its outcome to the main looper by now.
            busy |= !shadowOf(Looper.getMainLooper()).isIdle();
        }
    }

    private <F extends Fragment> F open(F page, Bundle args) {
        page.setArguments(args);
        // The page is added to the back stack, so a page that finishes by popping itself then
        // shows isAdded false.
        settle(() -> activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page)
                .addToBackStack(null).commit());
        return page;
    }

    private static Bundle args(String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        // The key and value come from the caller. Every page opened this way also gets "type" 1.
        bundle.putInt("type", 1);
        return bundle;
    }

    /** What the encryption page hands its password pages. */
    private Bundle pageArgs(String token) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", sn);
        bundle.putString("COMMON_ACCESSTOKEN", token);
        // The password type is passed as the string "1", not as an int.
        bundle.putString("password_type", "1");
        return bundle;
    }

    private static View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private static void click(Fragment page, int id) {
        settle(view(page, id)::performClick);
    }

    private static void type(Fragment page, int id, String text) {
        ((TextView) view(page, id)).setText(text);
    }

    private static void clickDialog(int id) {
        // Clicks a view in whichever dialog was shown last.
        settle(ShadowDialog.getLatestDialog().findViewById(id)::performClick);
    }

    /**
     * Searches from the newest event and returns null when no event has that action.
     */
    private BaseEvent last(String action) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (action.equals(events.get(i).getAction())) {
                return events.get(i);
            }
        }
        return null;
    }

    /** The page the last navigation event asks the main screen for; it must reach its ActionEvent branch. */
    private Bundle pageAsked(String flag) {
        BaseEvent event = last("device_manager_3page_action");
        assertTrue(event instanceof ActionEvent);
        assertEquals(flag, event.getBundle().getString("device_manager_3page_flag_key"));
        return event.getBundle();
    }

    private CloudServer.DeviceSettings cloud() throws Exception {
        return CloudServer.getSettings(TOKEN, sn);
    }

    private String encrypted(String password) {
        // The serial is the key, and the page must encrypt the same way for the equality checks
        // below to hold.
        return EncryptHelper.encrypt(password, sn);
    }

    private int storedMode() {
        // Reads the stored encrypt mode from the account's database, where 1 means on and 0 off in
        // these tests.
        return DeviceDao.getInstance(getApplication(), "u6").getDeviceById(1).getEncryptMode();
    }

    private static String string(int id, Object... args) {
        // Formats the resource with any arguments given.
        return getApplication().getString(id, args);
    }

    @Test
    public void timeZonePageShowsTheDeviceTakesResultsAndSaves() throws Exception {
        bind("TZ1");
        // The cloud starts at area 26, which the page shows as Beijing, with summer time on and
        // the default-setting layout hidden.
        CloudServer.setTimeZone(TOKEN, sn, 26, false, true, "03-01 02:00", "10-01 03:00");
        CloudDeviceTimeZoneFragment_pad page = open(new CloudDeviceTimeZoneFragment_pad(), args("deviceEntity", device));
        assertEquals("(GMT+08:00)Beijing", text(page, R.id.add_device_timezone_utc));
        assertTrue(view(page, R.id.add_device_summer_time_switch).isSelected());
        assertEquals(View.VISIBLE, view(page, R.id.add_device_summer_time_select).getVisibility());
        assertEquals("03-01 02:00", text(page, R.id.add_device_date_time_from));
        assertEquals(View.GONE, view(page, R.id.default_setting_layout).getVisibility());

        click(page, R.id.add_device_time_zone);
        // The time-zone row asks for the select page and passes the current area index, 26.
        assertEquals(26, pageAsked("device_manager_cloud_device_select_time_zon_fragment_flag").getInt("AreaIndex"));
        click(page, R.id.add_device_summer_time_select);
        assertEquals("10-01 03:00", pageAsked("device_manager_cloud_device_sumtime_fragment_flag").getString("to_time"));

        Bundle city = new Bundle();
        city.putSerializable("city", CityHelper.getCity(getApplication(), 14));
        // These two events carry the results the select pages would post, and the page applies
        // them without saving.
        new CommonEvent("modify_timezone_action", city).post();
        Bundle range = new Bundle();
        range.putString("beginSumTime", "04-01 01:00");
        range.putString("endSumTime", "09-30 01:00");
        new CommonEvent("modify_summertime_action", range).post();
        // City 14 shows as Paris and is saved as area index 14 below.
        assertEquals("(GMT+01:00)Paris", text(page, R.id.add_device_timezone_utc));
        assertEquals("04-01 01:00", text(page, R.id.add_device_date_time_from));

        // Saving closes the page and writes the area, summer time and range to the cloud.
        click(page, R.id.add_device_tiem_zone_preview);
        assertFalse(page.isAdded());
        assertEquals(14, cloud().areaIndex);
        assertTrue(cloud().summerTime);
        assertFalse(cloud().defaultSetting);
        assertEquals("09-30 01:00", cloud().summerEnd);
        // A fresh entity from the DAO shows the saved values when the page opens again.
        CloudDeviceTimeZoneFragment_pad again = open(new CloudDeviceTimeZoneFragment_pad(),
                args("deviceEntity", DeviceDao.getInstance(getApplication(), "u6").getDeviceById(1)));
        assertEquals("(GMT+01:00)Paris", text(again, R.id.add_device_timezone_utc));
        assertEquals("04-01 01:00", text(again, R.id.add_device_date_time_from));
    }

    @Test
    public void encryptionSwitchOpensSettingOrChecksThePasswordAndTurnsOff() throws Exception {
        bind("VE1");
        CloudDeviceVideoEncryFragment_pad<?> page = open(new CloudDeviceVideoEncryFragment_pad<>(),
                args("videoEncryDevice", device.toDevice()));
        assertFalse(view(page, R.id.device_custom_video_switch).isSelected());
        assertEquals(View.GONE, view(page, R.id.device_custom_video_encryption_container).getVisibility());

        // No password yet: the risk dialog leads to the setting page.
        click(page, R.id.device_custom_video_switch);
        // Confirming the risk dialog with no password yet leads to the setting page, which gets
        // the serial and the token.
        clickDialog(R.id.common_alert_positive);
        Bundle setting = pageAsked("device_manager_cloud_device_video_encry_setting_fragment_flag");
        assertEquals(sn, setting.getString("device_id"));
        assertEquals(TOKEN, setting.getString("COMMON_ACCESSTOKEN"));

        // A password: it is asked for and checked on the cloud.
        CloudServer.setEncryptPassword(TOKEN, sn, encrypted("abcd1234"));
        CloudServer.setEncrypted(TOKEN, sn, false, null);
        click(page, R.id.device_custom_video_switch);
        clickDialog(R.id.common_alert_positive);
        // The password dialog is found by the tag made from its class name.
        VideoEncryDialogFragment dialog = (VideoEncryDialogFragment) page.getFragmentManager()
                .findFragmentByTag(VideoEncryDialogFragment.class.getName());
        type(dialog, R.id.encry_dialog_password, "abcd9999");
        click(dialog, R.id.encry_dialog_confirm);
        // A wrong password leaves encryption off on the server.
        assertEquals(string(R.string.login_psw_error), ShadowToast.getTextOfLatestToast());
        assertFalse(cloud().encrypted);
        type(dialog, R.id.encry_dialog_password, "abcd1234");
        click(dialog, R.id.encry_dialog_confirm);
        assertTrue(cloud().encrypted);
        // The right password turns encryption on, stores mode 1, closes the dialog and shows the
        // settings.
        assertEquals(1, storedMode());
        assertFalse(dialog.isAdded());
        assertTrue(view(page, R.id.device_custom_video_switch).isSelected());
        assertEquals(View.VISIBLE, view(page, R.id.device_custom_video_encryption_container).getVisibility());

        click(page, R.id.device_custom_video_encryption_modify);
        assertEquals(sn, pageAsked("device_manager_cloud_device_video_encry_modify_fragment_flag").getString("device_id"));
        click(page, R.id.device_custom_video_encryption_forget);
        // The forget dialog masks the account email as "o***@mail.com".
        assertEquals(string(R.string.custom_send_code_to_mail_tip, "o***@mail.com"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_message)).getText().toString());
        clickDialog(R.id.common_alert_positive);
        pageAsked("device_manager_cloud_device_video_encry_forget_fragment_flag");

        events.clear();
        // Switching off while on needs no dialog. It turns encryption off, stores mode 0 and posts
        // the close event.
        click(page, R.id.device_custom_video_switch);
        assertFalse(cloud().encrypted);
        assertEquals(0, storedMode());
        assertFalse(view(page, R.id.device_custom_video_switch).isSelected());
        assertTrue(last("video_encry_password_close_action") instanceof ActionEvent);
    }

    @Test
    public void passwordIsSetChangedAndResetAndTheEncryptionPageShowsIt() throws Exception {
        bind("VS1");
        CloudDeviceVideoEncrySettingFragment_pad<?> setting = open(new CloudDeviceVideoEncrySettingFragment_pad<>(), pageArgs(TOKEN));
        type(setting, R.id.input_psw_et, "abcd1234");
        click(setting, R.id.title_right_text);
        // Setting a password also turns encryption on and stores mode 1.
        assertEquals(encrypted("abcd1234"), cloud().encryptPassword);
        assertTrue(cloud().encrypted);
        assertEquals(1, storedMode());
        assertTrue(last("video_encry_password_open_action") instanceof ActionEvent);
        assertFalse(setting.isAdded());
        // The encryption page opened as before (with the device as the function page had it) shows it on.
        CloudDeviceVideoEncryFragment_pad<?> page = open(new CloudDeviceVideoEncryFragment_pad<>(),
                args("videoEncryDevice", device.toDevice()));
        assertTrue(view(page, R.id.device_custom_video_switch).isSelected());

        CloudDeviceVideoEncryModifyFragment_pad<?> modify = open(new CloudDeviceVideoEncryModifyFragment_pad<>(), pageArgs(TOKEN));
        type(modify, R.id.input_psw_old_et, "abcd1234");
        type(modify, R.id.input_psw_new_et, "efgh5678");
        click(modify, R.id.title_right_text);
        assertEquals(encrypted("efgh5678"), cloud().encryptPassword);
        assertTrue(last("video_encry_password_modify_action") instanceof ActionEvent);
        assertFalse(modify.isAdded());

        // Cleared so that last() finds the forget page's own modify event and not the one the
        // modify page posted.
        events.clear();
        CloudDeviceVideoEncryForgetFragment_pad<?> forget = open(new CloudDeviceVideoEncryForgetFragment_pad<>(), pageArgs(TOKEN));
        assertEquals(string(R.string.custom_send_code_to_mail, "owner@mail.com"), text(forget, R.id.video_encry_forget_send_to_mail_tip));
        click(forget, R.id.valid_code_get);
        // The code the server mailed for this token is typed in.
        type(forget, R.id.valid_code_edit, CloudServer.mailedCode(TOKEN));
        type(forget, R.id.input_psw_et, "ijkl9012");
        click(forget, R.id.submit_button);
        assertEquals(encrypted("ijkl9012"), cloud().encryptPassword);
        assertTrue(last("video_encry_password_modify_action") instanceof ActionEvent);
        assertFalse(forget.isAdded());
        // Resetting the password keeps encryption on.
        assertTrue(cloud().encrypted);
    }

    @Test
    public void expiredTokenReachesTheMainScreen() throws Exception {
        bind("TK1");
        // Hosts the main screen so it can receive the logout below.
        Main main = Robolectric.setupActivity(Main.class);
        // A token the server does not know makes the setting page toast the token message and post
        // TokenInvalidEvent.
        CloudDeviceVideoEncrySettingFragment_pad<?> setting = open(new CloudDeviceVideoEncrySettingFragment_pad<>(), pageArgs("OLD"));
        type(setting, R.id.input_psw_et, "abcd1234");
        click(setting, R.id.title_right_text);
        assertEquals(string(R.string.user_login_token_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(events.get(events.size() - 1) instanceof TokenInvalidEvent);

        events.clear();
        CloudDeviceVideoEncryModifyFragment_pad<?> modify = open(new CloudDeviceVideoEncryModifyFragment_pad<>(), pageArgs("OLD"));
        type(modify, R.id.input_psw_old_et, "abcd1234");
        type(modify, R.id.input_psw_new_et, "efgh5678");
        click(modify, R.id.title_right_text);
        assertTrue(events.get(events.size() - 1) instanceof TokenInvalidEvent);

        events.clear();
        // The time-zone page reads the token from the saved account, so the expired token is
        // stored there.
        getApplication().getSharedPreferences("account", 0).edit().putString("token", "OLD").commit();
        open(new CloudDeviceTimeZoneFragment_pad(), args("deviceEntity", device));
        assertTrue(events.get(events.size() - 1) instanceof TokenInvalidEvent);

        CloudDeviceVideoEncryForgetFragment_pad<?> forget = open(new CloudDeviceVideoEncryForgetFragment_pad<>(), pageArgs("OLD"));
        click(forget, R.id.valid_code_get);
        // Asking for a code with the expired token posts LogoutEvent, the main screen goes to
        // login once, and no password is set.
        assertTrue(events.get(events.size() - 1) instanceof LogoutEvent);
        assertEquals(1, main.logins);
        assertNull(cloud().encryptPassword);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordRulesOnThePasswordPages() throws Exception {
        bind("PR1");
        CloudDeviceVideoEncrySettingFragment_pad<?> setting = open(new CloudDeviceVideoEncrySettingFragment_pad<>(), pageArgs(TOKEN));
        // Spaces, ";", "'", "\"", ":", "&" and the non-ASCII character are dropped while typing,
        // which leaves "abcd1234".
        type(setting, R.id.input_psw_et, "ab c;d'1\"2:3&4\u5bc6");
        assertEquals("abcd1234", text(setting, R.id.input_psw_et));
        // Seven characters keep save disabled. Eight letters with no digit are refused when save
        // is pressed.
        type(setting, R.id.input_psw_et, "abc1234");
        assertFalse(view(setting, R.id.title_right_text).isEnabled());
        type(setting, R.id.input_psw_et, "abcdefgh");
        click(setting, R.id.title_right_text);
        assertEquals(string(R.string.common_password_inconformity_rules), toast());

        CloudDeviceVideoEncryModifyFragment_pad<?> modify = open(new CloudDeviceVideoEncryModifyFragment_pad<>(), pageArgs(TOKEN));
        // An old password of seven characters keeps save disabled.
        type(modify, R.id.input_psw_old_et, "abcd123");
        type(modify, R.id.input_psw_new_et, "abcd1234");
        assertFalse(view(modify, R.id.title_right_text).isEnabled());
        type(modify, R.id.input_psw_old_et, "abcd1234");
        type(modify, R.id.input_psw_new_et, "12345678");
        // The toast record is reset so that only this click's toast is checked.
        ShadowToast.reset();
        click(modify, R.id.title_right_text);
        assertEquals(string(R.string.common_password_inconformity_rules), toast());

        CloudDeviceVideoEncryForgetFragment_pad<?> forget = open(new CloudDeviceVideoEncryForgetFragment_pad<>(), pageArgs(TOKEN));
        type(forget, R.id.input_psw_et, "ABCDEFGH");
        // Submit stays disabled until a code is typed. Then the letters-only password is refused.
        assertFalse(view(forget, R.id.submit_button).isEnabled());
        type(forget, R.id.valid_code_edit, "123456");
        ShadowToast.reset();
        click(forget, R.id.submit_button);
        assertEquals(string(R.string.common_password_inconformity_rules), toast());
        assertNull(cloud().encryptPassword);
        // No refused password is stored, and every page stays open.
        assertTrue(setting.isAdded() && modify.isAdded() && forget.isAdded());
    }

    @Test
    public void cloudRefusalsAreShownAndChangeNothing() throws Exception {
        bind("CR1");
        CloudServer.setEncryptPassword(TOKEN, sn, encrypted("abcd1234"));
        CloudDeviceVideoEncrySettingFragment_pad<?> setting = open(new CloudDeviceVideoEncrySettingFragment_pad<>(), pageArgs(TOKEN));
        type(setting, R.id.input_psw_et, "efgh5678");
        click(setting, R.id.title_right_text);
        // A password already on the device makes the server refuse the setting page, which shows
        // the server's text.
        assertEquals("The device already has an encryption password", toast());

        CloudDeviceVideoEncryModifyFragment_pad<?> modify = open(new CloudDeviceVideoEncryModifyFragment_pad<>(), pageArgs(TOKEN));
        type(modify, R.id.input_psw_old_et, "wxyz9876");
        type(modify, R.id.input_psw_new_et, "efgh5678");
        click(modify, R.id.title_right_text);
        assertEquals("Wrong encryption password", toast());

        // No code was mailed yet, then a code that is not the mailed one.
        CloudDeviceVideoEncryForgetFragment_pad<?> forget = open(new CloudDeviceVideoEncryForgetFragment_pad<>(), pageArgs(TOKEN));
        type(forget, R.id.input_psw_et, "efgh5678");
        type(forget, R.id.valid_code_edit, "123456");
        // The first submit comes before any code was mailed. The second uses the mailed code with
        // "0" in front.
        click(forget, R.id.submit_button);
        click(forget, R.id.valid_code_get);
        type(forget, R.id.valid_code_edit, "0" + CloudServer.mailedCode(TOKEN));
        click(forget, R.id.submit_button);
        assertEquals(encrypted("abcd1234"), cloud().encryptPassword);
        assertTrue(setting.isAdded() && modify.isAdded() && forget.isAdded());
        // No open or modify event was posted by any of the refused attempts.
        assertNull(last("video_encry_password_open_action"));
        assertNull(last("video_encry_password_modify_action"));

        // A device the account does not have; a server that does not answer.
        open(new CloudDeviceTimeZoneFragment_pad(), args("deviceEntity", new DeviceEntity(9, "NB1", "Other")));
        assertEquals("The device is not bound to this account", toast());
        CloudDeviceTimeZoneFragment_pad zone = open(new CloudDeviceTimeZoneFragment_pad(), args("deviceEntity", device));
        // The server stays unreachable for the rest of the test.
        CloudServer.reachable = false;
        click(zone, R.id.add_device_tiem_zone_preview);
        assertEquals("cloud server unreachable", toast());
        // The failed save keeps the time-zone page open.
        assertTrue(zone.isAdded());
        click(forget, R.id.valid_code_get);
        // With the server unreachable, asking for a code leaves the code field empty.
        assertEquals("", text(forget, R.id.valid_code_edit));
    }
}
