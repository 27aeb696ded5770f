/*
 * Robolectric test for the pad page that chooses push event types. The page lists PushNode groups
 * and opens a spinner page to check channels or zones, or a nested select page for a group with
 * sub-types. Going back posts the edited nodes as "modify_local_push_select_config_action".
 */
package com.mm.android.messagemodulepad.ui;

import static com.mm.android.messagemodulepad.ui.MessageKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.pad.common.CommonSpinnerFragment;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushSelectFragment_padTest {

    /**
     * Builds a PushNode that reuses id as its fourth argument. The children are copied into a
     * mutable ArrayList so the page can change them.
     */
    private static PushNode node(int id, String type, String title, PushNode... items) {
        return new PushNode(id, type, title, id, new ArrayList<>(Arrays.asList(items)));
    }

    /**
     * Motion and box groups open the spinner page, and the "Other" group, whose only child has
     * children of its own, opens a nested select page. The test checks the subtitle, the zone
     * items, the nested data and the nodes sent back.
     */
    @Test
    public void checksEventTypesOnTheChoicePageAndSendsTheNodesBack() {
        PushNode motion = node(1, "VideoMotion", "Motion", node(0, "VideoMotion", "Ch1"), node(1, "VideoMotion", "Ch2"));
        PushNode box = node(2, "AlarmBoxAlarm", "Box", node(0, "AlarmBoxAlarm", "Z1"), node(1, "AlarmBoxAlarm", "Z2"));
        PushNode group = node(15, "Other", "More", node(3, "Tamper", "Tamper", node(0, "Tamper", "Ch1")));
        Bundle args = new Bundle();
        args.putString("title", "Push");
        args.putSerializable("data", new ArrayList<>(Arrays.asList(motion, box, group)));
        // Only 1 is listed in the box channel list given to the page; the zone items below are
        // checked against this setting.
        args.putIntegerArrayList("AlarmBoxChannels", new ArrayList<>(Arrays.asList(1)));
        Main main = start();
        View page = show(main, new PushSelectFragment_pad(), args).getView();
        ListView list = page.findViewById(R.id.list);

        tap(list, 0);
        // Shows the spinner page by hand with the bundle the select page asked for, then picks
        // item 1 and presses back.
        View choice = show(main, new CommonSpinnerFragment(), page("message_commonspinner_flag")).getView();
        ((ListView) choice.findViewById(R.id.list)).performItemClick(null, 1, 1);
        choice.findViewById(R.id.title_left_image).performClick();
        settle();
        // After going back, row 0's second line shows the channel just checked.
        assertEquals("Ch2", ((TextView) row(list, 0).findViewById(android.R.id.text2)).getText().toString());

        tap(list, 1);
        ArrayList<CommonSpinnerItem> zones = (ArrayList<CommonSpinnerItem>) page("message_commonspinner_flag")
                .getSerializable("items");
        // The first zone is hidden and the second is titled "Alarm box2".
        assertFalse(zones.get(0).isVisible);
        assertEquals("Alarm box2", zones.get(1).title);
        tap(list, 2);
        assertEquals(group.getPushItems(), page("message_push_select_flag").getSerializable("data"));

        page.findViewById(R.id.title_left_image).performClick();
        // The last recorded event carries the nodes: in the motion group, Ch2 is checked and Ch1
        // is not.
        ArrayList<PushNode> sent = (ArrayList<PushNode>) EVENTS.get(EVENTS.size() - 1).getBundle().getSerializable("data");
        assertEquals("modify_local_push_select_config_action", EVENTS.get(EVENTS.size() - 1).getAction());
        assertTrue(sent.get(0).getPushItems().get(1).isChecked());
        assertFalse(sent.get(0).getPushItems().get(0).isChecked());
    }
}
