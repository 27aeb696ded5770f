package com.mm.android.provider;

import android.support.v4.app.Fragment;

import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.SecurityFragment_pad;
import com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad;
import com.mm.android.pad.favorite.FavoriteGroupFragment_pad;

/**
 * The home module's pages.
 */
public class HomeProvider {
    public Fragment getFavoriteGroupFragment() {
        return new FavoriteGroupFragment_pad();
    }

    /** A wired alarm main unit's areas (arguments "device", "isAlarmControlMode"). */
    public Fragment getAlarmControlFragment() {
        return new SecurityFragment_pad();
    }

    /** An alarm box (argument "alarmBoxInfo"). */
    public Fragment getAlarmBoxFragment() {
        return new AlarmBoxFragment_pad();
    }
}
