/*
 * Routes bus events from the app's modules to fragments in a tablet layout that has a left main
 * pane, a right child pane and a popup overlay over the whole window. onMessageEvent picks a
 * fragment by event type, action string and a flag string read from the event's Bundle. It gives
 * that Bundle to the fragment as arguments and hands the fragment to replaceLeftFragment,
 * showRightFragment or showPopFragment. Each of these transactions goes on the shared back stack,
 * and a back-stack listener re-reads both panes so that leftFragment, rightFragment and the right
 * pane's visibility follow pops. On startup it binds a login-listener service and, when a token is
 * stored, either wipes local cloud data or re-initializes the cloud session, refreshes the device
 * list and sends the push ID.
 */
package com.mm.android.pad.p_main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.base.devicemain.BaseCCTVMainActivity;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.personcenter.GeneralSettingFragment;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.LinkDeviceListFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.ModifyAreaConfigFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.ModifyAreaNameFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.ModifyZoneConfigFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.ModifyZoneNameFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.PGMFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.PGMModifyConfigFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.SecurityFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.SecurityZonesAboutFragment_pad;
import com.mm.android.direct.cloud.CloudSessionManager;
import com.mm.android.direct.cloud.services.MultiLoginListenerService;
import com.mm.android.direct.cloud.util.PushIdState;
import com.mm.android.direct.cloud.util.ToastHelper;
import com.mm.android.direct.commonmodule.event.AboutEvent;
import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.commonmodule.event.AlarmBoxEvent;
import com.mm.android.direct.commonmodule.event.CloudStorageEvent;
import com.mm.android.direct.commonmodule.event.FavoriteEvent;
import com.mm.android.direct.commonmodule.event.HelpEvent;
import com.mm.android.direct.commonmodule.event.PersonCenterEvent;
import com.mm.android.direct.commonmodule.event.SettingEvent;
import com.mm.android.direct.commonmodule.utility.InputValidator;
import com.mm.android.direct.commonmodule.utility.PreferencesHelper;
import com.mm.android.direct.commonmodule.widget.ChooseAlertDialogIndex;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.setting.UniUserExperienceFragment_pad;
import com.mm.android.provider.AppContext;
import com.mm.android.messagemodule.common.PushManager;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.messagemodulepad.ui.AlarmMessageFragment_pad;
import com.mm.android.messagemodulepad.ui.CloudPushEmptyFragment_pad;
import com.mm.android.messagemodulepad.ui.DetailUserMessageFragment;
import com.mm.android.messagemodulepad.ui.DevicePushFragment_pad;
import com.mm.android.messagemodulepad.ui.FaceDetectStrangerDetail_pad;
import com.mm.android.messagemodulepad.ui.LocalPusDetailFragment_pad;
import com.mm.android.messagemodulepad.ui.LocalPushEmptyFragment_pad;
import com.mm.android.messagemodulepad.ui.PerimeterDetail_pad;
import com.mm.android.messagemodulepad.ui.PushCenterFragment_pad;
import com.mm.android.messagemodulepad.ui.PushCloudConfigFragment_pad;
import com.mm.android.messagemodulepad.ui.PushConfigFragment_pad;
import com.mm.android.messagemodulepad.ui.PushSelectFragment_pad;
import com.mm.android.mobilecommon.dialog.ChooseAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DmssActionEvent;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.dmss.user.UserMessageEvent;
import com.mm.android.mobilecommon.eventbus.event.AlarmBoxChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.TokenInvalidEvent;
import com.mm.android.mobilecommon.eventbus.event.account.AccountEvent;
import com.mm.android.mobilecommon.utils.AppInfoUtils;
import com.mm.android.mobilecommon.utils.DisplayUtils;
import com.mm.android.mobilecommon.utils.LocationUtils;
import com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad;
import com.mm.android.pad.alarmboxcontrol.AlarmboxEmptyFragment_pad;
import com.mm.android.pad.alarmboxcontrol.BoxModeSettingFragment_pad;
import com.mm.android.pad.alarmboxcontrol.PartEditFragment_pad;
import com.mm.android.pad.cloudstorage.BaseRecordQueryFragment_pad;
import com.mm.android.pad.cloudstorage.CloudRecordQueryFragment_pad;
import com.mm.android.pad.cloudstorage.CloudStorageFragment_pad;
import com.mm.android.pad.cloudstorage.CloudStorageLoginFragment_pad;
import com.mm.android.pad.common.CommonSpinnerFragment;
import com.mm.android.pad.common.WebViewFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.DeviceAlarmBoxDetailFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.DeviceCCTVDetailFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.DeviceDoorDetailFragment_pad;
import com.mm.android.pad.devicemanager.common.view.ChannelChooseFragment_pad;
import com.mm.android.pad.devicemanager.common.view.DateSettingFragment_pad;
import com.mm.android.pad.devicemanager.common.view.DelaySettingFragment_pad;
import com.mm.android.pad.devicemanager.common.view.DetectSettingFragment_pad;
import com.mm.android.pad.devicemanager.common.view.DetectShowFragment_pad;
import com.mm.android.pad.devicemanager.common.view.WeekdayChooseFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.account.ModifyPasswordFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmboxin.AlarmboxInFragment;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmmotion.AlarmMotionFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmnet.AlarmNetFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmoutline.AlarmIpcOutlineFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmoutside.AlarmIpcOutsideFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.blinddetect.BlindDetectConfigFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.encode.ChannelConfigFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.motiondetect.MotionDetectConfigFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.pir.LightConfigFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.recordplan.RecordPlanConfigFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.recordplan.RecordPlanSettingFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.view.TeleConfigListFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceAboutDoorBellFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceAboutRingFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceAddRingFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceAddShareFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceEditFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceModifyPwdFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceNameFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceRingSoundConfigFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceRingVolumeConfigFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceSelectTimeZoneFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceShareListFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceSumTimeFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceTimeZoneFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceVideoEncryForgetFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceVideoEncryFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceVideoEncryModifyFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceVideoEncrySettingFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudUpgradFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceAlarmBoxConfigPeriodFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceAlarmBoxConfigPeriodSettingFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceAlarmOutFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceDiskStateFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceFunctionFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManager3PageEmptyFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManagerFragment_pad;
import com.mm.android.pad.favorite.FavoriteGroupChannelFragment_pad;
import com.mm.android.pad.favorite.FavoriteTreeFragment_pad;
import com.mm.android.pad.localfile.ImageFragment_pad;
import com.mm.android.pad.localfile.LocalFileFragment_pad;
import com.mm.android.pad.personcenter.ChangeAuthModeFragment;
import com.mm.android.pad.personcenter.LoginEmptyFragment_pad;
import com.mm.android.pad.personcenter.MsgNotReceiverMoreHelpFragment_pad;
import com.mm.android.pad.personcenter.MsgNotReceiverTipFragment_pad;
import com.mm.android.pad.personcenter.PasswordConfirmFragment_pad;
import com.mm.android.pad.personcenter.PasswordSettingFragment_pad;
import com.mm.android.pad.personcenter.PersonCenterEmptyFragment_pad;
import com.mm.android.pad.personcenter.SplashCountrySelectFragment_pad;
import com.mm.android.pad.personcenter.UniAboutFragment_pad;
import com.mm.android.pad.personcenter.UniHelpListFragment_pad;
import com.mm.android.pad.personcenter.UniLocalSettingFragment_pad;
import com.mm.android.pad.personcenter.UniSettingChildFragment_pad;
import com.mm.android.pad.personcenter.UserAccountInfoFragment_pad;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playpad.preview.door.DoorPreviewFragment;
import com.mm.android.usermodule.AccountCancellationDialogFragment_pad;
import com.mm.android.usermodule.AccountInfoExportFragment_pad;
import com.mm.android.usermodule.UpdatePasswordFragment_pad;
import com.mm.android.usermodule.UserChangeStep1Fragment_pad;
import com.mm.android.usermodule.UserChangeStep2Fragment_pad;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.db.AlarmSubscriptionStore;
import com.mm.db.ChannelGroup;
import com.mm.db.ChannelGroupManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tablet main activity on top of BaseCCTVMainActivity, which supplies leftFragment,
 * isDoorPreviewShowing, switchFunction and the lifecycle hooks overridden here. As the
 * OnClickListener it also handles taps on the popup overlay's closing areas.
 */
public class CCTVMainActivity extends BaseCCTVMainActivity implements View.OnClickListener {

    /**
     * Avatar view; a tap switches the main navigation to the user function with no Bundle.
     */
    ImageView headImage;
    /**
     * Alarm re-push prompt, kept in a field so that showRepushDialog can dismiss one that is still
     * open before it builds the next.
     */
    ChooseAlertDialog repushDialog;
    /**
     * Window decor view that the popup overlay is attached to; showPopFragment and hidePopView
     * both look it up again before use.
     */
    FrameLayout decorView;
    /**
     * Popup overlay view. It is non-null exactly while it is attached to the decor view, which is
     * the state that onKeyDown, showPopFragment and hidePopView test.
     */
    View popView;
    /**
     * Last fragment put in the right pane, or the one found in that container after a back-stack
     * change; onActivityResult forwards results to it.
     */
    Fragment rightFragment;
    /**
     * Right pane container. It is hidden for full-width content such as playback, cloud storage
     * and local files, and shown for every other left page.
     */
    FrameLayout rightChildContainer;
    /**
     * Prompt for an invalid login token, kept so that a second invalid-token event does not build
     * another dialog while one is still showing.
     */
    CommonAlertDialog loginOtherDialog;

    /**
     * The base class handles the event first; then the event's class selects a branch and the
     * action string picks what to do. Most branches read a Bundle from the event, use a flag key
     * in it to choose a fragment, set that same Bundle as the fragment's arguments and show it.
     * Events whose class matches no branch here change nothing in this method.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Device manager actions. The flag under "device_manager_3page_flag_key" selects the
        // right-pane page; three popup flags open a detail page in the overlay instead, and an
        // unknown flag returns without touching the UI.
        if (event instanceof ActionEvent) {
            if ("device_manager_3page_action".equals(event.getAction())) {
                // The same Bundle object is later given to the new fragment as its arguments, so
                // any value put into it below travels with it.
                Bundle bundle = ((ActionEvent) event).getBundle();
                // Placeholder only: each matching branch below either reassigns it or returns, and
                // the final else returns, so this plain Fragment does not reach showRightFragment.
                Fragment replaceFragment = new Fragment();
                // Each test re-reads the flag from the Bundle. A missing key yields null, which
                // matches none of the constants because equals is called on the literal.
                if ("device_manager_3page_empty_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new DeviceManager3PageEmptyFragment_pad();
                } else if ("device_manager_function_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    // Pops every back-stack entry above the one named by the device manager tag
                    // and keeps that entry, because the flag argument is 0. The pop is queued
                    // before the new page's transaction, so the function page opens directly above
                    // the device list. Example: a stack of [device manager, detail, teleconfig]
                    // becomes [device manager] and then gains the function page.
                    getSupportFragmentManager().popBackStack("device_manager_fragment_pad_flag_tag", 0);
                    replaceFragment = new DeviceFunctionFragment_pad();
                } else if ("device_manager_cctv_detail_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new DeviceCCTVDetailFragment_pad();
                } else if ("device_manager_door_detail_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new DeviceDoorDetailFragment_pad();
                } else if ("device_manager_alarm_detail_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new DeviceAlarmBoxDetailFragment_pad();
                } else if ("device_manager_disk_info_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new LocalDeviceDiskStateFragment_pad();
                } else if ("device_manager_alarmout_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new LocalDeviceAlarmOutFragment_pad();
                }else if ("device_manager_teleconfig_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    // The teleconfig list is the one right-pane page added under a fixed fragment
                    // tag, so an older instance can be found here and removed before a fresh one
                    // with the new arguments is added.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("device_manager_teleconfiglist_fragment_flag_tag");
                    if(fragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                    fragment = new TeleConfigListFragment_pad();
                    fragment.setArguments(bundle);
                    // Passing the tag makes showRightFragment add the fragment under that tag and
                    // also name its back-stack entry with it; the return skips the generic
                    // right-pane path below.
                    showRightFragment(fragment, "device_manager_teleconfiglist_fragment_flag_tag");
                    return;
                }else if ("device_manager_teleconfig_modifypwd_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new ModifyPasswordFragment_pad();
                }else if ("device_manager_teleconfig_channelconfig_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new ChannelConfigFragment_pad();
                }else if ("device_manager_teleconfig_alarmnet_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new AlarmNetFragment_pad();
                }else if ("device_manager_teleconfig_alarmipc_outline_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new AlarmIpcOutlineFragment_pad();
                }else if ("device_manager_teleconfig_alarmipc_outside_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new AlarmIpcOutsideFragment_pad();
                }else if ("device_manager_teleconfig_alarmmotion_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new AlarmMotionFragment_pad();
                }else if ("device_manager_teleconfig_motiondetect_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new MotionDetectConfigFragment_pad();
                }else if ("device_manager_teleconfig_blinddetect_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new BlindDetectConfigFragment_pad();
                }else if ("device_manager_teleconfig_recordplan_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new RecordPlanConfigFragment_pad();
                }else if ("device_manager_teleconfig_channelchoose_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new ChannelChooseFragment_pad();
                }else if ("device_manager_teleconfig_lightconfig_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new LightConfigFragment_pad();
                }else if ("device_manager_teleconfig_commonspinner_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CommonSpinnerFragment();
                }else if ("device_manager_teleconfig_detectshow_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new DetectShowFragment_pad();
                }else if ("device_manager_teleconfig_delaysetting_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new DelaySettingFragment_pad();
                }else if ("device_manager_teleconfig_recordplan_setting_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new RecordPlanSettingFragment_pad();
                }else if ("device_manager_teleconfig_weekday_choose_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new WeekdayChooseFragment_pad();
                }else if ("device_manager_teleconfig_date_setting_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new DateSettingFragment_pad();
                }else if ("device_manager_teleconfig_detect_setting_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new DetectSettingFragment_pad();
                } else if ("device_manager_cloud_device_edit_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceEditFragment_pad();
                } else if ("device_manager_cloud_device_timezone_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceTimeZoneFragment_pad();
                } else if ("device_manager_cloud_device_ring_volume_config_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceRingVolumeConfigFragment_pad();
                } else if ("device_manager_cloud_device_ring_about_doorbell_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceAboutDoorBellFragment_pad();
                } else if ("device_manager_cloud_device_video_encry_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceVideoEncryFragment_pad();
                } else if ("device_manager_cloud_device_video_encry_setting_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceVideoEncrySettingFragment_pad();
                } else if ("device_manager_cloud_device_video_encry_modify_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceVideoEncryModifyFragment_pad();
                } else if ("device_manager_cloud_device_video_encry_forget_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceVideoEncryForgetFragment_pad();
                } else if ("device_manager_cloud_device_share_list_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceShareListFragment_pad();
                } else if ("device_manager_cloud_device_about_ring_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceAboutRingFragment_pad();
                } else if ("device_manager_cloud_device_upgrade_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudUpgradFragment_pad();
                } else if ("device_manager_local_device_alarmbox_config_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new LocalDeviceAlarmBoxConfigPeriodFragment_pad();
                } else if ("device_manager_cloud_device_modify_pwd_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceModifyPwdFragment_pad();
                } else if ("device_manager_cloud_device_name_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceNameFragment_pad();
                } else if ("device_manager_cloud_device_select_time_zon_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceSelectTimeZoneFragment_pad();
                } else if ("device_manager_cloud_device_sumtime_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceSumTimeFragment_pad();
                } else if ("device_manager_cloud_device_add_share_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceAddShareFragment_pad();
                } else if ("device_manager_cloud_device_ring_sound_config_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceRingSoundConfigFragment_pad();
                } else if ("device_manager_cloud_device_add_ring_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new CloudDeviceAddRingFragment_pad();
                } else if ("device_manager_local_device_alarmbox_config_setting_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new LocalDeviceAlarmBoxConfigPeriodSettingFragment_pad();
                } else if ("device_manager_cctvmainactivity_cctv_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    Fragment fragment = new DeviceCCTVDetailFragment_pad();
                    // The detail page opened through this popup flag gets pageLevel 4 in its
                    // arguments, while the same fragment class opened through the right-pane
                    // detail flags above gets no pageLevel at all.
                    bundle.putInt("pageLevel", 4);
                    fragment.setArguments(bundle);
                    // An empty tag makes showPopFragment add an unnamed back-stack entry; the
                    // return keeps the page out of the right pane.
                    showPopFragment(fragment,"");
                    return;
                } else if ("device_manager_cctvmainactivity_door_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    Fragment fragment = new DeviceDoorDetailFragment_pad();
                    bundle.putInt("pageLevel", 4);
                    fragment.setArguments(bundle);
                    showPopFragment(fragment,"");
                    return;
                } else if ("device_manager_cctvmainactivity_alarm_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    Fragment fragment = new DeviceAlarmBoxDetailFragment_pad();
                    bundle.putInt("pageLevel", 4);
                    fragment.setArguments(bundle);
                    showPopFragment(fragment,"");
                    return;
                } else if ("device_manager_other_params".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    // Pages built by the device provider are handled like the others: they receive
                    // the Bundle as arguments and go to the right pane.
                    replaceFragment = AppContext.getDeviceProvider().getOtherParamsFragment();
                } else if ("device_manager_about_gateway_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = AppContext.getDeviceProvider().getAboutGatewayFragment();
                } else if ("device_manager_teleconfig_alarmboxin_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new AlarmboxInFragment();
                } else if ("device_manager_pgm_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new PGMFragment_pad();
                } else if ("device_manager_security_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    replaceFragment = new SecurityFragment_pad();
                } else return;
                // Shared tail for the right-pane branches: the incoming Bundle, flag key included,
                // becomes the new fragment's arguments.
                replaceFragment.setArguments(bundle);
                showRightFragment(replaceFragment, "");
            } else if ("close_4level_page_action".equals(event.getAction())) {
                // Closes the overlay by removing its view from the window; its back-stack entries
                // are not popped here.
                hidePopView();
            }
        } else if (event instanceof DmssActionEvent) {
            // Second device-manager event type with the same action and flag key, used for
            // gateway, solar, PGM, zone, area, password and linked-device pages. An unknown flag
            // returns without changes.
            if ("device_manager_3page_action".equals(event.getAction())) {
                Bundle bundle = ((DmssActionEvent) event).getBundle();
                // Placeholder, replaced by every matching branch; the final else returns before it
                // could be shown.
                Fragment fragment = new Fragment();
                if("device_manager_about_gateway_part_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = AppContext.getDeviceProvider().getGatewayPartFragment();
                }else if("device_manager_solar_detail".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = AppContext.getDeviceProvider().getSolarDetailFragment();
                }else if("device_manager_solar_setting".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = AppContext.getDeviceProvider().getSolarSettingFragment();
                }else if("device_manager_pgm_modify_config_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new PGMModifyConfigFragment_pad();
                }else if("device_manager_security_zones_about_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new SecurityZonesAboutFragment_pad();
                }else if("device_manager_modify_zone_config_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new ModifyZoneConfigFragment_pad();
                }else if("device_manager_modify_area_config_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new ModifyAreaConfigFragment_pad();
                }else if("device_manager_modify_area_name_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new ModifyAreaNameFragment_pad();
                }else if("device_manager_modify_zone_name_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new ModifyZoneNameFragment_pad();
                }else if("device_manager_modify_pwd_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new ModifyPasswordFragment_pad();
                }else if ("device_manager_linked_device_list_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new LinkDeviceListFragment_pad();
                }else return;
                // The incoming Bundle becomes the arguments of the chosen page, which goes to the
                // right pane with an unnamed back-stack entry.
                fragment.setArguments(bundle);
                showRightFragment(fragment, "");
            }
        } else if (event instanceof PersonCenterEvent) {
            // Person-center pages for the right pane. The account-cancel flag opens a dialog
            // fragment instead and returns; an unknown flag returns too.
            if ("device_manager_3page_action".equals(event.getAction())) {
                Bundle bundle = ((PersonCenterEvent) event).getBundle();
                Fragment fragment = new Fragment();
                if ("person_center_account_manager_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new UserAccountInfoFragment_pad();
                } else if ("person_center_account_update_pwd_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new UpdatePasswordFragment_pad();
                } else if ("person_center_account_info_export_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new AccountInfoExportFragment_pad();
                } else if ("person_center_account_cancel_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    // Shown as a dialog through the activity's fragment manager with an empty tag,
                    // so it sits in neither pane.
                    AccountCancellationDialogFragment_pad dialog = new AccountCancellationDialogFragment_pad();
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "");
                    return;
                } else if ("person_center_login_empty_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new LoginEmptyFragment_pad();
                } else if ("person_center_webview_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new WebViewFragment_pad();
                } else if ("person_center_user_experience_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new UniUserExperienceFragment_pad();
                } else if ("person_center_empty_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new PersonCenterEmptyFragment_pad();
                } else if ("person_center_change_auth_mode".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new ChangeAuthModeFragment();
                } else return;
                fragment.setArguments(bundle);
                showRightFragment(fragment, "");
            } else if ("device_manager_2page_action".equals(event.getAction())) {
                Bundle bundle = ((PersonCenterEvent) event).getBundle();
                Fragment fragment = new Fragment();
                if ("person_center_localfile_image_flag".equals(bundle.getString("device_manager_2page_flag_key"))) {
                    fragment = new ImageFragment_pad();
                }
                fragment.setArguments(bundle);
                replaceLeftFragment(fragment);
            }
        } else if (event instanceof CloudStorageEvent) {
            // Cloud-storage pages go to the left pane. The login and storage-list pages both live
            // under the login tag, so whichever of them is present is removed before the new one
            // is added.
            if ("cloud_storage_2page_action".equals(event.getAction())) {
                Bundle bundle = ((CloudStorageEvent) event).getBundle();
                Fragment fragment = new Fragment();
                if ("cloud_storage_login_fragment_flag".equals(bundle.getString("cloud_storage_2page_flag_key"))) {
                    // Looks up the tag that replaceLeftFragment gives to both
                    // CloudStorageLoginFragment_pad and CloudStorageFragment_pad.
                    Fragment loginFragment = getSupportFragmentManager().findFragmentByTag("cloud_storage_login_fragment_flag_tag");
                    if (loginFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(loginFragment).commitAllowingStateLoss();
                    }
                    fragment = new CloudStorageLoginFragment_pad();
                } else if ("cloud_storage_storage_list_fragment_flag".equals(bundle.getString("cloud_storage_2page_flag_key"))) {
                    Fragment loginFragment = getSupportFragmentManager().findFragmentByTag("cloud_storage_login_fragment_flag_tag");
                    if (loginFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(loginFragment).commitAllowingStateLoss();
                    }
                    fragment = new CloudStorageFragment_pad();
                } else if ("cloud_storage_record_list_fragment_flag".equals(bundle.getString("cloud_storage_2page_flag_key"))) {
                    // The record query page gets an unnamed back-stack entry from
                    // replaceLeftFragment, so a later login or list event does not find it by tag.
                    fragment = new CloudRecordQueryFragment_pad();
                }
                // When no flag matches, the placeholder Fragment is what replaces the left pane.
                fragment.setArguments(bundle);
                replaceLeftFragment(fragment);
            }
        } else if (event instanceof FavoriteEvent) {
            // Favorites: a group's channels go to the right pane, the tree goes to the left pane,
            // and the group list from the home provider goes to the right pane without arguments.
            if ("display_favorite_channel_group".equals(event.getAction())) {
                Bundle bundle = ((FavoriteEvent) event).getBundle();
                Fragment fragment = new FavoriteGroupChannelFragment_pad();
                fragment.setArguments(bundle);
                showRightFragment(fragment, "");
            } else if ("display_favorite_tree_fragment".equals(event.getAction())) {
                Bundle bundle = ((FavoriteEvent) event).getBundle();
                Fragment fragment = new FavoriteTreeFragment_pad();
                fragment.setArguments(bundle);
                replaceLeftFragment(fragment);
            } else if ("display_favorite_group".equals(event.getAction())) {
                showRightFragment(AppContext.getHomeProvider().getFavoriteGroupFragment(), "");
            }

        } else if (event instanceof AlarmBoxEvent) {
            // Alarm box pages for the right pane, selected by "alarmbox_3page_flag_key"; an
            // unmatched flag shows the placeholder Fragment.
            if ("alarmbox_3page_action".equals(event.getAction())) {
                Bundle bundle = ((AlarmBoxEvent) event).getBundle();
                Fragment fragment = new Fragment();
                if ("alarmbox_detail_flag".equals(bundle.getString("alarmbox_3page_flag_key"))) {
                    fragment = new DeviceAlarmBoxDetailFragment_pad();
                } else if ("alarmbox_part_detail_flag".equals(bundle.getString("alarmbox_3page_flag_key"))) {
                    fragment = new PartEditFragment_pad();
                } else if ("alarmbox_mode_setting_action".equals(bundle.getString("alarmbox_3page_flag_key"))) {
                    fragment = new BoxModeSettingFragment_pad();
                } else if ("alarmbox_link_device_list_flag".equals(bundle.getString("alarmbox_3page_flag_key"))) {
                    // Fully qualified because the LinkDeviceListFragment_pad imported at the top
                    // is a different class, used by the DmssActionEvent branch.
                    fragment = new com.mm.android.pad.alarmboxcontrol.LinkDeviceListFragment_pad();
                } else if ("alarmbox_empty_fragment_flag".equals(bundle.getString("alarmbox_3page_flag_key"))) {
                    fragment = new AlarmboxEmptyFragment_pad();
                }
                fragment.setArguments(bundle);
                showRightFragment(fragment, "");
            }
        }else if (event instanceof AlarmBoxChangedEvent){
            // Switching the alarm box swaps the left pane. The device comes from "targetDevice";
            // type 3 opens the home provider's alarm control page with "device" and
            // isAlarmControlMode set, and any other type opens its alarm box page with
            // "alarmBoxInfo".
            if ("alarmbox_change_device_action".equals(event.getAction())){
                Bundle bundle = ((AlarmBoxChangedEvent) event).getBundle();
                // The cast expects "targetDevice" to hold a Device; getType is then called on it
                // directly.
                Device alarmBoxInfo = (Device) bundle.getSerializable("targetDevice");
                if (alarmBoxInfo.getType() == 3){
                    bundle.putBoolean("isAlarmControlMode",true);
                    bundle.putSerializable("device",alarmBoxInfo);
                    Fragment fragment = AppContext.getHomeProvider().getAlarmControlFragment();
                    fragment.setArguments(bundle);
                    replaceLeftFragment(fragment);
                }else {
                    bundle.putSerializable("alarmBoxInfo",alarmBoxInfo);
                    Fragment fragment = AppContext.getHomeProvider().getAlarmBoxFragment();
                    fragment.setArguments(bundle);
                    replaceLeftFragment(fragment);
                }
            }else if("alarmbox_3page_action".equals(event.getAction())){
                Bundle bundle = ((AlarmBoxChangedEvent) event).getBundle();
                Fragment fragment = new Fragment();
                if ("alarmbox_empty_fragment_flag".equals(bundle.getString("alarmbox_3page_flag_key"))) {
                    fragment = new AlarmboxEmptyFragment_pad();
                }
                fragment.setArguments(bundle);
                showRightFragment(fragment, "");
            }
        }else if(event instanceof MessageEvent){
            // Message pages: subscription, push configuration, spinner and push selection open in
            // the overlay and return; alarm messages, push details and the empty states go to the
            // right pane.
            if ("message_3page_action".equals(event.getAction())){
                Bundle bundle = ((MessageEvent) event).getBundle();
                // Placeholder; an unmatched flag reaches the right pane as this plain Fragment.
                Fragment fragment = new Fragment();
                if("message_cloud_alarm_message_flag".equals(bundle.getString("message_3page_flag_key"))){
                    fragment = new AlarmMessageFragment_pad();
                }else if("message_subscribe_flag".equals(bundle.getString("message_3page_flag_key"))){
                    fragment = new DevicePushFragment_pad();
                    fragment.setArguments(bundle);
                    showPopFragment(fragment,"");
                    return;
                }else if("message_cloud_push_config_flag".equals(bundle.getString("message_3page_flag_key"))){
                    fragment = new PushCloudConfigFragment_pad();
                    fragment.setArguments(bundle);
                    showPopFragment(fragment,"");
                    return;
                }else if("message_local_push_config_flag".equals(bundle.getString("message_3page_flag_key"))){
                    fragment = new PushConfigFragment_pad();
                    fragment.setArguments(bundle);
                    showPopFragment(fragment,"");
                    return;
                }else if("message_commonspinner_flag".equals(bundle.getString("message_3page_flag_key"))){
                    fragment = new CommonSpinnerFragment();
                    fragment.setArguments(bundle);
                    showPopFragment(fragment,"");
                    return;
                }else if("message_push_select_flag".equals(bundle.getString("message_3page_flag_key"))){
                    fragment = new PushSelectFragment_pad();
                    fragment.setArguments(bundle);
                    showPopFragment(fragment,"");
                    return;
                }else if("message_local_push_detail_fragment_flag".equals(bundle.getString("message_3page_flag_key"))){
                    fragment = new LocalPusDetailFragment_pad();
                }else if("message_face_push_detail_fragment_flag".equals(bundle.getString("message_3page_flag_key"))){
                    fragment = new FaceDetectStrangerDetail_pad();
                }else if("message_ivs_push_detail_fragment_flag".equals(bundle.getString("message_3page_flag_key"))){
                    fragment = new PerimeterDetail_pad();
                }else if("message_local_push_empty_fragment_flag".equals(bundle.getString("message_3page_flag_key"))) {
                    fragment = new LocalPushEmptyFragment_pad();
                }
                else if("message_cloud_push_empty_fragment_flag".equals(bundle.getString("message_3page_flag_key"))) {
                    fragment = new CloudPushEmptyFragment_pad();
                }
                fragment.setArguments(bundle);
                showRightFragment(fragment, "");

            }
        }else if (event instanceof HelpEvent) {
            // Help, about and settings events carry no flag key. The action alone picks a new
            // right-pane page, and only the country and spinner pages receive the event's Bundle.
            if ("display_help_ui".equals(event.getAction())) {
                showRightFragment(new UniHelpListFragment_pad(), "");
            }
        } else if (event instanceof AboutEvent) {
            if ("diaplay_about_ui".equals(event.getAction())) {
                showRightFragment(new UniAboutFragment_pad(), "");
            }
        } else if (event instanceof SettingEvent) {
            if ("display_child_setting_ui".equals(event.getAction())) {
                showRightFragment(new UniSettingChildFragment_pad(), "");
            } else if ("display_local_config".equals(event.getAction())) {
                showRightFragment(new UniLocalSettingFragment_pad(), "");
            } else if ("display_pwd_protect".equals(event.getAction())) {
                showRightFragment(new PasswordSettingFragment_pad(), "");
            } else if ("display_general_config".equals(event.getAction())) {
                showRightFragment(new GeneralSettingFragment(), "");
            } else if ("display_sysnotify_config".equals(event.getAction())) {
                // System notification settings come from the message provider rather than being
                // constructed here.
                showRightFragment(AppContext.getMessageProvider().getSystemNotifyFragment(), "");
            } else if ("display_psd_reset".equals(event.getAction())) {
            } else if ("display_change_country".equals(event.getAction())) {
                // Country selection gets the settings event's Bundle as arguments before going to
                // the right pane.
                Fragment fragment = new SplashCountrySelectFragment_pad();
                fragment.setArguments(((SettingEvent) event).getBundle());
                showRightFragment(fragment, "");
            } else if ("psd_comfirm".equals(event.getAction())) {
                showRightFragment(new PasswordConfirmFragment_pad(), "");
            } else if ("local_config_setting".equals(event.getAction())) {
                Fragment fragment = new CommonSpinnerFragment();
                fragment.setArguments(((SettingEvent) event).getBundle());
                showRightFragment(fragment, "");
            } else if ("android_push_tip".equals(event.getAction())) {
                MsgNotReceiverTipFragment_pad msgNotReceiverTipFragment = new MsgNotReceiverTipFragment_pad();
                showRightFragment(msgNotReceiverTipFragment, "");
            } else if ("android_push_more_help".equals(event.getAction())) {
                MsgNotReceiverMoreHelpFragment_pad fragment = new MsgNotReceiverMoreHelpFragment_pad();

                showRightFragment(fragment, "");
            }
        } else if (event instanceof AccountEvent) {
            if ("account_3page_action".equals(event.getAction())) {
                Bundle data = ((AccountEvent) event).getBundle();
                // Starts from null rather than a placeholder, so an unknown account flag shows
                // nothing.
                Fragment fragment = null;
                if ("account_user_change_step1_flag_key".equals(data.getString("account_3page_flag_key"))) {
                    fragment = new UserChangeStep1Fragment_pad();
                } else if ("account_user_change_step2_flag_key".equals(data.getString("account_3page_flag_key"))) {
                    fragment = new UserChangeStep2Fragment_pad();
                }
                if (fragment != null) {
                    fragment.setArguments(data);
                    showRightFragment(fragment, "");
                }
            }
        } else if (event instanceof TokenInvalidEvent) {
            // The toast appears for every invalid-token event; the dialog below is built only when
            // none is showing.
            ToastHelper.showToast(this, getResources().getString(R.string.user_login_token_invalid), Toast.LENGTH_SHORT);

            // The field doubles as a guard: a dialog that was never built or is no longer showing
            // lets a new one be created.
            if (loginOtherDialog == null || !loginOtherDialog.isShowing()) {
                loginOtherDialog = new CommonAlertDialog.Builder(this).setTitle(R.string.login_by_other)
                        .setNegativeButton(R.string.login_by_other_not_deal_now, null)
                        .setPositiveButton(R.string.login_by_other_login_now, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // Opens the login container activity through ARouter's
                                // greenChannel, which skips its interceptors; unlike
                                // gotoLoginActivity, no directGoLogin flag is passed.
                                ARouter.getInstance().build("/UserModule/activity/UserLoginContainActivity_pad")
                                        .greenChannel().navigation(CCTVMainActivity.this);
                            }
                        }).show();
            }
        }else if(event instanceof UserMessageEvent&&UserMessageEvent.ACTION_USER_MESSAGE_DETAIL.equals(event
                .getAction())){
            // User message details are built by the fragment's own factory from the event's Bundle
            // and go to the right pane.
            Fragment fragment = DetailUserMessageFragment.newInstance(((UserMessageEvent) event).getBundle());
            showRightFragment(fragment,"");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The re-push flag is cleared as soon as it is read, so the prompt is offered once per set
        // flag, and the flag is consumed even when no device exists to show the prompt for.
        if (PreferencesHelper.hasAlarmRepush(CCTVMainActivity.this)) {
            PreferencesHelper.clearAlarmRepush(CCTVMainActivity.this);
            if (DeviceManager.getInstance().getDeviceCount() != 0) {
                // Posted 200 ms later through a Handler created on the main thread, so the dialog
                // is built after onCreate has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRepushDialog();
                    }
                }, 200);
            }
        }

        // Only the PadLite build offers the lite app download
        if ("PadLite".equals("Pad") && !PreferencesHelper.isLiteTipDisabled(this)) {
            new ChooseAlertDialogIndex.Builder(this).setTitle(R.string.padlite_download_tips)
                    .setCheckBox(R.string.add_device_init_never_tip, (ChooseAlertDialogIndex.CheckListener) null).setCheckBoxVisible(true)
                    .setNegativeButton(R.string.common_cancel, new ChooseAlertDialogIndex.ButtonListener() {
                        @Override
                        public void onClick(ChooseAlertDialogIndex dialog, int which) {
                            if (dialog.isChecked()) {
                                PreferencesHelper.disableLiteTip(CCTVMainActivity.this);
                            }
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.easyviewlite_download, new ChooseAlertDialogIndex.ButtonListener() {
                        @Override
                        public void onClick(ChooseAlertDialogIndex dialog, int which) {
                            if (dialog.isChecked()) {
                                PreferencesHelper.disableLiteTip(CCTVMainActivity.this);
                            }
                            dialog.dismiss();
                            openAppStore();
                        }
                    }).setCancelable(false).show();
        }
        // Registers this activity with the application object.
        MyApplication.getInstance().setMainActivity(this);
    }

    @Override
    protected void initContentView() {
        // Inflates the tablet layout whose left_main_content and right_child_content containers
        // the pane transactions target.
        setContentView(R.layout.activity_cctv_main_pad);
        // Pops change what the containers hold without going through replaceLeftFragment or
        // showRightFragment, so this listener re-reads both containers to keep leftFragment and
        // rightFragment in step with the screen.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null) {
                    leftFragment = fm.findFragmentById(R.id.left_main_content);
                    if (leftFragment != null) {
                        // fromStack true keeps the popup overlay in place when a pop reveals a
                        // full-width page; only a fresh left replacement hides it.
                        updateLayoutForFragment(leftFragment, true);
                    }
                    rightFragment = fm.findFragmentById(R.id.right_child_content);
                    // Forces the right pane visible when the alarm box page is on the left or the
                    // push center or device manager page is on the right. It runs after
                    // updateLayoutForFragment, so it overrides a GONE set there.
                    if (leftFragment instanceof AlarmBoxFragment_pad || rightFragment instanceof PushCenterFragment_pad ||
                            rightFragment instanceof DeviceManagerFragment_pad) {
                        rightChildContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Replaces the left pane unless the new fragment would duplicate the one already shown, then
     * updates the layout for it.
     */
    @Override
    protected void replaceLeftFragment(Fragment fragment) {
        // shouldReplace is true when the replacement should go ahead. It is false only when
        // the current left fragment has the same class, is visible and matches on the checks
        // below.
        boolean shouldReplace = false;
        // Replacement is skipped only when the current left fragment is non-null, visible and of
        // the same class name compared ignoring case, and, for play pages, also has the same play
        // type. The cast of leftFragment is reached only after the class names matched. Example:
        // opening a visible play page again with the same play type does nothing, while a
        // different play type replaces it.
        if (fragment instanceof PlayParentFragment) {
            shouldReplace = leftFragment == null ||
                    !leftFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName()) || !leftFragment.isVisible() ||
                    ((PlayParentFragment) leftFragment).getPlayType() !=
                            ((PlayParentFragment) fragment).getPlayType();
        } else {
            // For other pages, a new fragment that carries arguments is treated as a replacement
            // even when a visible page of the same class is shown.
            shouldReplace = leftFragment == null ||
                    !leftFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName()) || !leftFragment.isVisible() || fragment.getArguments() !=
                    null;
        }
        if (shouldReplace) {
            // Set before commit because commitAllowingStateLoss only schedules the transaction,
            // and updateLayoutForFragment below reads leftFragment.
            leftFragment = fragment;

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Named entries: both cloud-storage pages share the login tag that the
            // CloudStorageEvent handler looks up, and the device manager gets the name that
            // popBackStack uses when the function page opens.
            if (fragment instanceof CloudStorageFragment_pad) {
                transaction.replace(R.id.left_main_content, fragment, "cloud_storage_login_fragment_flag_tag");
                transaction.addToBackStack("cloud_storage_login_fragment_flag_tag");
            } else if (fragment instanceof CloudStorageLoginFragment_pad) {
                transaction.replace(R.id.left_main_content, fragment, "cloud_storage_login_fragment_flag_tag");
                transaction.addToBackStack("cloud_storage_login_fragment_flag_tag");
            } else if (fragment instanceof DeviceManagerFragment_pad) {
                transaction.replace(R.id.left_main_content, fragment, "device_manager_fragment_pad_flag_tag");
                transaction.addToBackStack("device_manager_fragment_pad_flag_tag");
            } else {
                // Other pages get no fragment tag and an unnamed back-stack entry.
                transaction.replace(R.id.left_main_content, fragment);
                transaction.addToBackStack(null);
            }

            // commitAllowingStateLoss lets the transaction run even after the activity's state was
            // saved, at the cost of the change being lost if that state is restored.
            transaction.commitAllowingStateLoss();
            // fromStack false so a newly placed full-width page also closes the popup overlay.
            updateLayoutForFragment(fragment, false);

        }
    }

    /**
     * Two layouts: playback, cloud storage, record query, local file and image pages take the
     * whole width by hiding the right pane, and every other page shows it. Play pages also set
     * keep-screen-on, which is cleared only when a page outside the full-width group is laid out.
     */
    private void updateLayoutForFragment(Fragment fragment, boolean fromStack) {
        if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment || fragment instanceof CloudStorageFragment_pad
                || fragment instanceof CloudStorageLoginFragment_pad || fragment instanceof BaseRecordQueryFragment_pad ||
                fragment instanceof LocalFileFragment_pad || fragment instanceof ImageFragment_pad) {
            if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // After a back-stack change the overlay is left as it is.
            if (!fromStack) {
                hidePopView();
            }
            rightChildContainer.setVisibility(View.GONE);
        } else {
            rightChildContainer.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Records for the base class whether a door preview is the visible left page.
        if (fragment instanceof DoorPreviewFragment && leftFragment.isVisible()) {
            this.isDoorPreviewShowing = true;
        } else {
            this.isDoorPreviewShowing = false;
        }
    }

    @Override
    protected void gotoLoginActivity() {
        ARouter.getInstance().build("/UserModule/activity/UserLoginContainActivity_pad").withBoolean(
                "directGoLogin", true).greenChannel()
                .navigation(this);
    }

    @Override
    protected void clearBackStack() {
        // The count is read once; each popBackStack call queues one pop of the top entry. Example:
        // with 3 entries, three queued pops leave the stack empty.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Replaces the right pane's content and adds a back-stack entry, named by the tag when it is
     * not empty, so back restores the previous right page. rightFragment is set here so activity
     * results reach the new page.
     */
    public void showRightFragment(Fragment fragment, String fragmentTag) {
        // Debug log of the back-stack depth before the new entry is added.
        LogHelper.d("blue", "fragment count = " + getSupportFragmentManager().getBackStackEntryCount(), null);
        rightFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the teleconfig list gets a fragment tag, which the ActionEvent handler uses to find
        // and remove an old instance. fragmentTag must not be null because equals is called on it.
        if(fragmentTag.equals("device_manager_teleconfiglist_fragment_flag_tag")){
            transaction.replace(R.id.right_child_content, fragment, "device_manager_teleconfiglist_fragment_flag_tag");
        }else {
            transaction.replace(R.id.right_child_content, fragment);
        }
        if (TextUtils.isEmpty(fragmentTag)) {
            transaction.addToBackStack(null);
        } else {
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commitAllowingStateLoss();

    }

    /**
     * Builds the overlay the first time it is needed and again after each hidePopView, then
     * replaces the content of its right_content container. The transaction can find that container
     * because the overlay has been added to the window's decor view.
     */
    public void showPopFragment(Fragment fragment, String tag) {
        if (popView == null) {
            popView = getLayoutInflater().inflate(R.layout.main_pop_view, null);
            // Top padding equal to the status bar height keeps the overlay's content below the
            // status bar, since the decor view spans the whole window.
            popView.findViewById(R.id.pop_parent_view).setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
            View menu = popView.findViewById(R.id.menu);
            View leftContent = popView.findViewById(R.id.left_content);
            // Taps on the menu area or the left side of the overlay close it through onClick.
            menu.setOnClickListener(this);
            leftContent.setOnClickListener(this);
            decorView = (FrameLayout) getWindow().getDecorView();
            decorView.addView(popView);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment goes into the overlay's own container, not into either main pane, with its
        // own back-stack entry.
        transaction.replace(R.id.right_content, fragment);
        if (TextUtils.isEmpty(tag)) {
            transaction.addToBackStack(null);
        } else {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();

    }


    /**
     * Detaches the overlay and nulls popView so the next showPopFragment inflates a new one;
     * fragments already committed into it are not removed by this method.
     */
    public void hidePopView() {
        if (popView != null) {
            decorView = (FrameLayout) getWindow().getDecorView();
            decorView.removeView(popView);
            popView = null;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        headImage = (ImageView) findViewById(R.id.head_img);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar opens the user function with no Bundle.
                switchFunction(MainNativationHelper.FunctionMode.user, null);
            }
        });
        // Must be set before any back-stack change or layout update, because
        // updateLayoutForFragment and the back-stack listener use it without a null check.
        rightChildContainer = (FrameLayout) findViewById(R.id.right_child_content);
    }

    @Override
    protected void initData() {
        super.initData();
        // Service binding and the cloud startup sequence run after the base class has loaded its
        // data.
        initServices();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    LoginServiceConnection serviceConnection;

    private void initServices() {
        // Kept in a field so onDestroy unbinds the same connection object that was bound.
        serviceConnection = new LoginServiceConnection();

        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, MultiLoginListenerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while this
        // activity stays bound.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        String token = AppContext.getAccountProvider().getToken();
        // Without a stored token only the binding above happens.
        if (!TextUtils.isEmpty(token)) {
            // When the OEM build needs no cloud account, the stored account is blanked and its
            // local data is cleared on a background thread.
            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                AppContext.getAccountProvider().setAccountInfo("", "");
                clearLogoutData();
            }else {
                String ip = InputValidator.getLocalIp(this);
                // The cloud session is initialized before the REST client and the device refresh
                // that follow.
                CloudSessionManager.getInstance().init(this, true);
                String userName = AppContext.getAccountProvider().getUsername(3);
                // The user string is "uuid\" followed by the username; for example, the username
                // "demo" gives "uuid\demo", since the doubled backslash in the literal is one
                // backslash character.
                LCSDK_RestApi.getInstance().init(AppContext.getAppProvider().getCloudServerHost(), 1, "uuid\\" + userName, token);
                // Client info sent to the cloud: the local IP with the platform's build codename
                // and device brand.
                LCSDK_RestApi.getInstance().setClientUaInfo("phone", ip,
                        Build.VERSION.CODENAME, Build.BRAND, "");
                // Refreshes the login and then loads the device list; see refreshDeviceList.
                refreshDeviceList();
                // The push ID is sent only when PushIdState says it is not yet sent and the push
                // client ID is non-empty. A result of 1 marks it sent; any other result leaves it
                // unsent so the next run of initServices tries again.
                if (!PushIdState.isSent()) {
                    String pushClientId = PushManager.getInstance().getPushInfo(this);
                    if (pushClientId != null && !pushClientId.equals("")) {
                        new SendPushIdTask(OEMMoudle.instance().getSenderID(), pushClientId, AppContext.getAppProvider().getClientType(), AppInfoUtils.getPushInfo(), new SendPushIdTask.SendPushIdListener() {
                            @Override
                            public void onSendPushIdResult(int res) {
                                if (res == 1) {
                                    PushIdState.setSent(true);
                                } else {
                                    PushIdState.setSent(false);
                                }
                            }
                        }).execute(new String[]{""});
                    }
                }
            }
        }
    }

    /**
     * Logs in again with the current location, then loads the device list with the refreshed
     * username and token; any result other than 1 is handled as a logout.
     */
    private void refreshDeviceList() {
        double[] coorUser = LocationUtils.getLocation(this);
        // Index 0 is latitude and index 1 longitude, passed in that order to refreshLogin.
        double lat = coorUser[0];
        double lon = coorUser[1];

        AppContext.getAccountProvider().refreshLogin(lat, lon, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what == 1) {
                    String userName = AppContext.getAccountProvider().getUsername(3);
                    String token = AppContext.getAccountProvider().getToken();
                    // The username and token are read again here, after the refresh, instead of
                    // reusing the values read in initServices.
                    new DeviceListTask(CCTVMainActivity.this, userName, token, null).execute(new String[]{""});
                } else ToastHelper.handleLogout(CCTVMainActivity.this);
            }
        });
    }

    private void clearLogoutData() {
        // Runs on a new thread because it reads and writes the channel-group, device and message
        // stores.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.i("blue", "onHandleLogout delete group", null);
                List<ChannelGroup> groupList = ChannelGroupManager.getInstance().getGroupList(CCTVMainActivity.this, AppContext.getAccountProvider().getUsername(3));
                // For each group, channel ids above 1000000 are collected first and removed
                // afterwards, since removing from a map while iterating its keySet would throw
                // ConcurrentModificationException. Example: a map with keys 5 and 1000001 keeps
                // only 5.
                for (ChannelGroup group : groupList) {
                    Map<Integer, String> channelMap = group.getChannelMap();
                    List<Integer> removeList = new ArrayList<Integer>();
                    for (Integer id : channelMap.keySet()) {
                        if (id > 1000000) {
                            removeList.add(id);
                        }
                    }
                    for (Integer id : removeList) {
                        channelMap.remove(id);
                    }
                    // The trimmed map is set back on the group and saved through the group
                    // manager.
                    group.setChannelMap(channelMap);
                    ChannelGroupManager.getInstance().updateGroup(group);
                }
                LogHelper.i("blue", "onHandleLogout delete message", null);
                List<DeviceEntity> deviceEntities = DeviceDao.getInstance(CCTVMainActivity.this, AppContext.getAccountProvider().getUsername(3)).getDeviceList();
                // For each stored device, its push messages are deleted and the alarm subscription
                // keyed by its entity id plus 1000000 is removed; for example, entity id 42 gives
                // the key 1000042.
                for (DeviceEntity entity : deviceEntities) {
                    PushMessageManager.getInstance(CCTVMainActivity.this).deleteByDeviceId(entity.toDevice().getId());
                    AlarmSubscriptionStore.getInstance().remove(entity.getId() + 1000000);
                }
                LogHelper.i("blue", "onHandleLogout logout", null);
                // Ends with the shared logout handling once the local data is cleared.
                ToastHelper.handleLogout(CCTVMainActivity.this);
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the overlay is attached, back removes it, and the key is then still passed on to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popView != null) {
                hidePopView();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the right pane's current fragment only, and only when one is
        // recorded.
        if (rightFragment != null) {
            rightFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the connection is created in initServices, which runs from initData.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onClick(View v) {
        // Both overlay areas close the overlay; clicks on other views are ignored.
        switch (v.getId()) {
            case R.id.menu:
            case R.id.left_content:
                hidePopView();
                break;
            default:
                break;
        }
    }

    /**
     * Connection used only to bind the login-listener service and to unbind it in onDestroy; it is
     * static, so it holds no reference to the activity.
     */
    private static class LoginServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private void showRepushDialog() {
        // A previous prompt that is still showing is dismissed, so at most one is on screen.
        if (repushDialog != null && repushDialog.isShowing()) {
            repushDialog.dismiss();
            repushDialog = null;
        }
        // The prompt cannot be cancelled by tapping outside. Confirming records the choice through
        // PreferencesHelper and opens the message function with an empty Bundle; cancel dismisses
        // it. The checkbox starts checked, and its listener ignores changes.
        repushDialog = new ChooseAlertDialog.Builder(this).setCancelable(false).setTitle(R.string.alarm_repush_content).setPositiveButton(R.string
                .alarm_repush_ok, new ChooseAlertDialog.ButtonListener() {

            @Override
            public void onClick(ChooseAlertDialog dialog, int which) {

                PreferencesHelper.confirmAlarmRepush(CCTVMainActivity.this);
                switchFunction(MainNativationHelper.FunctionMode.message, new Bundle());
            }
        }).setNegativeButton(R.string.common_cancel, new ChooseAlertDialog.ButtonListener() {

            @Override
            public void onClick(ChooseAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).setMessage(R.string.alarm_repush_content).setCheckBoxVisible(true).setCheckBoxChecked(true).setCheckBox(R.string.alarm_repush_tag,
                new ChooseAlertDialog.CheckListener() {
                    @Override
                    public void onCheckedChanged(ChooseAlertDialog dialog, boolean isChecked) {

                    }
                }).show();
    }

    /**
     * Opens the store page for this app. A Chinese locale targets one store app and any other
     * locale targets the Play Store app, each through a market URI limited to that package. If
     * starting it throws, for example because that store app is not installed, the store's web
     * page is opened instead.
     */
    private void openAppStore() {
        if ("zh".equals(getResources().getConfiguration().locale.getLanguage())) {
            try {
                Uri uri = Uri.parse("market://details?id=com.mm.android.direct.gdmsspad");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.tencent.android.qqdownloader");
                // FLAG_ACTIVITY_NEW_TASK starts the store in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Uri uri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.gdmsspad");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=com.mm.android.direct.gdmsspad");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.mm.android.direct.gdmsspad");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }
}
