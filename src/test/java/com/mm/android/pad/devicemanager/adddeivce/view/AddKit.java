/*
 * Test helpers for the add-device pages. main() starts a stub main activity that records posted
 * events and the page it switched to. host() puts a fragment on a plain activity's back stack. The
 * remaining helpers type, click, read toasts, dialogs, strings, posted bundles and table row
 * counts, and set the sign-in and Wi-Fi state. main() must run first in a test that reads EVENTS
 * or left, since it clears the list and installs the activity.
 */
package com.mm.android.pad.devicemanager.adddeivce.view;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.base.devicemain.BaseCCTVMainActivity;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.db.DBHelper;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/** The main screen the add pages hand on to, the pages on a back stack, and what they show and post. */
final class AddKit {
    /**
     * Shared by every test in the JVM; main() clears it. Being copy-on-write, it tolerates events
     * added while posted() iterates.
     */
    static final List<BaseEvent> EVENTS = new CopyOnWriteArrayList<>();

    /** Keeps the page the main screen switched to. */
    public static class Main extends BaseCCTVMainActivity {
        /**
         * The last fragment passed to replaceLeftFragment, which tests read to see which page the
         * main screen opened.
         */
        Fragment left;

        /**
         * The empty overrides stop the base activity from building its real layout, loading data,
         * clearing the back stack or going to login.
         */
        @Override
        protected void initContentView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void replaceLeftFragment(Fragment fragment) {
            left = fragment;
        }

        @Override
        protected void clearBackStack() {
        }

        @Override
        protected void gotoLoginActivity() {
        }

        /**
         * Records every BaseEvent the activity's EventBus subscription receives.
         */
        @Subscribe
        public void on(BaseEvent event) {
            EVENTS.add(event);
        }
    }

    static Main main() {
        EVENTS.clear();
        // The activity is registered as the application's main activity so the add pages reach
        // this stub.
        Main main = Robolectric.setupActivity(Main.class);
        MyApplication.getInstance().setMainActivity(main);
        return main;
    }

    /**
     * Sets the arguments before the add, hosts the fragment on a bare activity and runs the
     * transaction at once, so getView() works on return. The back-stack entry lets a back press
     * remove the page, which tests check with isAdded().
     */
    static <F extends Fragment> F host(F page, Bundle args) {
        page.setArguments(args);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page)
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return page;
    }

    /**
     * Unchecked cast to whatever type the caller asks for; a wrong type fails only where the value
     * is used.
     */
    static <V> V find(Fragment page, int id) {
        return (V) page.getView().findViewById(id);
    }

    static void type(Fragment page, int id, String text) {
        AddKit.<TextView>find(page, id).setText(text);
    }

    static void click(Fragment page, int id) {
        // The click runs inside TestKit.settle so the work it starts has finished before the test
        // asserts.
        TestKit.settle(() -> AddKit.<View>find(page, id).performClick());
    }

    static String text(int id, Object... args) {
        return getApplication().getString(id, args);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String dialog() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_message)).getText().toString();
    }

    /**
     * Returns the bundle of the first event with this action, an empty bundle if that event had
     * none, or null if it was never posted. This lets assertNotNull check only that an action was
     * posted.
     */
    static Bundle posted(String action) {
        for (BaseEvent event : EVENTS) {
            if (action.equals(event.getAction())) {
                return event.getBundle() == null ? new Bundle() : event.getBundle();
            }
        }
        return null;
    }

    static void signIn(String user, String token) {
        getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("username", user).putString("token", token).commit();
    }

    static void wifi(boolean on) {
        // Replaces the Wi-Fi network info with a connected or disconnected one, which the
        // smart-config path checks.
        shadowOf((ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                        on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Counts rows matching a where clause with exactly one placeholder, bound to arg as a string.
     */
    static long rows(String table, String where, Object arg) {
        return android.database.DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), table,
                where, new String[]{String.valueOf(arg)});
    }
}
