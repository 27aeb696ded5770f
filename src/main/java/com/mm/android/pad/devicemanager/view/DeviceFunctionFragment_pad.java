/*
 * Shows the settings screen for one device in the tablet layout and sends each settings row to its
 * own page or action. onCreateView inflates the layout once, creates the presenter and binds every
 * row to this click listener. loadData then passes the fragment arguments to the presenter and
 * asks it for share, version, gateway-capability and XVR-protect data, which come back through the
 * DeviceFunctionView callbacks near the end. refreshDeviceView decides which rows are visible from
 * the device id, cloud platform and type codes, and it runs again whenever an event or activity
 * result says the device record changed. Most rows open a page by posting a
 * device_manager_3page_action ActionEvent with a flag key; preview and delete do their blocking
 * work on worker threads and return to the UI through runOnUiThread.
 */
package com.mm.android.pad.devicemanager.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.params.DeviceVersion;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction.DeviceFunctionPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction.DeviceFunctionView;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceFunctionPresenterImpl;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cloud.devicemanager.VTOMotionActivity;
import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.InputValidator;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.provider.AppContext;
import com.mm.android.messagemodule.common.DoorPushManager;
import com.mm.android.messagemodule.common.PushManager;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DmssEvent;
import com.mm.android.mobilecommon.eventbus.event.AlarmBoxChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.ResourceUtils;
import com.mm.buss.cctv.alarmout.AllAlarmOutInfo;
import com.mm.buss.cctv.manager.CctvAlarmOutManager;
import com.mm.buss.commonmodule.logout.DeviceLogoutManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmChannel;
import com.mm.db.AlarmChannelDbHelper;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.AlarmSubscriptionStore;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.DeviceManager;
import com.mm.db.MessageManager;
import com.mm.params.DeviceLoginParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * This fragment is the View half of an MVP pair. The presenter fills it through the
 * DeviceFunctionView callbacks, and it receives the result of UnShareConfigTask through
 * onShareConfigResult. The type parameter only types mPresenter, because createPresenter always
 * builds a DeviceFunctionPresenterImpl. All row clicks arrive in the single onClick switch.
 */
public class DeviceFunctionFragment_pad<T extends DeviceFunctionPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, UnShareConfigTask.OnShareConfigResultListener, DeviceFunctionView
{
  /**
   * Camera capability flag reported by onGatewayCapabilityResult. It starts false, is written only
   * when at least one gateway capability is true, and is passed to the gateway info page when that
   * row is clicked.
   */
  private boolean cameraCap;
  private View otherParametersView;
  private TextView titleCenter;
  private View editButton;
  private View videoEncryView;
  private View shareView;
  private View volumeView;
  private View aboutVtoView;
  private View aboutRingView;
  private View cloudUpgradeView;
  private View cloudTimeZoneView;
  private View cloudPirView;
  private View remoteConfigView;
  private View alarmOutView;
  private View sdManagerView;
  private View alarmboxTimeSetView;
  private View alarmboxSoundSetView;
  private View alarmAreaSettingView;
  private View pgmSettingView;
  private View startPreviewView;
  /**
   * Shows the open label only while the cloud record's encrypt mode is 1; refreshDeviceView
   * rewrites it on each call.
   */
  private TextView videoEncryValue;
  /**
   * Written by onShareListResult, showBeShared, the modify_sharelist_size_action event and the
   * result for request 201; an empty string clears it.
   */
  private TextView shareValue;
  /**
   * Written only by onDeviceVersionResult, and only while the fragment is visible.
   */
  private TextView cloudUpgradeValue;
  private View gatewayInfoView;
  private View xvrProtectView;
  private ImageView xvrProtectSwitch;
  /**
   * Kept across onCreateView calls so that the view tree, the presenter and the loaded data
   * survive when the fragment is attached again. Later calls only detach this view from its old
   * parent and return it.
   */
  private View rootView;
  /**
   * USB capability flag from onGatewayCapabilityResult. It is set together with cameraCap and
   * forwarded in the gateway info bundle.
   */
  private boolean usbCap;

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Reset on both paths, the first inflation and the reuse of a cached root, so code in the base
    // class sees a live view again.
    this.viewDestroyed = false;
    ViewGroup parent;
    // A View can have only one parent, and the container adds the returned view again, so a reused
    // root must first be removed from the parent it had last time.
    if (this.rootView != null) {
      parent = (ViewGroup)this.rootView.getParent();
      if (parent != null) {
        parent.removeView(this.rootView);
      }
    } else {
      // The view is inflated without attaching it to the container because the fragment manager
      // adds the returned view itself.
      this.rootView = inflater.inflate(R.layout.device_function_pad, container, false);

      // The presenter has to exist before initView and loadData. loadData calls into it at once,
      // and every click and event handler casts mPresenter.
      this.createPresenter();

      this.initView(this.rootView);
      // loadData runs after initView because refreshDeviceView writes to the fields that initView
      // looks up. Running it earlier would hit unset view fields.
      this.loadData();
    }
    return this.rootView;
  }

  /**
   * Overrides the base method without calling super and does nothing. All setup is done in
   * onCreateView, where it is skipped when the cached root view is reused.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
  }

  /**
   * The back button is hidden and the delete icon is shown.
   */
  @Override
  protected void initView(View v)
  {
    ImageView title_left_image = (ImageView)v.findViewById(R.id.title_left_image);
    title_left_image.setBackgroundResource(R.drawable.title_btn_back);
    title_left_image.setVisibility(View.GONE);
    // The hidden back image still gets this listener. onClick handles title_left_image by popping
    // the fragment back stack.
    title_left_image.setOnClickListener(this);
    ImageView title_right_image = (ImageView)v.findViewById(R.id.title_right_image);
    title_right_image.setBackgroundResource(R.drawable.hd_common_softkey_delete_selector);
    title_right_image.setVisibility(View.VISIBLE);
    title_right_image.setOnClickListener(this);
    // The title text comes from refreshDeviceView: the cloud record's name for cloud devices and
    // getDeviceName() for local ones.
    this.titleCenter = ((TextView)v.findViewById(R.id.title_center));

    // The edit row is the first of the rows that refreshDeviceView disables and dims to half
    // opacity when a cloud device is shared with this account.
    this.editButton = v.findViewById(R.id.device_function_edit);
    this.editButton.setOnClickListener(this);

    this.volumeView = v.findViewById(R.id.device_function_volume);
    this.volumeView.setOnClickListener(this);
    this.aboutVtoView = v.findViewById(R.id.device_function_about_vto);
    this.aboutVtoView.setOnClickListener(this);

    this.videoEncryView = v.findViewById(R.id.device_function_video_encry);
    this.videoEncryView.setOnClickListener(this);
    this.shareView = v.findViewById(R.id.device_function_share);
    this.shareView.setOnClickListener(this);
    this.cloudUpgradeView = v.findViewById(R.id.device_function_cloud_upgrade);
    this.cloudUpgradeView.setOnClickListener(this);

    this.aboutRingView = v.findViewById(R.id.device_function_about_ring);
    this.aboutRingView.setOnClickListener(this);

    this.cloudTimeZoneView = v.findViewById(R.id.device_function_cloud_time_zone);
    this.cloudTimeZoneView.setOnClickListener(this);

    this.cloudPirView = v.findViewById(R.id.device_function_cloud_pir);
    this.cloudPirView.setOnClickListener(this);

    this.remoteConfigView = v.findViewById(R.id.device_function_cloud_remote_config);
    this.remoteConfigView.setOnClickListener(this);
    this.alarmOutView = v.findViewById(R.id.device_function_cloud_alarm_out);
    this.alarmOutView.setOnClickListener(this);
    this.sdManagerView = v.findViewById(R.id.device_function_cloud_sd_manager);
    this.sdManagerView.setOnClickListener(this);
    this.alarmboxTimeSetView = v.findViewById(R.id.device_function_alarmbox_time_set);
    this.alarmboxTimeSetView.setOnClickListener(this);
    this.alarmboxSoundSetView = v.findViewById(R.id.device_function_alarmbox_sound_set);
    this.alarmboxSoundSetView.setOnClickListener(this);
    this.alarmAreaSettingView = v.findViewById(R.id.device_function_alarm_area_setting);
    this.alarmAreaSettingView.setOnClickListener(this);
    this.pgmSettingView = v.findViewById(R.id.device_function_pgm_setting);
    this.pgmSettingView.setOnClickListener(this);
    this.startPreviewView = v.findViewById(R.id.device_function_start_preview);
    this.startPreviewView.setOnClickListener(this);

    // The delete row has no field of its own. Its clicks go to the same onClick branch as
    // title_right_image.
    v.findViewById(R.id.device_function_delete).setOnClickListener(this);
    // These three labels are the text values shown beside their rows. They are filled in later by
    // callbacks and events, not here.
    this.videoEncryValue = ((TextView)v.findViewById(R.id.device_function_video_encry_value));
    this.shareValue = ((TextView)v.findViewById(R.id.device_function_share_value));
    this.cloudUpgradeValue = ((TextView)v.findViewById(R.id.device_function_cloud_upgrade_value));

    // refreshDeviceView never sets this row's visibility. Only onGatewayCapabilityResult makes it
    // visible, so until then it keeps the layout default.
    this.gatewayInfoView = v.findViewById(R.id.device_function_cloud_gateway_info);
    this.gatewayInfoView.setOnClickListener(this);
    // The XVR protect row itself gets no listener; only the switch image is clickable. The
    // switch's selected state is the on/off value that onClick inverts and sends to setXvrProtect.
    this.xvrProtectView = v.findViewById(R.id.device_function_xvr_protect);
    this.xvrProtectSwitch = ((ImageView)v.findViewById(R.id.xvr_protect_switch));
    this.xvrProtectSwitch.setOnClickListener(this);
    this.otherParametersView = v.findViewById(R.id.device_function_other_parameters);
    this.otherParametersView.setOnClickListener(this);
  }

  @Override
  protected void createPresenter()
  {
    // This is an unchecked cast. The implementation is built with this fragment as its view, so
    // the presenter's results come back to the callbacks below.
    this.mPresenter = (T) new DeviceFunctionPresenterImpl<>(this);
  }

  /**
   * The order of steps matters. The arguments are handed to the presenter first so that
   * getDevice() returns a device. The view is refreshed next, and then four asynchronous requests
   * start whose answers arrive in onShareListResult or showBeShared, onDeviceVersionResult,
   * onGatewayCapabilityResult and onXvrProtectSupportResult.
   */
  @Override
  protected void loadData()
  {
    ((DeviceFunctionPresenter)this.mPresenter).dispatchIntentData(getArguments());
    // Until dispatchIntentData has set a device, refreshDeviceView only logs and leaves every row
    // at its layout default. That is why this call comes after dispatching the arguments.
    refreshDeviceView();
    ((DeviceFunctionPresenter)this.mPresenter).requestShareInfo();
    ((DeviceFunctionPresenter)this.mPresenter).requestVersionInfo();
    ((DeviceFunctionPresenter)this.mPresenter).requestGatewayCapability();
    ((DeviceFunctionPresenter)this.mPresenter).requestXvrProtectSupport();
  }

  /**
   * The presenter is released only when the fragment is destroyed, not when its view is, which
   * matches the root view that is kept between view creations. Releasing it before super.onDestroy
   * means the presenter no longer exists once the base class finishes tearing down.
   */
  @Override
  public void onDestroy()
  {
    ((DeviceFunctionPresenter)this.mPresenter).release();
    super.onDestroy();
  }

  /**
   * Recomputes the visibility and enabled state of the rows from the presenter's current device,
   * so it can be called again after each refresh. Later statements override earlier ones, so the
   * order of the blocks decides the result. A null device only logs, leaving the rows as they
   * were.
   */
  protected void refreshDeviceView() {
    Device device = ((DeviceFunctionPresenter)this.mPresenter).getDevice();
    if (device != null) {
      // ids from 1000000 upward belong to cloud devices
      if (device.getId() >= 1000000) {
        // For cloud devices the title comes from the cloud record's name, not from
        // Device.getDeviceName().
        this.titleCenter.setText(device.getCloudDevice().getDeviceName());
        // With platform 2 and cloud type 5, share, PIR and ring become visible and volume and
        // about-VTO are hidden. With platform 2 and cloud type 6 it is the reverse, and share is
        // hidden as well. Every other combination shows only share among these five rows.
        if ((device.getCloudDevice().getDevPlatform() == 2) && (device.getCloudDevice().getDeviceType() == 5))
        {
          this.shareView.setVisibility(View.VISIBLE);

          this.cloudPirView.setVisibility(View.VISIBLE);

          this.aboutRingView.setVisibility(View.VISIBLE);

          this.volumeView.setVisibility(View.GONE);
          this.aboutVtoView.setVisibility(View.GONE);
        }
        else if ((device.getCloudDevice().getDevPlatform() == 2) && (device.getCloudDevice().getDeviceType() == 6))
        {
          this.cloudPirView.setVisibility(View.GONE);

          this.aboutRingView.setVisibility(View.GONE);

          this.volumeView.setVisibility(View.VISIBLE);

          this.aboutVtoView.setVisibility(View.VISIBLE);

          this.shareView.setVisibility(View.GONE);
        } else {
          this.shareView.setVisibility(View.VISIBLE);

          this.cloudPirView.setVisibility(View.GONE);

          this.aboutRingView.setVisibility(View.GONE);

          this.volumeView.setVisibility(View.GONE);
          this.aboutVtoView.setVisibility(View.GONE);
        }

        // Platform 0 hides the upgrade and time-zone rows; any other platform shows them. The next
        // block can still hide the time-zone row again.
        if (device.getCloudDevice().getDevPlatform() == 0) {
          this.cloudUpgradeView.setVisibility(View.GONE);

          this.cloudTimeZoneView.setVisibility(View.GONE);
        } else {
          this.cloudUpgradeView.setVisibility(View.VISIBLE);

          this.cloudTimeZoneView.setVisibility(View.VISIBLE);
        }

        // Cloud type 6 overrides the block above: time zone, preview, remote config, alarm out and
        // SD manager are hidden whatever the platform. For other cloud types the time-zone row is
        // decided from the platform again, and the four function rows are shown.
        if (device.getCloudDevice().getDeviceType() == 6) {
          this.cloudTimeZoneView.setVisibility(View.GONE);

          this.startPreviewView.setVisibility(View.GONE);

          this.remoteConfigView.setVisibility(View.GONE);
          this.alarmOutView.setVisibility(View.GONE);
          this.sdManagerView.setVisibility(View.GONE);
        } else {
          if (device.getCloudDevice().getDevPlatform() == 0) {
            this.cloudTimeZoneView.setVisibility(View.GONE);
          } else {
            this.cloudTimeZoneView.setVisibility(View.VISIBLE);
          }

          this.startPreviewView.setVisibility(View.VISIBLE);

          this.remoteConfigView.setVisibility(View.VISIBLE);
          this.alarmOutView.setVisibility(View.VISIBLE);
          this.sdManagerView.setVisibility(View.VISIBLE);
        }

        // This block must come after the one above, which has just made these rows visible. Worked
        // case: platform 2 and cloud type 5 first show remote config, alarm out and SD manager,
        // and this block hides all three again, leaving preview, share, PIR, ring, upgrade, time
        // zone and video encryption.
        if ((device.getCloudDevice().getDeviceType() == 5) || (device.getCloudDevice().getDeviceType() == 8) || (device.getCloudDevice().getDeviceType() == 9))
        {
          this.remoteConfigView.setVisibility(View.GONE);
          this.alarmOutView.setVisibility(View.GONE);
          this.sdManagerView.setVisibility(View.GONE);
        }
        // Local type codes 1 and 2 additionally hide alarm out and SD manager, but leave remote
        // config as the earlier blocks set it.
        if ((device.getType() == 1) || (device.getType() == 2))
        {
          this.alarmOutView.setVisibility(View.GONE);
          this.sdManagerView.setVisibility(View.GONE);
        }
        // Alarm area and PGM settings are hidden for every cloud device.
        this.alarmAreaSettingView.setVisibility(View.GONE);
        this.pgmSettingView.setVisibility(View.GONE);

        // The video encryption row appears only for platform 2 with a cloud type other than 6. Its
        // label shows the open text when the encrypt mode is 1 and is empty for any other mode.
        if ((device.getCloudDevice().getDevPlatform() == 2) && (device.getCloudDevice().getDeviceType() != 6))
        {
          this.videoEncryView.setVisibility(View.VISIBLE);
          this.videoEncryValue.setText(((DeviceFunctionPresenter)this.mPresenter).getDevice().getCloudDevice().getEncryptMode() == 1 ? getText(R.string.common_button_open) : "");
        } else {
          this.videoEncryView.setVisibility(View.GONE);
        }

        // For a device shared with this account, these rows stay visible but are disabled and
        // drawn at half opacity. The start-preview and delete rows are not touched, so delete
        // still works and onClick sends it to deleteShareConfig.
        if (device.getCloudDevice().getIsShared() == 1)
        {
          this.editButton.setEnabled(false);
          this.editButton.setAlpha(0.5F);
          this.volumeView.setEnabled(false);
          this.volumeView.setAlpha(0.5F);
          this.aboutVtoView.setEnabled(false);
          this.aboutVtoView.setAlpha(0.5F);
          this.shareView.setEnabled(false);
          this.shareView.setAlpha(0.5F);

          this.videoEncryView.setEnabled(false);
          this.videoEncryView.setAlpha(0.5F);
          this.cloudUpgradeView.setEnabled(false);
          this.cloudUpgradeView.setAlpha(0.5F);

          this.aboutRingView.setEnabled(false);
          this.aboutRingView.setAlpha(0.5F);
          this.cloudTimeZoneView.setEnabled(false);
          this.cloudTimeZoneView.setAlpha(0.5F);
          this.cloudPirView.setEnabled(false);
          this.cloudPirView.setAlpha(0.5F);
          this.gatewayInfoView.setEnabled(false);
          this.gatewayInfoView.setAlpha(0.5F);
          this.xvrProtectView.setEnabled(false);
          this.xvrProtectView.setAlpha(0.5F);

          this.alarmOutView.setEnabled(false);
          this.alarmOutView.setAlpha(0.5F);
          this.sdManagerView.setEnabled(false);
          this.sdManagerView.setAlpha(0.5F);
          this.remoteConfigView.setEnabled(false);
          this.remoteConfigView.setAlpha(0.5F);
        }
        // The other-parameters row is hidden for every cloud device.
        this.otherParametersView.setVisibility(View.GONE);
      } else {
        // Local device branch: every row that only makes sense for cloud devices is hidden, and
        // preview is always offered.
        this.startPreviewView.setVisibility(View.VISIBLE);

        this.titleCenter.setText(device.getDeviceName());

        this.volumeView.setVisibility(View.GONE);
        this.aboutVtoView.setVisibility(View.GONE);

        this.shareView.setVisibility(View.GONE);
        this.cloudUpgradeView.setVisibility(View.GONE);
        this.cloudTimeZoneView.setVisibility(View.GONE);
        this.cloudPirView.setVisibility(View.GONE);

        this.aboutRingView.setVisibility(View.GONE);
        this.videoEncryView.setVisibility(View.GONE);

        // Local types 1, 2 and 3 hide remote config, alarm out and SD manager. Every other type
        // shows alarm out and SD manager, and shows remote config unless
        // InputValidator.isRemoteConfigHidden() returns true.
        if ((device.getType() == 1) || (device.getType() == 2) || (device.getType() == 3))
        {
          this.remoteConfigView.setVisibility(View.GONE);
          this.alarmOutView.setVisibility(View.GONE);
          this.sdManagerView.setVisibility(View.GONE);
        } else {
          if (InputValidator.isRemoteConfigHidden())
            this.remoteConfigView.setVisibility(View.GONE);
          else {
            this.remoteConfigView.setVisibility(View.VISIBLE);
          }
          this.alarmOutView.setVisibility(View.VISIBLE);
          this.sdManagerView.setVisibility(View.VISIBLE);
        }
        // The alarm-box time and sound rows are shown only for local type 2.
        if (device.getType() == 2) {
          this.alarmboxTimeSetView.setVisibility(View.VISIBLE);
          this.alarmboxSoundSetView.setVisibility(View.VISIBLE);
        } else {
          this.alarmboxTimeSetView.setVisibility(View.GONE);
          this.alarmboxSoundSetView.setVisibility(View.GONE);
        }

        // The other-parameters row is visible for every type except 1, 2 and 3, although onClick
        // only acts on it for type 0.
        if ((device.getType() == 1) || (device.getType() == 2) || (device.getType() == 3))
        {
          this.otherParametersView.setVisibility(View.GONE);
        }
        else {
          this.otherParametersView.setVisibility(View.VISIBLE);
        }

        // Alarm area and PGM settings are shown only for local type 3.
        if (device.getType() == 3) {
          this.alarmAreaSettingView.setVisibility(View.VISIBLE);
          this.pgmSettingView.setVisibility(View.VISIBLE);
        } else {
          this.alarmAreaSettingView.setVisibility(View.GONE);
          this.pgmSettingView.setVisibility(View.GONE);
        }
      }
    }
    else
      LogHelper.d("blue", "presenter get device is null", null);
  }

  /**
   * Handles bus events after the base class has seen them. ActionEvents update the share label or
   * reload the device. A DmssEvent with eventId 154 carries the user's alarm-box sound choice back
   * from the selection page opened by onAlarmboxSoundInfoResult.
   */
  @Override
  public void onMessageEvent(BaseEvent event)
  {
    super.onMessageEvent(event);

    if ((event instanceof ActionEvent)) {
      if ("modify_sharelist_size_action".equals(event.getCode())) {
        // A missing CurrentShareNum reads as 0, which clears the label.
        int size = ((ActionEvent)event).getBundle().getInt("CurrentShareNum", 0);
        if (size > 0)
          this.shareValue.setText(R.string.device_function_share_has_share);
        else
          this.shareValue.setText("");
      }
      else if (("modify_local_device_info_action".equals(event.getCode())) || ("modify_cloud_device_info_action".equals(event.getCode())) || ("modify_device_info_action".equals(event.getCode())))
      {
        // The presenter reloads its device record before refreshDeviceView reads it. In the
        // opposite order the rows would reflect the old record.
        if (this.mPresenter != null) {
          ((DeviceFunctionPresenter)this.mPresenter).refreshDevice();
          refreshDeviceView();
        }
      } else if (("video_encry_password_open_action".equals(event.getCode())) || ("video_encry_password_close_action".equals(event.getCode())) || ("video_encry_password_modify_action".equals(event.getCode())))
      {
        if (this.mPresenter != null) {
          ((DeviceFunctionPresenter)this.mPresenter).refreshDevice();
          refreshDeviceView();
        }
      }
    }
    // The event is handled only when its device id equals the presenter's device id, so a sound
    // selection made for another device is ignored here.
    if ((event instanceof DmssEvent)) {
      Bundle bundle = ((DmssEvent)event).getBundle();
      Device device = (Device)bundle.getSerializable("Device");
      if ((bundle.getInt("eventId", 0) == 154) && (device != null) && 
        (device.getId() == ((DeviceFunctionPresenter)this.mPresenter).getDevice().getId())) {
        LogHelper.d("blue", "go setAlarmboxSoundInfo", null);
        ArrayList list = bundle.getIntegerArrayList("item_selected_ids");
        // The selected position is the first element of the list, an index into the three titles
        // built in onAlarmboxSoundInfoResult. For example, picking the third title sends
        // setAlarmboxSoundInfo(2).
        int position = ((Integer)list.get(0)).intValue();
        ((DeviceFunctionPresenter)this.mPresenter).setAlarmboxSoundInfo(position);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request codes 200 and 204 mean the device may have changed, so the device is reloaded and
    // the rows are recomputed. resultCode is not checked for these codes.
    if ((requestCode == 200) || (requestCode == 204))
      if (this.mPresenter != null) {
        ((DeviceFunctionPresenter)this.mPresenter).refreshDevice();
        refreshDeviceView();
      }
    // For request code 201 the share count comes back in the result Intent. A null Intent leaves
    // the label unchanged, and a count of 0 or an absent extra clears it.
    if (requestCode == 201) {
      if (data != null) {
        int shareNum = data.getIntExtra("CurrentShareNum", 0);
        if (shareNum > 0)
          this.shareValue.setText(R.string.device_function_share_has_share);
        else {
          this.shareValue.setText("");
        }
      }
    }

    // Only RESULT_OK is handled. The selected position is forwarded only for the alarm-box
    // sound eventId.
    if (requestCode == 118)
      if (resultCode == Activity.RESULT_OK) {
        // eventId 154 is the same id that onAlarmboxSoundInfoResult puts in the selection bundle.
        // A selection list of [1] therefore leads to setAlarmboxSoundInfo(1).
        int eventId = data.getIntExtra("eventId", 0);
        ArrayList list = data.getIntegerArrayListExtra("item_selected_ids");
        int position = ((Integer)list.get(0)).intValue();
        switch (eventId) {
        case 154:
          ((DeviceFunctionPresenter)this.mPresenter).setAlarmboxSoundInfo(position);
        }
      }
    // The base class sees every result after this fragment has handled it.
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Routes every clickable row. Most branches post device_manager_3page_action with a flag key
   * naming the page to open; some instead call the presenter, whose answer arrives in a callback
   * below, and preview starts a device login.
   */
  @Override
  public void onClick(View v)
  {
    // This event is posted before the switch, so every click posts it, including the back button
    // and rows whose branch then does nothing.
    new ActionEvent("devicemanager_3page_edit_action").post();
    int id = v.getId();
    Intent intent = new Intent();
    Bundle bundle;
    switch (id)
    {
    case R.id.title_left_image:
      getFragmentManager().popBackStack();
      break;
    case R.id.title_right_image:
    case R.id.device_function_delete:
      // Delete is routed by the kind of device. A shared cloud device is removed from this
      // account's share list, a cloud device owned by this account is unbound, and a local device
      // gets a confirmation and local cleanup.
      Device device = ((DeviceFunctionPresenter)this.mPresenter).getDevice();
      if (device != null) {
        if (device.getId() >= 1000000) {
          if (device.getCloudDevice().getIsShared() == 1)
            deleteShareConfig(device);
          else
            unbindCloudDevice(device);
        }
        else confirmDeleteDevice(device);

      }
      else
      {
        LogHelper.d("blue", "presenter get device is null", null);
      }

      break;
    // Each device kind opens a different edit page with different bundle keys. Cloud devices pass
    // the cloud record; types 0 and 1 pass the id and name; types 2 and 3 also pass the value from
    // getIp() under "sn", the device type and action 0, and type 3 adds deviceType 3. Any other
    // local type posts nothing.
    case R.id.device_function_edit:
      if (((DeviceFunctionPresenter)this.mPresenter).getDevice() != null) {
        if (((DeviceFunctionPresenter)this.mPresenter).getDevice().getId() >= 1000000) {
          bundle = new Bundle();
          bundle.putSerializable("device", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getCloudDevice());
          bundle.putString("device_manager_3page_flag_key", "device_manager_cloud_device_edit_fragment_flag");
          new ActionEvent("device_manager_3page_action", bundle).post();
        } else if (((DeviceFunctionPresenter)this.mPresenter).getDevice().getType() == 0) {
          bundle = new Bundle();
          bundle.putString("type", "edit");
          bundle.putInt("id", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getId());
          bundle.putString("name", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getDeviceName());
          bundle.putString("from", "deviceFunction");
          bundle.putString("device_manager_3page_flag_key", "device_manager_cctv_detail_fragment_flag");
          new ActionEvent("device_manager_3page_action", bundle).post();
        } else if (((DeviceFunctionPresenter)this.mPresenter).getDevice().getType() == 1) {
          bundle = new Bundle();
          bundle.putString("type", "edit");
          bundle.putInt("id", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getId());
          bundle.putString("name", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getDeviceName());
          bundle.putString("from", "deviceFunction");
          bundle.putString("device_manager_3page_flag_key", "device_manager_door_detail_fragment_flag");
          new ActionEvent("device_manager_3page_action", bundle).post();
        } else if ((((DeviceFunctionPresenter)this.mPresenter).getDevice().getType() == 2) || (((DeviceFunctionPresenter)this.mPresenter).getDevice().getType() == 3)) {
          bundle = new Bundle();
          bundle.putString("name", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getDeviceName());
          bundle.putString("sn", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getIp());
          bundle.putInt("id", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getId());
          bundle.putInt("type", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getDeviceType());
          bundle.putInt("action", 0);
          bundle.putString("from", "deviceFunction");
          if (((DeviceFunctionPresenter)this.mPresenter).getDevice().getType() == 3)
            bundle.putInt("deviceType", 3);
          bundle.putString("device_manager_3page_flag_key", "device_manager_alarm_detail_fragment_flag");
          new ActionEvent("device_manager_3page_action", bundle).post();
        }
      } else {
        LogHelper.d("blue", "presenter get device is null", null);
      }

      break;
    // The time-zone page receives the cloud record together with a type value of 1.
    case R.id.device_function_cloud_time_zone:
      if (((DeviceFunctionPresenter)this.mPresenter).getDevice() != null) {
        bundle = new Bundle();
        bundle.putSerializable("deviceEntity", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getCloudDevice());
        bundle.putInt("type", 1);
        bundle.putString("device_manager_3page_flag_key", "device_manager_cloud_device_timezone_fragment_flag");
        new ActionEvent("device_manager_3page_action", bundle).post();
      } else {
        LogHelper.d("blue", "presenter get device is null", null);
      }

      break;
    // The volume and about-VTO pages take the device's getIp() value under devSN. These branches
    // read getDevice() without a null check.
    case R.id.device_function_volume:
      bundle = new Bundle();
      bundle.putString("devSN", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getIp());
      bundle.putString("device_manager_3page_flag_key", "device_manager_cloud_device_ring_volume_config_fragment_flag");
      new ActionEvent("device_manager_3page_action", bundle).post();
      break;
    case R.id.device_function_about_vto:
      bundle = new Bundle();
      bundle.putString("devSN", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getIp());
      bundle.putString("device_manager_3page_flag_key", "device_manager_cloud_device_ring_about_doorbell_fragment_flag");
      new ActionEvent("device_manager_3page_action", bundle).post();
      break;
    case R.id.device_function_about_ring:
      bundle = new Bundle();
      bundle.putSerializable("deviceEntity", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getCloudDevice());
      bundle.putString("device_manager_3page_flag_key", "device_manager_cloud_device_about_ring_fragment_flag");
      new ActionEvent("device_manager_3page_action", bundle).post();
      break;
    // This is the only branch that uses the Intent created at the top of onClick. It starts
    // VTOMotionActivity directly instead of posting an event.
    case R.id.device_function_cloud_pir:
      if (((DeviceFunctionPresenter)this.mPresenter).getDevice() != null) {
        intent.putExtra("sn", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getIp());
        intent.setClass(getActivity(), VTOMotionActivity.class);
        startActivity(intent);
      } else {
        LogHelper.d("blue", "presenter get device is null", null);
      }

      break;
    case R.id.device_function_share:
      if (((DeviceFunctionPresenter)this.mPresenter).getDevice() != null) {
        bundle = new Bundle();
        bundle.putSerializable("shareDevice", ((DeviceFunctionPresenter)this.mPresenter).getDevice());
        bundle.putString("device_manager_3page_flag_key", "device_manager_cloud_device_share_list_fragment_flag");
        new ActionEvent("device_manager_3page_action", bundle).post();
      } else {
        LogHelper.d("blue", "presenter get device is null", null);
      }

      break;
    // The presenter answers asynchronously. onUpgradeInfoResult forwards its bundle to the upgrade
    // page.
    case R.id.device_function_cloud_upgrade:
      ((DeviceFunctionPresenter)this.mPresenter).requestUpgradeInfo();

      break;
    // The capability flags cached by onGatewayCapabilityResult are passed along, so the gateway
    // page knows whether USB and camera items apply.
    case R.id.device_function_cloud_gateway_info:
      bundle = new Bundle();
      bundle.putSerializable("dev", ((DeviceFunctionPresenter)this.mPresenter).getDevice());
      bundle.putBoolean("usbCap", this.usbCap);
      bundle.putBoolean("cameraCap", this.cameraCap);
      bundle.putString("device_manager_3page_flag_key", "device_manager_about_gateway_fragment_flag");
      new ActionEvent("device_manager_3page_action", bundle).post();
      break;
    case R.id.device_function_cloud_remote_config:
      if (((DeviceFunctionPresenter)this.mPresenter).getDevice() != null) {
        // If DeviceManager reports that permission is denied for this device, a toast is shown and
        // the teleconfig page is not opened.
        if (DeviceManager.getInstance().isPermissionDenied(((DeviceFunctionPresenter)this.mPresenter).getDevice())) {
          showToast(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
        } else {
          bundle = new Bundle();
          bundle.putInt("id", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getId());
          bundle.putString("device_manager_3page_flag_key", "device_manager_teleconfig_fragment_flag");
          new ActionEvent("device_manager_3page_action", bundle).post();
        }
      }
      else LogHelper.d("blue", "presenter get device is null", null);

      break;
    // Alarm-out data is fetched by the presenter. onAlarmOutInfoResult decides whether a page
    // opens or a toast is shown.
    case R.id.device_function_cloud_alarm_out:
      ((DeviceFunctionPresenter)this.mPresenter).requestAlarmOutInfo();
      break;
    // Disk data is fetched by the presenter. onDiskInfoResult opens the disk page or shows an
    // error.
    case R.id.device_function_cloud_sd_manager:
      ((DeviceFunctionPresenter)this.mPresenter).requestDiskInfo();
      break;
    // The requested value is the opposite of the switch's current selected state. The switch
    // itself flips only when onSetXvrProtectResult reports 0. For example, a selected switch sends
    // false, and after a 0 result it becomes unselected.
    case R.id.xvr_protect_switch:
      showProgressDialog(R.string.common_msg_wait, false);
      ((DeviceFunctionPresenter)this.mPresenter).setXvrProtect(!v.isSelected());
      break;
    // The schedule arrives in onAlarmboxTimeResult, which opens the alarm-box config page.
    case R.id.device_function_alarmbox_time_set:
      ((DeviceFunctionPresenter)this.mPresenter).requestAlarmboxTimeInfo();
      break;
    // The current sound mode arrives in onAlarmboxSoundInfoResult, which opens a three-item
    // selection page.
    case R.id.device_function_alarmbox_sound_set:
      ((DeviceFunctionPresenter)this.mPresenter).requestAlarmboxSoundInfo();
      break;
    case R.id.device_function_other_parameters:
      // Only type 0 devices open the other-parameters page. Clicks for any other type do nothing.
      if ((((DeviceFunctionPresenter)this.mPresenter).getDevice() != null) && (((DeviceFunctionPresenter)this.mPresenter).getDevice().getType() == 0)) {
        bundle = new Bundle();
        bundle.putSerializable("getsolarsystem", ((DeviceFunctionPresenter)this.mPresenter).getDevice());
        bundle.putString("device_manager_3page_flag_key", "device_manager_other_params");
        new ActionEvent("device_manager_3page_action", bundle).post();
      }
      break;
    case R.id.device_function_start_preview:
      // Cloud devices go straight to a cloud preview with no login. Local devices go through
      // openDevice, which logs in on a worker thread first.
      if (((DeviceFunctionPresenter)this.mPresenter).getDevice() != null) {
        if (((DeviceFunctionPresenter)this.mPresenter).getDevice().getId() >= 1000000) {
          startCloudPreview(((DeviceFunctionPresenter)this.mPresenter).getDevice());
        } else {
          openDevice(((DeviceFunctionPresenter)this.mPresenter).getDevice());
        }
      }
      else {
        LogHelper.d("blue", "presenter get device is null", null);
      }break;
    case R.id.device_function_alarm_area_setting:
      bundle = new Bundle();
      // Alarm area and PGM pages receive the whole Device object under the key "device".
      bundle.putSerializable("device", ((DeviceFunctionPresenter)this.mPresenter).getDevice());
      bundle.putString("device_manager_3page_flag_key", "device_manager_security_fragment_flag");
      new ActionEvent("device_manager_3page_action", bundle).post();
      break;
    case R.id.device_function_pgm_setting:
      bundle = new Bundle();
      bundle.putSerializable("device", ((DeviceFunctionPresenter)this.mPresenter).getDevice());
      bundle.putString("device_manager_3page_flag_key", "device_manager_pgm_fragment_flag");
      new ActionEvent("device_manager_3page_action", bundle).post();
      break;
    case R.id.device_function_video_encry:
      if (((DeviceFunctionPresenter)this.mPresenter).getDevice() != null) {
        bundle = new Bundle();
        bundle.putSerializable("videoEncryDevice", ((DeviceFunctionPresenter)this.mPresenter).getDevice());
        bundle.putString("device_manager_3page_flag_key", "device_manager_cloud_device_video_encry_fragment_flag");
        new ActionEvent("device_manager_3page_action", bundle).post();
      } else {
        LogHelper.d("blue", "presenter get device is null", null);
      }break;
    }
  }

  /**
   * Builds the key that confirmDeleteDevice passes to the remote deleteDevice call. The type
   * string defaults to CCTV for types other than 1 and 2. Only deviceType 3 includes the port. For
   * example, type 1 with deviceType 3 gives "<ip>_<port>_DOOR", and type 3 with deviceType 0 gives
   * "<ip>_CCTV".
   */
  protected String getDeviceKey(Device device)
  {
    String deviceKey = "";
    String deviceTypeStr = "CCTV";
    switch (device.getType()) {
    case 0:
      deviceTypeStr = "CCTV";
      break;
    case 1:
      deviceTypeStr = "DOOR";
      break;
    case 2:
      deviceTypeStr = "ALARM";
      break;
    }

    switch (device.getDeviceType()) {
    case 0:
      deviceKey = device.getIp() + "_" + deviceTypeStr;
      break;
    case 1:
      deviceKey = device.getIp() + "_" + deviceTypeStr;
      break;
    case 2:
      deviceKey = device.getIp() + "_" + deviceTypeStr;
      break;
    case 3:
      deviceKey = device.getIp() + "_" + device.getPort() + "_" + deviceTypeStr;
      break;
    case 4:
      deviceKey = device.getIp() + "_" + deviceTypeStr;
      break;
    case 5:
      deviceKey = device.getIp() + "_" + deviceTypeStr;
    }

    // A deviceType outside 0 to 5 leaves the device part empty before ResourceUtils.buildKey
    // combines it with the logged-in user name.
    return ResourceUtils.buildKey(AppContext.getAccountProvider().getUserName(), deviceKey);
  }

  /**
   * Logs in to a local device on a worker thread and then opens the matching live page. The
   * progress dialog is shown here on the UI thread before the thread starts. getLoginHandle
   * blocks, so it must not run on the UI thread.
   */
  protected void openDevice(final Device device) {
    showProgressDialog(R.string.common_msg_wait, false);

    new Thread(new Runnable() {
      public void run() {
        final LoginHandle handle = LoginModule.getInstance().getLoginHandle(device);
        // A handle value of 0 is treated as a failed login. All dialogs and toasts for the error
        // code are posted back to the UI thread, and the progress dialog is hidden first.
        if (handle.handle == 0L) {
          DeviceFunctionFragment_pad.this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
              DeviceFunctionFragment_pad.this.hideProgressDialog();
              // Error codes are grouped by the message they get. The first group shows the
              // remaining login attempts when that count is 1 to 5, and otherwise the generic text
              // from ErrorMessages. Codes 199 and 220 get their own mode messages, the lock group
              // gets a cancel button, and every other code gets a short toast.
              switch (handle.errorCode) {
              case -2147483548:
              case -2147483547:
              case -2147483531:
              case 202:
              case 217:
              case 201:
                // Worked case: leftLogTimes 3 falls to the else branch and shows the formatted
                // count. A value of 0 or 6 shows ErrorMessages text for the code instead.
                if ((handle.leftLogTimes <= 0) || (handle.leftLogTimes > 5)) {
                  new CommonAlertDialog.Builder(getActivity())
                    .setMessage(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()))
                    .setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener()
                  {
                    public void onClick(CommonAlertDialog dialogInterface, int which)
                    {
                      dialogInterface.dismiss();
                    }
                  })
                    .setCancelable(false)
                    .show();
                }
                else
                {
                  // The remaining count is passed for both format arguments of the string
                  // resource.
                  String message = String.format(getResources().getString(R.string.device_add_login_error_count), 
                    new Object[] { Integer.valueOf(handle.leftLogTimes), Integer.valueOf(handle.leftLogTimes) });
                  new CommonAlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener()
                  {
                    public void onClick(CommonAlertDialog dialogInterface, int which)
                    {
                      dialogInterface.dismiss();
                    }
                  })
                    .setCancelable(false)
                    .show();
                }
                break;
              case 199:
                new CommonAlertDialog.Builder(getActivity())
                  .setMessage(R.string.gx_login_with_safe_mode_fail)
                  .setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener()
                {
                  public void onClick(CommonAlertDialog dialogInterface, int which)
                  {
                    dialogInterface.dismiss();
                  }
                })
                  .show(true);
                break;
              case 220:
                new CommonAlertDialog.Builder(getActivity())
                  .setMessage(R.string.gx_login_with_compatible_mode_fail)
                  .setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener()
                {
                  public void onClick(CommonAlertDialog dialogInterface, int which)
                  {
                    dialogInterface.dismiss();
                  }
                })
                  .show(true);
                break;
              case -2147483544:
              case 205:
                new CommonAlertDialog.Builder(getActivity())
                  .setMessage(R.string.device_add_lock_tag)
                  .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener()
                {
                  public void onClick(CommonAlertDialog dialogInterface, int which)
                  {
                    dialogInterface.dismiss();
                  }
                })
                  .setCancelable(false)
                  .show();
                break;
              default:
                DeviceFunctionFragment_pad.this.showToast(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()), Toast.LENGTH_SHORT);
                break;
              }
            }
          });
        }
        else
        {
          Bundle bundle;
          // Alarm boxes first load their parts with the live handle and store them when the list
          // is non-empty. AlarmBoxChangedEvent is posted before navigating, so listeners see the
          // new parts. A type 2 device that is not an AlarmBoxDevice falls through every branch
          // and only hides the dialog.
          if ((device.getType() == 2) && ((device instanceof AlarmBoxDevice)))
          {
            ArrayList<AlarmPart> parts = AlarmBoxHelper.getAlarmParts(DeviceFunctionFragment_pad.this.getActivity(), handle, (AlarmBoxDevice)device);
            if ((parts != null) && (parts.size() > 0)) {
              AlarmPartManager.getInstance().addAlarmParts(parts);
            }

            EventBus.getDefault().post(new AlarmBoxChangedEvent(""));

            bundle = new Bundle();
            bundle.putInt("box_id", device.getId());
            bundle.putString("DeviceType", "AlarmBox");
            MainNativationHelper.navigate(MainNativationHelper.FunctionMode.alarmbox, bundle);
          }
          else if (device.getType() == 1) {
            // Door devices pass their single device id as an int under gIds, unlike preview, which
            // passes a list of channel ids.
            bundle = new Bundle();
            bundle.putInt("gIds", device.getId());
            bundle.putString("DeviceType", "Door");
            MainNativationHelper.navigate(MainNativationHelper.FunctionMode.door, bundle);
          } else if (device.getType() == 0)
          {
            List alarmOut = new ArrayList();
            // Alarm-out names are stored for the device only when queryNames returns 0.
            // Channel ids are always read from the local channel table.
            int result = CctvAlarmOutManager.instance().queryNames(handle, -1, alarmOut);
            if (result == 0) {
              DeviceChannelManager.getInstance().updateChannelNames(device.getId(), (String[])alarmOut.toArray(new String[alarmOut.size()]));
            }

            // The preview receives the ids of every channel stored for this device, in the order
            // the channel table returns them.
            ArrayList<Integer> channels = new ArrayList<Integer>();
            List<Channel> cs = DeviceChannelManager.getInstance().getChannelsByDeviceId(device.getId());
            for (Channel c : cs) {
              channels.add(Integer.valueOf(c.getId()));
            }
            bundle = new Bundle();
            bundle.putIntegerArrayList("gIds", channels);
            MainNativationHelper.navigate(MainNativationHelper.FunctionMode.preivew, bundle);
          } else if (device.getType() == 3) {
            // Wired alarm devices preview the channels bound to their zones. Zones are read in key
            // order, duplicate channel ids are skipped and at most four ids are kept. For example,
            // zones 1 to 3 bound to channels 5, 5 and 7 give gIds [5, 7].
            ArrayList gids = new ArrayList();
            Map<String, Integer> zones = DeviceFunctionFragment_pad.this.getWiredZoneMap(device);
            // A null or empty zone map still navigates, with an empty gIds list.
            if ((zones != null) && (zones.entrySet().size() != 0)) {
              Iterator iter = zones.entrySet().iterator();
              while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                if (!gids.contains(entry.getValue()))
                  gids.add(entry.getValue());
                if (gids.size() >= 4)
                {
                  break;
                }
              }
            }

            bundle = new Bundle();
            bundle.putIntegerArrayList("gIds", gids);

            bundle.putSerializable("alarm_device", device);
            bundle.putBoolean("isPushWireAlarm", true);

            MainNativationHelper.navigate(MainNativationHelper.FunctionMode.preivew, bundle);
          }

          // Dismisses the dialog opened at the start of openDevice once the navigation has been
          // requested.
          DeviceFunctionFragment_pad.this.hideProgressDialog();
        }
      }
    })
      .start();
  }

  /**
   * Opens a cloud preview without logging in. The page gets previewType "cloud" and the getIp()
   * value as deviceSN, and cloud type 5 adds DeviceType "Door". Local type 3, or a type 2 device
   * that is not an AlarmBoxDevice, matches no branch and nothing is opened.
   */
  protected void startCloudPreview(Device device) {
    Bundle bundle = new Bundle();

    if (device.getCloudDevice().getDeviceType() == 5) {
      bundle.putString("DeviceType", "Door");
    }

    bundle.putString("previewType", "cloud");
    bundle.putString("deviceSN", device.getIp());
    if ((device.getType() == 2) && ((device instanceof AlarmBoxDevice)))
      MainNativationHelper.navigate(MainNativationHelper.FunctionMode.alarmbox, bundle);
    else if (device.getType() == 1)
      MainNativationHelper.navigate(MainNativationHelper.FunctionMode.door, bundle);
    else if (device.getType() == 0)
      MainNativationHelper.navigate(MainNativationHelper.FunctionMode.preivew, bundle);
  }

  /**
   * Asks for confirmation before deleting a local device. The device is first deleted on the
   * server, and only after that locally, when it is marked fromCloudLocal 1, OEM synchronisation
   * is needed and a user id is present; otherwise it is deleted locally straight away. The cancel
   * listener has an empty body.
   */
  protected void confirmDeleteDevice(final Device device)
  {
    new CommonAlertDialog.Builder(getActivity())
      .setMessage(R.string.device_delete_push_cancel)
      .setCancelable(false)
      .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener()
    {
      public void onClick(CommonAlertDialog dialog, int which) {
        LogHelper.d("blue", "start delete 11", null);
        String loginUserId = AppContext.getAccountProvider().getUserId();

        if ((device.getFromCloudLocal() == 1) && (OEMMoudle.instance().isNeedSynchronize()) && (!TextUtils.isEmpty(loginUserId))) {
          DeviceFunctionFragment_pad.this.showProgressDialog(R.string.common_msg_wait, false);
          new Thread() {
            public void run() {
              try {
                String key = DeviceFunctionFragment_pad.this.getDeviceKey(device);
                // This is a blocking call with a 15000 ms timeout, so it runs on the new thread. A
                // false result or a BusinessException both show the delete-failed toast and keep
                // the local record.
                final boolean result = AppContext.getDeviceProvider().deleteDevice(key, 15000);
                LogHelper.d("blue", " delete result = " + result, null);
                DeviceFunctionFragment_pad.this.getActivity().runOnUiThread(new Runnable() {
                  public void run() {
                    if (result)
                      DeviceFunctionFragment_pad.this.deleteLocalDevice(device);
                    else {
                      DeviceFunctionFragment_pad.this.showToast(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
                    }

                    DeviceFunctionFragment_pad.this.hideProgressDialog();
                  }
                });
              } catch (BusinessException e) {
                e.printStackTrace();
                DeviceFunctionFragment_pad.this.getActivity().runOnUiThread(new Runnable() {
                  public void run() {
                    DeviceFunctionFragment_pad.this.showToast(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);

                    DeviceFunctionFragment_pad.this.hideProgressDialog();
                  }
                });
              }
            }
          }
          .start();
        } else {
          LogHelper.d("blue", "start delete 22", null);
          DeviceFunctionFragment_pad.this.deleteLocalDevice(device);
        }
      }
    })
      .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener()
    {
      public void onClick(CommonAlertDialog dialog, int which)
      {
      }
    })
      .show();
  }

  /**
   * Removes a local device and its data on a background thread, with no progress dialog. A device
   * with an alarm subscription is first unsubscribed or logged out on the device side; after that
   * both branches do the same cleanup: post delete_local_device_action, log out, delete the device
   * and its channels, drop the subscription and clear the per-type message or zone data.
   */
  protected void deleteLocalDevice(final Device device)
  {
    if (AlarmSubscriptionStore.getInstance().isSubscribed(device.getId())) {
      new Thread()
      {
        public void run()
        {
          Bundle bundle = new Bundle();
          bundle.putInt("deviceId", device.getId());
          // The deletion event is posted before the database rows are removed, from this worker
          // thread.
          new ActionEvent("delete_local_device_action", bundle).post();
          String userId = AppContext.getAccountProvider().getUserId();
          LoginHandle handle = LoginModule.getInstance().getLoginHandle(device);
          // Alarm boxes are unsubscribed from push using the package name with dots replaced by
          // underscores plus "_alarmbox". For example, package a.b.c gives a_b_c_alarmbox. Other
          // types are logged out through DeviceLogoutManager with the current user id.
          if (device.getType() == 2) {
            PushManager.getInstance()
              .unsubscribe(handle.handle, userId, DeviceFunctionFragment_pad.this.getActivity().getPackageName().replace(".", "_") + "_alarmbox", 1000L, new HashMap<String, ArrayList<Integer>>(), device.getUid(), device.getDeviceName(), 2);
          }
          else {
            DeviceLoginParams info = new DeviceLoginParams();
            info.userId = userId;
            DeviceLogoutManager.getInstance().logout(handle.handle, info);
          }
          LoginModule.getInstance().logout(device.getId());
          DeviceManager.getInstance().deleteDevice(device.getId());
          DeviceChannelManager.getInstance().deleteByDeviceId(device.getId());
          AlarmSubscriptionStore.getInstance().remove(device.getId());
          if (device.getType() == 0) {
            PushMessageManager.getInstance(DeviceFunctionFragment_pad.this.getActivity()).deleteByDeviceId(device.getId());
          } else if (device.getType() == 1) {
            DoorPushManager.getInstance()
              .deleteByDeviceId(DeviceFunctionFragment_pad.this.getActivity(), device.getId());
          } else if (device.getType() == 2) {
            // Alarm parts and messages for type 2 are keyed by getIp(), not by the device id.
            AlarmPartManager.getInstance().deleteByDevice(device.getIp());
            MessageManager.getInstance().deleteByDevice(device.getIp());
          }
          else if (device.getType() == 3) {
            // Type 3 devices have their zone bindings reset in the per-device preferences file, so
            // getWiredZoneMap later finds no zones for that address.
            DeviceFunctionFragment_pad.this.clearWiredZones(device);
          }
        }
      }
      .start();
    } else
      new Thread() {
        public void run() {
          Bundle bundle = new Bundle();
          bundle.putInt("deviceId", device.getId());
          new ActionEvent("delete_local_device_action", bundle).post();
          LoginModule.getInstance().logout(device.getId());
          DeviceManager.getInstance().deleteDevice(device.getId());
          DeviceChannelManager.getInstance().deleteByDeviceId(device.getId());
          AlarmSubscriptionStore.getInstance().remove(device.getId());
          if (device.getType() == 0) {
            PushMessageManager.getInstance(DeviceFunctionFragment_pad.this.getActivity()).deleteByDeviceId(device.getId());
          } else if (device.getType() == 1) {
            DoorPushManager.getInstance().deleteByDeviceId(DeviceFunctionFragment_pad.this.getActivity(), device.getId());
          }
          else if (device.getType() == 2) {
            AlarmPartManager.getInstance().deleteByDevice(device.getIp());
            MessageManager.getInstance().deleteByDevice(device.getIp());
          }
          else if (device.getType() == 3) {
            DeviceFunctionFragment_pad.this.clearWiredZones(device);
          }
        }
      }
      .start();
  }

  /**
   * Removes a device that another account shared with this one. After confirmation,
   * UnShareConfigTask runs with the current username and a one-element list holding the cloud
   * record, and reports back to onShareConfigResult on this fragment.
   */
  protected void deleteShareConfig(final Device device)
  {
    new CommonAlertDialog.Builder(getActivity())
      .setMessage(R.string.dev_msg_delete)
      .setCancelable(false)
      .setNegativeButton(R.string.common_cancel, null)
      .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener()
    {
      public void onClick(CommonAlertDialog dialog, int which) {
        DeviceFunctionFragment_pad.this.showProgressDialog(R.string.common_msg_wait, false);
        List sharedDevices = new ArrayList();
        sharedDevices.add(device.getCloudDevice());
        new UnShareConfigTask(AppContext.getAccountProvider().getUsername(3), sharedDevices, DeviceFunctionFragment_pad.this)
          .execute(new Integer[0]);
      } } )
      .show();
  }

  /**
   * A result of 20000 counts as success, the same value unbindCloudDevice checks. Success deletes
   * the cloud record from the per-user DeviceDao and posts delete_cloud_device_action. The record
   * removed is the presenter's current device, not the object passed to deleteShareConfig.
   */
  @Override
  public void onShareConfigResult(int result) {
    hideProgressDialog();
    if (result == 20000) {
      DeviceDao.getInstance(getActivity(), AppContext.getAccountProvider().getUsername(3)).deleteById(((DeviceFunctionPresenter)this.mPresenter).getDevice().getCloudDevice().getId());
      new ActionEvent("delete_cloud_device_action").post();
    } else {
      showToast(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
    }
  }

  /**
   * Unbinds a cloud device that this account owns, by serial number, after confirmation. On result
   * 20000 with a non-empty user id it deletes the cloud record and its channels, posts
   * delete_cloud_device_action and removes push messages. If the device is subscribed, it also
   * drops the subscription and logs out on a worker thread.
   */
  protected void unbindCloudDevice(final Device device)
  {
    new CommonAlertDialog.Builder(getActivity())
      .setMessage(R.string.device_delete_push_cancel)
      .setCancelable(false)
      .setNegativeButton(R.string.common_cancel, null)
      .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
      public void onClick(CommonAlertDialog dialog, int which) {
        DeviceFunctionFragment_pad.this.showProgressDialog(R.string.common_msg_wait, false);
        new UnBindDeviceTask(device.getCloudDevice().getSN(), new UnBindDeviceTask.OnUnBindDeviceResultListener()
        {
          public void onUnBindDeviceResult(int resultCode) {
            // Any code other than 20000 keeps all local data and shows the delete error.
            if (resultCode != 20000) {
              DeviceFunctionFragment_pad.this.hideProgressDialog();
              showToast(R.string.cloud_delete_device_error, Toast.LENGTH_SHORT);
            } else {
              String loginuserId = AppContext.getAccountProvider().getUserId();
              // With an empty user id the local cleanup is skipped, but the progress dialog is
              // still hidden below.
              if (!TextUtils.isEmpty(loginuserId)) {
                String userId = AppContext.getAccountProvider().getUsername(3);
                DeviceDao deviceDb = DeviceDao.getInstance(getActivity(), userId);
                deviceDb.deleteById(device.getCloudDevice().getId());
                new ActionEvent("delete_cloud_device_action").post();
                ChannelDao db = ChannelDao.getInstance(getActivity(), userId);
                db.deleteBySn(device.getCloudDevice().getSN());
                PushMessageManager.getInstance(getActivity()).deleteByDeviceId(device.getId());
                if (AlarmSubscriptionStore.getInstance().isSubscribed(device.getId())) {
                  AlarmSubscriptionStore.getInstance().remove(device.getId());
                  new Thread()
                  {
                    public void run() {
                      String userId = AppContext.getAccountProvider().getUserId();
                      LoginHandle handle = LoginModule.getInstance().getLoginHandle(device);
                      DeviceLoginParams info = new DeviceLoginParams();
                      info.userId = userId;
                      DeviceLogoutManager.getInstance().logout(handle.handle, info);
                      LoginModule.getInstance().logout(device.getId());
                    }
                  }
                  .start();
                }

              }

              // The dialog is hidden on the success path whether or not the cleanup ran.
              DeviceFunctionFragment_pad.this.hideProgressDialog();
            }
          }
        }).execute(new String[] { "" });
      } } )
      .show();
  }

  /**
   * Reads the zone-to-channel bindings from the preferences file named after the device's getIp()
   * value. Only channel-id keys are kept, and -1, the value clearWiredZones writes, is skipped.
   * The returned map is ordered by key string, so zone _1 comes before _2, which is the order
   * openDevice uses when it keeps the first four distinct channels.
   */
  private Map<String, Integer>
  getWiredZoneMap(Device device) {
    SharedPreferences sharePre = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Context.MODE_PRIVATE);

    if (sharePre == null) {
      return null;
    }
    Map map = new TreeMap();

    Map<String, ?> wiredAlarmDeviceZoneMap = sharePre.getAll();
    if (wiredAlarmDeviceZoneMap != null) {
      for (Map.Entry entry : wiredAlarmDeviceZoneMap.entrySet()) {
        if (((String)entry.getKey()).contains("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_"))
        {
          // Values of channel-id keys are read as Integer, matching the putInt calls in
          // clearWiredZones.
          int channelId = ((Integer)entry.getValue()).intValue();
          if (channelId == -1) {
            continue;
          }
          map.put((String)entry.getKey(), Integer.valueOf(channelId));
        }
      }
    }

    List<Map.Entry<String, Integer>> listTreeEntry = new ArrayList<Map.Entry<String, Integer>>(map.entrySet());

    Collections.sort(listTreeEntry, new Comparator<Map.Entry<String, Integer>>()
    {
      @Override
      public int compare(Map.Entry<String, Integer> entry1, Map.Entry<String, Integer> entry2) {
        return entry1.getKey().compareTo(entry2.getKey());
      }
    });
    map.clear();
    for (Map.Entry entry : listTreeEntry) {
      map.put((String)entry.getKey(), (Integer)entry.getValue());
    }

    return map;
  }

  /**
   * Resets zone slots 1 to 8 in the device's preferences file: empty serial, channel -1 and empty
   * name. The file is opened through the application context from AppContext rather than through
   * the activity. commit runs on each pass, so each slot is written as it is reset.
   */
  private void clearWiredZones(Device device)
  {
    SharedPreferences sharePre = AppContext.getAppProvider().getAppContext().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Context.MODE_PRIVATE);

    if (sharePre == null) {
      return;
    }

    SharedPreferences.Editor editor = sharePre.edit();
    for (int i = 1; i < 9; i++) {
      editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + i, "");
      editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + i, -1);
      editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + i, "");
      editor.commit();
    }
  }

  @Override
  public void onShareListResult(List<SharedAccountEntity> sharedAccountEntitys)
  {
    // A non-empty share list shows the has-share text; an empty list clears the label.
    if (sharedAccountEntitys.size() > 0)
      this.shareValue.setText(R.string.device_function_share_has_share);
    else
      this.shareValue.setText("");
  }

  @Override
  public void showBeShared(boolean value)
  {
    // Only a true value changes the label. False leaves whatever text the share-list result set.
    if (value)
      this.shareValue.setText(R.string.device_function_share_be_shared);
  }

  @Override
  public void onDeviceVersionResult(String sn, String accessToken, DeviceVersion deviceVersion)
  {
    // Build strings are compared lexicographically with String.compareTo. For example, softBuild
    // "A1" against upgradeBuild "A2" is negative and shows the has-new text, while equal strings
    // show no-new. Results that arrive while the fragment is not visible are dropped.
    if (isVisible())
      if (deviceVersion.getSoftBuild().compareTo(deviceVersion.getUpgradeBuild()) < 0)
        this.cloudUpgradeValue.setText(R.string.device_function_upgrade_has_new);
      else
        this.cloudUpgradeValue.setText(R.string.device_function_upgrade_no_new);
  }

  /**
   * Opens the alarm-out page when at least one supported output mode was read with result 0.
   * Switch mode takes priority over three-state mode because the two are an if/else pair, while
   * alarm-box and alarm-light states are added on their own. If no mode produced entries, a
   * no-alarm-out toast is shown; if no supported mode read succeeded, a read-failure toast is
   * shown.
   */
  @Override
  public void onAlarmOutInfoResult(AllAlarmOutInfo alarmOutInfo)
  {
    hideProgressDialog();
    boolean success = false;
    if (((alarmOutInfo.isHasAlarmLightMode()) && (alarmOutInfo.getAlarmLightModeResult() == 0)) || ((alarmOutInfo.isHasAlarmboxMode()) && (alarmOutInfo.getAlarmboxModeResult() == 0)) || ((alarmOutInfo.isHasSwithMode()) && (alarmOutInfo.getSwithModeResult() == 0)) || ((alarmOutInfo.isHasThreeMode()) && (alarmOutInfo.getThreeModeResult() == 0)))
    {
      Bundle bundle = new Bundle();

      if ((alarmOutInfo.isHasSwithMode()) && (alarmOutInfo.getAlarmCtrol().length > 0)) {
        success = true;
        List list = new ArrayList();
        for (int i = 0; i < alarmOutInfo.getAlarmCtrol().length; i++) {
          AlarmChannel alarmchannel = new AlarmChannel();
          alarmchannel.setNum(alarmOutInfo.getAlarmCtrol()[i].index);
          alarmchannel.setState(alarmOutInfo.getAlarmCtrol()[i].state);
          list.add(alarmchannel);
        }
        // Channels are saved under the device id with the remote_alarm_out label and then read
        // back, so the page receives the stored records rather than the list built here. For
        // example, two switch controls become two AlarmChannel rows with alarmstate "alarmstate".
        AlarmChannelDbHelper.getInstance().saveChannels(((DeviceFunctionPresenter)this.mPresenter).getDevice().getId(), list, getString(R.string.remote_alarm_out));
        bundle.putSerializable("alarmout_channel", AlarmChannelDbHelper.getInstance().getChannels(((DeviceFunctionPresenter)this.mPresenter).getDevice().getId()));
        bundle.putString("alarmstate", "alarmstate");
      } else if ((alarmOutInfo.isHasThreeMode()) && (alarmOutInfo.getAlarmTriggerMode().length > 0)) {
        success = true;
        List list = new ArrayList();
        for (int i = 0; i < alarmOutInfo.getAlarmTriggerMode().length; i++) {
          AlarmChannel alarmchannel = new AlarmChannel();
          alarmchannel.setNum(alarmOutInfo.getAlarmTriggerMode()[i].index);
          alarmchannel.setState(alarmOutInfo.getAlarmTriggerMode()[i].mode);
          list.add(alarmchannel);
        }
        AlarmChannelDbHelper.getInstance().saveChannels(((DeviceFunctionPresenter)this.mPresenter).getDevice().getId(), list, getString(R.string.remote_alarm_out));
        bundle.putSerializable("alarmout_channel", AlarmChannelDbHelper.getInstance().getChannels(((DeviceFunctionPresenter)this.mPresenter).getDevice().getId()));
        // Three-state mode stores each channel's trigger mode as its state and marks the bundle
        // with "alarmmode".
        bundle.putString("alarmstate", "alarmmode");
      }

      if ((alarmOutInfo.isHasAlarmboxMode()) && (alarmOutInfo.getExAlarmOutputStates().size() > 0)) {
        success = true;
        bundle.putSerializable("alarmboxalarmout_channel", alarmOutInfo.getExAlarmOutputStates());
        bundle.putString("alarmstate_and", "alarmboxmode");
      }
      if ((alarmOutInfo.isHasAlarmLightMode()) && (alarmOutInfo.getAlarmLightOutStates().size() > 0)) {
        success = true;
        bundle.putSerializable("alarmlightout_channel", alarmOutInfo.getAlarmLightOutStates());
        bundle.putString("alarmstate_light", "alarmlightmode");
      }
      if (!success)
      {
        showToast(getString(R.string.remote_no_alarm_out), Toast.LENGTH_SHORT);
      } else {
        bundle.putInt("deviceId", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getId());
        bundle.putString("device_manager_3page_flag_key", "device_manager_alarmout_fragment_flag");
        new ActionEvent("device_manager_3page_action", bundle).post();
      }
    } else {
      showToast(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
    }
  }

  @Override
  public void onDiskInfoResult(int resultCode, SDK_HARDDISK_STATE hardDiskState)
  {
    // The dialog is hidden before the visibility check, so it is dismissed even when the result is
    // then ignored.
    hideProgressDialog();
    if (!isVisible()) {
      return;
    }

    // A successful read with zero or fewer disks shows a no-disk toast instead of opening the
    // page. Error code -2147483623 gets its own message, and every other error shows the message
    // mapped to 20003.
    if (resultCode == 0) {
      if (hardDiskState.dwDiskNum <= 0) {
        showToast(R.string.hdd_report_no_disk, Toast.LENGTH_SHORT);
      } else if (((DeviceFunctionPresenter)this.mPresenter).getDevice() != null) {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceId", ((DeviceFunctionPresenter)this.mPresenter).getDevice().getId());
        bundle.putSerializable("disk_info", hardDiskState);
        bundle.putString("device_manager_3page_flag_key", "device_manager_disk_info_fragment_flag");
        new ActionEvent("device_manager_3page_action", bundle).post();
      } else {
        LogHelper.d("blue", "presenter get device is null", null);
      }
    }
    else if (resultCode == -2147483623)
      showToast(ErrorMessages.getErrorMessage(resultCode, getActivity()), Toast.LENGTH_SHORT);
    else
      showToast(ErrorMessages.getErrorMessage(20003, getActivity()), Toast.LENGTH_SHORT);
  }

  @Override
  public void onAlarmboxTimeResult(int resultCode, NET_CFG_ARMSCHEDULE_INFO info)
  {
    // Both a 0 result and a non-null schedule are needed to open the config page. A 0 result with
    // a null schedule falls into the error toast.
    if ((resultCode == 0) && (info != null)) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("time", info);
      bundle.putSerializable("device", ((DeviceFunctionPresenter)this.mPresenter).getDevice());

      bundle.putString("device_manager_3page_flag_key", "device_manager_local_device_alarmbox_config_fragment_flag");
      new ActionEvent("device_manager_3page_action", bundle).post();
    } else {
      showToast(ErrorMessages.getErrorMessage(resultCode, getActivity()), Toast.LENGTH_SHORT);
    }
  }

  @Override
  public void onAlarmboxSoundInfoResult(int resultCode, int mode) {
    // Modes 1 to 3 map to the indexes 0 to 2 of the close, middle and high titles. For example,
    // mode 2 preselects index 1, the middle title. eventId 154 marks the selection so that
    // onMessageEvent and onActivityResult send the user's choice to setAlarmboxSoundInfo.
    if (resultCode == 0) {
      ArrayList titles = new ArrayList();
      titles.addAll(Arrays.asList(new String[] { getString(R.string.alarmbox_config_sound_close), getString(R.string.alarmbox_config_sound_middle), getString(R.string.alarmbox_config_sound_high) }));

      ArrayList list = new ArrayList();
      list.add(Integer.valueOf(mode - 1));
      Bundle bundle = new Bundle();
      bundle.putSerializable("Device", ((DeviceFunctionPresenter)this.mPresenter).getDevice());
      bundle.putString("title", getString(R.string.alarmbox_config_sound));
      bundle.putStringArrayList("item_titles", titles);
      bundle.putIntegerArrayList("item_selected_ids", list);
      bundle.putInt("eventId", 154);
      bundle.putString("device_manager_3page_flag_key", "device_manager_teleconfig_commonspinner_fragment_flag");
      new ActionEvent("device_manager_3page_action", bundle).post();
    } else {
      showToast(ErrorMessages.getErrorMessage(resultCode, getActivity()), Toast.LENGTH_SHORT);
    }
  }

  @Override
  public void onSetAlarmboxSoundInfoResult(int resultCode)
  {
    LogHelper.d("blue", "onSetAlarmboxSoundInfoResult = " + resultCode, null);
    // Only failures are reported. A 0 result shows nothing.
    if (resultCode != 0)
      showToast(ErrorMessages.getErrorMessage(resultCode, getActivity()), Toast.LENGTH_SHORT);
  }

  @Override
  public void onUpgradeInfoResult(Object obj)
  {
    // Only a Bundle result is forwarded. The flag key is added to the presenter's own bundle
    // before it is posted, and any other object is ignored.
    if ((obj instanceof Bundle)) {
      Bundle bundle = (Bundle)obj;
      bundle.putString("device_manager_3page_flag_key", "device_manager_cloud_device_upgrade_fragment_flag");
      new ActionEvent("device_manager_3page_action", bundle).post();
    }
  }

  @Override
  public void onGatewayCapabilityResult(int result, boolean usbCap, boolean camera)
  {
    LogHelper.d("blue", usbCap + "-" + camera, null);
    // The result code is ignored. The row is shown, and the flags stored, only when at least one
    // capability is true; a later result with both false leaves the earlier state in place.
    if ((usbCap) || (camera)) {
      this.gatewayInfoView.setVisibility(View.VISIBLE);
      this.usbCap = usbCap;
      this.cameraCap = camera;
    }
  }

  @Override
  public void onMessageResult(String code)
  {
  }

  /**
   * State results are applied on the UI thread and only while an activity is attached. The switch
   * is enabled again after onXvrProtectSupportResult disabled it. With result 0, hkp_Enable 1
   * selects the switch, 0 unselects it, and -1 leaves it unchanged.
   */
  @Override
  public void onXvrProtectStateResult(final int result, final int hkp_Enable)
  {
    if (getActivity() != null)
      getActivity().runOnUiThread(new Runnable() {
        public void run() {
          DeviceFunctionFragment_pad.this.xvrProtectSwitch.setEnabled(true);
          if ((result == 0) && (hkp_Enable != -1))
            DeviceFunctionFragment_pad.this.xvrProtectSwitch.setSelected(hkp_Enable != 0);
        }
      });
  }

  /**
   * The dialog opened in onClick is hidden on the UI thread. The switch flips only when the result
   * is 0, so a failed set leaves it showing the old state.
   */
  @Override
  public void onSetXvrProtectResult(final int result)
  {
    if (getActivity() != null)
      getActivity().runOnUiThread(new Runnable() {
        public void run() {
          DeviceFunctionFragment_pad.this.hideProgressDialog();

          if (result == 0)
            DeviceFunctionFragment_pad.this.xvrProtectSwitch.setSelected(!DeviceFunctionFragment_pad.this.xvrProtectSwitch.isSelected());
        }
      });
  }

  /**
   * A support result of 0 shows the row and disables the switch until its current state is known,
   * then asks the presenter for the state. This forms a chain: loadData, then
   * onXvrProtectSupportResult, then onXvrProtectStateResult.
   */
  @Override
  public void onXvrProtectSupportResult(int result)
  {
    if ((result == 0) && (getActivity() != null))
      getActivity().runOnUiThread(new Runnable() {
        public void run() {
          DeviceFunctionFragment_pad.this.xvrProtectView.setVisibility(View.VISIBLE);
          DeviceFunctionFragment_pad.this.xvrProtectSwitch.setEnabled(false);
          ((DeviceFunctionPresenter)mPresenter).requestXvrProtectState();
        }
      });
  }
}
