/*
 * Tests the WiredAlarmManager singleton against the SimulatedDevice found at an IP. loggedIn adds
 * an alarm box row and hands its login handle to the manager, and each get or set call returns
 * whether it worked. Get calls leave the reply in a static result field of the manager, so each
 * assert reads the reply of the call just before it. Because the manager is shared, each test sets
 * its own handle before any call.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.addDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.company.NetSDK.SimulatedDevice;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WiredAlarmManagerTest {

    private static WiredAlarmManager loggedIn(String ip) {
        WiredAlarmManager manager = WiredAlarmManager.getInstance();
        manager.setLoginHandle(LoginModule.getInstance().getLoginHandle(addDevice("Box", ip, "admin123", 2)));
        return manager;
    }

    private static NET_IN_SET_BYPASSMODE bypass(int zone, int mode) {
        NET_IN_SET_BYPASSMODE in = new NET_IN_SET_BYPASSMODE();
        in.nZone = zone;
        in.emMode = mode;
        return in;
    }

    @Test
    public void readsTheBoxAndReadsBackWhatWasSet() {
        // This is set before login. Zone index 4 is reported below as the first trouble entry,
        // with zone number 5.
        SimulatedDevice.at("mgr-a").zoneTroubles[4] = 7;
        WiredAlarmManager manager = loggedIn("mgr-a");

        assertTrue(manager.getAlarmCaps());
        assertEquals(8, WiredAlarmManager.alarmCapsResult.nAlarmIn);
        assertEquals(4, WiredAlarmManager.alarmCapsResult.nAlarmOut);
        // Area 3 starting at zone 19 fits nine zones per area counted from 1: (3 - 1) x 9 + 1 =
        // 19. The same rule gives 2 x 9 + 8 + 1 = 27 for index 8 of area index 2 below.
        assertTrue(manager.getAreaZones(new int[]{3}, 1));
        assertEquals(19, WiredAlarmManager.areaZonesResult.stuAreaInfo[0].arrZones[0]);
        assertTrue(manager.getAreasStatus());
        assertEquals(27, WiredAlarmManager.areasStatusResult.stuAreaStatus[2].stuZoneStatus[8].nIndex);
        assertTrue(manager.getZonesTrouble());
        assertEquals(5, WiredAlarmManager.zonesTroubleResult.stuTroubleInfo[0].nZone);

        NET_IN_SET_ALARMMODE arm = new NET_IN_SET_ALARMMODE();
        arm.nArea = 2;
        arm.emArmState = 3;
        // Area 2 is read back at index 1. Areas, zones (72 at index 71) and output channels (2 at
        // index 1) are numbered from 1 on the way in and indexed from 0 in the results.
        assertTrue(manager.setArmMode(arm));
        assertTrue(manager.getArmMode());
        assertEquals(3, WiredAlarmManager.alarmModeResult.stuArmMode[1].emArmState);

        assertTrue(manager.setBypassMode(bypass(72, 5)));
        assertTrue(manager.getBypassMode());
        assertEquals(5, WiredAlarmManager.bypassModeResult.arrModes[71]);

        NET_IN_SET_OUTPUT_STATE output = new NET_IN_SET_OUTPUT_STATE();
        output.emType = 1;
        output.nChannel = 2;
        output.action = true;
        assertTrue(manager.setOutputState(output));
        assertTrue(manager.getOutputState());
        assertTrue(WiredAlarmManager.outputStateResult.arrStates[1]);
        assertTrue(manager.getOutputStateType2());
        assertEquals(4, WiredAlarmManager.outputStateType2Result.nStateRet);
    }

    @Test
    public void aRefusedSetOrAnUnknownLoginFailsWithTheLastError() {
        WiredAlarmManager manager = loggedIn("mgr-b");
        // The device refuses mode 9, so the call fails and zone 3 keeps the mode it had, read at
        // index 2.
        assertFalse(manager.setBypassMode(bypass(3, 9)));
        assertTrue(manager.getBypassMode());
        assertEquals(2, WiredAlarmManager.bypassModeResult.arrModes[2]);

        LoginHandle unknown = new LoginHandle();
        // A handle no login issued makes the call fail and sets the SDK's last error to the
        // invalid-handle code.
        unknown.handle = 987654321L;
        manager.setLoginHandle(unknown);
        assertFalse(manager.getArmMode());
        assertEquals(INetSDK.NET_ERROR_INVALID_HANDLE, INetSDK.GetLastError());
    }
}
