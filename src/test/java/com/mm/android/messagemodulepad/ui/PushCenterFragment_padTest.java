/*
 * Robolectric tests for the push centre, which hosts a message list or login page as a child in
 * push_content. The first test fills local messages and drives the filter popup, subscribe button,
 * delete dialog and local/cloud tabs. It also shows that a saved token decides whether the cloud
 * tab shows messages or the login prompt, and that a logout returns to the local list. The second
 * test checks that the cloud login prompt announces its page and starts the login activity.
 */
package com.mm.android.messagemodulepad.ui;

import static com.mm.android.messagemodulepad.ui.MessageKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.eventbus.event.LogoutEvent;
import com.mm.android.preference.message.MessageModePreference;
import com.mm.android.usermodule.UserLoginContainActivity_pad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushCenterFragment_padTest {

    private static Fragment child(PushCenterFragment_pad centre) {
        // Settles first so the child transaction and the list's loading have run before the child
        // is looked up.
        settle();
        return centre.getChildFragmentManager().findFragmentById(R.id.push_content);
    }

    private static void filter(View centre, int choice) {
        centre.findViewById(R.id.title_filter).performClick();
        // The filter choices live in a popup window, so the choice is found in the latest popup's
        // content view.
        shadowOf(getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        settle();
    }

    @Test
    public void showsTheLocalOrCloudMessagesFiltersAndHandsItsButtonsToTheList() {
        push("1", 1, "VideoMotion", "2024-05-01 10:00:00", "1");
        push("2", 2, "VideoMotion", "2024-05-01 09:00:00", "1");
        door("d1", "2024-05-01 11:00:00");
        PushCenterFragment_pad centre = show(start(), new PushCenterFragment_pad(), null);
        View view = centre.getView();
        ListView list = child(centre).getView().findViewById(R.id.device_listview);
        // Three entries: two camera pushes and one door message.
        assertEquals(3, list.getAdapter().getCount());

        filter(view, R.id.push_camera_message);
        // The camera filter leaves the two pushes and stores message mode 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, MessageModePreference.getInstance().getMessageMode());
        view.findViewById(R.id.push_center_subscribe).performClick();
        page("message_subscribe_flag");
        view.findViewById(R.id.title_delete).performClick();
        // Confirming the delete removes only what the camera filter shows. The push is gone, and
        // the door message survives.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_positive).performClick();
        settle();
        assertNull(get("pushMessage", "1"));
        assertNotNull(get("doorMessage", "d1"));
        // Nothing is subscribed: the list shows its subscribe prompt instead of the centre's button.
        assertEquals(View.GONE, view.findViewById(R.id.push_center_subscribe).getVisibility());

        view.findViewById(R.id.cloud).performClick();
        assertTrue(child(centre) instanceof MessageLoginFragment_pad);
        view.findViewById(R.id.local).performClick();
        assertTrue(child(centre) instanceof PushFragment_pad);
        // With a token saved, the cloud tab opens the cloud message centre instead of the login
        // prompt shown earlier.
        put("account", "token", "t0k3n");
        view.findViewById(R.id.cloud).performClick();
        MessageCenterFragment_pad cloud = (MessageCenterFragment_pad) child(centre);
        filter(view, R.id.push_vto_message);
        assertEquals(2, cloud.messageType);
        new LogoutEvent(null).post();
        // A logout event sends the centre back to the local list.
        assertTrue(child(centre) instanceof PushFragment_pad);
    }

    @Test
    public void cloudLoginPromptAnnouncesItsPageAndOpensTheLoginRoute() {
        View view = show(start(), new MessageLoginFragment_pad(), null).getView();

        page("message_cloud_push_empty_fragment_flag");
        assertEquals(View.GONE, view.findViewById(R.id.include).getVisibility());
        view.findViewById(R.id.request_login_tv).performClick();
        settle();
        // Tapping login stores push info in the push_info preferences before starting the login
        // activity.
        assertEquals("::phone::::::::1.0::1", get("push_info", "info"));
        assertEquals(UserLoginContainActivity_pad.class.getName(),
                shadowOf(getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
