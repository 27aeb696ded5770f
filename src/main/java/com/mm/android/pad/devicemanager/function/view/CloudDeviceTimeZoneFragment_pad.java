/*
 * Shows and edits a cloud device's time zone and summer-time settings, with a TimeZonePresenter
 * holding the logic and this fragment acting as its view. initData reads the device entity and a
 * type from the arguments, wires the clicks and starts the presenter. Choosing a time zone or a
 * summer-time range happens on other pages, opened by posting a "device_manager_3page_action"
 * CommonEvent. Those pages answer through onMessageEvent, which updates the labels and passes the
 * new values to the presenter or to the device entity. The built view is cached, so a returning
 * fragment keeps its state and does not run initData again.
 */
package com.mm.android.pad.devicemanager.function.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.devicemanager.presenter.TimeZonePresenter;
import com.mm.android.direct.cloud.devicemanager.view.ITimeZoneView;
import com.mm.android.direct.cloud.helper.CityHelper;
import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.logic.utility.TextUtility;

public class CloudDeviceTimeZoneFragment_pad extends BaseMvpFragment implements View.OnClickListener, ITimeZoneView {

    private TextView beginTimeView;
    private TextView endTimeView;
    private TextView timeZoneView;
    private ImageView summerTimeSwitch;
    private ImageView defaultSwitch;
    private View summerTimeSelect;
    private TimeZonePresenter presenter;
    private DeviceEntity device;
    /**
     * Read from the "type" argument and 0 when absent; a value of 1 hides the default-setting rows
     * and makes initData query the time zone.
     */
    private int type;
    private View contentView;
    /**
     * Inflated on the first onCreateView and returned again on later calls; a non-null value means
     * initView and initData have already run.
     */
    private View cachedView;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof CommonEvent) {
            // Result of the summer-time page: both labels are refreshed and the same begin and end
            // strings are passed to the presenter. The event's bundle is read without a null
            // check, so it must be present.
            if ("modify_summertime_action".equals(event.getCode())) {
                LogHelper.d("blue", "ModifySummerTimeEvent", null);
                CommonEvent commonEvent = (CommonEvent) event;
                Bundle bundle = commonEvent.getBundle();
                String startTime = bundle.getString("beginSumTime");
                String endTime = bundle.getString("endSumTime");
                setSummerTimeBegin(startTime);
                setSummerTimeEnd(endTime);
                CloudDeviceTimeZoneFragment_pad.this.presenter.setSummerTime(startTime,
                        endTime);
            }
            // Result of the time-zone page: the chosen city's id becomes the device's area index,
            // and the label joins "(", the city's time zone, ")" and the city's name in that
            // order.
            if ("modify_timezone_action".equals(event.getCode())) {
                LogHelper.d("blue", "ModifyTimeZoneEvent", null);
                CommonEvent commonEvent = (CommonEvent) event;
                Bundle bundle = commonEvent.getBundle();
                com.mm.android.direct.cloud.helper.CityHelper.City city = (CityHelper.City) bundle
                        .getSerializable("city");
                device.setAreaIndex(city.getId());
                String label = TextUtility.concat("(", city.getTimeZone(), ")", city.getName());
                setTimeZone(label);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        autoInitView = false;
        // Reuse the already built view instead of inflating it again
        if (null != cachedView) {
            // A view can have only one parent, so the cached view is detached from the container
            // it was last added to before it is returned for a new one.
            ViewGroup group = (ViewGroup) cachedView.getParent();
            if (null != group) {
                group.removeView(cachedView);
            }
        } else {
            // The view is inflated without attaching it, and initView runs before initData because
            // initData finds every child through contentView, which initView sets.
            cachedView = inflater.inflate(R.layout.device_add_time_zone_pad, container, false);
            initView(cachedView);
            initData();
        }
        return cachedView;
    }

    /**
     * Empty override; all setup is done once in onCreateView, on the first inflation.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        this.contentView = view;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // getArguments() is used without a check, so a fragment created without arguments fails
        // here.
        device = (DeviceEntity) (this.getArguments()).getSerializable("deviceEntity");
        type = (this.getArguments()).getInt("type", 0);

        TextView titleCenter = (TextView) contentView.findViewById(R.id.title_center);
        titleCenter.setText(R.string.cloud_add_devcie_config_title);
        ImageView titleLeft = (ImageView) contentView.findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_back_btn_s);

        View timeZoneView = contentView.findViewById(R.id.add_device_time_zone);
        summerTimeSwitch = (ImageView) contentView.findViewById(R.id.add_device_summer_time_switch);
        summerTimeSelect = contentView.findViewById(R.id.add_device_summer_time_select);
        defaultSwitch = (ImageView) contentView.findViewById(R.id.add_device_def_switch);
        beginTimeView = (TextView) contentView.findViewById(R.id.add_device_date_time_from);
        endTimeView = (TextView) contentView.findViewById(R.id.add_device_date_time_to);
        this.timeZoneView = (TextView) contentView.findViewById(R.id.add_device_timezone_utc);
        View preview = contentView.findViewById(R.id.add_device_tiem_zone_preview);

        // The presenter is created before any listener is attached, so no click can reach it while
        // it is null; init(true) runs before the type-specific query below.
        presenter = new TimeZonePresenter(
                getActivity(), this, device);
        presenter.setType(type);
        presenter.init(true);
        titleLeft.setOnClickListener(this);
        timeZoneView.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        summerTimeSelect.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        preview.setOnClickListener(this);
        // Type 1 hides the default-setting switch and its tag and asks the presenter to load the
        // current time zone; other types skip the query.
        if (type == 1) {
            contentView.findViewById(R.id.default_setting_layout).setVisibility(
                    View.GONE);
            contentView.findViewById(R.id.default_setting_tag).setVisibility(View.GONE);
            presenter.queryTimeZone(type);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the presenter unchanged after the base class has seen them.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setSummerTimeBegin(String time) {
        beginTimeView.setText(time);
    }

    @Override
    public void setSummerTimeEnd(String time) {
        endTimeView.setText(time);
    }

    @Override
    public void setTimeZone(String timeZone) {
        this.timeZoneView.setText(timeZone);
    }

    @Override
    public void setSummerTimeSelectVisibility(int visibility) {
        summerTimeSelect.setVisibility(visibility);
    }

    @Override
    public void setSummerTimeChecked(boolean isStartDST) {
        summerTimeSwitch.setSelected(isStartDST);
    }

    /**
     * The setting lives only in the switch's selected flag, which setSummerTimeChecked sets and
     * onClick toggles.
     */
    @Override
    public boolean isSummerTimeChecked() {
        return summerTimeSwitch.isSelected();
    }

    @Override
    public boolean isDefaultSettingChecked() {
        return defaultSwitch.isSelected();
    }

    @Override
    public void showMessage(String msg, int time) {
        showToast(msg, time);
    }

    @Override
    public void showLoading() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    /**
     * The bundle carries the area index read from the device entity; the chosen city comes back as
     * a "modify_timezone_action" event.
     */
    public void showSelectTimeZonePage(int areaIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("AreaIndex", device.getAreaIndex());
        bundle.putString("device_manager_3page_flag_key",
                "device_manager_cloud_device_select_time_zon_fragment_flag");
        new CommonEvent(
                "device_manager_3page_action", bundle).post();
    }

    /**
     * Passes the current range so the page opens on it; the edited range comes back as a
     * "modify_summertime_action" event with "beginSumTime" and "endSumTime".
     */
    public void showSummerTimePage(String from, String to) {
        Bundle bundle = new Bundle();
        bundle.putString("from_time", from);
        bundle.putString("to_time", to);
        bundle.putString("device_manager_3page_flag_key",
                "device_manager_cloud_device_sumtime_fragment_flag");
        new CommonEvent("device_manager_3page_action", bundle).post();
    }

    @Override
    public void closePage() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image: {
                presenter.onBackClick();
                break;
            }
            case R.id.add_device_time_zone: {
                showSelectTimeZonePage(device.getAreaIndex());
                break;
            }
            case R.id.add_device_summer_time_switch: {
                // Flips the switch locally and shows the range row only while the switch is on;
                // nothing is sent to the presenter at this point.
                boolean selected = !view.isSelected();
                view.setSelected(selected);
                setSummerTimeSelectVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.add_device_summer_time_select: {
                // The range passed on comes from the presenter, not from the two labels.
                showSummerTimePage(presenter.getSummerTimeBegin(), presenter.getSummerTimeEnd());
                break;
            }
            case R.id.add_device_def_switch: {
                // Only the selected flag changes; isDefaultSettingChecked reports it.
                view.setSelected(!view.isSelected());
                break;
            }
            case R.id.add_device_tiem_zone_preview: {
                // Preview is handled entirely by the presenter.
                presenter.preview();
                break;
            }
        }
    }
}
