/*
 * Robolectric tests for the pad page that changes a directly connected device's password. save()
 * hosts the page over another fragment, types the old and new passwords and presses save only when
 * the button is enabled. The tests check the local password rules, the device's refusals, the
 * device being marked as permission-denied, and a result that arrives after the page was left.
 */
package com.mm.android.pad.devicemanager.deviceremoteconfig.account;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.company.NetSDK.SimulatedDevice;
import com.mm.android.direct.gdmsspad.R;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordFragment_padTest {

    /** The page for the device, over another page, with the passwords typed; save pressed when enabled. */
    private static ModifyPasswordFragment_pad save(Device device, String oldPwd, String newPwd) {
        ModifyPasswordFragment_pad page = new ModifyPasswordFragment_pad();
        Bundle args = new Bundle();
        args.putInt("deviceId", device.getId());
        page.setArguments(args);
        // show() from TestKit gives a hosting activity. The page is added on top through the back
        // stack, so a back press pops it.
        FragmentActivity activity = show(new Fragment(), null).getActivity();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page)
                .addToBackStack(null).commit();
        // Running the transaction now gives the page a view before the fields are typed into.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((TextView) page.getView().findViewById(R.id.password_old_text)).setText(oldPwd);
        ((TextView) page.getView().findViewById(R.id.password_new_text)).setText(newPwd);
        // When the button is disabled, the page comes back untouched and nothing is sent.
        if (page.getView().findViewById(R.id.title_right_image).isEnabled()) {
            settle(() -> page.getView().findViewById(R.id.title_right_image).performClick());
        }
        return page;
    }

    private static String string(int id, Object... args) {
        // The resource is formatted only when arguments are given.
        return args.length == 0 ? getApplication().getString(id) : getApplication().getString(id, args);
    }

    @Test
    public void checksTheNewPasswordAndTellsTheDeviceRefusals() {
        Device device = addDevice("Cam", "10.6.0.2", "admin123", 0);
        // A new password that is only a space keeps save disabled.
        assertFalse(save(device, "admin123", " ").getView().findViewById(R.id.title_right_image).isEnabled());
        save(device, "admin123", "short1");
        assertEquals(string(R.string.common_password_inconformity_rules), ShadowToast.getTextOfLatestToast());
        save(device, "admin123", "lettersonly");
        assertEquals(string(R.string.common_password_inconformity_rules), ShadowToast.getTextOfLatestToast());
        // A quote character breaks a separate device rule, which has its own message.
        save(device, "admin123", "Quote\"pass9");
        assertEquals(string(R.string.device_password_rule), ShadowToast.getTextOfLatestToast());

        save(device, "wrong123", "Newpass99");
        assertEquals(string(R.string.adddevice_error_password), ShadowToast.getTextOfLatestToast());
        SimulatedDevice.at("10.6.0.2").userConfigDenied = true;
        // When the device denies the change, the page stays open. The toast joins the
        // no-permission text and the login error formatted with the device's code.
        assertTrue(save(device, "admin123", "Newpass99").isAdded());
        assertEquals(string(R.string.common_msg_no_permission) + "," + string(R.string.adddevice_error_login, -2147483623),
                ShadowToast.getTextOfLatestToast());
        assertEquals("admin123", SimulatedDevice.at("10.6.0.2").password);
        // The device keeps its old password and is recorded as permission-denied.
        assertTrue(DeviceManager.getInstance().isPermissionDenied(device));

        // Left before the device answers: the late result reaches no page.
        SimulatedDevice.at("10.6.0.2").userConfigDenied = false;
        // An empty new password leaves save disabled, so nothing is sent until the text is set on
        // the next line.
        ModifyPasswordFragment_pad left = save(device, "admin123", "");
        ((TextView) left.getView().findViewById(R.id.password_new_text)).setText("Newpass99");
        // While the simulated device's lock is held, the block presses save, then back, and idles
        // the main looper, so the page is popped before settle waits for the work that save
        // started.
        settle(() -> {
            synchronized (SimulatedDevice.at("10.6.0.2")) {
                left.getView().findViewById(R.id.title_right_image).performClick();
                left.getView().findViewById(R.id.title_left_image).performClick();
                ShadowLooper.idleMainLooper();
            }
        });
        assertFalse(left.isAdded());
    }
}
