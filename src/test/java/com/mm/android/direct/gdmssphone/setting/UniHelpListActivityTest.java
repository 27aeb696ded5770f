/*
 * Checks the help topic list under Robolectric: which topic ids it shows under the OEM preference
 * flags, that a tapped topic starts WebViewActivity on an asset page chosen by the default locale,
 * and what the title bar's feedback and back buttons do. The tests change the JVM default locale,
 * so the locale seen when the test instance is built is put back after each test. The SAX shadow
 * is installed so that any Xml.parse call during these tests runs on the host JVM's parser.
 */
package com.mm.android.direct.gdmssphone.setting;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.more.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class UniHelpListActivityTest {
    /**
     * JUnit builds a new instance for each test method, so this holds the locale from before that
     * test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Reads the ids off the adapter's items in adapter order, so the assertions check order as
     * well as content.
     */
    private static List<String> shownIds(UniHelpListActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list)).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((UniHelpListActivity.HelpListItem) adapter.getItem(i)).getId());
        }
        return ids;
    }

    /**
     * commit writes synchronously, so an activity set up right afterwards sees the new flags.
     */
    private static void setOem(boolean cloudAccount, boolean cloudStorage, boolean door) {
        RuntimeEnvironment.getApplication().getSharedPreferences(OEMMoudle.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(OEMMoudle.NEED_CLOUD_ACCOUNT, cloudAccount)
                .putBoolean(OEMMoudle.NEED_CLOUD_STORAGE, cloudStorage)
                .putBoolean(OEMMoudle.ENABLE_DOOR_ALARM, door).commit();
    }

    @Test
    public void listsTheTopicsTheBuildOffers() {
        UniHelpListActivity activity = Robolectric.setupActivity(UniHelpListActivity.class);
        // With no OEM flags stored, nine topics show.
        assertEquals(asList("-1", "-2", "-3", "-4", "-5", "1", "8", "9", "10"), shownIds(activity));
        ListView list = activity.findViewById(R.id.list);
        // Row 5 holds topic "1".
        TextView title = list.getAdapter().getView(5, null, list).findViewById(R.id.device_item_desc);
        assertEquals("Alarm messages", title.getText().toString());

        // Compared with the full list, these flags drop -3, -4, 8 and 9; the next set drops only
        // -3.
        setOem(false, true, false);
        assertEquals(asList("-1", "-2", "-5", "1", "10"), shownIds(Robolectric.setupActivity(UniHelpListActivity.class)));

        setOem(true, false, true);
        assertEquals(asList("-1", "-2", "-4", "-5", "1", "8", "9", "10"),
                shownIds(Robolectric.setupActivity(UniHelpListActivity.class)));
    }

    /**
     * Sets up a fresh list activity, taps the row and requires a WebViewActivity start. The URL's
     * asset prefix is stripped to open the page from the app's assets, and a first byte above zero
     * shows the file exists and is not empty, since read returns -1 at end of stream.
     */
    private static Intent tap(int position) throws Exception {
        UniHelpListActivity activity = Robolectric.setupActivity(UniHelpListActivity.class);
        ListView list = activity.findViewById(R.id.list);
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        String asset = intent.getStringExtra("URL").substring("file:///android_asset/".length());
        try (InputStream page = activity.getAssets().open(asset)) {
            assertTrue(page.read() > 0);
        }
        return intent;
    }

    @Test
    public void aTopicOpensItsPageInTheUsersLanguage() throws Exception {
        // Spanish is expected to map to the html-sp folder.
        Locale.setDefault(new Locale("es"));
        Intent intent = tap(5);
        assertEquals("file:///android_asset/help/html-sp/help_Push.html", intent.getStringExtra("URL"));
        assertEquals(R.string.help_push, intent.getIntExtra("title_center", 0));

        // The built page must have a WebView as the first child of its content view, load the same
        // URL and resolve the title resource to the topic's text.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getStringExtra("URL"), shadowOf(web).getLastLoadedUrl());
        assertEquals("Alarm messages", page.getTitle().toString());

        // For Korean, the FAQ page is expected to come from the English folder.
        Locale.setDefault(Locale.KOREAN);
        intent = tap(8);
        assertEquals("file:///android_asset/help/html-en/help_FAQ.html", intent.getStringExtra("URL"));
        assertEquals(R.string.faq_text, intent.getIntExtra("title_center", 0));
    }

    @Test
    public void feedbackOpensTheFeedbackPageAndBackFinishes() {
        // Under the China locale the feedback address carries lang=cn; under German, further down,
        // it carries no language parameter.
        Locale.setDefault(Locale.CHINA);
        UniHelpListActivity activity = Robolectric.setupActivity(UniHelpListActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.title_right_image).performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://feedback.example/feedback/feedback.jsp?lang=cn", intent.getStringExtra("URL"));
        assertEquals(R.string.setting_feedback, intent.getIntExtra("title_center", 0));

        Locale.setDefault(Locale.GERMAN);
        // The right text starts the feedback page for a result, with request code 1 and the
        // isFeedBack flag set.
        activity.findViewById(R.id.title_right_text).performClick();
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(1, forResult.requestCode);
        assertEquals(CommonWebViewActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals("https://feedback.example/feedback/feedback.jsp", forResult.intent.getStringExtra("URL"));
        assertTrue(forResult.intent.getBooleanExtra("isFeedBack", false));

        activity.findViewById(R.id.title_left_image).performClick();
        assertTrue(activity.isFinishing());
    }
}
