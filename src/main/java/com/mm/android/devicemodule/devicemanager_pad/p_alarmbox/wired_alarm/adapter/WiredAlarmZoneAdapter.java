/*
 * Feeds an ExpandableListView from a list of DataBean, with the areas as groups and their zones as
 * children. Each area row shows its name, an arm-state label looked up by number, and its total
 * and open zone counts. Zone rows are filled by ZoneListAdapter.bindZone, so both lists draw zones
 * the same way. toggleGroup expands and collapses groups on the list passed in, which should be
 * the list showing this adapter.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.db.AlarmBoxDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas of a wired alarm box (arm state, zone count, open zones), each opening to its zones.
 */
public class WiredAlarmZoneAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Kept so that toggleGroup can expand and collapse groups by position.
     */
    private final ExpandableListView listView;
    private ArrayList<DataBean> data;

    public WiredAlarmZoneAdapter(Context context, ArrayList<DataBean> data, ExpandableListView listView,
                                 AlarmBoxDevice device, boolean isAlarmControlMode) {
        this.context = context;
        this.data = data;
        this.listView = listView;
    }

    /**
     * Swaps the list without redrawing; call notifyDataSetChanged afterwards for the list to show
     * the change.
     */
    public void setData(ArrayList<DataBean> data, AlarmBoxDevice device) {
        this.data = data;
    }

    /**
     * Returns the held list itself, so edits made through it change what the adapter shows.
     */
    public List<DataBean> getData() {
        return data;
    }

    /** Opens or closes one area on the list. */
    public void toggleGroup(int groupPosition) {
        if (listView.isGroupExpanded(groupPosition)) {
            listView.collapseGroup(groupPosition);
        } else {
            listView.expandGroup(groupPosition);
        }
    }

    @Override
    public int getGroupCount() {
        // A null list shows no areas. The other methods expect a non-null list whenever this count
        // is above 0.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<DataBean.ChildBean> zones = data.get(groupPosition).getChildBeanArrayList();
        // An area whose zone list is null has no children, so getChild is not asked for a child of
        // that area.
        return zones == null ? 0 : zones.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getChildBeanArrayList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which shift when the list changes, so hasStableIds returns
        // false.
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
        ViewHolder holder = ViewHolder.get(R.layout.alarmbox_area_item, convertView, context, parent);
        DataBean area = data.get(groupPosition);
        // The arm state indexes the label array. State 2 shows armStates[2], while a negative
        // state, or one past the end such as 9 in a shorter array, shows the number itself.
        String[] armStates = context.getResources().getStringArray(R.array.alarmbox_arm_states);
        int arm = area.getParentArmingState();
        ((TextView) holder.getView(R.id.area_name)).setText(area.getParentAreaName());
        ((TextView) holder.getView(R.id.area_arm_state)).setText(arm >= 0 && arm < armStates.length
                ? armStates[arm] : String.valueOf(arm));
        ((TextView) holder.getView(R.id.area_zones)).setText(context.getString(R.string.alarmbox_area_zones,
                area.getParentTotalZoneNum(), area.getParentZoneOpenNum()));
        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(R.layout.device_module_zone_item_pad, convertView, context, parent);
        // The child layout must hold the four text ids that bindZone sets.
        ZoneListAdapter.bindZone(holder, (DataBean.ChildBean) getChild(groupPosition, childPosition));
        return holder.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on zone rows reach the list's child click listener.
        return true;
    }
}
