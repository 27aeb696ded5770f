/*
 * Supplies the grouped rows for the channel picker: each device is a group and the channel list at
 * the same index holds its children. Group rows show the device name and an arrow that changes
 * when the group is expanded. Child rows show the channel name, plus a right icon only on the one
 * (group, child) pair set as selected. The owner changes that pair with setSelectedChannel and
 * must then call notifyDataSetChanged.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.db.Channel;
import com.mm.db.Device;

import java.util.List;

/**
 *设备列表适配器
 *
 */
public class LinkDeviceListAdapter extends BaseExpandableListAdapter {

    /**
     * The group and child layouts may be the same resource; the picker fragment passes the same
     * layout for both.
     */
    private int groupLayoutRes;
    private int childLayoutRes;
    private Context context;
    private List<Device> devices;
    /**
     * Must stay index-aligned with devices: deviceChannels.get(i) holds the children of group i.
     */
    private List<List<Channel>> deviceChannels;

    /**
     * The marked row as a pair; a child is marked only when both indexes match, and -1 matches no
     * row.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public LinkDeviceListAdapter(Context context, int groupLayoutRes, int childLayoutRes, List<Device> devices, List<List<Channel>> deviceChannels, int selectedGroup, int selectedChild) {
        this.context = context;
        this.groupLayoutRes = groupLayoutRes;
        this.childLayoutRes = childLayoutRes;
        this.devices = devices;
        this.deviceChannels = deviceChannels;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
    }

    @Override
    public int getGroupCount() {
        // A null device list yields zero groups, so the list view shows nothing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a null outer list, a group index past its end, or a null inner list, so a
        // channel list shorter than the device list leaves the extra groups empty.
        return deviceChannels == null || (groupPosition >= deviceChannels.size()) || (deviceChannels.get(groupPosition) == null) ? 0 : deviceChannels.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // getGroup and getChild do no bounds check, so callers must pass positions that the counts
        // above allow.
        return devices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return deviceChannels.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The arrow drawable follows isExpanded, and the divider is set on every bind because the
        // row may be a recycled view.
        ViewHolder holder = ViewHolder.get(groupLayoutRes, convertView, context, parent);
        Device device = (Device) getGroup(groupPosition);
        ((TextView) holder.getView(R.id.item_title)).setText(device.getDeviceName());
        ImageView arrow = (ImageView) holder.getView(R.id.item_left_icon);
        View divider =holder.getView(R.id.link_list_line);
        divider.setBackgroundResource(R.drawable.common_dividerline);
        if (isExpanded) {
            arrow.setBackgroundResource(R.drawable.common_body_down_n);
        } else {
            arrow.setBackgroundResource(R.drawable.devicemanager_arrow_select);
        }

        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(childLayoutRes, convertView, context, parent);
        Channel channel = (Channel) getChild(groupPosition, childPosition);
        ((TextView) holder.getView(R.id.item_title)).setText(channel.getName());
        ((ImageView) holder.getView(R.id.item_left_icon)).setBackgroundResource(R.drawable.common_list_channel_n);
        ImageView imgRight = (ImageView) holder.getView(R.id.item_right_icon);
        holder.getView(R.id.link_list_line).setBackgroundResource(R.drawable.list_item_divider_18dp);
        // Both branches set visibility, because a recycled row may still show the icon from an
        // earlier position.
        if (selectedGroup == groupPosition && selectedChild == childPosition) {
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgRight.setVisibility(View.GONE);
        }
        return holder.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stores the pair only; nothing is redrawn until the caller notifies the list.
     */
    public void setSelectedChannel(int selectedGroup, int selectedChild) {
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
    }
}
