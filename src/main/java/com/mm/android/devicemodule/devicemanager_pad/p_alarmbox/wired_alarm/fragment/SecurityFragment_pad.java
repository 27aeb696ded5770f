/*
 * Shows a wired alarm box's zones, grouped into eight areas, in an expandable list. initView binds
 * the views. initData then reads the device and page mode from the arguments and calls
 * loadDataInBackground. That method runs the WiredAlarmManager queries on a worker thread and
 * posts a success or failure message to uiHandler. On success the handler builds one group per
 * area from WiredAlarmManager's static results and from names stored in SharedPreferences keyed by
 * the device IP, then hands the groups to the adapter. Group and child clicks post a
 * DmssActionEvent to open a zone detail page. onMessageEvent applies area changes reported back.
 * The side buttons cycle through devices by posting an AlarmBoxChangedEvent.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.provider.AppContext;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.WiredAlarmManager;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.adapter.WiredAlarmZoneAdapter;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.dmss.event.DmssActionEvent;
import com.mm.android.mobilecommon.eventbus.event.AlarmBoxChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SecurityFragment_pad extends BaseMvpFragment implements View.OnClickListener {
    private ExpandableListView zoneListView; // 有线防区列表
    private WiredAlarmZoneAdapter zoneAdapter; // 有线防区列表适配器
    private TextView errorView;

    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;

    private View rootView;
    /**
     * One DataBean per area, where list index 0..7 is the area index. It stays null until the
     * first successful load, and every later load replaces it with a new list.
     */
    private ArrayList<DataBean> dataBeans; // 数据

    private View boxStateView; // 主机状态区域（仅在报警布防控制页面下显示）
    private View changeLeftView, changeRightView; // 切换设备的按钮
    /**
     * Read from the "device" argument in initData; its IP names the preference files that hold
     * area and zone names.
     */
    private AlarmBoxDevice alarmBoxDevice; // 当前页面中显示的报警主机

    private View securityRootView; // 当前Fragment的根部View，用于单独设置背景色
    private View titleTwoPageView; // 二级页面的标题栏
    private View titleThreePageView; // 三级页面的标题栏
    private TextView titleTwoPageText; // 二级页面的标题文字
    private TextView titleThreePageText; // 三级页面的标题文字
    /**
     * Message codes from the loader thread to uiHandler; the handler only needs them to differ.
     */
    private final int msgLoadSuccess = 222; // 加载成功
    private final int msgLoadFailure = 123232; // 加载失败

    /**
     * Bypass codes matched by getBypassStateText, which also handles code 5 as a literal.
     */
    private final int typeOne = 1; // 旁路状态 off
    private final int typeTwo = 2; // 旁路状态 active
    private final int typeThree = 3; // 旁路状态 bypassed
    private final int typeFour = 4; // 旁路状态 isolated

    /**
     * Used as the number of groups and as the bound for indexing stuArmMode, stuAreaInfo and
     * stuAreaStatus, so those result arrays must hold at least 8 entries.
     */
    private final int maxAreaCount = 8; // 当前设备支持区域的最大个数

    /**
     * Set from the "isAlarmControlMode" argument. It is also sent as "noBack" with every zone
     * detail request, and it decides whether area 1 opens automatically after loading.
     */
    private boolean alarmControlMode = false; // 报警布防控制页面下为true，防区/区域设置下为false

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DmssActionEvent) {
            if ("device_manager_result_action".equals(event.getAction())) {
                Bundle dataBundle = ((DmssActionEvent) event).getBundle();
                if ("device_manager_modify_area_config_result_flag".equals(dataBundle.getString("device_manager_result_flag_key"))) {
                    int areaPos = dataBundle.getInt("areaPos");
                    int areaArmType = dataBundle.getInt("areaArmType");
                    DataBean dataBeanTmp = dataBeans.get(areaPos);
                    dataBeanTmp.setParentAreaName(getAreaName(alarmBoxDevice.getIp(), areaPos));
                    dataBeanTmp.setParentArmingState(areaArmType);
                    dataBeans.set(areaPos, dataBeanTmp);
                    // The adapter gets the updated list again and is told to redraw, so only the
                    // changed group's name and arming state differ.
                    zoneAdapter.setData(dataBeans, alarmBoxDevice);
                    zoneAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case msgLoadSuccess:
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    // 设置listView
                    zoneListView.setVisibility(View.VISIBLE);
                    // This measures with the adapter's old content; setupAdapter measures again
                    // after the new groups are set.
                    setListViewHeightByContent(zoneListView);

                    dataBeans = new ArrayList<>();
                    // 初始化区域名
                    initAreaNames(alarmBoxDevice.getIp());
                    // 初始化Zone名
                    initZoneNames(alarmBoxDevice.getIp());
                    // Group index and area number differ by one. Group 2, for example, is area 3:
                    // its name comes from key "WIRED_ALARM_DEVICE_AREA_3", and its children get
                    // setAreaNo(3).
                    for (int area = 0; area < maxAreaCount; area++) {
                        DataBean dataBean = new DataBean();
                        ArrayList<DataBean.ChildBean> childBeans = new ArrayList<>();

                        dataBean.setPosition(area); // 在Group中的数组下坐标值
                        dataBean.setParentAreaName(getAreaName(alarmBoxDevice.getIp(), area)); // 区域名
                        // Group index "area" reads the same position in alarmModeResult and areaZonesResult.
                        // The adapter then shows the arming state and zone list of one area
                        // together.
                        dataBean.setParentArmingState(WiredAlarmManager.alarmModeResult.stuArmMode[area].emArmState); // 布防状态
                        dataBean.setParentTotalZoneNum(WiredAlarmManager.areaZonesResult.stuAreaInfo[area].nZoneRet); // Zone总数目
                        // countOpenZones looks the area up by area number in areasStatusResult,
                        // not by array position.
                        dataBean.setParentZoneOpenNum(countOpenZones(area)); // Zone Open的数目
                        // Child部分（Zone）
                        if (WiredAlarmManager.areaZonesResult.stuAreaInfo[area].nZoneRet > 0) { // 当前区域存在有Zone
                            for (int i = 0; i < WiredAlarmManager.areaZonesResult.stuAreaInfo[area].nZoneRet; i++) {
                                DataBean.ChildBean childBean = new DataBean.ChildBean();
                                // Zone numbers are 1-based. Zone 5 reads its bypass mode from
                                // arrModes[4] and its name from key
                                // "WIRED_ALARM_DEVICE_ZONE_NAME_5".
                                int realZoneNum = WiredAlarmManager.areaZonesResult.stuAreaInfo[area].arrZones[i]; // Zone的编号
                                childBean.setChildZoneName(getZoneName(alarmBoxDevice.getIp(), realZoneNum)); // Zone名
                                // getZoneStatus returns 0 when the zone is absent from the status
                                // result, and 0 maps to the unknown text.
                                childBean.setChildZoneState(getZoneStateText(getZoneStatus(area, realZoneNum))); // Zone状态
                                childBean.setChildZoneBypassState(getBypassStateText(WiredAlarmManager.bypassModeResult.arrModes[realZoneNum - 1])); // Zone旁路状态
                                childBean.setChildZoneRelativeIPC(getZoneIpcName(alarmBoxDevice.getIp(), realZoneNum)); // Zone关联IPC名称
                                childBean.setAreaNo(area + 1); // 所属区域号
                                childBean.setChildZoneNum(realZoneNum);
                                childBeans.add(childBean);
                            }
                            dataBean.setChildBeanArrayList(childBeans);
                        }
                        dataBeans.add(dataBean);
                    }
                    if (dataBeans != null) {
                        setupAdapter();
                    }
                    // Stops the pull-to-refresh indicator when this load was started by a swipe.
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    // 报警布防控制页面下默认进入到区域1的详细设置页面
                    openFirstZoneDetail();
                    break;
                case msgLoadFailure:
                    // Sent when the login handle is 0; the list is hidden and the error text is
                    // shown instead.
                    errorView.setVisibility(View.VISIBLE); // 错误文字提示出现
                    zoneListView.setVisibility(View.GONE); // 列表隐藏
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * rootView is kept across view recreations. On reuse it is detached from its old parent,
     * because a view can have only one parent. initView and initData run only on the first
     * inflate, so a returning fragment keeps its data without reloading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.useRxBus = false;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.device_module_fragment_security_layout_pad, container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView(View rootView) {
        // Both title bars are in the layout; initData later shows one of them depending on
        // alarmControlMode.
        securityRootView = rootView.findViewById(R.id.security_root);
        titleTwoPageView = rootView.findViewById(R.id.title_2page);
        titleThreePageView = rootView.findViewById(R.id.title_3page);
        titleTwoPageText = (TextView) titleTwoPageView.findViewById(R.id.title_center);
        titleTwoPageText.setText(R.string.device_module_alarm_area_title);
        titleThreePageText = (TextView) titleThreePageView.findViewById(R.id.title_center);
        titleTwoPageText.setText(R.string.device_module_alarm_area_title);

        ImageView backView = (ImageView) titleThreePageView.findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        // Only the three-level title's back button gets a listener; the two-level title's left
        // image is hidden.
        backView.setOnClickListener(this);
        ImageView noView = (ImageView) titleTwoPageView.findViewById(R.id.title_left_image);
        noView.setVisibility(View.GONE);

        ImageView addView = (ImageView) titleTwoPageView.findViewById(R.id.title_right_image);
        addView.setBackgroundResource(R.drawable.hd_common_nav_add_selector);
        addView.setOnClickListener(this);
        addView.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        // A swipe hides the central progress bar, because the swipe indicator already shows
        // progress, and then reloads the same device.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressBar.setVisibility(View.GONE);
                loadDataInBackground();
            }
        });

        zoneListView = (ExpandableListView) rootView.findViewById(R.id.wired_device_list);
        errorView = (TextView) rootView.findViewById(R.id.error_offline_tv);
        // initData has not run yet, so dataBeans and alarmBoxDevice are still null here. This
        // first call creates the adapter, and the success handler later replaces its data.
        setupAdapter();

        boxStateView = rootView.findViewById(R.id.box_state);
        changeLeftView = rootView.findViewById(R.id.alarmbox_change_left);
        changeLeftView.setOnClickListener(this);
        changeRightView = rootView.findViewById(R.id.alarmbox_change_right);
        changeRightView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This depends on changeLeftView and changeRightView, so it must run after initView.
        updateChangeButtons();

        // Without arguments nothing loads, and the views keep their layout defaults.
        if (getArguments() != null) {
            alarmBoxDevice = (AlarmBoxDevice) getArguments().getSerializable("device");
            alarmControlMode = getArguments().getBoolean("isAlarmControlMode", false);
            // Control mode shows the device name in the two-level title along with the box state
            // area. Otherwise the page uses the three-level title with a back button and a
            // different background.
            if (alarmControlMode) {
                titleTwoPageText.setText(alarmBoxDevice.getDeviceName());
                titleTwoPageView.setVisibility(View.VISIBLE);
                titleThreePageView.setVisibility(View.GONE);
                boxStateView.setVisibility(View.VISIBLE);
                securityRootView.setBackgroundResource(R.color.color_common_all_page_bg);
            } else {
                titleThreePageText.setText(R.string.device_module_alarm_area_title);
                titleTwoPageView.setVisibility(View.GONE);
                titleThreePageView.setVisibility(View.VISIBLE);
                boxStateView.setVisibility(View.GONE);
                securityRootView.setBackgroundResource(R.color.pad_level3_screen_bg);
            }

            // 加载数据
            progressBar.setVisibility(View.VISIBLE);
            loadDataInBackground();
        }
    }

    /**
     * Each call starts a new thread. The login lookup and all queries run off the main thread, and
     * the results are stored in WiredAlarmManager's static fields, which the handler reads after
     * msgLoadSuccess arrives.
     */
    private void loadDataInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 用户正常登录
                LoginHandle loginHandle = LoginModule.getInstance().getLoginHandle(alarmBoxDevice);
                // A handle of 0 means no usable login for this device, so no queries are made.
                if (loginHandle.handle == 0) {
                    Message message = uiHandler.obtainMessage();
                    message.what = msgLoadFailure;
                    uiHandler.sendMessage(message);
                } else {
                    // 初始化WiredAlarmManager
                    WiredAlarmManager.getInstance().setLoginHandle(loginHandle);
                    WiredAlarmManager.getInstance().getAlarmCaps();
                    WiredAlarmManager.getInstance().getZonesTrouble();
                    WiredAlarmManager.getInstance().getArmMode();
                    // The area ids 1 to 8 and the count 8 match maxAreaCount. The list, its zone
                    // lookups, initAreaNames and initZoneNames also walk these 8 areas.
                    WiredAlarmManager.getInstance().getAreaZones(new int[]{1, 2, 3, 4, 5, 6, 7, 8},
                            maxAreaCount);
                    WiredAlarmManager.getInstance().getAreasStatus();
                    WiredAlarmManager.getInstance().getBypassMode();

                    // 通知主线程刷新UI
                    Message message = uiHandler.obtainMessage();
                    // Success is posted once all the queries have returned, without checking their
                    // results. The handler then reads the static result fields directly.
                    message.what = msgLoadSuccess;
                    uiHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * The adapter is created only once, with the control-mode flag from the arguments; later calls
     * pass it the current list and device through setData. The click listeners are set again on
     * every call, and each replaces the last.
     */
    private void setupAdapter() {
        if (zoneAdapter == null) {
            zoneAdapter = new WiredAlarmZoneAdapter(getContext(), dataBeans, zoneListView, alarmBoxDevice, getArguments().getBoolean("isAlarmControlMode", false));
        } else {
            zoneAdapter.setData(dataBeans, alarmBoxDevice);
        }
        zoneListView.setAdapter(zoneAdapter);
        this.setListViewHeightByContent(zoneListView);
        zoneAdapter.notifyDataSetChanged();
        zoneListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                Bundle sendData = new Bundle();
                sendData.putBoolean("noBack", alarmControlMode);
                sendData.putSerializable("device", alarmBoxDevice);
                // The group's DataBean is cast to Serializable, so DataBean must be serializable
                // for the bundle.
                sendData.putSerializable("zonesAbout", (Serializable) zoneAdapter.getData().get(groupPosition));
                sendData.putString("device_manager_3page_flag_key", "device_manager_security_zones_about_fragment_flag");
                new DmssActionEvent("device_manager_3page_action", sendData).post();
                // 展开或者收缩
                zoneAdapter.toggleGroup(groupPosition);
                return true;
            }
        });
        zoneListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Bundle sendData = new Bundle();
                sendData.putBoolean("noBack", alarmControlMode);
                sendData.putSerializable("device", alarmBoxDevice);
                sendData.putSerializable("zonesAbout", (Serializable) zoneAdapter.getData().get(groupPosition));
                sendData.putString("device_manager_3page_flag_key", "device_manager_security_zones_about_fragment_flag");
                new DmssActionEvent("device_manager_3page_action", sendData).post();
                // Returns false, so the list's default child-click handling still runs after the
                // event is posted.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 根据ListView中的Item数目来设置ListView的高度
    public void setListViewHeightByContent(ListView listView) {
        // Sums the measured height of every row the adapter returns, plus a divider between each
        // pair of rows. An ExpandableListView's adapter counts visible groups and expanded
        // children. For example, 8 rows of 100 px with 2 px dividers give 800 + 7 × 2 = 814 px.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                // Passing 0 for both specs measures with UNSPECIFIED, so each row reports its
                // natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
    }

    /**************************************************************************************************************************************
     自建函数功能区域
     ***************************************************************************************************************************************/

    // 获取指定区域中open Zone的个数
    public int countOpenZones(int area) {
        // Scans all 8 status entries and matches on nArea == area + 1, so the order of
        // stuAreaStatus does not matter. A zone counts as open when emStatus is 1, the code
        // getZoneStateText shows as open. For example, group 0 sums the open zones of the entry
        // whose nArea is 1.
        int count = 0;
        for (int i = 0; i < maxAreaCount; i++) {
            if (WiredAlarmManager.areasStatusResult.stuAreaStatus[i].nZoneRet > 0 && WiredAlarmManager.areasStatusResult.stuAreaStatus[i].nArea == (area + 1)) { // 当前区域中有Zone
                for (int j = 0; j < WiredAlarmManager.areasStatusResult.stuAreaStatus[i].nZoneRet; j++) {
                    if (WiredAlarmManager.areasStatusResult.stuAreaStatus[i].stuZoneStatus[j].emStatus == 1) {   // 当前Zone状态open , 统计Zone
                        count++;
                    }
                }
            }
        }
        return count;
    }

    // 获取指定Zone防区的状态值(区域坐标，Zone编号)
    public int getZoneStatus(int area, int zone) {
        // Uses the same nArea == area + 1 match and returns the first zone whose nIndex equals the
        // zone number. It falls back to 0, shown as unknown, when no entry lists the zone.
        int status = 0; // 状态未知
        for (int i = 0; i < maxAreaCount; i++) {
            if (WiredAlarmManager.areasStatusResult.stuAreaStatus[i].nZoneRet > 0 && WiredAlarmManager.areasStatusResult.stuAreaStatus[i].nArea == (area + 1)) { // 当前区域中有Zone
                for (int j = 0; j < WiredAlarmManager.areasStatusResult.stuAreaStatus[i].nZoneRet; j++) {
                    if (WiredAlarmManager.areasStatusResult.stuAreaStatus[i].stuZoneStatus[j].nIndex == zone) {
                        status = WiredAlarmManager.areasStatusResult.stuAreaStatus[i].stuZoneStatus[j].emStatus; // 当前区域读取到有当前Zone
                        return status;
                    }
                }
            }
        }
        return status;
    }

    // 获取指定区域的Area名字（区域坐标）
    public String getAreaName(String ip, int areaNum) {
        String areaName = "";
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + ip, Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                return areaName;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (sharedPreferences.getString("WIRED_ALARM_DEVICE_AREA_" + (areaNum + 1), "").equals("")) {
                editor.putString("WIRED_ALARM_DEVICE_AREA_" + (areaNum + 1), "Area" + (areaNum + 1)); // 默认区域名
            }
            // commit writes synchronously, and it runs even when nothing was put.
            editor.commit();
            areaName = sharedPreferences.getString("WIRED_ALARM_DEVICE_AREA_" + (areaNum + 1), "");
        }
        return areaName;
    }

    // 初始化所有的区域名称
    public void initAreaNames(String ip) {
        if (getActivity() == null) {
            return;
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + ip, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < maxAreaCount; i++) {
            if (sharedPreferences.getString("WIRED_ALARM_DEVICE_AREA_" + (i + 1), "").equals("")) {
                editor.putString("WIRED_ALARM_DEVICE_AREA_" + (i + 1), "Area" + (i + 1)); // 默认区域名
            }
        }
        editor.commit();
    }

    // 获取指定Zone的名称(Zone编号)
    public String getZoneName(String ip, int zoneNum) {
        String zoneName = "";
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                return zoneName;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + (zoneNum), "").equals("")) {
                editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "Zone" + zoneNum); // 默认Zone名
            }
            editor.commit();
            zoneName = sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "");
        }
        return zoneName;
    }

    // 获取指定Zone绑定的IPC的名称(Zone编号)
    public String getZoneIpcName(String ip, int zoneNum) {
        String zoneIpcName = "";
        if (getActivity() == null) {
            return zoneIpcName;
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return zoneIpcName;
        }
        zoneIpcName = sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNum, "");
        return zoneIpcName;
    }

    // 初始化所有的Zone名称
    public void initZoneNames(String ip) {
        if (getActivity() == null) {
            return;
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < maxAreaCount; i++) {
            if (WiredAlarmManager.areaZonesResult.stuAreaInfo[i].nZoneRet > 0) {
                // 当前Area区域下有防区
                for (int j = 0; j < WiredAlarmManager.areaZonesResult.stuAreaInfo[i].nZoneRet; j++) {
                    int zoneNum = WiredAlarmManager.areaZonesResult.stuAreaInfo[i].arrZones[j];
                    if (sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + (zoneNum), "").equals("")) {
                        editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "Zone" + zoneNum); // 默认Zone名
                    }
                }
            }
        }
        editor.commit();
    }

    // 根据Zone中的状态code值获取对应的状态string值
    public String getZoneStateText(int code) {
        String stateText = "";
        if (getActivity() == null) {
            return stateText;
        }
        switch (code) {
            case 0:
                stateText = getResources().getString(R.string.zone_state_unknown);
                break;
            case 1:
                stateText = getResources().getString(R.string.zone_state_open);
                break;
            case 2:
                stateText = getResources().getString(R.string.zone_state_tamper);
                break;
            case 3:
                stateText = getResources().getString(R.string.zone_state_antimask);
                break;
            case 4:
                stateText = getResources().getString(R.string.zone_state_shortcircuit);
                break;
        }
        return stateText;
    }


    /**
     * 根据防区的旁路状态值获取对应的状态string值
     *
     * @param type 旁路状态值
     */
    public String getBypassStateText(int type) {
        String bypassStateText = "";
        if (getActivity() == null) {
            return bypassStateText;
        }
        switch (type) {
            case typeOne:
                bypassStateText = getResources().getString(R.string.bypass_state_off);
                break;
            case typeTwo:
                bypassStateText = getResources().getString(R.string.bypass_state_active);
                break;
            case typeThree:
                bypassStateText = getResources().getString(R.string.bypass_state_bypassed);
                break;
            case typeFour:
                bypassStateText = getResources().getString(R.string.bypass_state_isolated);
                break;
            case 5:
                bypassStateText = getResources().getString(R.string.bypass_state_test);
                break;
        }
        return bypassStateText;
    }

    /**
     * Counts devices of types 2 and 3 together. The switch buttons appear only when there are at
     * least two, for example one of each type.
     */
    protected void updateChangeButtons() {
        List<Device> bindList = DeviceManager.getInstance().getDevicesByType(2);
        bindList.addAll(DeviceManager.getInstance().getDevicesByType(3));
        if (bindList == null || bindList.size() <= 1) {
            changeLeftView.setVisibility(View.GONE);
            changeRightView.setVisibility(View.GONE);
        } else {
            changeLeftView.setVisibility(View.VISIBLE);
            changeRightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the cycle from type 3 devices first, then type 2, and finds the current device by IP;
     * if the IP is not found, index 0 is used. target -1 steps back and any other value steps
     * forward, wrapping at both ends. With 3 devices and the current one at index 0, -1 picks
     * index 2. This fragment only posts the chosen device and does not reload.
     */
    protected void switchDevice(int target) {
        List<Device> alarmBoxes = DeviceManager.getInstance().getDevicesByType(2);
        List<Device> devices = DeviceManager.getInstance().getDevicesByType(3);
        if (devices == null || devices.size() == 0) {
            devices = new ArrayList<>();
        }
        if (alarmBoxes != null && alarmBoxes.size() > 0) {
            devices.addAll(alarmBoxes);
        }
        int index = 0;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getIp().equals(alarmBoxDevice.getIp())) {
                index = i;
                break;
            }
        }
        Device nextDevice;
        if (target == -1) {
            if (index == 0) {
                nextDevice = devices.get(devices.size() - 1);
            } else {
                nextDevice = devices.get(index - 1);
            }
        } else {
            if (index == devices.size() - 1) {
                nextDevice = devices.get(0);
            } else {
                nextDevice = devices.get(index + 1);
            }
        }
        Bundle data = new Bundle();
        data.putSerializable("targetDevice", nextDevice);
        new AlarmBoxChangedEvent("alarmbox_change_device_action", data).post();
    }

    /**
     * In control mode only, requests the detail page of group 0 (area 1) with the same bundle a
     * group click sends, but without toggling the group. It needs the adapter data to hold at
     * least one group.
     */
    private void openFirstZoneDetail() {
        if (alarmControlMode) {
            Bundle sendData = new Bundle();
            sendData.putBoolean("noBack", alarmControlMode);
            sendData.putSerializable("device", alarmBoxDevice);
            sendData.putSerializable("zonesAbout", (Serializable) zoneAdapter.getData().get(0));
            sendData.putString("device_manager_3page_flag_key", "device_manager_security_zones_about_fragment_flag");
            new DmssActionEvent("device_manager_3page_action", sendData).post();
        }
    }

    /**
     * title_left_image gets a listener only on the three-level bar, so this branch is the back
     * button. title_right_image comes from the two-level bar's add button and starts the
     * add-device activity with module "alarm".
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            this.getFragmentManager().popBackStack();
        } else if (id == R.id.alarmbox_change_left) {
            switchDevice(-1);
        } else if (id == R.id.alarmbox_change_right) {
            switchDevice(1);
        } else if (id == R.id.title_right_image) {
            // 进入设备添加流程
            Intent scanAddIntent = new Intent(this.getActivity(), AppContext.getInstance().getAddDeviceActivityClass());
            scanAddIntent.putExtra("module", "alarm");
            this.getActivity().startActivity(scanAddIntent);
        }
    }

}
