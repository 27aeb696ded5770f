/*
 * Robolectric tests drive the country selection fragment inside a real activity. Each test adds it
 * with a "type" argument, dismisses the tip dialog it shows on opening, then picks a country and
 * saves. The SIM country is set to "de" before every test, so Germany is the recommended country.
 * A subscriber on the default EventBus records each CommonEvent code, which lets the tests check
 * that saving posts "change_country_action" and that cancelling posts nothing. A save is checked
 * both in the preference store and in the value NameSolution holds under LoginModule.relayKey.
 */
package com.mm.android.pad.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.commonmodule.utility.PreferenceUtility;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.commonmodule.login.LoginModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashCountrySelectFragment_padTest {
    public static class Catcher {
        final List<String> changes = new ArrayList<>();

        @Subscribe
        public void on(CommonEvent event) {
            changes.add(event.getCode());
        }
    }

    private final Catcher catcher = new Catcher();
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private View page;
    private ListView list;

    @Before
    public void setUp() {
        // Registered before the activity is built so no event is missed; tearDown unregisters it
        // so the default bus does not keep this test's catcher for later tests.
        EventBus.getDefault().register(catcher);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        // Set before any fragment opens; the tests expect "Germany" as the recommendation and "DE"
        // saved from it.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(catcher);
        controller.destroy();
    }

    /**
     * Opens the fragment in the given mode, "" for plain selection or "Change" for the flow that
     * asks for confirmation; commitNow attaches it at once so the page and its list can be read
     * right away.
     */
    private void open(String type) {
        SplashCountrySelectFragment_pad<?> fragment = new SplashCountrySelectFragment_pad<>();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        page = fragment.getView();
        list = (ListView) page.findViewById(R.id.city_list);
        // The tip on the country's meaning comes first.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.common_alert_positive).performClick();
    }

    /**
     * Scans the adapter from the top for the row map whose "name" matches; -1 when there is none,
     * which fails the scroll assertion that uses it.
     */
    private int rowOf(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void choosesACountryFromTheSortedIndexedList() {
        open("");
        assertEquals("Germany", ((TextView) page.findViewById(R.id.city_recommend)).getText().toString());
        ListAdapter rows = list.getAdapter();
        // Row 0 is a header marked "title" under "value"; its name still takes part in the order
        // check below.
        assertEquals("title", ((Map<?, ?>) rows.getItem(0)).get("value"));
        // Starting from "" lets the first comparison pass, so every later row must not sort before
        // the row above it, ignoring case.
        String previous = "";
        for (int i = 0; i < rows.getCount(); i++) {
            String name = (String) ((Map<?, ?>) rows.getItem(i)).get("name");
            assertTrue(previous + " before " + name, previous.compareToIgnoreCase(name) <= 0);
            previous = name;
        }

        // Running pending main-thread work finishes layout, so the letter bar has its real height
        // before the touch point is worked out.
        shadowOf(Looper.getMainLooper()).idle();
        View letters = page.findViewById(R.id.cityLetterListView);
        // 2.5/26 of the height is the middle of the third of 26 equal bands, the band the trailing
        // comment names "C".
        float y = letters.getHeight() * 2.5f / 26; // "C"
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // Lets the list apply the jump the touch started before its first visible row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rowOf("C"), list.getFirstVisiblePosition());

        page.findViewById(R.id.device_search_normal).performClick();
        ((EditText) page.findViewById(R.id.device_search_search_edit)).setText("ch");
        assertEquals(4, list.getAdapter().getCount()); // Chad, Chile, China, Christmas Island
        // Position 2 of the four filtered rows is China, whose code "CN" the save below must
        // store.
        list.performItemClick(null, 2, 2);
        assertEquals(View.GONE, page.findViewById(R.id.device_search_search).getVisibility());

        page.findViewById(R.id.splash_country_select_complete).performClick();
        assertEquals("CN", PreferenceUtility.getCountryCode(activity));
        assertEquals("CN", NameSolution.instance().getTcpRelayInfo(LoginModule.relayKey));
        assertEquals("change_country_action", catcher.changes.get(0));
    }

    @Test
    public void changeModeCommitsOnlyOnceConfirmed() {
        open("Change");
        // Picks the recommended country, Germany, which comes from the "de" SIM.
        page.findViewById(R.id.city_recommend_layout).performClick();
        page.findViewById(R.id.splash_country_select_complete).performClick();
        // Change mode asks for confirmation; cancelling must leave the stored code empty and post
        // no event.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_negative).performClick();
        assertEquals("", PreferenceUtility.getCountryCode(activity));
        assertTrue(catcher.changes.isEmpty());

        // The fragment stays open after the cancel, so the same choice is saved again and this
        // time confirmed.
        page.findViewById(R.id.splash_country_select_complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_positive).performClick();
        assertEquals("DE", PreferenceUtility.getCountryCode(activity));
        assertEquals("DE", NameSolution.instance().getTcpRelayInfo(LoginModule.relayKey));
        assertEquals("change_country_action", catcher.changes.get(0));
    }
}
