/*
 * Shows the zones of one alarm-box area as a list, titled with the area's stored name. The
 * "device" and "zonesAbout" arguments supply the device and the area, and initData reads them only
 * the first time the root view is inflated. Tapping a zone or the settings icon posts a
 * DmssActionEvent that asks for a config page. The result comes back through onMessageEvent, which
 * refreshes names from SharedPreferences keyed by the device IP and refreshes bypass text from
 * WiredAlarmManager.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.adapter.ZoneListAdapter;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.WiredAlarmManager;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.dmss.event.DmssActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.db.Device;

import java.util.ArrayList;

/**
 * 安防区域詳情页面
 */
public class SecurityZonesAboutFragment_pad extends BaseMvpFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView zonesList;
    private ZoneListAdapter adapter;
    /**
     * Area passed in "zonesAbout"; childBeans is the very list its getter returns, so per-zone
     * updates below change this area's own zone objects.
     */
    DataBean dataBean;
    ArrayList<DataBean.ChildBean> childBeans;
    private TextView centerTitle;
    Device device;
    private ImageView leftImage;

    /**
     * Handles only "device_manager_result_action" events, telling zone edits and area edits apart
     * by the result flag in the bundle.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DmssActionEvent) {
            if ("device_manager_result_action".equals(event.getAction())) {
                Bundle bundle = ((DmssActionEvent) event).getBundle();
                String resultFlagKey = bundle.getString("device_manager_result_flag_key");
                if ("device_manager_modify_zone_config_result_flag".equals(resultFlagKey)) {
                    DataBean.ChildBean resultDataBean = (DataBean.ChildBean) bundle.getSerializable("resultDataBean");
                    String aboutChannel = bundle.getString("aboutChannel");
                    // Zones are matched by zone number, not list index. The new name is re-read
                    // from preferences rather than taken from the result bean, and bypass modes
                    // are indexed from zero, so zone 3 reads arrModes[2].
                    for (int i = 0; i < childBeans.size(); i++) {
                        if (childBeans.get(i).getChildZoneNum() == resultDataBean.getChildZoneNum()) {
                            childBeans.get(i).setChildZoneName(getZoneName(device.getIp(), childBeans.get(i).getChildZoneNum()));
                            childBeans.get(i).setChildZoneBypassState(getBypassStateText(WiredAlarmManager.bypassModeResult.arrModes[childBeans.get(i).getChildZoneNum() - 1]));
                            childBeans.get(i).setChildZoneRelativeIPC(aboutChannel);
                        }
                    }
                    // Hands the updated list back to the adapter so the edited row is redrawn.
                    adapter.setData(childBeans);
                }else if("device_manager_modify_area_config_result_flag".equals(resultFlagKey)){
                    // An area edit changes only the title, which is re-read from preferences using
                    // this area's position.
                    centerTitle.setText(getAreaName(device.getIp(), dataBean.getPosition()));
                }
            }
        }
    }


    /**
     * Kept across view re-creation so the inflated layout and its loaded data are reused instead
     * of rebuilt.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isLazyLoad = false;
        // A cached view may still be attached to its old container; it is detached first, because
        // Android rejects adding a view that already has a parent. initView must run before
        // initData, which uses the views it binds.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.device_module_fragment_zones_about_layout_pad, container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * Does nothing and does not call the base implementation.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Binds the title bar and zone list; both title images route to onClick, and the settings icon
     * on the right is forced visible.
     */
    @Override
    protected void initView(View view) {
        leftImage = (ImageView) view.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView) view.findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(R.drawable.common_nav_setting_n);
        rightImage.setOnClickListener(this);
        centerTitle = (TextView) view.findViewById(R.id.title_center);
        //防区列表
        zonesList = (ListView) view.findViewById(R.id.zones_list);
        zonesList.setOnItemClickListener(this);
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Requires the "device" and "zonesAbout" arguments. A null zone list leaves the adapter
     * without data, but the adapter is still attached.
     */
    @Override
    protected void initData() {
        adapter = new ZoneListAdapter(getActivity(), R.layout.device_module_zone_item_pad);
        device = (Device) getArguments().getSerializable("device");
        dataBean = (DataBean) getArguments().getSerializable("zonesAbout");
        childBeans = dataBean.getChildBeanArrayList();
        if (childBeans != null) {
            adapter.setData(childBeans);
        }
        zonesList.setAdapter(adapter);

        centerTitle.setText(getAreaName(device.getIp(), dataBean.getPosition()));
        // "noBack" defaults to false, so the back button shows unless a caller asks to hide it.
        if (getArguments().getBoolean("noBack",false)) {
            leftImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //设置防区设置信息
        Bundle bundle = new Bundle();
        // position indexes childBeans directly, which works because the adapter was given this
        // same list.
        bundle.putSerializable("dataBean", childBeans.get(position));
        bundle.putSerializable("alarmBoxInfo", device);
        bundle.putString("device_manager_3page_flag_key", "device_manager_modify_zone_config_fragment_flag");
        // The page opened here reports back through onMessageEvent with the zone-config result
        // flag.
        new DmssActionEvent("device_manager_3page_action", bundle).post();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // Back leaves this screen by popping the fragment manager's back stack.
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.title_right_image) {//设置块设置
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            bundle.putSerializable("dataBean", dataBean);
            bundle.putString("device_manager_3page_flag_key", "device_manager_modify_area_config_fragment_flag");
            // Asks for the area settings page; its result returns with the area-config flag.
            new DmssActionEvent("device_manager_3page_action", bundle).post();
        }
    }

    /**
     * One preference file per device IP, with 1-based keys: position 0 reads
     * "WIRED_ALARM_DEVICE_AREA_1". Returns "" when no name is stored.
     */
    public String getAreaName(String ip, int position) {
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + ip, Context.MODE_PRIVATE);
        return sp.getString("WIRED_ALARM_DEVICE_AREA_" + (position + 1), "");
    }

    /**
     * Unlike area names, the zone key uses the zone number as given, e.g. zone 5 reads
     * "WIRED_ALARM_DEVICE_ZONE_NAME_5".
     */
    public String getZoneName(String ip, int zoneNum) {
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, Context.MODE_PRIVATE);
        return sp.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "");
    }


    /**
     * Maps bypass modes 1 to 5 to localized labels; any other value, including 0, yields an empty
     * string.
     */
    public String getBypassStateText(int mode) {
        String content = "";
        switch (mode) {
            case 1:
                content = getResources().getString(R.string.bypass_state_off);//禁用
                break;
            case 2:
                content = getResources().getString(R.string.bypass_state_active);//启用
                break;
            case 3:
                content = getResources().getString(R.string.bypass_state_bypassed);//旁路
                break;
            case 4:
                content = getResources().getString(R.string.bypass_state_isolated);//隔离
                break;
            case 5:
                content = getResources().getString(R.string.bypass_state_test);//测试
                break;
        }
        return content;
    }


}
