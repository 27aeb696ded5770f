package com.mm.android.pad.devicemanager.function.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mm.android.direct.cloud.helper.CityHelper;
import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.logic.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * The time zones a cloud device can take, the one of the time zone page ("AreaIndex") checked. A
 * tap posts the chosen city to the time zone page and goes back to it.
 */
public class CloudDeviceSelectTimeZoneFragment_pad extends TextListFragment_pad {
    private List<CityHelper.City> cities;

    public CloudDeviceSelectTimeZoneFragment_pad() {
        rowLayout = android.R.layout.simple_list_item_single_choice;
    }

    @Override
    protected int title() {
        return R.string.encry_time_zone;
    }

    @Override
    protected List<String> rows(Bundle args) {
        cities = CityHelper.getCities(getActivity());
        List<String> rows = new ArrayList<>();
        for (CityHelper.City city : cities) {
            rows.add(TextUtility.concat("(", city.getTimeZone(), ")", city.getName()));
        }
        return rows;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(getArguments().getInt("AreaIndex"), true);
        list.setOnItemClickListener((parent, row, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("city", cities.get(position));
            new CommonEvent("modify_timezone_action", bundle).post();
            getFragmentManager().popBackStack();
        });
    }
}
