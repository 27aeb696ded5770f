/*
 * Feeds a ListView with one area's zones, drawing each row in the layout given to the constructor.
 * setData swaps the list and redraws it. bindZone fills a row and is also used by
 * WiredAlarmZoneAdapter for its child rows.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;

/**
 * The zones of one area: name, state, bypass state and linked camera.
 */
public class ZoneListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The layout must hold the four text ids that bindZone sets.
     */
    private final int itemLayoutRes;
    private ArrayList<DataBean.ChildBean> data;

    public ZoneListAdapter(Context context, int itemLayoutRes) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
    }

    /** Shows the list (redraws at once). */
    public void setData(ArrayList<DataBean.ChildBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is empty before setData is called, or when it is given null.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must be below getCount, since the list is indexed directly.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(itemLayoutRes, convertView, context, parent);
        // ViewHolder reuses convertView when it can, and the row is then filled with the zone at
        // this position.
        bindZone(holder, data.get(position));
        return holder.getConvertView();
    }

    /** Fills a zone row (layout device_module_zone_item_pad). */
    static void bindZone(ViewHolder holder, DataBean.ChildBean zone) {
        ((TextView) holder.getView(R.id.zone_name)).setText(zone.getChildZoneName());
        ((TextView) holder.getView(R.id.zone_state)).setText(zone.getChildZoneState());
        ((TextView) holder.getView(R.id.zone_bypass_state)).setText(zone.getChildZoneBypassState());
        ((TextView) holder.getView(R.id.zone_ipc)).setText(zone.getChildZoneRelativeIPC());
    }
}
