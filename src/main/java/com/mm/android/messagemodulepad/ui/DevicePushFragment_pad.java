/*
 * Shows a pad screen listing devices with their alarm push state and lets the user open a device's
 * push settings or switch push on and off. loadDevices rebuilds the shared devicePushItems list,
 * with header rows, cloud devices and local devices, and DevicePushAdapter draws rows straight
 * from that list. Type 0 rows open a settings page through a posted MessageEvent, logging in first
 * when needed. Rows of types 1 to 3 carry switches that log in and rewrite the device's push
 * configuration on a worker thread, then reload the list on the UI thread. A cloud door toggle
 * runs as a chain of async callbacks (push id, then channel ability) that share the selectedDevice
 * field.
 */
package com.mm.android.messagemodulepad.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.provider.AppContext;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.DevicePushItem;
import com.mm.android.messagemodule.common.PushManager;
import com.mm.android.mobilecommon.dialog.ChooseAlertDialog;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.PhoneInfoUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmSubscriptionStore;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two listener interfaces let the async push-id and channel-ability tasks call back into this
 * fragment when they finish a cloud door toggle.
 */
@SuppressLint("UseValueOf")
public class DevicePushFragment_pad extends BaseMvpFragment implements
		SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener, SendPushIdTask.SendPushIdListener {
	/**
	 * Backs the adapter row for row, so list index equals adapter position. Header rows use ids -1
	 * and -2, cloud devices use their offset ids, and local devices use their own ids.
	 */
	private List<DevicePushItem> devicePushItems;
	private DevicePushAdapter adapter;
	/**
	 * Taken from the "type" argument, defaulting to 0; 0 selects the local list and any other
	 * value selects the cloud list.
	 */
	private int fragmentType;
	private ChooseAlertDialog repushDialog;
	/**
	 * Inflated once and kept, so returning to this fragment reuses the same views and the same
	 * adapter.
	 */
	private View rootView;
	private String userId;
	/**
	 * The cloud device a door toggle is working on. It is set in toggleDoorPush and read later by
	 * setChannelAbility and setChannelAbilityStatusResult, which may run from async callbacks, so
	 * it must stay set until that chain ends.
	 */
	private DeviceEntity selectedDevice;

	@Override
	public void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);

		if (event instanceof MessageEvent && ("modify_cloud_push_config_action".equals(event.getAction())
				|| "modify_local_push_config_action".equals(event.getAction()))) {
			MessageEvent msgEvent = (MessageEvent) event;
			int deviceId = msgEvent.getBundle().getInt("deviceId", -1);

			if (deviceId != -1) {
				loadDevices();
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			fragmentType = getArguments().getInt("type", 0);
		}

		// For example, type 0 gives a local-only list and type 1 gives a cloud-only list;
		// loadDevices may still force the local section on.
		if (fragmentType == 0) {
			showCloudDevices = false;
			showLocalDevices = true;
		} else {
			showCloudDevices = true;
			showLocalDevices = false;
		}

		loadDevices();

		// The repush prompt appears only when no repush has been recorded and DeviceManager holds
		// at least one device. It is posted 200 ms later through the fragment's handler rather
		// than shown inside onCreate.
		if (!AppContext.getCommonProvider().isRepushed(getActivity()) && DeviceManager.getInstance().getDeviceCount() != 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showRepushDialog();
				}
			}, 200);
		}

	}

	/**
	 * Any dialog still on screen is dismissed first, so only one is ever showing. The dialog
	 * cannot be cancelled, so the user must pick: confirm triggers the repush, and cancel pops
	 * this fragment off the back stack. The checkbox listener is empty, so its state is never read
	 * here.
	 */
	private void showRepushDialog() {
		if (repushDialog != null && repushDialog.isShowing()) {
			repushDialog.dismiss();
			repushDialog = null;
		}
		repushDialog = new ChooseAlertDialog.Builder(getActivity()).setCancelable(false).setTitle(R.string.alarm_repush_content_other)
				.setPositiveButton(R.string.common_confirm, new ChooseAlertDialog.ButtonListener() {
					@Override
					public void onClick(ChooseAlertDialog dialog, int which) {
						dialog.dismiss();
						AppContext.getCommonProvider().repush(getActivity());
					}
				}).setNegativeButton(R.string.common_cancel, new ChooseAlertDialog.ButtonListener() {
					@Override
					public void onClick(ChooseAlertDialog dialog, int which) {
						dialog.dismiss();
						getFragmentManager().popBackStack();
					}
				}).setMessage(R.string.alarm_repush_content_other).
						setCheckBoxVisible(true).setCheckBoxChecked(true).setCheckBox(R.string.alarm_repush_tag, new ChooseAlertDialog.CheckListener() {
					@Override
					public void onCheckedChanged(ChooseAlertDialog dialog, boolean checked) {

					}
				}).show();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		isViewInitialized = false;
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		} else {
			rootView = inflater.inflate(R.layout.message_module_device_manager_single_pad, container, false);
			initView(rootView);
			initData();
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

	}

	@Override
	protected void initView(View view) {
		ImageView leftImageView = (ImageView) view.findViewById(R.id.title_left_image);
		leftImageView.setBackgroundResource(R.drawable.title_btn_back);
		// The back image gets a click listener but stays hidden, so that listener cannot fire
		// while it is GONE.
		leftImageView.setVisibility(View.GONE);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		view.findViewById(R.id.title_right_image).setVisibility(View.INVISIBLE);

		TextView titleTextView = (TextView) view.findViewById(R.id.title_center);
		titleTextView.setText(R.string.alarmbox_alarm_check);

		view.findViewById(R.id.title_rightex_image2).setVisibility(View.GONE);

		adapter = new DevicePushAdapter(getActivity(), R.layout.message_module_device_push_item_pad);

		PullToRefreshListView pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.device_listview);
		pullRefreshListView.setAdapter(adapter);
		pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getView writes each row's id into this TextView's hint, so the click handler
				// reads the id from the row itself instead of from the list.
				TextView descTextView = (TextView) view.findViewById(R.id.device_push_desc);

				// the item id is kept in the hint; cloud device ids are offset by 1000000
				final int deviceId = Integer.parseInt(descTextView.getHint().toString());
				// Header rows carry -1 or -2 in the hint, so this check ignores taps on them.
				if (deviceId >= 0) {
					if (deviceId >= 1000000) {
						// The offset is stripped before the DAO lookup; for example, a hint of
						// "1000005" looks up cloud device 5.
						DeviceEntity device = DeviceDao.getInstance(getActivity(), AppContext.getAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000);

						// Platform-2 cloud devices open their settings at once with a zero handle
						// and zero state, with no login and no progress dialog.
						if (device.getDevPlatform() == 2) {
							openPushConfig(0, 0, deviceId);
						} else {
							// the list position is shifted by the pull-to-refresh header
							if (devicePushItems.get(position - 1).getType() == 0) {
								progressDialog = ProgressDialog.show(getActivity(),
										getString(R.string.common_msg_wait), getString(R.string.common_msg_connecting));
								progressDialog.setCancelable(false);

								// Device login and the IO state query block, so they run on a
								// worker thread while the progress dialog is shown.
								new Thread() {
									@Override
									public void run() {
										// With updateItem false, a failed login shows a toast and
										// closes the progress dialog from loginDevice itself, and
										// no settings page is opened.
										long loginHandle = loginDevice(deviceId, false);
										if (loginHandle != 0) {
											Integer state = new Integer(0);
											// If the query fails, the state passed on as
											// "alarmInCount" is 0.
											if (!INetSDK.QueryIOControlState(loginHandle, 1, null, state, 5000)) {
												state = 0;
											}

											openPushConfig(loginHandle, state, deviceId);
										}

										// The login is released whether or not it succeeded. The
										// key is the id string exactly as used here, offset
										// included for cloud devices.
										LoginManager.instance().release(String.valueOf(deviceId));
										// The dialog is dismissed through the handler rather than
										// directly from this worker thread.
										handler.post(new Runnable() {
											@Override
											public void run() {
												dismissProgress();
											}
										});
									}
								}.start();
							}
						}
					} else {
						// Local devices follow the same login, query, open and release sequence as
						// the cloud branch above.
						if (devicePushItems.get(position - 1).getType() == 0) {
							progressDialog = ProgressDialog.show(getActivity(),
									getString(R.string.common_msg_wait), getString(R.string.common_msg_connecting));
							progressDialog.setCancelable(false);

							new Thread() {
								@Override
								public void run() {
									long loginHandle = loginDevice(deviceId, false);
									if (loginHandle != 0) {
										Integer state = new Integer(0);
										if (!INetSDK.QueryIOControlState(loginHandle, 1, null, state, 5000)) {
											state = 0;
										}

										openPushConfig(loginHandle, state, deviceId);
									}

									LoginManager.instance().release(String.valueOf(deviceId));
									handler.post(new Runnable() {
										@Override
										public void run() {
											dismissProgress();
										}
									});
								}
							}.start();
						}
					}
				}
			}
		});

		view.findViewById(R.id.alarm_device_search_layout).setVisibility(View.GONE);
		// Swipe refresh is disabled, so the list is rebuilt only by loadDevices and never by a
		// pull gesture.
		SwipeRefreshLayout devicemanagerRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.devicemanager_refresh_layout);
		devicemanagerRefreshLayout.setEnabled(false);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initData() {
	}

	/**
	 * Rebuilds devicePushItems in this order: an optional cloud header (-1), cloud devices, an
	 * optional local header (-2), then local devices. For example, a cloud fragment with a cloud
	 * account and cloud devices 3 and 7 yields ids [-1, 1000003, 1000007].
	 */
	private void loadDevices() {
		// The same list instance is cleared and refilled instead of being replaced, so the
		// adapter, which reads the field, sees the new contents after notifyDataSetChanged.
		if (devicePushItems == null) {
			devicePushItems = new ArrayList<DevicePushItem>();
		} else {
			devicePushItems.clear();
		}

		ArrayList<Integer> alarmDeviceList = new ArrayList<Integer>();

		AlarmSubscriptionStore ab = AlarmSubscriptionStore.instance();
		long begin = System.currentTimeMillis();
		if (ab.isExpired(begin)) {
		}

		// The cloud header row is added only when a cloud account is required and this is not the
		// local fragment.
		if (OEMMoudle.instance().isNeedCloudAccount()) {
			if (fragmentType != 0) {
				// 云设备
				DevicePushItem item = new DevicePushItem();
				item.setId(-1);
				devicePushItems.add(item);
			}
		}

		// 云设备
		if (!TextUtils.isEmpty(AppContext.getAccountProvider().getToken()) && showCloudDevices) {
			String mUserName = AppContext.getAccountProvider().getUsername(3);
			List<DeviceEntity> devices = DeviceDao.getInstance(getActivity(), mUserName).getDeviceList();
			for (DeviceEntity device : devices) {
				if (device.getDevPlatform() == 2 && device.getIsShared() != 1) {
					DevicePushItem item = new DevicePushItem();

					String mPush = device.getAlarmSunscription();
					// Only the string "1" counts as subscribed; any other value, null included,
					// shows push as off.
					if ("1".equals(mPush)) {
						alarmDeviceList.add(device.getId() + 1000000);
						item.setPushEnabled(true);
					} else {
						item.setPushEnabled(false);
					}

					item.setId(device.getId() + 1000000);
					item.setName(device.getDeviceName());
					// The type comes from the converted Device and decides which row layout
					// getView uses.
					item.setType(device.toDevice().getType());
					item.setHasPrompt(false);
					item.setDevice(device.toDevice());
					devicePushItems.add(item);
				}
			}
		}

		// Without a cloud account there are no header rows, and the local section is forced on and
		// stays on, even in a cloud-type fragment.
		if (OEMMoudle.instance().isNeedCloudAccount()) {
			if (fragmentType == 0) {
				// 本地设备
				DevicePushItem item = new DevicePushItem();
				item.setId(-2);
				devicePushItems.add(item);
			}
		} else {
			showLocalDevices = true;
		}

		// 本地设备
		if (showLocalDevices) {
			List<Device> localDevices = new ArrayList<Device>();
			// The "PadLite" app type leaves out type-0 devices. Types 1, 2 and 3 are always added,
			// grouped by type in that order.
			if (!"PadLite".equals(AppContext.getAppProvider().getAppType())) {
				localDevices.addAll(DeviceManager.getInstance().getDevicesByType(0));
			}
			localDevices.addAll(DeviceManager.getInstance().getDevicesByType(1));
			localDevices.addAll(DeviceManager.getInstance().getDevicesByType(2));
			localDevices.addAll(DeviceManager.getInstance().getDevicesByType(3));

			for (Device localDevice : localDevices) {
				DevicePushItem item = new DevicePushItem();

				// Local push state comes from AlarmSubscriptionStore, not from the device record.
				if (ab.isSubscribed(localDevice.getId())) {
					alarmDeviceList.add(localDevice.getId());
					item.setPushEnabled(true);
				} else {
					item.setPushEnabled(false);
				}

				item.setId(localDevice.getId());
				item.setName(localDevice.getDeviceName());
				item.setType(localDevice.getType());
				item.setHasPrompt(false);
				item.setDevice(localDevice);
				devicePushItems.add(item);
			}
		}
	}

	/**
	 * Linear search that returns the first item with the given id, or null if none matches. Login
	 * failures use it to attach a prompt to a row.
	 */
	private DevicePushItem findItemById(int deviceId) {
		for (int i = 0; i < devicePushItems.size(); i++) {
			if (devicePushItems.get(i).getId() == deviceId) {
				return devicePushItems.get(i);
			}
		}

		return null;
	}

	/**
	 * True only when the device has a VTO and exactly one channel. It feeds the "isDirectVTO" flag
	 * for local devices.
	 */
	private boolean hasSingleVto(int deviceId) {
		Device device = DeviceManager.getInstance().getDeviceById(deviceId);
		return device.isHasVTO() && device.getChannelCount() == 1;
	}

	/**
	 * Hands the settings page its data by posting a "message_3page_action" MessageEvent; the page
	 * is not started directly. The flag key tells cloud from local. Cloud devices always send
	 * isDirectVTO false, and the offset is added back so the bundle's deviceId equals the incoming
	 * id. This is called from worker threads as well as the click handler.
	 */
	private void openPushConfig(long loginHandle, int state, int deviceId) {
		if (deviceId >= 1000000) {
			String mUserName = AppContext.getAccountProvider().getUsername(3);
			DeviceEntity device = DeviceDao.getInstance(getActivity(), mUserName).getDeviceById(deviceId - 1000000);

			Bundle data = new Bundle();
			data.putBoolean("isDirectVTO", false);
			data.putString("name", device.getDeviceName());
			data.putInt("deviceId", device.getId() + 1000000);
			data.putString("uid", userId);
			data.putInt("alarmInCount",state);
			data.putString("message_3page_flag_key", "message_cloud_push_config_flag");

			new MessageEvent("message_3page_action", data).post();
		} else {
			Device device = DeviceManager.getInstance().getDeviceById(deviceId);

			Bundle data = new Bundle();
			data.putBoolean("isDirectVTO", hasSingleVto(device.getId()));
			data.putString("name", device.getDeviceName());
			data.putInt("deviceId", device.getId());
			data.putString("uid", userId);
			data.putInt("alarmInCount", state);
			data.putString("message_3page_flag_key", "message_local_push_config_flag");

			new MessageEvent("message_3page_action", data).post();
		}
	}

	/**
	 * Shared by the item click flow and dismissProgress; it is null whenever no dialog is showing.
	 */
	private ProgressDialog progressDialog;
	private int retryCount = 0;

	private Handler handler = new Handler();

	/**
	 * Nulling the field after dismissing makes repeated calls harmless.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Returns the login handle, or 0 on failure, and is meant for worker threads. Failure feedback
	 * is moved to the UI thread: updateItem true sets the row prompt from INetSDK.GetLastError,
	 * and false shows a toast for the login error code and closes the progress dialog. Both
	 * callers in this file pass false.
	 */
	private long loginDevice(final int deviceId, final boolean updateItem) {
		long loginHandle = 0;
		if (deviceId >= 1000000) {
			String mUserName = AppContext.getAccountProvider().getUsername(3);
			DeviceEntity device = DeviceDao.getInstance(getActivity(), mUserName).getDeviceById(deviceId - 1000000);
			// Cloud devices log in with the account token; local devices log in with the stored
			// Device alone.
			final LoginHandle loginResult = LoginModule.getInstance().loginCloudDevice(device, AppContext.getAccountProvider().getToken());
			loginHandle = loginResult.handle;
			if (loginHandle == 0) {
				LogHelper.i("info", "login devcie failed:" + deviceId, null);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (updateItem) {
							DevicePushItem item = findItemById(deviceId);
							if (item != null) {
								item.setPrompt(AppContext.getCommonProvider().getErrorString(INetSDK.GetLastError(), getActivity()));
							}
						} else {
							showToast(AppContext.getCommonProvider().getErrorString(loginResult.errorCode, getActivity()), Toast.LENGTH_SHORT);
							dismissProgress();
						}
					}
				});
			}
		} else {
			final Device device = DeviceManager.getInstance().getDeviceById(deviceId);
			final LoginHandle loginResult = LoginModule.getInstance().login(device);
			loginHandle = loginResult.handle;
			if (loginHandle == 0) {
				LogHelper.d("DevicePushFragment", "login devcie failed:" + deviceId, null);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (updateItem) {
							DevicePushItem item = findItemById(deviceId);
							if (item != null) {
								item.setPrompt(AppContext.getCommonProvider().getErrorString(INetSDK.GetLastError(), getActivity()));
							}
						} else {
							showToast(AppContext.getCommonProvider().getErrorString(loginResult.errorCode, getActivity()), Toast.LENGTH_SHORT);
							dismissProgress();
						}
					}
				});
			}
		}

		return loginHandle;
	}

	/**
	 * The switch's tag holds the list position (set in getView for types 2 and 3). The requested
	 * state is the opposite of the switch's current selected state.
	 */
	class AlarmBoxSwitchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toggleAlarmBoxPush(!v.isSelected(), (Integer) v.getTag(), v);
		}
	}

	/**
	 * Runs login and the subscribe or unsubscribe call on a worker thread. If login fails, it
	 * shows an error and stops. If the push change succeeds, it posts "subscribe_success_action"
	 * and then rebuilds and redraws the list on the UI thread.
	 */
	private void toggleAlarmBoxPush(final boolean enable, final int position, View view) {
		showProgressDialog(R.string.common_msg_connecting, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The position is resolved against devicePushItems when the thread runs. It
				// assumes the row at that index still holds an AlarmBoxDevice.
				AlarmBoxDevice device = (AlarmBoxDevice) devicePushItems.get(position).getDevice();
				LoginHandle handle = LoginModule.getInstance().login(device);
				if (handle.handle == 0) {
					showToast(AppContext.getCommonProvider().getErrorString(handle.errorCode, getActivity()), Toast.LENGTH_SHORT);
					hideProgressDialog();
					return;
				}

				// The subscribe and unsubscribe helpers release the login and show their own
				// toasts, so only the returned result is handled here.
				boolean result = enable ?
						subscribeAlarmBox(device, handle.handle) : unsubscribeAlarmBox(device, handle.handle);
				hideProgressDialog();
				if (result) {
					new MessageEvent("subscribe_success_action").post();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadDevices();
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Unlike the alarm-box switch, this tag holds the item id rather than the position, so cloud
	 * ids arrive with their offset.
	 */
	class DoorSwitchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			toggleDoorPush(!v.isSelected(), (Integer) v.getTag(), v);
		}
	}

	/**
	 * Local door devices are subscribed or unsubscribed on a worker thread, and the new flag is
	 * saved only on success. Cloud devices start an async chain: sendPushId if the push id has not
	 * been sent yet, otherwise setChannelAbility directly. The cloud path does not use enable;
	 * setChannelAbility flips the stored subscription instead.
	 */
	private void toggleDoorPush(final boolean enable, final int deviceId, final View view) {
		// For example, a tag of 1000005 loads cloud device 5 into selectedDevice.
		if (deviceId > 1000000) {
			String username = AppContext.getAccountProvider().getUsername(3);
			selectedDevice = DeviceDao.getInstance(getActivity(), username).getDeviceById(deviceId - 1000000);

			if (selectedDevice != null) {
				showProgressDialog(getString(R.string.common_msg_wait), false);
				// getPushToken already shows its own toast when it returns null, so this branch
				// only closes the dialog.
				String token = getPushToken();
				if (token == null) {
					hideProgressDialog();
					return;
				}

				if (!AppContext.getCommonProvider().isPushIdSent()) {
					sendPushId();
				} else {
					setChannelAbility();
				}
			}
		} else {
			final DoorDevice device = (DoorDevice) DeviceManager.getInstance().getDeviceById(deviceId);
			if (enable) {
				showProgressDialog(R.string.common_msg_wait, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean result = subscribeDevice(device);
						hideProgressDialog();
						if (result) {
							new MessageEvent("subscribe_success_action").post();
							// The subscribe flag (1 on, 0 off) is saved to DeviceManager before
							// the list reload, so loadDevices and getView read the new value.
							device.setSubscribe(1);
							DeviceManager.getInstance().updateDevice(device);
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadDevices();
									adapter.notifyDataSetChanged();
									showToast(R.string.push_push_success, 20000);
								}
							});
						}
					}
				}).start();

			} else {
				showProgressDialog(R.string.common_msg_wait, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean result = unsubscribeDevice(device);
						hideProgressDialog();
						if (result) {
							new MessageEvent("subscribe_success_action").post();
							device.setSubscribe(0);
							DeviceManager.getInstance().updateDevice(device);
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadDevices();
									adapter.notifyDataSetChanged();
									showToast(R.string.push_cancel_push, 20000);
								}
							});
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Pushes a subscription for the eleven events from buildAlarmEventMap to the device. The topic
	 * name is the package name with dots replaced by underscores plus "_alarmbox", so "a.b.c"
	 * becomes "a_b_c_alarmbox". The login is released on every path after the handle is obtained.
	 * The device's alarm flag is saved as true on success and as false on failure.
	 */
	public boolean subscribeAlarmBox(AlarmBoxDevice device, long loginHandle) {
		String token = getPushToken();
		if (token == null) {
			LoginManager.instance().release(String.valueOf(device.getId()));
			return false;
		}

		HashMap<String, ArrayList<Integer>> maps = buildAlarmEventMap();
		String prefix = getActivity().getPackageName().replace(".", "_");
		boolean result = PushManager.getInstance().setPushConfig(loginHandle, token, prefix + "_alarmbox", 500654080L, maps, device.getUid(), device.getDeviceName(), 2);
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (result) {
			device.setAlarm(true);
			DeviceManager.getInstance().updateDevice(device);
			showToast(R.string.push_push_success, 20000);
			return true;
		} else {
			device.setAlarm(false);
			DeviceManager.getInstance().updateDevice(device);
			showToast(R.string.push_push_failed, Toast.LENGTH_SHORT);
			return false;
		}
	}

	/**
	 * Every key maps to the same list instance holding channels 0 through 79. A change to one
	 * entry's list therefore shows in all eleven.
	 */
	public HashMap<String, ArrayList<Integer>> buildAlarmEventMap() {
		HashMap<String, ArrayList<Integer>> maps = new HashMap<String, ArrayList<Integer>>();
		ArrayList<Integer> ch_list = new ArrayList<Integer>();

		for (int i = 0; i < 80; i++) {
			ch_list.add(i);
		}
		if (ch_list.size() > 0) {
			maps.put("AlarmLocal", ch_list);
			maps.put("RCEmergencyCall", ch_list);
			maps.put("WireLessDevLowPower", ch_list);
			maps.put("SensorAbnormal", ch_list);
			maps.put("ModuleLost", ch_list);
			maps.put("PartsSelfCheck", ch_list);
			maps.put("AreaAlarm", ch_list);
			maps.put("SystemTamper", ch_list);
			maps.put("ZoneModuleLost", ch_list);
			maps.put("ACLoss", ch_list);
			maps.put("LowSystemBattery", ch_list);
		}

		return maps;
	}

	/**
	 * Sends the same topic with an empty event map and 1000 in place of the subscribe value. The
	 * alarm flag is cleared and saved only when the call succeeds.
	 */
	public boolean unsubscribeAlarmBox(AlarmBoxDevice device, long loginHandle) {
		String token = getPushToken();
		if (token == null) {
			LoginManager.instance().release(String.valueOf(device.getId()));
			return false;
		}

		String prefix = getActivity().getPackageName().replace(".", "_");
		HashMap<String, ArrayList<Integer>> maps = new HashMap<String, ArrayList<Integer>>();
		boolean result = PushManager.getInstance().setPushConfig(loginHandle, token, prefix + "_alarmbox", 1000, maps, device.getUid(), device.getDeviceName(), 2);
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (!result) {
			showToast(R.string.push_cancel_push_failed, Toast.LENGTH_SHORT);
			return false;
		} else {
			device.setAlarm(false);
			DeviceManager.getInstance().updateDevice(device);
			showToast(R.string.push_cancel_push, 20000);
			return true;
		}
	}

	/**
	 * Fetches the push token again, which may show a toast, and starts the async task. The outcome
	 * arrives in onSendPushIdResult.
	 */
	private void sendPushId() {
		new SendPushIdTask(OEMMoudle.instance().getSenderID(), getPushToken(), AppContext.getCommonProvider().getAppId(),
				PhoneInfoUtils.getPhoneInfo(), this).execute("");
	}

	@Override
	public void onSendPushIdResult(int result) {
		LogHelper.i("info", "onSendPushIdResult=" + result, null);
		if (result == 1) {
			AppContext.getCommonProvider().setPushIdSent(true);
			setChannelAbility();
		} else {
			hideProgressDialog();
			showToast(R.string.push_push_failed, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void setChannelAbilityStatusResult(final int status, String jsonResult, final HashMap<Integer, HashMap<String, Boolean>> channelMap) {
		LogHelper.i("info", "setChannelAbilityStatusResult=" + status, null);
		hideProgressDialog();
		if (status == 20000) {
			showToast(R.string.push_push_success, 20000);
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean enable = false;
					for (Map.Entry<Integer, HashMap<String, Boolean>> entry : channelMap.entrySet()) {
						List<String> channelList = new ArrayList<String>();
						for (Map.Entry<String, Boolean> channelEntry : entry.getValue().entrySet()) {
							boolean hasAbility = channelEntry.getValue();
							if (hasAbility) {
								enable = true;
								channelList.add(channelEntry.getKey());
							}
						}

						String mUserName = AppContext.getAccountProvider().getUsername(3);
						ChannelDao.getInstance(getActivity(), mUserName).updateChannelAlarm(selectedDevice.getSN(), entry.getKey(), channelList);
					}

					selectedDevice.setAlarmSunscription(enable ? "1" : "0");
					String mUserName = AppContext.getAccountProvider().getUsername(3);
					DeviceDao.getInstance(getActivity(), mUserName).updateDevice(selectedDevice);
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadDevices();
							adapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
		} else {
			showToast(R.string.push_push_failed, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Acts only on a selected platform-2 device. It asks for channel 0's "motionDetect" ability to
	 * be the opposite of the stored subscription; for example, a stored "1" requests false, which
	 * turns push off. The result arrives in setChannelAbilityStatusResult.
	 */
	private void setChannelAbility() {
		if (selectedDevice == null || selectedDevice.getDevPlatform() != 2) {
			return;
		}

		HashMap<Integer, HashMap<String, Boolean>> renewAlarmChannel = new HashMap<Integer, HashMap<String, Boolean>>();
		HashMap<String, Boolean> channelAbilities = new HashMap<String, Boolean>();
		channelAbilities.put("motionDetect", !selectedDevice.getAlarmSunscription().equals("1"));
		renewAlarmChannel.put(0, channelAbilities);

		DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this, selectedDevice.getSN(), renewAlarmChannel);
	}

	/**
	 * Logs in, fetches the token, then picks the room alarm map when the door device has a
	 * non-empty room number and the default map otherwise. Unlike alarm boxes, the topic is the
	 * raw package name with dots kept. A login failure returns before any release, while every
	 * later path releases the login.
	 */
	private boolean subscribeDevice(Device device) {
		LoginHandle handle = LoginModule.getInstance().login(device);
		if (handle.handle == 0) {
			showToast(AppContext.getCommonProvider().getErrorString(handle.errorCode, getActivity()), Toast.LENGTH_SHORT);
			return false;
		}

		String token = getPushToken();
		if (token == null) {
			LoginManager.instance().release(String.valueOf(device.getId()));
			return false;
		}

		String prefix = getActivity().getPackageName();
		boolean result = false;
		if (((DoorDevice) device).getmRoomNo() != null && !"".equals(((DoorDevice) device).getmRoomNo())) {
			HashMap<String, ArrayList<Integer>> maps = PushManager.getInstance().getRoomAlarmMap(((DoorDevice) device).getmRoomNo());
			result = PushManager.getInstance().setPushConfig(handle.handle, token, prefix, 500654080L, maps, device.getUid(), device.getDeviceName(), 1);
		} else {
			HashMap<String, ArrayList<Integer>> maps = PushManager.getInstance().getDefaultAlarmMap();
			result = PushManager.getInstance().setPushConfig(handle.handle, token, prefix, 500654080L, maps, device.getUid(), device.getDeviceName(), 1);
		}

		LoginManager.instance().release(String.valueOf(device.getId()));
		if (!result) {
			showToast(R.string.push_push_failed, Toast.LENGTH_SHORT);
			return false;
		}

		return true;
	}

	/**
	 * Clears door push by sending an empty map and 1000 under the raw package name. The login is
	 * released after the call whatever the result.
	 */
	private boolean unsubscribeDevice(Device device) {
		LoginHandle handle = LoginModule.getInstance().login(device);
		if (handle.handle == 0) {
			showToast(AppContext.getCommonProvider().getErrorString(handle.errorCode, getActivity()), Toast.LENGTH_SHORT);
			return false;
		}

		String token = getPushToken();
		if (token == null) {
			LoginManager.instance().release(String.valueOf(device.getId()));
			return false;
		}

		HashMap<String, ArrayList<Integer>> channelListMap = new HashMap<String, ArrayList<Integer>>();
		String prefix = getActivity().getPackageName();
		boolean result = PushManager.getInstance().setPushConfig(handle.handle, token, prefix, 1000, channelListMap, device.getUid(), device.getDeviceName(), 1);
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (!result) {
			showToast(R.string.push_cancel_push_failed, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.gc();
		// The list is rebuilt only when the result names a device, but
		// the adapter is refreshed for any of these codes.
		if (resultCode == 130 || resultCode == 129 || resultCode == Activity.RESULT_OK) {
			// Reads "deviceId" from the result Intent, treating a missing value as -1.
			int deviceId = data.getIntExtra("deviceId", -1);

			if (deviceId != -1) {
				loadDevices();
			}
			adapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		dismissProgress();

		super.onDestroy();
	}

	// returns the whole push info JSON, or null when no token is available
	protected String getPushToken() {
		// Reading "token" or "way" with getString throws JSONException when the key is missing.
		// That case, like any parse failure, shows the push-failed toast and returns null. An
		// empty token shows push-failed when "way" is "hw" in any letter case, and
		// subscribe-failed otherwise.
		String pushInfo = null;
		try {
			JSONObject pushJson = new JSONObject(PushManager.getInstance().getPushInfo(getActivity()));
			if (TextUtils.isEmpty(pushJson.getString("token"))) {
				if ("hw".equalsIgnoreCase(pushJson.getString("way"))) {
					showToast(R.string.push_push_failed, Toast.LENGTH_SHORT);
				} else {
					showToast(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
				}
			} else {
				pushInfo = pushJson.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.push_push_failed, Toast.LENGTH_SHORT);
		}
		return pushInfo;
	}

	/**
	 * Holds a row's child views and is stored as the row view's tag, so recycled rows skip the
	 * findViewById calls.
	 */
	class ViewHolder {
		ImageView logoImage;
		TextView descText;
		TextView promptText;
		ImageView arrowImage;
		ImageView switchImage;
		TextView stateText;
		View lineView;
		View mainView;
	}

	/**
	 * onCreate sets these from fragmentType before the first load; loadDevices may later force
	 * showLocalDevices to true.
	 */
	private boolean showCloudDevices = true;
	private boolean showLocalDevices = true;

	/**
	 * Items are never added to the ArrayAdapter itself. The count and rows come from
	 * devicePushItems, so loadDevices followed by notifyDataSetChanged is what refreshes the list.
	 */
	private class DevicePushAdapter extends ArrayAdapter<Object> {
		private LayoutInflater inflater;
		private int layoutResId;

		public DevicePushAdapter(Context context, int resId) {
			super(context, resId);
			inflater = LayoutInflater.from(context);
			layoutResId = resId;
		}

		@Override
		public int getCount() {
			// The list is null only before the first loadDevices, so the list shows no rows until
			// then.
			if (devicePushItems == null) {
				return 0;
			}

			return devicePushItems.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(layoutResId, null);
				holder.logoImage = (ImageView) convertView.findViewById(R.id.device_push_logo);
				holder.descText = (TextView) convertView.findViewById(R.id.device_push_desc);
				holder.descText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder.promptText = (TextView) convertView.findViewById(R.id.device_push_prompt);
				holder.stateText = (TextView) convertView.findViewById(R.id.device_push_state);
				holder.arrowImage = (ImageView) convertView.findViewById(R.id.device_push_icon);
				holder.switchImage = (ImageView) convertView.findViewById(R.id.device_push_switch);
				holder.lineView = convertView.findViewById(R.id.line);
				holder.mainView=convertView.findViewById(R.id.main);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.switchImage.setVisibility(View.GONE);
			holder.promptText.setVisibility(View.GONE);
			holder.stateText.setVisibility(View.VISIBLE);
			holder.mainView.setBackgroundResource(R.color.pad_level3_screen_bg);

			DevicePushItem item = devicePushItems.get(position);
			int id = item.getId();
			// Header rows still get their id as the hint, so the click handler parses -1 or -2 and
			// ignores the tap.
			if (id == -1) {

				holder.stateText.setVisibility(View.GONE);
				holder.logoImage.setVisibility(View.GONE);
				holder.descText.setHint(String.valueOf(id));
				holder.descText.setText(R.string.cloud_device);
				holder.descText.setTextSize(14);
				holder.arrowImage.setVisibility(View.GONE);
				holder.descText.setTextColor(getResources().getColor(R.color.color_common_level2_text));
				holder.lineView.setVisibility(View.GONE);
			} else if (id == -2) {

				holder.stateText.setVisibility(View.GONE);
				holder.logoImage.setVisibility(View.GONE);
				holder.descText.setHint(String.valueOf(id));
				holder.descText.setText(R.string.local_device);
				holder.descText.setTextSize(14);
				holder.arrowImage.setVisibility(View.GONE);
				holder.descText.setTextColor(getResources().getColor(R.color.color_common_level2_text));
				holder.lineView.setVisibility(View.GONE);
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
				holder.logoImage.setVisibility(View.VISIBLE);
				String title = item.getName();

				// The click handler parses this hint back into the device id.
				holder.descText.setHint(String.valueOf(id));
				holder.descText.setTextSize(18);

				holder.descText.setTextColor(getResources().getColor(R.color.color_common_main_text));

				holder.descText.setText(title);

				// Type-0 rows show an arrow and respond to row taps. When push is off the state
				// text reads closed; when it is on, the state text is hidden.
				if (item.getType() == 0) {
					holder.logoImage.setImageResource(R.drawable.common_list_livepreview_n);
					holder.arrowImage.setImageResource(R.drawable.devicemanager_arrow_select);
					holder.arrowImage.setVisibility(View.VISIBLE);

					if (!item.isPushEnabled()) {
						holder.stateText.setText(R.string.push_closed);
					} else {
						holder.stateText.setVisibility(View.GONE);

						if (item.hasPrompt()) {
							holder.promptText.setText(item.getPrompt());
						} else {
							holder.promptText.setVisibility(View.GONE);
						}
					}
				} else if (item.getType() == 1) {
					holder.logoImage.setImageResource(R.drawable.common_list_vto_n);
					holder.arrowImage.setVisibility(View.GONE);
					holder.stateText.setVisibility(View.GONE);

					holder.switchImage.setVisibility(View.VISIBLE);
					holder.switchImage.setTag(item.getId());
					holder.switchImage.setOnClickListener(new DoorSwitchClickListener());

					Device device = item.getDevice();
					if (device instanceof DoorDevice) {
						if (((DoorDevice) device).getSubscribe() == 1) {
							holder.switchImage.setSelected(true);
						} else {
							holder.switchImage.setSelected(false);
						}
					} else {
						if (device.isAlarm()) {
							holder.switchImage.setSelected(true);
						} else {
							holder.switchImage.setSelected(false);
						}
					}
				} else if (item.getType() == 2) {
					holder.logoImage.setImageResource(R.drawable.common_list_alrambox_n);
					holder.arrowImage.setVisibility(View.GONE);
					holder.stateText.setVisibility(View.GONE);

					holder.switchImage.setVisibility(View.VISIBLE);
					holder.switchImage.setOnClickListener(new AlarmBoxSwitchClickListener());
					holder.switchImage.setTag(position);
					Device device = item.getDevice();
					if (device instanceof AlarmBoxDevice) {
						if (((AlarmBoxDevice) device).isAlarm()) {
							holder.switchImage.setSelected(true);
						} else {
							holder.switchImage.setSelected(false);
						}
					}
				} else if (item.getType() == 3) {
					holder.logoImage.setImageResource(R.drawable.common_list_alrambox_n);
					holder.arrowImage.setVisibility(View.GONE);
					// Same as type 2, except the state text is INVISIBLE rather than GONE, so it
					// still takes up its space in the row.
					holder.stateText.setVisibility(View.INVISIBLE);

					holder.switchImage.setVisibility(View.VISIBLE);
					holder.switchImage.setOnClickListener(new AlarmBoxSwitchClickListener());
					holder.switchImage.setTag(position);
					Device device = item.getDevice();
					if (device instanceof AlarmBoxDevice) {
						if (((AlarmBoxDevice) device).isAlarm()) {
							holder.switchImage.setSelected(true);
						} else {
							holder.switchImage.setSelected(false);
						}
					}
				}
			}

			return convertView;
		}
	}
}
