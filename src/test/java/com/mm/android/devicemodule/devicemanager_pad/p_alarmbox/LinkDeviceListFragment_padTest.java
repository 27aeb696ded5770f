/*
 * Robolectric tests of the page that picks a channel to link. open() puts a camera with two
 * channels, a device without channels and an alarm box into the local database. It then shows the
 * page with the camera's second channel already picked and the given from value. Each test taps a
 * channel row, presses back and reads, through TestKit.posted, the result bundle the page sent.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.addDevice;
import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.posted;
import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.mm.android.devicemodule.R;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkDeviceListFragment_padTest {

    /** A camera with channels Front and Back (Back picked), a door without channels and an alarm box. */
    private View open(int from) {
        Device camera = addDevice("Camera", "link-cam", "admin123", 0);
        DeviceChannelManager.getInstance().addChannels(camera.getId(), new String[]{"Front", "Back"});
        addDevice("Door", "link-door", "admin123", 1);
        addDevice("Box", "link-box", "admin123", 2);
        Bundle args = new Bundle();
        // Index 1 is the Back channel, so the page opens with Back as the current link.
        args.putInt("channelID", DeviceChannelManager.getInstance().getChannelsByDeviceId(camera.getId()).get(1).getId());
        args.putInt("from", from);
        return show(new LinkDeviceListFragment_pad(), args).getView();
    }

    @Test
    public void picksAChannelOfTheLocalDevicesAndPostsIt() {
        View page = open(2);
        ExpandableListView list = page.findViewById(R.id.link_device_list);

        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        // Opening group 1 closes group 0, as the next assert checks. The flat list is then group 0
        // at 0, group 1 at 1 and its first child at 2.
        list.expandGroup(1);
        assertFalse(list.isGroupExpanded(0));
        list.performItemClick(null, 2, 0);
        page.findViewById(R.id.link_device_title_back).performClick();

        // The last result event is read. The channel it carries is expected to be the first one of
        // device ID 2, so the test relies on the door getting that ID.
        Bundle result = posted("device_manager_result_action", "device_manager_link_device_list_result_flag");
        Channel door = DeviceChannelManager.getInstance().getChannelsByDeviceId(2).get(0);
        assertEquals("Channel 01", result.getString("channelName"));
        assertEquals(door.getId(), result.getInt("channelID"));
        assertTrue(result.getBoolean("linked"));
    }

    @Test
    public void tappingThePickedChannelAgainUnlinksAndOnlyCamerasShowUnlessFromIs2() {
        View page = open(1);
        ExpandableListView list = page.findViewById(R.id.link_device_list);

        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Group 0 is the camera, open from the start, with Front at flat position 1 and Back at 2.
        // This taps the channel already picked, so the result reports no link.
        list.performItemClick(null, 2, 0);
        page.findViewById(R.id.link_device_title_back).performClick();
        assertFalse(posted("device_manager_result_action", "device_manager_link_device_list_result_flag").getBoolean("linked"));
    }
}
