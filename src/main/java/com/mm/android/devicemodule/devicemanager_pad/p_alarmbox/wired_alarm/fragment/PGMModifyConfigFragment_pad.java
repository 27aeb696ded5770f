/*
 * Edits the name and on/off state of one output passed in from the output list page. Each flip of
 * the switch calls setOutputState at once, which sends a NET_IN_SET_OUTPUT_STATE built from the
 * bean's index and enabled flag on a worker thread and reports back through the handler. The save
 * button checks the name and writes it to the same per-device preferences keys that
 * PGMFragment_pad.getOutputName reads, then returns to the list. ByteLimitTextWatcher caps the
 * name's UTF-8 length while typing. initData fills views, so it must run after initView.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.WiredAlarmManager;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.PGMDataBean;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.EmailUtils;
import com.mm.android.mobilecommon.widget.SwitchButton;
import com.mm.db.Device;

import java.io.UnsupportedEncodingException;

public class PGMModifyConfigFragment_pad extends BaseMvpFragment implements View.OnClickListener {

    private PGMDataBean dataBean;
    private EditText nameEditText;
    private SwitchButton stateSwitch;
    /**
     * openedWhat sets the switch position from msg.obj. failWhat shows a toast for the string
     * resource id in msg.obj.
     */
    private final int openedWhat = 222;
    private final int failWhat = 12334;
    private Device device;
    private TextView titleView;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case openedWhat: {
                    // msg.obj holds the state to show: the requested one once the device confirms
                    // it, else the one the switch had before.
                    boolean opened = (boolean) msg.obj;
                    if (opened) {
                        stateSwitch.setOpened(true);
                    } else {
                        stateSwitch.setOpened(false);
                    }
                    break;
                }
                case failWhat: {
                    // msg.obj is the string resource id set in setOutputState.
                    int code = (int)msg.obj;
                    showToast(code, Toast.LENGTH_SHORT);
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_fragment_modify_pgm_config_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.title_center);
        ImageView leftImageView = (ImageView) view.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
        ImageView rightImageView = (ImageView) view.findViewById(R.id.title_right_image);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setBackgroundResource(R.drawable.title_save_btn);
        rightImageView.setOnClickListener(this);
        nameEditText = (EditText) view.findViewById(R.id.siren_output_name_et);
        stateSwitch = (SwitchButton) view.findViewById(R.id.switch_btn);
        // The limit is 64 bytes and there is no delegate. Because onTextChanged trims while the
        // length is 64 or more, typed or pasted text is kept at no more than 63 bytes.
        nameEditText.addTextChangedListener(new ByteLimitTextWatcher(nameEditText, null, 64));
        // A state change is sent to the device as soon as the switch moves. The save button does
        // not send it.
        stateSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void onSwitchedOn(SwitchButton sb) {
                setOutputState(true);
            }

            @Override
            public void onSwitchedOff(SwitchButton sb) {
                setOutputState(false);
            }
        });
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Without arguments, dataBean stays null and the views keep their layout defaults.
        if (getArguments() != null) {
            dataBean = (PGMDataBean) getArguments().getParcelable("pgmdata");
            device = (Device) getArguments().getSerializable("alarmBoxInfo");
        }
        if (null != dataBean) {
            nameEditText.setText(dataBean.getName());
            // The switch is set only when the bean's value equals one of these two resource
            // strings. Otherwise it keeps the layout's position.
            if (dataBean.getValue().equals(getResources().getString(R.string.pgm_config_state_open))) {
                stateSwitch.setOpened(true);
            } else if (dataBean.getValue().equals(getResources().getString(R.string.pgm_config_state_close))) {
                stateSwitch.setOpened(false);
            }
            titleView.setText(dataBean.getName());
        }
    }

    /**
     * On success the requested state is posted. On failure a toast is posted, then the opposite
     * state, so the switch goes back. For example, a rejected switch-on ends with the switch off.
     */
    private void setOutputState(final boolean open) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = WiredAlarmManager.getInstance().setOutputState(buildOutputState(open));
                if (success) {
                    Message message = handler.obtainMessage();
                    message.what = openedWhat;
                    message.obj = open;
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage();
                    message.obj = R.string.setpgmconfig_failed;
                    message.what = failWhat;
                    handler.sendMessage(message);
                    handler.obtainMessage(openedWhat, !open).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * The action follows the requested state, and nChannel is the 1-based index from the list
     * page. emType 1 is used for enabled rows, which the list builds from outputStateResult, and
     * emType 2 for the rest.
     */
    private NET_IN_SET_OUTPUT_STATE buildOutputState(boolean open) {
        NET_IN_SET_OUTPUT_STATE state = new NET_IN_SET_OUTPUT_STATE();
        if (open) {
            state.action = true;
        } else {
            state.action = false;
        }
        state.nChannel = dataBean.getIndex();
        if (dataBean.isEnabled()) {
            state.emType = 1;
        } else {
            state.emType = 2;
        }
        return state;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            // An empty trimmed name shows error_name_is_null. A name rejected by
            // EmailUtils.isNameValid shows a toast and keeps focus. Only a valid name is saved
            // before the page closes.
            String originName = nameEditText.getText().toString().trim();
            if (!originName.equals("")) {
                if (!EmailUtils.isNameValid(nameEditText.getText().toString().trim())) {
                    showToast(R.string.common_name_invalid, Toast.LENGTH_SHORT);
                    nameEditText.requestFocus();
                } else {
                    saveName();
                    getFragmentManager().popBackStack();
                }
            } else {
                showToast(R.string.error_name_is_null, Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * Forwards every callback to the optional delegate. A maxBytes of 0 or less turns the limit off.
     */
    public class ByteLimitTextWatcher implements TextWatcher {

        private int maxBytes;

        private TextWatcher delegate;

        private EditText editText;

        public ByteLimitTextWatcher(EditText editText, TextWatcher delegate, int maxBytes) {
            this.editText = editText;
            this.delegate = delegate;
            // Zero or a negative limit is stored as 0, which onTextChanged reads as no limit.
            if (maxBytes <= 0) {
                this.maxBytes = 0;
            } else {
                this.maxBytes = maxBytes;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (null != delegate) {
                delegate.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (null != s) {
                // Only insertions are checked, so deletions pass through untouched.
                if (count > 0) {
                    try {
                        if (maxBytes > 0) {
                            int keptCount = count;
                            // Drop inserted characters from the end until the UTF-8 length is below the limit
                            while (true) {
                                // Keeps the first keptCount inserted characters. For example, with
                                // 62 ASCII bytes present and "abc" pasted, keptCount = 3 gives 65
                                // bytes, keptCount = 2 gives 64, and keptCount = 1 gives 63, so only
                                // "a" is kept.
                                String newstr = (s.toString().substring(0, start + keptCount) + s.toString().substring(start + count));
                                if (newstr.getBytes("utf-8").length >= maxBytes) {
                                    // The post-decrement tests keptCount before lowering it. When
                                    // every inserted character has been tried and the text is
                                    // still at or over the limit, the loop falls through with the
                                    // whole insertion removed.
                                    if (keptCount-- > 0)
                                        continue;
                                }
                                if (!newstr.equals(s.toString())) {
                                    // The shortened text replaces the field's content, and the
                                    // cursor is put right after the kept characters.
                                    editText.setText(newstr);
                                    editText.setSelection(keptCount + start);
                                }
                                break;
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (null != delegate) {
                // The delegate gets "" in place of a null or empty sequence.
                CharSequence cs =
                        TextUtils.isEmpty(s) ? "" : s;
                delegate.onTextChanged(cs, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != delegate) {
                delegate.afterTextChanged(s);
            }
        }
    }

    private void saveName() {
        // The key scheme matches getOutputName: SIREN_OUTPUT_n for enabled rows and OUTPUT_n
        // otherwise. The emptiness check uses the trimmed text, but the untrimmed text is what
        // gets stored.
        if (nameEditText.getText() != null && !nameEditText.getText().toString().trim().equals("")) {
            String key;
            if (dataBean.isEnabled()) {
                key = "SIREN_OUTPUT_" + String.valueOf(dataBean.getIndex());
            } else {
                key = "OUTPUT_" + String.valueOf(dataBean.getIndex());
            }
            // The file is named after the IP of the device passed in as "alarmBoxInfo", the same
            // file the list page reads on its next load.
            SharedPreferences pref = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + device.getIp(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, nameEditText.getText().toString());
            editor.commit();
        } else {
            Toast.makeText(getActivity(), R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
        }
    }
}
