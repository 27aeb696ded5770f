/*
 * Shows a list of push messages of three kinds, read back as CCTVMessageBean, DoorMessageBean and
 * MessageBean objects, and routes a tapped message to a detail page or marks it read or deleted.
 * onCreateView inflates the layout once, and setupViews reads the saved mode, builds the views and
 * handles any launch arguments. onActivityCreated then calls refreshMessages(true), which asks
 * PushMessageLoader to load messages for the current messageMode and alarmTypeFilter. The handler
 * it passes refills messageList, refreshes the empty views and can auto-click the first row. The
 * fragment and PushMessageAdapter share messageList, and detail pages are opened by posting a
 * MessageEvent or through AppContext's message provider.
 */
package com.mm.android.messagemodulepad.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.AlarmTypeItem;
import com.mm.android.messagemodule.common.AlarmTypePopupWindow;
import com.mm.android.messagemodule.common.CCTVMessageBean;
import com.mm.android.messagemodule.common.DoorMessageBean;
import com.mm.android.messagemodule.common.DoorPushManager;
import com.mm.android.messagemodule.common.DownFacePictureTask;
import com.mm.android.messagemodule.common.MessageBean;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.messagemodulepad.loader.PushMessageLoader;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.dmss.event.RefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AlarmTypeUtils;
import com.mm.android.mobilecommon.utils.DisplayUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.preference.message.MessageModePreference;
import com.mm.android.provider.AppContext;
import com.mm.buss.alarm.CancelAlarmTask;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;
import com.mm.db.AlarmSubscriptionStore;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.db.MessageManager;
import com.mm.db.Messages;
import com.mm.logic.utility.DateUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener only for the empty-subscribe button, and OnCancelAlarmListener
 * to receive the result of the CancelAlarmTask started from the alarm-cancel popup.
 */
public class PushFragment_pad extends BaseMvpFragment implements View.OnClickListener, CancelAlarmTask.OnCancelAlarmListener {

  /**
   * 30 * 1024 * 1024 = 31,457,280 bytes; hasEnoughStorage needs strictly more free space than this
   * before a type-0 push detail is opened.
   */
  private static final long FILESIZELIMIT = 30 * 1024 * 1024;
  private ListView listView;
  /**
   * The same list instance is handed to PushMessageAdapter, and the adapter's getCount and getView
   * also read this field directly, so refreshMessages clears and refills it in place rather than
   * replacing it.
   */
  private List<Object> messageList = new ArrayList<>();
  private PushFragment_pad.PushMessageAdapter messageAdapter;
  private View contentView;
  private Activity activity;
  private ProgressDialog progressDialog;
  /**
   * Holds the most recently decoded face thumbnail from getView; it is overwritten for each face
   * row and only the one held at the end is recycled in onDestroy.
   */
  private Bitmap faceBitmap;
  /**
   * Paths for face images are built by appending an id and "/" directly to this string, and
   * whole-list deletions remove this directory when the filter is "FaceDetection" or "all".
   */
  private String pushImageDir;
  private BitmapFactory.Options bitmapOptions;
  /**
   * One of the type strings offered by the title popup ("all", "FaceDetection", "VideoMotion",
   * "other"); it is passed to the loader and to PushMessageManager.deleteMessages, so a delete
   * only removes CCTV messages matching the current filter.
   */
  private String alarmTypeFilter;
  private TextView titleText;
  private AlarmTypePopupWindow alarmTypePopup;
  private View emptyMessageView, emptySubscribeView;
  /**
   * Values 0 to 3 choose the title text in refreshMessages, the delete confirmation used by the
   * delete button and the delete event, and the mode passed to PushMessageLoader.
   */
  private int messageMode;
  /**
   * The last row the user clicked and its row view, kept so that a later
   * "message_link_camera_action" event can act on that same message.
   */
  private Object selectedItem;
  private View selectedView;
  private View rootView;
  private View deleteView;
  /**
   * Passed along unchanged in every detail bundle built here.
   */
  private int[] linkChannelNums;
  private PopupWindow cancelPopup;
  /**
   * Shown only while PushMessageLoader reports at least one alarming device; tapping it opens
   * cancelPopup.
   */
  private View alarmCancelView;

  /**
   * EventBus subscriber run on the main thread, so it can touch views directly; every event is
   * ignored while the fragment is not visible, so only the page on screen reacts.
   */
  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(BaseEvent event) {
    if (event instanceof MessageEvent) {
      if (!isVisible()) {
        return;
      }
      // An empty list only gets a toast, so no confirmation dialog is shown when there is nothing
      // to delete.
      if ("delete_message_action".equals(event.getCode())) {
        if (messageList == null || messageList.size() == 0) {
          showToast(R.string.push_no_data, Toast.LENGTH_SHORT);
          return;
        }
        // Same mode-to-action mapping as the delete button in initViews: 0 deletes everything
        // including images, 1 only CCTV pushes and images, 2 door messages, 3 alarm messages; any
        // other mode does nothing.
        switch (messageMode) {
          case 0:
            confirmDeleteAllAndFiles();
            break;
          case 1:
            confirmDeleteAllAndClear();
            break;
          case 2:
            confirmDeleteAllBoxPush();
            break;
          case 3:
            confirmDeleteAllPush();
            break;
        }
      } else if ("message_link_camera_action".equals(event.getCode())) {
        // Uses the row saved by the last item click; the event's bundle may carry a "pushType"
        // that replaces the type read from the row.
        onMessageClicked(selectedItem, selectedView, ((MessageEvent) event).getBundle());
      } else if ("subscribe_success_action".equals(event.getCode())) {
        // Called after a subscription succeeds so that an empty list switches from the subscribe
        // prompt to the plain empty-message view.
        updateEmptyView();
      }
    } else if (event instanceof RefreshEvent) {
      LogHelper.i("info", "onReceive", null);
      // refreshMessages needs the adapter and a context, so a refresh that arrives before the
      // views exist, or after the fragment is detached, is dropped.
      if (messageAdapter == null || getActivity() == null) {
        return;
      }
      if (!isVisible()) {
        return;
      }
      refreshMessages();
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Stored so initAlarmCancelPopup can inflate and measure the popup; onCreate always runs
    // before onCreateView, so it is set by then.
    activity = getActivity();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The inflated root is kept across view recreation; it must be removed from its old parent
    // first, because Android refuses to add a view that already has a parent. setupViews therefore
    // runs only on the first inflation.
    if (rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    } else {
      rootView = inflater.inflate(R.layout.message_module_push_fragment_layout_pad, container, false);
      setupViews(rootView);
    }
    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The first load passes true, so the first row is clicked automatically once data arrives, or
    // the empty page event is posted if nothing arrived.
    refreshMessages(true);
  }

  @Override
  protected void initView(View view) {

  }

  @Override
  protected void initPresenter() {

  }

  @Override
  protected void initData() {

  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

  }

  /**
   * Order matters: initViews creates the views and adapter that updateEmptyView, the argument
   * handlers and refreshMessages rely on, and initAlarmCancelPopup uses the activity field set in
   * onCreate.
   */
  private void setupViews(View view) {
    alarmTypeFilter = "all";

    bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inSampleSize = 1;

    pushImageDir = AppUtils.getFaceImageDir(getActivity());

    titleText = (TextView) view.findViewById(R.id.mode_name);
    loadSavedMode();
    initViews(view);
    updateEmptyView();
    handlePushEventArgs();
    openDoorEventsFromArgs();
    openMessageFromArgs();
    initAlarmCancelPopup();
  }

  /**
   * Simulates a tap on row 0 by asking the adapter for a fresh row view, so the item-click
   * listener runs with a view whose push_id hint carries that row's raw push string; with an empty
   * list the right-hand pane is told to show its empty page instead.
   */
  private void showFirstMessage() {
    if (messageList != null && messageList.size() > 0) {
      listView.performItemClick(listView.getAdapter().getView(0, null, null),
          0, listView.getAdapter().getItemId(0));
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("message_3page_flag_key",
          "message_local_push_empty_fragment_flag");
      (new MessageEvent("message_3page_action", bundle)).post();
    }
  }

  /**
   * Returns true as soon as any device is subscribed: type 0 through AlarmSubscriptionStore, type
   * 1 by a DoorDevice subscribe value of 1, type 2 by AlarmBoxDevice.isAlarm(). The casts rely on
   * type 1 devices being DoorDevice and type 2 being AlarmBoxDevice.
   */
  private boolean hasSubscribedDevices() {
    for (Device device : DeviceManager.getInstance().getDevicesByType(0)) {
      if (AlarmSubscriptionStore.getInstance().isSubscribed(device.getId())) {
        return true;
      }
    }
    for (Device device : DeviceManager.getInstance().getDevicesByType(1)) {
      if (((DoorDevice) device).getSubscribe() == 1) {
        return true;
      }
    }
    for (Device device : DeviceManager.getInstance().getDevicesByType(2)) {
      if (((AlarmBoxDevice) device).isAlarm()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Chooses one of three states: list shown, empty-message view, or subscribe prompt; the prompt
   * appears only when the list is empty and hasSubscribedDevices finds no subscription. The posted
   * "show_subscribe_action" flag is false only in that prompt state.
   */
  private void updateEmptyView() {
    if (isVisible()) {
      if (messageList.size() == 0) {
        if (hasSubscribedDevices()) {
          Bundle bundle = new Bundle();
          bundle.putBoolean("show_subscribe_action", true);
          (new MessageEvent("show_subscribe_action", bundle)).post();

          emptySubscribeView.setVisibility(View.GONE);
          emptyMessageView.setVisibility(View.VISIBLE);
          listView.setVisibility(View.GONE);
        } else {
          Bundle bundle = new Bundle();
          bundle.putBoolean("show_subscribe_action", false);
          (new MessageEvent("show_subscribe_action", bundle)).post();

          emptySubscribeView.setVisibility(View.VISIBLE);
          emptyMessageView.setVisibility(View.GONE);
          listView.setVisibility(View.GONE);
        }
      } else {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_subscribe_action", true);
        (new MessageEvent("show_subscribe_action", bundle)).post();

        emptyMessageView.setVisibility(View.GONE);
        emptySubscribeView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Handles launch arguments with source 8; the "::"-separated msg must have exactly nine fields,
   * with field 1 equal to "alarmPIR" and field 8 equal to "true", or nothing happens.
   */
  private void openDoorEventsFromArgs() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      if (bundle.getInt("source") == 8) {
        String[] msgArr = bundle.getString("msg").split("::");
        if ((msgArr.length == 9) && (msgArr[1].equals("alarmPIR")) && msgArr[8].equals("true")) {
          DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(),
              AppContext.getAccountProvider().getUsername(3)).getDeviceById(Integer.parseInt(msgArr[3]) - 1000000);
          Device device = deviceEntity.toDevice();
          Bundle eventsBundle = new Bundle();
          // Builds a shorter five-field string: device name, the original offset id, 0, the event
          // type and field 6 of the incoming message.
          eventsBundle.putString("msg", device.getDeviceName() + "::" + msgArr[3] + "::" + 0 + "::" + msgArr[1] + "::" + msgArr[6]);
          ARouter.getInstance().build("/MainModule/activity/DoorPushEventsTabActivityPath").with(eventsBundle).greenChannel().navigation();
        }
      }
    }
  }

  /**
   * Handles launch arguments with source 10: field 5 is a MessageManager id, field 1 the device IP
   * and field 2 the alarm-part channel number.
   */
  private void openMessageFromArgs() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      if (bundle.getInt("source") == 10) {
        String msgArr[] = (bundle.getString("msg")).split("::");

        Messages message = MessageManager.getInstance().getMessage(Integer.valueOf(msgArr[5]).intValue());

        // The message is marked checked and saved before any detail page opens, so it shows as
        // read even when no linked device is found.
        message.setChecked(true);
        MessageManager.getInstance().updateMessage(message);

        Device device = DeviceManager.getInstance().getDeviceByIp(msgArr[1]);

        if (device != null) {
          AlarmPart alarmPart = AlarmPartManager.getInstance().getAlarmPart(device.getIp(), Integer.valueOf(msgArr[2]).intValue());
          Device linkDevice = DeviceManager.getInstance().getDeviceByChannelId(alarmPart.getAssDeviceChannelId());
          if (linkDevice != null) {
            // A type-0 linked device opens the detail only when its channel exists; any other type
            // is treated as a DoorDevice, and the detail opens even without a channel, just
            // without "ChannelID".
            if (linkDevice.getType() == 0) {
              Channel ipcChannel = DeviceChannelManager.getInstance().getChannelById(alarmPart.getAssDeviceChannelId());
              if (ipcChannel != null) {
                Bundle detailBundle = new Bundle();
                detailBundle.putSerializable("Message", message);
                detailBundle.putInt("ChannelID", ipcChannel.getId());
                detailBundle.putInt("DeviceType", 0);
                detailBundle.putBoolean("push_mode", true);
                AppContext.getMessageProvider().showPushDetail(detailBundle);
              }
            } else {
              DoorDevice doorDevice = (DoorDevice) linkDevice;
              Channel doorChn = DeviceChannelManager.getInstance().getChannelById(alarmPart.getAssDeviceChannelId());
              Bundle detailBundle = new Bundle();
              if (doorChn != null) {
                detailBundle.putInt("ChannelID", doorChn.getId());
              }
              detailBundle.putSerializable("Message", message);
              detailBundle.putInt("DeviceType", 1);
              detailBundle.putInt("DeviceID", doorDevice.getId());
              detailBundle.putBoolean("push_mode", true);
              AppContext.getMessageProvider().showPushDetail(detailBundle);
            }
          }
        }
      }
    }
  }

  /**
   * Sources 10 and 8 are handled by openMessageFromArgs and openDoorEventsFromArgs, so they are
   * skipped here; other launches open the push event only if its channel still exists and both the
   * "isPushEvent" and "isGoToPushTab" flags are set.
   */
  private void handlePushEventArgs() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      if ((bundle.getInt("source") == 10) || (bundle.getInt("source") == 8)) {
        return;
      }
      if (isMessageExisting(bundle)) {
        boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        boolean isGoToPushTab = bundle.getBoolean("isGoToPushTab", false);
        if (isPushEvent && isGoToPushTab) {
          openPushEvent(bundle.getString("msg"), bundle.getInt("pushType"));
        }
      }
    }
  }

  /**
   * Field 1 of the "::" message is a device id and field 2 a channel number; ids of 1000000 or
   * more are looked up in DeviceDao after subtracting 1000000 and matched by serial and channel,
   * smaller ids go to DeviceChannelManager. For example, "x::1000007::2" checks DeviceDao device
   * 7, channel 2. Non-numeric fields throw NumberFormatException.
   */
  private boolean isMessageExisting(Bundle bundle) {
    String xmMsg = bundle.getString("msg");
    if (xmMsg != null) {
      String[] xmMsgArr = xmMsg.split("::");
      String deviceId = xmMsgArr[1];
      String channelNum = xmMsgArr[2];
      if (Integer.parseInt(deviceId) >= 1000000) {
        DeviceEntity linkDevice = DeviceDao.getInstance(getActivity(),
            AppContext.getAccountProvider().getUsername(3)).getDeviceById(Integer.parseInt(deviceId)
            - 1000000);
        if (linkDevice != null) {
          if (ChannelDao.getInstance(getActivity(), AppContext.getAccountProvider().getUsername(3))
              .getChannelBySNAndNum(linkDevice.getSN(), Integer.parseInt(channelNum)) != null) {
            return true;
          }
        }
      } else {
        Channel channel = DeviceChannelManager.getInstance().getChannel(Integer.parseInt(deviceId),
            Integer.parseInt(channelNum));
        if (channel != null) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void onDestroy() {
    // Closes any progress dialog before the fragment goes away so it is not left attached to the
    // activity window.
    dismissProgressDialog();
    if (faceBitmap != null) {
      faceBitmap.recycle();
      faceBitmap = null;
    }
    super.onDestroy();
  }

  private void initViews(final View parent) {
    initTitleBar(parent);
    deleteView = parent.findViewById(R.id.message_delete);
    deleteView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (messageList == null || messageList.size() == 0) {
          showToast(R.string.push_no_data, Toast.LENGTH_SHORT);
          return;
        }
        switch (messageMode) {
          case 0:
            confirmDeleteAllAndFiles();
            break;
          case 1:
            confirmDeleteAllAndClear();
            break;
          case 2:
            confirmDeleteAllBoxPush();
            break;
          case 3:
            confirmDeleteAllPush();
            break;
        }
      }
    });

    // Created before listView.setAdapter below; the adapter wraps messageList, which is why the
    // list is refilled in place.
    messageAdapter = new PushFragment_pad.PushMessageAdapter(getActivity(), R.layout.message_module_push_message_item_pad, messageList);
    emptyMessageView = parent.findViewById(R.id.empty_message_lv);
    emptySubscribeView = parent.findViewById(R.id.empty_subscribe_lv);
    parent.findViewById(R.id.empty_subscribe_btn).setOnClickListener(this);

    alarmCancelView = parent.findViewById(R.id.alarm_cancle);
    alarmCancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The popup is shifted right by the left menu width so it lines up with the content area;
        // initAlarmCancelPopup narrows its width by the same amount.
        int x = getResources().getDimensionPixelSize(R.dimen.left_menu_width);
        cancelPopup.showAtLocation(contentView, Gravity.BOTTOM, x, 0);
      }
    });

    contentView = parent.findViewById(R.id.content);

    listView = (ListView) parent.findViewById(R.id.device_listview);
    listView.setAdapter(messageAdapter);
    // Saves the selection for later events, highlights it through the adapter, marks it read, then
    // shows its detail. Each read path calls refreshMessages, which reloads the list
    // asynchronously.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        selectedItem = messageList.get(position);
        selectedView = view;
        messageAdapter.setSelectedItem(selectedItem);
        messageAdapter.notifyDataSetChanged();
        markMessageRead(selectedItem, selectedView);
        showMessageDetail(selectedItem, selectedView);
      }
    });
    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // ArrayAdapter.getItemId returns the position, so indexing by id picks the same row as
        // position.
        final Object pressedItem = messageList.get((int) id);
        if (pressedItem instanceof CCTVMessageBean) {
          // CCTV pushes are stored as "::"-separated strings in the "pushMessage" preferences
          // under alarmKey; field 4 is the alarm time, field 5 the device, field 3 the alarm type
          // and, for face comparison, field 7 the channel.
          final String alarmKey = ((CCTVMessageBean) pressedItem).alarmKey.toString();
          new CommonAlertDialog.Builder(
              getActivity()).setMessage(R.string.common_msg_del_confirm).setCancelable(false)
              .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                  SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                      "pushMessage", Context.MODE_PRIVATE);
                  String msg = sharedPreferences.getString(alarmKey, null);
                  if (msg != null) {
                    String[] msgArr = msg.split("::");
                    String alarmTime = msgArr[4];
                    String alarmDevice = msgArr[5];
                    String packageName = getActivity().getPackageName();
                    // Keeps the package name's last segment including its dot, so a package
                    // "a.b.c" gives ".c" as the folder name under "sdcard/".
                    String appDir = packageName.substring(packageName.lastIndexOf("."));
                    String pushId = getActivity().getSharedPreferences("demoDevice", Context.MODE_PRIVATE).getString("pushId", null);

                    // The formatted alarm time is the folder and file name stem under which images
                    // for this alarm were saved.
                    String itemAlarmTime = DateUtils.formatTime(alarmTime, "yyyy-MM-dd HH:mm:ss");

                    String filePath = "sdcard/" + appDir + "/pushImage/" + pushId + "/" + alarmDevice + "/"
                        + itemAlarmTime + "/";
                    FileUtils.deleteDirectory(filePath);
                    String msgFilePath = pushImageDir + alarmDevice + "/";
                    String path = msgFilePath + itemAlarmTime + ".jpg";
                    // Each alarm may have three images: the full picture, a "bp" variant and a
                    // thumbnail, and all three are removed.
                    String noBannerImagePath = msgFilePath + itemAlarmTime + "bp.jpg";
                    String thumbPath = msgFilePath + itemAlarmTime + "thumb.jpg";
                    FileUtils.deleteFile(path);
                    FileUtils.deleteFile(noBannerImagePath);
                    FileUtils.deleteFile(thumbPath);

                    if (msgArr[3].equals("FaceComparision")) {
                      int channel = Integer.parseInt(msgArr[7]);
                      // Strips spaces, colons and dashes so only the time's digits remain; the
                      // channel number and a suffix are then appended to form the three
                      // face-comparison file names.
                      String dateStr = alarmTime.replace(" ", "").replace(":", "").replace("-", "");
                      String faceCompFilePath = Environment.getExternalStorageDirectory().getPath()
                          + "/snapshot/faceComparision";
                      path = faceCompFilePath + "/" + dateStr + channel + "capture.jpg";
                      String path_db = faceCompFilePath + "/" + dateStr + channel + "dataBase.jpg";
                      String path_oriCap = faceCompFilePath + "/" + dateStr + channel + "oriCap.jpg";
                      FileUtils.deleteFile(path);
                      FileUtils.deleteFile(path_db);
                      FileUtils.deleteFile(path_oriCap);
                    }
                  }
                  SharedPreferences.Editor editor = sharedPreferences.edit();
                  editor.remove(alarmKey);
                  // commit writes synchronously, so the entry is already gone when
                  // refreshMessages(true) reloads the list and reselects the first row.
                  editor.commit();
                  refreshMessages(true);
                }
              })
              .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                  dialog.cancel();
                }
              }).show();
        } else if (pressedItem instanceof DoorMessageBean) {
          new CommonAlertDialog.Builder(getActivity())
              .setMessage(R.string.common_msg_del_confirm).setCancelable(false)
              .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                  DoorMessageBean messageBean = (DoorMessageBean) pressedItem;
                  // Door messages are removed by their key through DoorPushManager; no image files
                  // are touched.
                  DoorPushManager.getInstance().deleteMessage(getActivity(), messageBean.mMessageKey);
                  refreshMessages();
                }
              })
              .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                  dialog.cancel();
                }
              }).show();
        } else if (pressedItem instanceof MessageBean) {
          new CommonAlertDialog.Builder(getActivity())
              .setMessage(R.string.common_msg_del_confirm).setCancelable(false)
              .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                  MessageBean messageBean = (MessageBean) pressedItem;
                  // Alarm messages are removed from MessageManager by database id.
                  MessageManager.getInstance().deleteMessage(messageBean.getmMessage().getId());
                  refreshMessages();
                }
              })
              .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                  dialog.dismiss();
                }
              }).show();
        }

        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
      }
    });
  }

  /**
   * Marks one message read. CCTV messages keep their read flag inside the stored push string,
   * which getView puts into the push_id view's hint, so that string is edited and saved back. Door
   * and alarm messages use their managers. Every branch then reloads the list.
   */
  private void markMessageRead(Object messageObj, View view) {
    // mark message as read
    if (messageObj instanceof CCTVMessageBean) {
      TextView msgTextView = (TextView) view.findViewById(R.id.push_id);
      String msg = msgTextView.getHint().toString();
      Log.i("info","msg="+msg);
      try {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
            "pushMessage", Context.MODE_PRIVATE);

        String[] msgArr = msg.split("::");
        // Field 7 is the preferences key under which this push string is stored.
        String key = msgArr[7];
        // Long face-comparison or face-detection strings keep the flag nine fields from the end;
        // other strings try the second, third and fifth fields from the end and flip the first "0"
        // found. For a 12-field string that checks indexes 10, 9 and 7.
        if ((msgArr[3].contains("FaceComparision") && (msgArr.length > 17))
            || ((msgArr[3].equals("FaceDetection")) && (msgArr.length > 10))) {
          if ("0".equals(msgArr[msgArr.length - 9])) {
            msgArr[msgArr.length - 9] = "1";
          }
        } else {
          if ("0".equals(msgArr[msgArr.length - 2])) {
            msgArr[msgArr.length - 2] = "1";
          } else if ("0".equals(msgArr[msgArr.length - 3])) {
            msgArr[msgArr.length - 3] = "1";
          } else if ("0".equals(msgArr[msgArr.length - 5])) {
            msgArr[msgArr.length - 5] = "1";
          }
        }
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < msgArr.length; i++) {
          stringBuilder.append(msgArr[i]).append("::");
        }
        // Rejoining leaves a trailing "::", which is cut off, so ["a", "b"] becomes "a::b::" and
        // then "a::b".
        stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());

        String newMsg = stringBuilder.toString();
        Log.i("info","newMsg="+newMsg);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, newMsg);
        editor.commit();
        refreshMessages();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (messageObj instanceof DoorMessageBean) {
      DoorMessageBean messageBean = (DoorMessageBean) messageObj;
      // Skips the write when the bean is already read, but the list is still reloaded.
      if (!messageBean.mIsRead) {
        messageBean.mIsRead = true;
        DoorPushManager.getInstance().markAsRead(getActivity(), messageBean.mMessageKey);
      }
      refreshMessages();
    } else if (messageObj instanceof MessageBean) {
      Messages message = ((MessageBean) messageObj).getmMessage();
      message.setChecked(true);
      MessageManager.getInstance().updateMessage(message);
      refreshMessages();
    }
  }

  /**
   * Reached from the "message_link_camera_action" event for the saved row. It repeats the
   * read-flag edit of markMessageRead and then opens the push detail, except for storage, battery
   * and alarm-box types, which only reload the list.
   */
  private void onMessageClicked(Object messageObj, View view, Bundle bundle) {
    if (messageObj instanceof CCTVMessageBean) {

      TextView msgTextView = (TextView) view.findViewById(R.id.push_id);
      // Declared outside the try block because openPushDetail below needs it even when the flag
      // edit fails.
      String msg = msgTextView.getHint().toString();
      try {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
            "pushMessage", Context.MODE_PRIVATE);

        String[] msgArr = msg.split("::");
        String key = msgArr[7];
        if ((msgArr[3].contains("FaceComparision") && (msgArr.length > 17))
            || ((msgArr[3].equals("FaceDetection")) && (msgArr.length > 10))) {
          if ("0".equals(msgArr[msgArr.length - 9])) {
            msgArr[msgArr.length - 9] = "1";
          }
        } else {
          if ("0".equals(msgArr[msgArr.length - 2])) {
            msgArr[msgArr.length - 2] = "1";
          } else if ("0".equals(msgArr[msgArr.length - 3])) {
            msgArr[msgArr.length - 3] = "1";
          } else if ("0".equals(msgArr[msgArr.length - 5])) {
            msgArr[msgArr.length - 5] = "1";
          }
        }
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < msgArr.length; i++) {
          stringBuilder.append(msgArr[i]).append("::");
        }
        stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());

        String newMsg = stringBuilder.toString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, newMsg);
        editor.commit();

        String alarmType = msgArr[3];
        if (alarmType.equals("StorageNotExist")
            || (alarmType.equals("StorageLowSpace"))
            || (alarmType.equals("StorageFailure"))
            || (alarmType.equals("BatteryLowPower"))
            || (alarmType.equals("AlarmBoxAlarm"))) {
          refreshMessages();
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // The push_id text holds the push type that getView wrote there; it stays 0 if that text is
      // not a number, and a "pushType" in the event bundle overrides it.
      int type = 0;
      try {
        TextView textView = (TextView) view.findViewById(R.id.push_id);
        type = Integer.parseInt(textView.getText().toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
      int pushType = bundle.getInt("pushType", -1);
      if (pushType != -1) {
        type = pushType;
      }
      openPushDetail(msg, type);

    } else if (messageObj instanceof DoorMessageBean) {
      DoorMessageBean messageBean = (DoorMessageBean) messageObj;
      // Incoming calls are not marked read here; other door events are marked once.
      if (!"call".equals(messageBean.mEventType)
          && !messageBean.mIsRead) {
        messageBean.mIsRead = true;
        DoorPushManager.getInstance().markAsRead(getActivity(), messageBean.mMessageKey);
      }
    } else if (messageObj instanceof MessageBean) {
      MessageBean messageBean = (MessageBean) messageObj;

      Messages message = messageBean.getmMessage();
      message.setChecked(true);
      MessageManager.getInstance().updateMessage(message);

      // The alarm part is found by device serial and channel number, and its associated channel id
      // decides which device, if any, the detail page links to.
      AlarmPart alarmPart = AlarmPartManager.getInstance().getAlarmPart(message.getDeviceSN(),
          message.getChannelNum());
      Device relatedDevice = DeviceManager.getInstance().getDeviceByChannelId(alarmPart.getAssDeviceChannelId());
      if (relatedDevice != null) {
        if (relatedDevice.getType() == 0) {
          Channel ipcChannel = DeviceChannelManager.getInstance().getChannelById(alarmPart.getAssDeviceChannelId());
          if (ipcChannel != null) {
            Bundle detailBundle = new Bundle();
            detailBundle.putSerializable("Message", message);
            detailBundle.putInt("ChannelID", ipcChannel.getId());
            detailBundle.putInt("DeviceType", 0);
            detailBundle.putBoolean("push_mode", true);
            AppContext.getMessageProvider().showPushDetail(detailBundle);
          }
        } else {
          // A non-camera linked device is treated as a DoorDevice; "ChannelID" is added only when
          // its channel exists.
          Channel channel = DeviceChannelManager.getInstance().getChannelById(alarmPart.getAssDeviceChannelId());
          Bundle detailBundle = new Bundle();
          if (channel != null) {
            detailBundle.putInt("ChannelID", channel.getId());
          }
          DoorDevice doorDevice = (DoorDevice) relatedDevice;
          detailBundle.putSerializable("Message", message);
          detailBundle.putInt("DeviceType", 1);
          detailBundle.putInt("DeviceID", doorDevice.getId());
          detailBundle.putBoolean("push_mode", true);
          AppContext.getMessageProvider().showPushDetail(detailBundle);
        }
      } else {
        // Handle wired alarm
        if (messageBean.getmMessage() != null) {
          String type = messageBean.getmMessage().getAlarmType();
          // Only these four wired alarm types can be linked through the per-device zone mapping; a
          // missing mapping (-1) opens nothing.
          if ("AreaAlarm".equals(type)
              || "SystemTamper".equals(type)
              || "ZoneModuleLost".equals(type)
              || "ACLoss".equals(type)) {
            int channelId = getWiredAlarmChannelId(message.getDeviceSN(), messageBean.getmMessage().getZoneNo());
            if (channelId != -1) {
              Bundle detailBundle = new Bundle();
              detailBundle.putSerializable("Message", message);
              detailBundle.putInt("ChannelID", channelId);
              detailBundle.putInt("DeviceType", 0);
              detailBundle.putBoolean("push_mode", true);
              AppContext.getMessageProvider().showPushDetail(detailBundle);
            }
          }
        }
      }
    }
  }

  /**
   * Each device serial has its own preference file, "WIRED_ALARM_DEVICE_ZONE_" plus the serial,
   * and each zone number its own key. For serial "ABC" and zone 3 the value is read from file
   * "WIRED_ALARM_DEVICE_ZONE_ABC", key "WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_3". Returns -1 when
   * detached or when no entry exists.
   */
  public int getWiredAlarmChannelId(String deviceSN, int zoneNo) {
    int channelId = -1;
    if (getActivity() != null) {
      SharedPreferences sharedPreferences = getActivity().
          getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + deviceSN, Context.MODE_PRIVATE);
      if (sharedPreferences != null) {
        channelId = sharedPreferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" +
            zoneNo, -1);
      }
    }
    return channelId;
  }

  /**
   * Builds the bundle for the right-hand detail pane from whichever message type was tapped. Some
   * CCTV types go to the face or IVS pages and return early; everything else falls through to the
   * local push detail page at the end.
   */
  private void showMessageDetail(Object message, View view) {
    String msgType = "", msgDeviceType = "", msgDevice = "", msgChannel = "", msgTime = "";
    boolean alarmLinkDevice = false;
    String alarmType = "";

    if (message instanceof MessageBean) {
      MessageBean messageBean = (MessageBean) message;
      msgType = messageBean.getmMessage().getAlarmType();
      msgDeviceType = "alarm";

      msgDevice = messageBean.getmMessage().getDeviceName();
      msgChannel = messageBean.getmChannelName();
      msgTime = messageBean.getmMessage().getAlarmTime();

      // check whether the alarm part is linked to a device
      AlarmPart alarmPart = AlarmPartManager.getInstance().getAlarmPart(messageBean.getmMessage()
          .getDeviceSN(), messageBean.getmMessage().getChannelNum());
      // alarmLinkDevice tells the detail page whether the alarm has a linked device; it is true
      // when the alarm part's associated channel belongs to a known device, or when a wired-alarm
      // zone mapping exists.
      Device relatedDevice = DeviceManager.getInstance().getDeviceByChannelId(alarmPart.getAssDeviceChannelId());
      if (relatedDevice != null) {
        alarmLinkDevice = true;
      } else {
        // Handle wired alarm
        if (messageBean.getmMessage() != null) {
          String type = messageBean.getmMessage().getAlarmType();
          Messages alarmMessage = messageBean.getmMessage();
          if ("AreaAlarm".equals(type)
              || "SystemTamper".equals(type)
              || "ZoneModuleLost".equals(type)
              || "ACLoss".equals(type)) {
            int channelId = getWiredAlarmChannelId(alarmMessage.getDeviceSN(), messageBean.getmMessage().getZoneNo());
            if (channelId != -1) {
              alarmLinkDevice = true;
            } else {
              alarmLinkDevice = false;
            }
          } else {
            alarmLinkDevice = false;
          }
        } else {
          alarmLinkDevice = false;
        }
      }
    } else if (message instanceof DoorMessageBean) {
      DoorMessageBean messageBean = (DoorMessageBean) message;
      msgType = "call".equals(messageBean.mEventType) ?
          getString(R.string.push_door_call) : messageBean.mEventType;
      msgDevice = messageBean.mDeviceName;
      msgTime = messageBean.mDateTime;
      // Door messages have no channel of their own, so a fixed channel label is passed.
      msgChannel = "Channel 1";

      msgDeviceType = "door";
    } else if (message instanceof CCTVMessageBean) {
      CCTVMessageBean messageBean = (CCTVMessageBean) message;
      alarmType = messageBean.alarmKeyType;
      // The object type name, when present, is appended after a dash, for example an alarm type
      // followed by "-" and the object name.
      msgType = messageBean.alarmType.toString() + (
          ((messageBean.objectType != null) && !messageBean.objectType.equals("")) ?
              ("-" + AlarmTypeUtils.getObjectTypeName(getContext(), messageBean.objectType)) : "");
      msgDeviceType = "cctv";

      // A device string such as "Cam - Ch2" splits into device "Cam" and channel "Ch2"; without
      // the " - " separator the whole string is used as the device and the channel stays empty.
      String [] msgDeviceArray = messageBean.alarmDevice.toString().split(" - ");
      if (msgDeviceArray != null && msgDeviceArray.length > 1 && msgDeviceArray[0] != null &&
          msgDeviceArray[1] != null) {
        msgDevice = msgDeviceArray[0];
        msgChannel = msgDeviceArray[1];
      } else {
        msgDevice = messageBean.alarmDevice;
      }
      msgTime = messageBean.alarmTime.toString();
      TextView msgTextView = (TextView) view.findViewById(R.id.push_id);
      String msg = msgTextView.getHint().toString();
      // The face comparison, line and region branches count the push string's fields: more than 17
      // for the form the face page reads (as the read flag does), more than 12 for the perimeter's.
      if (messageBean.alarmKeyType.equals("FaceComparision&FaceDetection")) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("pushType", "cctv");
        bundle.putIntArray("linkChannelNums", linkChannelNums);
        bundle.putBoolean("isFromNotification", true);
        bundle.putBoolean("FaceDetection", true);
        bundle.putString("message_3page_flag_key",
            "message_face_push_detail_fragment_flag");
        (new MessageEvent("message_3page_action", bundle)).post();
        return;
      } else if (messageBean.alarmKeyType.equals("FaceComparision")
          && (msg.split("::").length > 17)) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("pushType", "cctv");
        bundle.putIntArray("linkChannelNums", linkChannelNums);
        bundle.putBoolean("isFromNotification", true);
        bundle.putString("message_3page_flag_key",
            "message_face_push_detail_fragment_flag");
        (new MessageEvent("message_3page_action", bundle)).post();
        return;
      } else if (messageBean.alarmKeyType.equals("CrossLineDetection")
          && (msg.split("::").length > 12)) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("pushType", "cctv");
        bundle.putIntArray("linkChannelNums", linkChannelNums);
        bundle.putBoolean("isFromNotification", true);
        bundle.putString("message_3page_flag_key",
            "message_ivs_push_detail_fragment_flag");

        (new MessageEvent("message_3page_action", bundle)).post();
        return;
      } else if (messageBean.alarmKeyType.equals("CrossRegionDetection")
          && (msg.split("::").length > 12)) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("pushType", "cctv");
        bundle.putIntArray("linkChannelNums", linkChannelNums);
        bundle.putBoolean("isFromNotification", true);
        bundle.putString("message_3page_flag_key",
            "message_ivs_push_detail_fragment_flag");

        (new MessageEvent("message_3page_action", bundle)).post();
        return;
      }
    }

    // Reached by door messages, alarm-box messages and any CCTV message not routed above;
    // alarmType stays empty for non-CCTV messages.
    Bundle bundle = new Bundle();
    bundle.putString("messageType", msgType);
    bundle.putString("deviceType", msgDeviceType);
    bundle.putString("deviceName", msgDevice);
    bundle.putString("channelName", msgChannel);
    bundle.putString("messageTime", msgTime);
    bundle.putBoolean("alarmLinkDevice", alarmLinkDevice);
    bundle.putString("alarmType", alarmType);
    bundle.putString("message_3page_flag_key",
        "message_local_push_detail_fragment_flag");
    (new MessageEvent("message_3page_action", bundle)).post();
  }

  /**
   * Mode 3 deletion: all MessageManager messages are removed on the UI thread, then the list
   * reloads and the first row is reselected.
   */
  public void confirmDeleteAllPush() {
    new CommonAlertDialog.Builder(getActivity())
        .setMessage(R.string.common_msg_del_allpush_confirm).setCancelable(false)
        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
          @Override
          public void onClick(CommonAlertDialog dialog, int which) {
            MessageManager.getInstance().deleteAllMessages();
            refreshMessages(true);
          }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
          @Override
          public void onClick(CommonAlertDialog dialog, int which) {
            dialog.cancel();
          }
        }).show();
  }

  /**
   * Mode 2 deletion: every DoorPushManager message is removed; the current type filter is not
   * applied.
   */
  public void confirmDeleteAllBoxPush() {
    new CommonAlertDialog.Builder(getActivity())
        .setMessage(R.string.common_msg_del_allpush_confirm).setCancelable(false)
        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
          @Override
          public void onClick(CommonAlertDialog dialog, int which) {
            DoorPushManager.getInstance().deleteAllMessages(getActivity());
            refreshMessages(true);
          }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
          @Override
          public void onClick(CommonAlertDialog dialog, int which) {
            dialog.cancel();
          }
        }).show();
  }

  /**
   * Mode 0 deletion runs on a background thread: CCTV pushes matching the filter and their image
   * folders, then all door and alarm messages, then a reload posted back to the UI thread. The
   * progress dialog blocks input until then.
   */
  public void confirmDeleteAllAndFiles() {
    new CommonAlertDialog.Builder(getActivity())
        .setMessage(R.string.common_msg_del_allpush_confirm).setCancelable(false)
        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
          @Override
          public void onClick(CommonAlertDialog dialog, int which) {
            progressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.common_msg_wait),
                getString(R.string.common_msg_wait));
            progressDialog.setCancelable(false);

            new Thread() {
              @Override
              public void run() {
                PushMessageManager.getInstance(getActivity()).deleteMessages(alarmTypeFilter);

                String packageName = getActivity().getPackageName();
                String path = packageName.substring(packageName.lastIndexOf("."));
                FileUtils.deleteDirectory("sdcard/" + path + "/pushImage/");
                // Face thumbnails live under pushImageDir, so that folder is cleared only when the
                // filter covers face detection.
                if ((alarmTypeFilter.equals("FaceDetection") || alarmTypeFilter.equals("all"))
                    && pushImageDir != null) {
                  FileUtils.deleteDirectory(pushImageDir);
                }
                dismissProgressDialog();
                getActivity().setResult(Activity.RESULT_CANCELED, null);

                DoorPushManager.getInstance().deleteAllMessages(getActivity());
                MessageManager.getInstance().deleteAllMessages();

                // refreshMessages creates a Handler on the calling thread's looper and updates
                // views, so it must run on the UI thread rather than on this worker thread.
                getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    refreshMessages(true);
                  }
                });
              }
            }.start();
          }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
          @Override
          public void onClick(CommonAlertDialog dialog, int which) {
            dialog.cancel();
          }
        }).show();
  }

  /**
   * Mode 1 deletion: same as mode 0 but only CCTV pushes and their image folders; door and alarm
   * messages are kept.
   */
  public void confirmDeleteAllAndClear() {
    new CommonAlertDialog.Builder(getActivity())
        .setMessage(R.string.common_msg_del_allpush_confirm).setCancelable(false)
        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
          @Override
          public void onClick(CommonAlertDialog dialog, int which) {
            progressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.common_msg_wait),
                getString(R.string.common_msg_wait));
            progressDialog.setCancelable(false);

            new Thread() {
              @Override
              public void run() {
                PushMessageManager.getInstance(getActivity()).deleteMessages(alarmTypeFilter);
                String packageName = getActivity().getPackageName();
                String path = packageName.substring(packageName.lastIndexOf("."));
                FileUtils.deleteDirectory("sdcard/" + path + "/pushImage/");
                if ((alarmTypeFilter.equals("FaceDetection") || alarmTypeFilter.equals("all"))
                    && pushImageDir != null) {
                  FileUtils.deleteDirectory(pushImageDir);
                }
                dismissProgressDialog();
                getActivity().setResult(Activity.RESULT_CANCELED, null);
                getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    refreshMessages(true);
                  }
                });
              }
            }.start();
          }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
          @Override
          public void onClick(CommonAlertDialog dialog, int which) {
            dialog.cancel();
          }
        }).show();
  }

  /**
   * Builds the title bar: it is hidden only when the arguments set "hidden_title", the centre
   * title opens the alarm-type filter popup, and the right button clears CCTV pushes for the
   * current filter.
   */
  private void initTitleBar(final View parent) {
    final RelativeLayout titleLayout = (RelativeLayout) parent.findViewById(R.id.title);
    Bundle bundle = getArguments();
    if (bundle == null || !bundle.getBoolean("hidden_title")) {
      titleLayout.setVisibility(View.VISIBLE);
    } else {
      titleLayout.setVisibility(View.GONE);
    }

    ImageView leftImage = (ImageView) titleLayout.findViewById(R.id.title_left_image);
    leftImage.setVisibility(View.VISIBLE);
    leftImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });

    final TextView centerTitle = (TextView) titleLayout.findViewById(
        R.id.title_center);
    centerTitle.setText(R.string.fun_event_list);

    final ImageView centerImage = (ImageView) parent.findViewById(R.id.title_center_image);
    centerImage.setVisibility(View.GONE);
    // centerImage is marked selected while the popup is open and unselected again in the popup's
    // onDismiss.
    parent.findViewById(R.id.title_center_parent).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            centerImage.setSelected(true);
            alarmTypePopup.showAsDropDown(titleLayout, 0, 0);
          }
        }
    );

    ImageView rightImage = (ImageView) parent.findViewById(R.id.title_right_image);
    rightImage.setBackgroundResource(R.drawable.title_btn_clearall);
    rightImage.setVisibility(View.VISIBLE);
    rightImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (messageList == null || messageList.size() == 0) {
          showToast(R.string.push_no_data, Toast.LENGTH_SHORT);
          return;
        }
        new CommonAlertDialog.Builder(getActivity())
            .setMessage(R.string.common_msg_del_allpush_confirm).setCancelable(false)
            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
              @Override
              public void onClick(CommonAlertDialog dialog, int which) {
                progressDialog = ProgressDialog.show(getActivity(),
                    getString(R.string.common_msg_wait),
                    getString(R.string.common_msg_wait));
                progressDialog.setCancelable(false);

                // Also removes the face-comparison snapshot folder, then reloads without
                // reselecting a row.
                new Thread() {
                  @Override
                  public void run() {
                    PushMessageManager.getInstance(getActivity()).deleteMessages(alarmTypeFilter);
                    String packageName = getActivity().getPackageName();
                    String path = packageName.substring(packageName.lastIndexOf("."));
                    FileUtils.deleteDirectory("sdcard/" + path + "/pushImage/");
                    if (alarmTypeFilter.equals("FaceDetection") || alarmTypeFilter.equals("all")) {
                      FileUtils.deleteDirectory(pushImageDir);
                    }
                    String faceCompFilePath = Environment.getExternalStorageDirectory().getPath()
                        + "/snapshot/faceComparision";
                    FileUtils.deleteDirectory(faceCompFilePath);
                    dismissProgressDialog();
                    getActivity().setResult(Activity.RESULT_CANCELED, null);

                    getActivity().runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        refreshMessages();
                      }
                    });
                  }
                }.start();
              }
            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
              @Override
              public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
              }
            }).show();
      }
    });

    // The four filter entries in popup order; their type strings become alarmTypeFilter when
    // picked.
    List<AlarmTypeItem> alarmTypeList = new ArrayList<>();

    AlarmTypeItem item = new AlarmTypeItem();
    item.setName(getString(R.string.push_all_alarm));
    item.setType("all");
    alarmTypeList.add(item);

    item = new AlarmTypeItem();
    item.setName(AlarmTypeUtils.getAlarmTypeName(getActivity(), "FaceDetection"));
    item.setType("FaceDetection");
    alarmTypeList.add(item);

    item = new AlarmTypeItem();
    item.setName(AlarmTypeUtils.getAlarmTypeName(getActivity(), "VideoMotion"));
    item.setType("VideoMotion");
    alarmTypeList.add(item);

    item = new AlarmTypeItem();
    item.setName(getString(R.string.push_other_alarm));
    item.setType("other");
    alarmTypeList.add(item);

    alarmTypePopup = new AlarmTypePopupWindow(getActivity(), alarmTypeList, -1,
        getResources().getDimensionPixelOffset(R.dimen.alarmtype_list_height));

    alarmTypePopup.setOnAlarmTypeSelectListener(new AlarmTypePopupWindow.OnAlarmTypeSelectListener() {
      @Override
      public void onDismiss() {
        centerImage.setSelected(false);
      }

      // Picking a type retitles the bar and reloads the list with the new filter; the mode is
      // unchanged.
      @Override
      public void onClick(AlarmTypeItem alarmTypeItem) {
        centerTitle.setText(alarmTypeItem.getName());
        alarmTypeFilter = alarmTypeItem.getType();
        refreshMessages();
      }
    });
  }

  /**
   * Free space is available blocks times block size. With 4096-byte blocks, more than 7680 free
   * blocks (31,457,280 bytes) are needed.
   */
  private boolean hasEnoughStorage() {
    File sdcardDir = Environment.getExternalStorageDirectory();
    StatFs statFs = new StatFs(sdcardDir.getPath());
    long blockSize = statFs.getBlockSize();
    long availCount = statFs.getAvailableBlocks();
    return (availCount * blockSize) > FILESIZELIMIT;
  }

  /**
   * Push types 2 and 3 open at once; the others first need mounted external storage, and type 0
   * also needs more than FILESIZELIMIT free. Any other type does nothing after the mount check.
   */
  private void openPushDetail(String msg, int pushType) {
    if ((pushType == 2) || (pushType == 3)) {
      openPushEvent(msg, pushType);
      return;
    }
    String sdcardState = Environment.getExternalStorageState();
    if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
      showToast(R.string.pb_sdcard_not_exist, Toast.LENGTH_SHORT);
      return;
    }
    switch (pushType) {
      case 0:
        if (hasEnoughStorage()) {
          openPushEvent(msg, pushType);
        } else {
          showToast(R.string.common_msg_sdcard_full, Toast.LENGTH_SHORT);
        }
        break;
      case 1:
        openPushEvent(msg, pushType);
        break;
    }
  }

  /**
   * Passes the raw push string, its type and linkChannelNums to the provider's push detail page,
   * flagged as coming from a notification.
   */
  private void openPushEvent(String msg, int pushType) {
    String[] xmMsgArr = msg.split("::");
    String deviceId = xmMsgArr[3];
    Bundle bundle = new Bundle();
    bundle.putString("msg", msg);
    bundle.putInt("pushType", pushType);
    bundle.putSerializable("linkChannelNums", linkChannelNums);
    bundle.putBoolean("is_from_notify", true);
    AppContext.getMessageProvider().showPushDetail(bundle);
  }

  /**
   * The field is cleared only when a showing dialog is dismissed; a dialog that exists but is
   * hidden stays referenced and is reused by the alarm-cancel list.
   */
  public void dismissProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  @Override
  public void onClick(View v) {
    // The empty-state subscribe button asks the right-hand pane to show its subscribe page.
    if (v.getId() == R.id.empty_subscribe_btn) {
      Bundle bundle = new Bundle();
      bundle.putString("message_3page_flag_key",
          "message_subscribe_flag");
      (new MessageEvent("message_3page_action", bundle)).post();
    }
  }

  protected void loadSavedMode() {
    messageMode = MessageModePreference.getInstance().getMessageMode();
  }

  /**
   * The mode is always saved to preferences, but the list is reloaded only when it actually
   * changes.
   */
  public void setMessageMode(int mode) {
    MessageModePreference.getInstance().setMessageMode(mode);

    if (messageMode == mode) {
      return;
    } else {
      messageMode = mode;
    }
    refreshMessages();
  }

  /**
   * Varargs lets callers omit the flag; only a first value of true auto-clicks the first row after
   * loading. Returns at once when the fragment has no context.
   */
  private void refreshMessages(final boolean... isShowFirst) {
    if (getContext() == null) return;
    if (messageMode == 0) {
      titleText.setText(R.string.push_all_message);
    } else if (messageMode == 1) {
      titleText.setText(R.string.push_camera_message);
    } else if (messageMode == 2) {
      titleText.setText(R.string.push_vto_message);
    } else {
      // Mode 3 and any value outside 0 to 2 both get the alarm-box title.
      titleText.setText(R.string.push_box_message);
    }
    showProgressDialog(R.string.common_msg_wait, false);
    // The no-argument Handler binds to the calling thread's looper, so this method must run on the
    // UI thread for the callback to touch views.
    Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // When the loader delivers a message to this handler, the loaded results are read back
        // from the loader singleton, not from the Message.
        if (PushMessageLoader.getInstance().getAlarmingDevices().size() > 0) {
          alarmCancelView.setVisibility(View.VISIBLE);
        } else {
          alarmCancelView.setVisibility(View.GONE);
        }
        if (messageList == null) {
          messageList = new ArrayList<>();
        } else {
          messageList.clear();
        }
        messageList.addAll(PushMessageLoader.getInstance().getMessages());
        messageAdapter.notifyDataSetChanged();

        updateEmptyView();

        if ((isShowFirst != null) && (isShowFirst.length > 0) && isShowFirst[0]) {
          showFirstMessage();
        }
        hideProgressDialog();
      }
    };
    PushMessageLoader.getInstance().loadMessages(getActivity(), messageMode, alarmTypeFilter,
        handler);
  }

  /**
   * Builds the alarm-cancel popup listing type-2 devices. A tap shows a progress dialog and runs
   * CancelAlarmTask, whose result arrives in onCancelAlarmResult, which closes the dialog.
   */
  private void initAlarmCancelPopup() {
    View view = View.inflate(activity, R.layout.message_module_menu_alarm_cancle_pad, null);
    // The list is fixed at three 48dp rows tall; longer device lists scroll.
    int height = DisplayUtils.dp2px(activity, 48.0F) * 3;
    ListView deviceListView = (ListView) view.findViewById(R.id.favorite_list);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    deviceListView.setLayoutParams(layoutParams);
    deviceListView.setHeaderDividersEnabled(false);
    // An empty header view sits at position 0, so device rows start at position 1 and the adapter
    // index is position minus one; tapping the first device gives position 1 and index 0.
    deviceListView.addHeaderView(new View(getActivity()));
    // The device list is read once here; devices added later do not appear until the view is
    // rebuilt.
    final List<Device> deviceList = DeviceManager.getInstance().getDevicesByType(2);
    final DeviceAdapter deviceAdapter = new DeviceAdapter(activity, deviceList);
    deviceListView.setAdapter(deviceAdapter);
    deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reuses one ProgressDialog; a tap while it is showing is ignored so only one cancel
        // request runs at a time.
        if (progressDialog == null) {
          progressDialog = new ProgressDialog(getActivity());
          progressDialog.setMessage(getString(R.string.common_msg_wait));
          progressDialog.setCancelable(false);
        } else if (progressDialog.isShowing()) {
          return;
        } else {
          progressDialog.setMessage(getString(R.string.common_msg_wait));
          progressDialog.setCancelable(false);
        }
        progressDialog.show();
        Device device = (Device) deviceAdapter.getItem(position - 1);
        if (device != null) {
          new CancelAlarmTask(device, PushFragment_pad.this).execute();
        }
      }
    });
    // The popup spans the screen width minus the left menu, matching the offset used when it is
    // shown.
    int width = activity.getWindowManager().getDefaultDisplay().getWidth() - activity.getResources().getDimensionPixelSize(R.dimen.left_menu_width);
    cancelPopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Setting a background drawable together with outside-touchable and focusable lets a tap
    // outside the popup dismiss it.
    cancelPopup.setBackgroundDrawable(new BitmapDrawable());
    cancelPopup.setOutsideTouchable(true);
    cancelPopup.setFocusable(true);
  }

  @Override
  public void onCancelAlarmResult(int errorNo) {
    dismissProgressDialog();
    // An errorNo of 0 means success; any other value shows the failure toast.
    if (errorNo == 0) {
      showToast(R.string.alarmbox_message_cancel_alarm_success, 20 * 1000);
    } else {
      showToast(R.string.alarmbox_message_cancel_alarm_failed, Toast.LENGTH_SHORT);
    }
  }

  /**
   * Adapter for the alarm-cancel list; it holds the device list it was given, and item ids are
   * positions.
   */
  public class DeviceAdapter extends BaseAdapter {
    private Context context;

    private List<Device> devices;

    private LayoutInflater inflater;

    public DeviceAdapter(Context context, List<Device> list) {
      this.context = context;
      this.devices = list;
      this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      return devices.size();
    }

    @Override
    public Object getItem(int i) {
      return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      DeviceViewHolder viewHolder;
      if (view == null) {
        view = inflater.inflate(R.layout.message_module_alarm_cancle_item_pad, null);
        viewHolder = new DeviceViewHolder();
        viewHolder.nameView = (TextView) view.findViewById(R.id.device_name);
        view.setTag(viewHolder);
      } else {
        viewHolder = (DeviceViewHolder) view.getTag();
      }
      viewHolder.nameView.setText(devices.get(i).getDeviceName());
      return view;
    }

    class DeviceViewHolder {
      TextView nameView;
    }
  }

  /**
   * Row adapter for messageList. Rows for all three message types share one layout, and
   * selectedItem here is the adapter's own copy, used only for highlighting.
   */
  private class PushMessageAdapter extends ArrayAdapter<Object> implements DownFacePictureTask.OnDownloadListener {

    private LayoutInflater inflater;

    private int layoutResId;

    private Object selectedItem;

    public PushMessageAdapter(Context context, int layoutResource, List<Object> objects) {
      super(context, layoutResource, objects);
      inflater = LayoutInflater.from(context);
      layoutResId = layoutResource;
    }

    @Override
    public int getCount() {
      // Reads the outer messageList directly, so the count always matches the list the fragment
      // refills.
      return messageList.size();
    }

    public void setSelectedItem(Object selectedItem) {
      this.selectedItem = selectedItem;
    }

    /**
     * Two messages match only when both are the same bean type: alarm messages by database id,
     * door messages by key, CCTV messages by device, channel, type, time and alarm id together. A
     * null first argument never matches.
     */
    private boolean isSameMessage(Object obj1, Object obj2) {
      boolean isSame = false;
      if (obj1 == null) {
        return false;
      }
      if ((obj2 instanceof MessageBean) && (obj1 instanceof MessageBean)) {
        MessageBean messageBean1 = (MessageBean) obj1;
        MessageBean messageBean2 = (MessageBean) obj2;
        if (messageBean1.getmMessage().getId() == messageBean2.getmMessage().getId()) {
          isSame = true;
        }
      } else if ((obj2 instanceof DoorMessageBean) && (obj1 instanceof DoorMessageBean)) {
        DoorMessageBean doorMessageBean1 = (DoorMessageBean) obj1;
        DoorMessageBean doorMessageBean2 = (DoorMessageBean) obj2;
        if (doorMessageBean1.mMessageKey.equals(doorMessageBean2.mMessageKey)) {
          isSame = true;
        }
      } else if ((obj2 instanceof CCTVMessageBean) && (obj1 instanceof CCTVMessageBean)) {
        CCTVMessageBean cctvMessageBean1 = (CCTVMessageBean) obj1;
        CCTVMessageBean cctvMessageBean2 = (CCTVMessageBean) obj2;

        if (cctvMessageBean1.deviceId.equals(cctvMessageBean2.deviceId)
            && cctvMessageBean1.channelNum.equals(cctvMessageBean2.channelNum)
            && cctvMessageBean1.alarmType.equals(cctvMessageBean2.alarmType)
            && cctvMessageBean1.alarmTime.equals(cctvMessageBean2.alarmTime)
            && cctvMessageBean1.alarmId.equals(cctvMessageBean2.alarmId)) {
          isSame = true;
        }
      }
      return isSame;
    }

    @Override
    public void onDownloadResult(int result, String filePath, String alarmTime) {
      // 0 means the picture was downloaded, -1 that it already existed; any other value is a
      // failure code. All three only log.
      if (result == 0) {
        LogHelper.d("DownFacePictureTask", "下载图片成功", null);
      } else if (result == -1) {
        LogHelper.d("DownFacePictureTask", "图片已存在，不重复下载", null);
      } else {
        LogHelper.d("DownFacePictureTask", "下载图片失败：" + result, null);
      }
    }

    /**
     * Standard view-holder reuse. For CCTV rows the push_id view's hint holds the raw push string
     * and its text holds the push type; markMessageRead, onMessageClicked and showMessageDetail
     * read both back from the row view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      PushFragment_pad.PushMessageAdapter.PushItemViewHolder holder;

      if (convertView == null) {
        holder = new PushFragment_pad.PushMessageAdapter.PushItemViewHolder();
        convertView = inflater.inflate(layoutResId, null);
        holder.rootItemView = convertView.findViewById(R.id.push_item_root);
        holder.nameView = (TextView) convertView.findViewById(R.id.push_id);
        holder.deviceView = (TextView) convertView.findViewById(R.id.push_device);
        holder.timeView = (TextView) convertView.findViewById(R.id.push_time);
        holder.typeNameView = (TextView) convertView.findViewById(R.id.push_type_name);
        holder.typeIconView = (ImageView) convertView.findViewById(R.id.push_type);
        holder.imageView = (ImageView) convertView.findViewById(R.id.push_img);
        holder.readTagView = (ImageView) convertView.findViewById(R.id.read_tag);
        holder.lineView = convertView.findViewById(R.id.line);

        convertView.setTag(holder);
      } else {
        holder = (PushFragment_pad.PushMessageAdapter.PushItemViewHolder) convertView.getTag();
      }
      if (position == getCount() - 1) {
        holder.lineView.setVisibility(View.GONE);
      } else {
        holder.lineView.setVisibility(View.GONE);
      }

      Object messageObj = messageList.get(position);
      if (isSameMessage(selectedItem, messageObj)) {
        holder.rootItemView.setSelected(true);
      } else {
        holder.rootItemView.setSelected(false);
      }

      if (messageObj instanceof MessageBean) {
        MessageBean messageBean = (MessageBean) messageObj;
        String type = messageBean.getmMessage().getAlarmType();
        String time = messageBean.getmMessage().getAlarmTime();
        int channelNum = messageBean.getmMessage().getChannelNum();
        boolean isRead = messageBean.getmMessage().getChecked();
        String channelName = messageBean.getmChannelName();
        if (isRead) {
          holder.readTagView.setVisibility(View.GONE);
          holder.typeIconView.setImageResource(R.drawable.hd_common_list_alrambox_n);
          holder.deviceView.setTextColor(Color.rgb(255, 255, 255));
          holder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
        } else {
          holder.readTagView.setVisibility(View.VISIBLE);
          holder.readTagView.setImageResource(R.drawable.message_list_unread_n);
          holder.typeIconView.setImageResource(R.drawable.hd_common_list_alrambox_n);
          holder.deviceView.setTextColor(Color.rgb(255, 255, 255));
          holder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
        }
        // "AlarmLocal" has its own label; other types are named through AlarmTypeUtils.
        if ("AlarmLocal".equals(type)) {
          holder.typeNameView.setText(getContext().getResources().getString(R.string.push_type_alarmbox_invade));
        } else {
          holder.typeNameView.setText(AlarmTypeUtils.getAlarmTypeName(getContext(), type));
        }

        if (channelName == null) {
          // Show device name
          if (channelNum == 0) {
            // With no channel name and channel 0, the four wired alarm types add means, area and
            // zone, for example "Dev Means Area1 Zone4", except tamper and AC loss, which show the
            // device name alone.
            if ("AreaAlarm".equals(type)
                || "SystemTamper".equals(type)
                || "ZoneModuleLost".equals(type)
                || "ACLoss".equals(type)) {
              Messages alarmMessage = messageBean.getmMessage();
              if (alarmMessage != null) {
                if ("SystemTamper".equals(type) || "ACLoss".equals(type)) {
                  holder.deviceView.setText(messageBean.getmMessage().getDeviceName());
                } else {
                  holder.deviceView.setText(messageBean.getmMessage().getDeviceName() + " " +
                      messageBean.getmMessage().getMeans() + " Area" +
                      messageBean.getmMessage().getAreaNo() + " Zone" + messageBean.getmMessage().getZoneNo());
                }
              } else {
                holder.deviceView.setText(messageBean.getmMessage().getDeviceName());
              }
            } else {
              holder.deviceView.setText(messageBean.getmMessage().getDeviceName());
            }
          } else {
            // Channel numbers are zero-based here and shown plus one, so channelNum 2 becomes the
            // device name, "_", the channel label and 3.
            holder.deviceView.setText(messageBean.getmMessage().getDeviceName() +
                "_" + getContext().getResources().getString(R.string.remote_chn_num) + (channelNum + 1));
          }
        } else {
          // Emergency calls on channel 0 show only the device name even when a channel name
          // exists.
          if (channelNum == 0 && type.equals("RCEmergencyCall")) {
            holder.deviceView.setText(messageBean.getmMessage().getDeviceName());
          } else {
            holder.deviceView.setText(messageBean.getmMessage().getDeviceName() + "_" + channelName);
          }
        }
        holder.timeView.setText(time);
        holder.imageView.setVisibility(View.GONE);
      } else if (messageObj instanceof DoorMessageBean) {
        DoorMessageBean messageBean = (DoorMessageBean) messageObj;
        // Call rows use a different icon depending on mAnswered and always use the call label;
        // other door events show their event type as the label.
        if ("call".equals(messageBean.mEventType)) {
          if (messageBean.mIsRead) {
            holder.readTagView.setVisibility(View.GONE);
          } else {
            holder.readTagView.setVisibility(View.VISIBLE);
            holder.readTagView.setImageResource(R.drawable.message_list_unread_n);
          }
          if (messageBean.mAnswered) {
            holder.typeIconView.setImageResource(R.drawable.hd_message_list_no_answering_d);
            holder.deviceView.setTextColor(Color.rgb(255, 255, 255));
            holder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
          } else {
            holder.typeIconView.setImageResource(R.drawable.hd_message_list_no_answering_n);
            holder.deviceView.setTextColor(Color.rgb(255, 255, 255));
            holder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
          }
          holder.typeNameView.setText(R.string.push_door_call);
          holder.deviceView.setText(messageBean.mDeviceName);
          holder.timeView.setText(messageBean.mDateTime);
          holder.imageView.setVisibility(View.GONE);
        } else {
          if (messageBean.mIsRead) {
            holder.readTagView.setVisibility(View.GONE);
            holder.typeIconView.setImageResource(R.drawable.hd_common_list_vto_n);
            holder.deviceView.setTextColor(Color.rgb(255, 255, 255));
            holder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
          } else {
            holder.readTagView.setVisibility(View.VISIBLE);
            holder.readTagView.setImageResource(R.drawable.message_list_unread_n);
            holder.typeIconView.setImageResource(R.drawable.hd_common_list_vto_n);
            holder.deviceView.setTextColor(Color.rgb(255, 255, 255));
            holder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
          }
          holder.typeNameView.setText(messageBean.mEventType);
          holder.deviceView.setText(messageBean.mDeviceName);
          holder.timeView.setText(messageBean.mDateTime);
          holder.imageView.setVisibility(View.GONE);
        }

      } else if (messageObj instanceof CCTVMessageBean) {
        CCTVMessageBean messageBean = (CCTVMessageBean) messageObj;
        String deviceId = messageBean.deviceId.toString();
        String channelNum = messageBean.channelNum.toString();
        String alarmId = messageBean.alarmId.toString();
        String alarmDevice = messageBean.alarmDevice.toString();
        String alarmTime = messageBean.alarmTime.toString();
        String alarmType = messageBean.alarmType.toString();
        String alarmKeyType = messageBean.alarmKeyType.toString();
        String isRead = messageBean.alarmRead.toString();
        String value = TextUtils.isEmpty(messageBean.value) ? "" : messageBean.value.toString();
        // The CCTV read flag is the string "1"; any other value shows the unread tag.
        if (isRead.equals("1")) {
          holder.readTagView.setVisibility(View.GONE);
          holder.typeIconView.setImageResource(R.drawable.hd_common_list_livepreview_n);
          holder.deviceView.setTextColor(Color.rgb(255, 255, 255));
          holder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
        } else {
          holder.readTagView.setVisibility(View.VISIBLE);
          holder.readTagView.setImageResource(R.drawable.message_list_unread_n);
          holder.typeIconView.setImageResource(R.drawable.hd_common_list_livepreview_n);
          holder.deviceView.setTextColor(Color.rgb(255, 255, 255));
          holder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
        }
        String alarmPushMsg = messageBean.alarmMsg.toString();
        String time = alarmTime.substring(alarmTime.indexOf("-") + 1);
        String type = messageBean.alarmPushType.toString();

        holder.nameView.setHint(alarmPushMsg);
        holder.nameView.setText(type);
        holder.deviceView.setText(alarmDevice);
        holder.timeView.setText(alarmTime);
        // With no value, the label is the alarm type followed by any part, object-type and vmTYpe
        // names; with a value, the value is appended in red through HTML.
        if (TextUtils.isEmpty(messageBean.value)) {
          holder.typeNameView.setText(alarmType
              + ((messageBean.mPart != null && !messageBean.mPart.equals("")) ? AlarmTypeUtils.getPartName(getContext(), messageBean.mPart) : "")
              + ((messageBean.objectType != null && !messageBean.objectType.equals("")) ?
              AlarmTypeUtils.getObjectTypeName(getContext(), messageBean.objectType) : "")
              + ((messageBean.vmTYpe != null && !messageBean.vmTYpe.equals("")) ?
              AlarmTypeUtils.getVmTypeName(getContext(), messageBean.vmTYpe) : ""));
        } else {
          holder.typeNameView.setText(Html.fromHtml(alarmType + " <font color=\"#FF0000\">" + value + "</font>"));
        }
        holder.imageView.setVisibility(View.GONE);
        // Only face detection and face over-heating rows show a thumbnail; other rows keep the
        // image hidden so a recycled view does not show a stale face.
        if (alarmKeyType.equals("FaceDetection")
            || (alarmKeyType.equals("FaceOverHeating"))) {
          holder.imageView.setVisibility(View.VISIBLE);
          holder.imageView.setImageResource(R.drawable.message_eventlist_face);
          // The ImageView is tagged with the row position, and the same tag is handed to
          // DownFacePictureTask.
          String imgTag = String.valueOf(position);
          holder.imageView.setTag(imgTag);
          Date alarmDate = null;
          // If parsing fails, the calendar keeps the current time, so the file name is built from
          // now rather than the alarm time.
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
          try {
            alarmDate = format.parse(alarmTime);
          } catch (ParseException e) {
            e.printStackTrace();
          }
          Calendar alarmCalendar = Calendar.getInstance();
          if (alarmDate != null) {
            alarmCalendar.setTime(alarmDate);
          }
          int year = alarmCalendar.get(Calendar.YEAR);
          int month = alarmCalendar.get(Calendar.MONTH) + 1;
          int day = alarmCalendar.get(Calendar.DAY_OF_MONTH);
          int hour = alarmCalendar.get(Calendar.HOUR_OF_DAY);
          int minute = alarmCalendar.get(Calendar.MINUTE);
          int second = alarmCalendar.get(Calendar.SECOND);
          // Produces a 14-digit stamp, year then month, day, hour, minute and second, each
          // zero-padded; it names both the full image and the "thumb" file under pushImageDir plus
          // alarmId.
          String alarmTimeForFile = String.format("%04d%02d%02d%02d%02d%02d",
              year, month, day, hour, minute, second);
          String filePath = pushImageDir + alarmId + "/";
          String path = filePath + alarmTimeForFile + ".jpg";
          String thumbPath = filePath + alarmTimeForFile + "thumb.jpg";
          File thumbFile = new File(thumbPath);
          if (thumbFile.exists()) {
            // A thumbnail already on disk is decoded and scaled to 64 by 64 pixels instead of
            // being downloaded again.
            faceBitmap = BitmapFactory.decodeFile(thumbPath, null);
            if (faceBitmap != null) {
              LogHelper.d("DownFacePictureTask", "alarmId：" + alarmId + ",本地缩略图已存在，直接显示"
                  + faceBitmap.getWidth() + "," + faceBitmap.getHeight(), null);
              faceBitmap = Bitmap.createScaledBitmap(faceBitmap, 64, 64, false);
              holder.imageView.setImageBitmap(faceBitmap);
            }
          } else {
            Device cloudDevice = DeviceManager.getInstance().getDeviceById(Integer.parseInt(deviceId));
            // The channel number is passed minus one, and the task gets both target paths plus
            // this adapter as the listener for onDownloadResult.
            DownFacePictureTask task = new DownFacePictureTask(10,
                holder.imageView, cloudDevice, Integer.parseInt(channelNum) - 1, imgTag,
                filePath, path, thumbPath, alarmTime, this);
            task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{});
          }
        } else {
          holder.imageView.setVisibility(View.GONE);
        }
      }
      return convertView;
    }

    /**
     * Holds the row's views so getView can skip findViewById when a row view is reused.
     */
    class PushItemViewHolder {
      TextView nameView;

      TextView deviceView;

      TextView timeView;

      TextView typeNameView;

      ImageView typeIconView;

      ImageView imageView, readTagView;

      View lineView, rootItemView;
    }
  }
}
