/*
 * Shows two text fields filled from the "from_time" and "to_time" arguments. Save hands their
 * trimmed text back through a CommonEvent and then leaves the page. The reply travels only on the
 * event bus, so the page that receives it must be listening for modify_summertime_action while
 * this one is open.
 */
package com.mm.android.pad.devicemanager.function.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * The summer time range of a cloud device, starting from the time zone page's ("from_time",
 * "to_time"). Save posts the begin and end to the time zone page and goes back to it.
 */
public class CloudDeviceSumTimeFragment_pad extends BaseMvpFragment<Object> {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_sum_time_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.encry_summer_time);
        view.findViewById(R.id.title_left_image).setBackgroundResource(R.drawable.title_back_btn_s);
        // Back leaves without posting anything, so the earlier range stays on the time zone page.
        view.findViewById(R.id.title_left_image).setOnClickListener(v -> getFragmentManager().popBackStack());
        final EditText begin = (EditText) view.findViewById(R.id.sum_time_begin);
        final EditText end = (EditText) view.findViewById(R.id.sum_time_end);
        // A missing argument reads as null, which shows as an empty field.
        begin.setText(getArguments().getString("from_time"));
        end.setText(getArguments().getString("to_time"));
        TextView save = (TextView) view.findViewById(R.id.title_right_text);
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.device_force_change_pwd_save);
        // Neither field is checked before posting: blank text such as "  " is trimmed and posted
        // as "".
        save.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("beginSumTime", begin.getText().toString().trim());
            bundle.putString("endSumTime", end.getText().toString().trim());
            new CommonEvent("modify_summertime_action", bundle).post();
            getFragmentManager().popBackStack();
        });
    }
}
