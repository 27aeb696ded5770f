/*
 * Builds a two-level picker in which each device is a group and its channels are the children, and
 * returns the single channel the user picks. loadData gathers the devices and their channels into
 * two parallel lists, finds any channel passed in as already chosen, and hands both lists plus
 * that selection to LinkDeviceListAdapter. The fragment keeps the selection in three fields and
 * pushes every change into the adapter. Only one group stays open at a time. Pressing back posts a
 * result event and pops the fragment off the back stack.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.adapter.LinkDeviceListAdapter;
import com.mm.android.mobilecommon.dmss.event.DmssActionEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备选择列表界面 ---选择对应的设备通道
 *
 */
public class LinkDeviceListFragment_pad extends BaseMvpFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {

    /**
     * The chosen row as a (group, child) pair, with -1 meaning nothing is chosen. selectedChannel
     * is the Channel at that pair and is null when nothing is chosen.
     */
    private int selectedChildIndex = -1;
    private int selectedGroupIndex = -1;
    private Channel selectedChannel;

    private ExpandableListView listView;

    private LinkDeviceListAdapter adapter;

    /**
     * Parallel lists: deviceChannels.get(i) holds the channels of devices.get(i), and the adapter
     * reads both by the same index.
     */
    private List<Device> devices;
    private List<List<Channel>> deviceChannels;

    /**
     * Index of the group that is open now, or -1; onGroupExpand uses it to close the old group.
     */
    private int expandedGroup = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_link_devicelist_layout_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.link_device_title_back).setOnClickListener(this);
        listView = (ExpandableListView) view.findViewById(R.id.link_device_list);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void loadData() {
        // A channelID of 0 skips the pre-selection search. A missing "from" argument counts as 2,
        // which also adds the type-1 devices to the list.
        int channelID = getArguments().getInt("channelID", 0);
        int from = getArguments().getInt("from", 2);
        devices = DeviceManager.getInstance().getDevicesByType(0);
        if (from == 2) {
            devices.addAll(DeviceManager.getInstance().getDevicesByType(1));
        }

        if (devices != null) {
            deviceChannels = new ArrayList<>();

            for (Device device : devices) {
                List<Channel> channels = DeviceChannelManager.getInstance().getChannelsByDeviceId(device.getId());
                // A device with no channels gets one channel named "Channel 01" created and read
                // back; that fresh list is added without the link-id filter below.
                if (channels.size() <= 0) {
                    DeviceChannelManager.getInstance().addChannels(device.getId(), new String[]{"Channel 01"});
                    channels = DeviceChannelManager.getInstance().getChannelsByDeviceId(device.getId());
                    deviceChannels.add(channels);
                } else {
                    // Only channels whose link id is -1 stay in the list. Matches are gathered
                    // first and removed after the loop, because removing from channels while
                    // iterating it would throw ConcurrentModificationException.
                    List<Channel> remove = new ArrayList<>();
                    for (Channel channel : channels) {
                        if (channel.getLinkId() != -1) {
                            remove.add(channel);
                        }
                    }
                    channels.removeAll(remove);
                    deviceChannels.add(channels);
                }
            }

            // The labelled break leaves both loops at the first id match. For example, a match at
            // position 3 of the second device sets the group to 1 and the child to 3; with no
            // match, all three selection fields keep their empty values.
            if (channelID != 0) {
                // 定位传入的已关联通道
                search:
                for (int i = 0; i < deviceChannels.size(); i++) {
                    List<Channel> channelList = deviceChannels.get(i);
                    for (int j = 0; j < channelList.size(); j++) {
                        if (channelList.get(j).getId() == channelID) {
                            selectedGroupIndex = i;
                            selectedChildIndex = j;
                            selectedChannel = channelList.get(j);
                            break search;
                        }
                    }
                }
            }

            // The same layout serves both group and child rows, and the adapter starts with the
            // pre-selected pair so its check mark shows on first draw.
            adapter = new LinkDeviceListAdapter(getActivity(),
                    R.layout.device_module_link_device_list_item_pad, R.layout.device_module_link_device_list_item_pad, devices, deviceChannels, selectedGroupIndex, selectedChildIndex);

            setupExpandableList(selectedGroupIndex);
        }
    }

    /**
     * The listeners are attached after expandGroup, so the first expansion does not reach
     * onGroupExpand; expandedGroup is set by hand for that reason.
     */
    private void setupExpandableList(int selectedGroupIndex){
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        if(selectedGroupIndex != -1){
            expandedGroup = selectedGroupIndex;
            listView.setSelectedGroup(selectedGroupIndex);//该方法是让该项定位到ListView最上面,而不是展开！！！！！
            listView.expandGroup(selectedGroupIndex);
        }
        listView.setOnChildClickListener(this);
        listView.setOnGroupExpandListener(this);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps at most one group open: if group 0 is open and the user opens group 2, group 0 is
        // collapsed and expandedGroup becomes 2. A collapse by the user leaves expandedGroup
        // unchanged.
        if(expandedGroup != -1 && expandedGroup != groupPosition){
            listView.collapseGroup(expandedGroup);
        }
        expandedGroup = groupPosition;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Tapping the row that is already chosen clears the choice; any other row replaces it. The
        // Channel is read back from the list's adapter, so it matches the row that was tapped.
        if (selectedChildIndex == childPosition && selectedGroupIndex == groupPosition) {
            selectedChildIndex = -1;
            selectedGroupIndex = -1;
            selectedChannel = null;
        } else {
            selectedChildIndex = childPosition;
            selectedGroupIndex = groupPosition;
            selectedChannel = (Channel) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        }
        // The adapter only stores the new pair; the check marks are redrawn by
        // notifyDataSetChanged.
        adapter.setSelectedChannel(selectedGroupIndex, selectedChildIndex);
        adapter.notifyDataSetChanged();
        // Returning false tells the list that the click was not consumed here.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.link_device_title_back) {
            finishWithResult();
        }
    }

    /**
     * With a chosen channel, the bundle carries its id and name and linked=true; without one, only
     * linked=false. The flag key tells the receiver which screen sent the result. The event is
     * posted before the fragment is popped.
     */
    protected void finishWithResult() {
        Bundle bundle = new Bundle();
        if (selectedChannel != null) {
            bundle.putInt("channelID", selectedChannel.getId());
            bundle.putString("channelName", selectedChannel.getName());
            bundle.putBoolean("linked", true);
        } else {
            bundle.putBoolean("linked", false);
        }

        bundle.putString("device_manager_result_flag_key", "device_manager_link_device_list_result_flag");
        new DmssActionEvent("device_manager_result_action", bundle).post();
        getFragmentManager().popBackStack();
    }
}
