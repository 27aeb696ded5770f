/*
 * Robolectric tests for three message detail pages: face comparison, local push and perimeter.
 * Each builds its message as a "::"-separated string, as MessageKit stores them, and backs a
 * camera with a SimulatedDevice that serves picture bytes. Images are decoded through the
 * ShadowFileImageDecoder named in @Config. External storage state and ShadowStatFs figures decide
 * which storage checks pass. Camera buttons are judged by the arguments the recording Main screen
 * receives.
 */
package com.mm.android.messagemodulepad.ui;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.addDevice;
import static com.mm.android.messagemodulepad.ui.MessageKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.SimulatedDevice;
import com.mm.android.messagemodule.R;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class MessageDetailPagesTest {
    private static File ext() {
        return Environment.getExternalStorageDirectory();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A camera on the simulated device at the address, which keeps the pictures of its alarms. */
    private static Device camera(String ip) throws IOException {
        SimulatedDevice device = SimulatedDevice.at(ip);
        for (String name : new String[]{"s.jpg", "d.jpg", "o.jpg", "pic/l.jpg"}) {
            // Every picture name gets the same PNG bytes, so any of these downloads succeeds and
            // decodes into a drawable. A name missing from the map, such as pic/gone.jpg below,
            // fails to download.
            device.pictures.put(name, Files.readAllBytes(Paths.get("src/main/res/drawable/title_btn_clearall.png")));
        }
        Device cam = addDevice("Cam", ip, "admin123", 0);
        // Gives the camera one channel named Ch1, so pages can resolve the name of channel 0.
        DeviceChannelManager.getInstance().addChannels(cam.getId(), new String[]{"Ch1"});
        return cam;
    }

    @Test
    public void showsAFaceMessageWithItsPicturesAndItsButtonsOpenTheCamera() throws IOException {
        Device cam = camera("face-a");
        // The camera's id is spliced in so the message points at the camera just added. The three
        // picture names match those stored on the simulated device.
        String face = "1::" + cam.getId() + "::0::FaceComparision::2024-05-01 12:00:00::Cam - Ch1::9::7::null::87"
                + "::s.jpg::d.jpg::o.jpg::Ann::Cam::0::null::0::man::30::WearGlasses::Smile::1::2";
        put("pushMessage", "7", face);
        // Mounted storage with 10000 free blocks lets the page save the pictures it downloads. The
        // file check below relies on this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(ext(), 10000, 10000, 10000);
        Main main = start();
        show(main, new PushFragment_pad(), null);
        View page = show(main, new FaceDetectStrangerDetail_pad(), page("message_face_push_detail_fragment_flag")).getView();

        // Joins four view texts so that one assert checks the person, the similarity, the state
        // and the device name together.
        assertEquals("Ann 87% Normal Cam", text(page, R.id.person_name) + " " + text(page, R.id.similarity) + " "
                + text(page, R.id.state) + " " + text(page, R.id.device_name));
        assertTrue(new File(ext(), "snapshot/faceComparision/202405011200007oriCap.jpg").exists());
        assertNotNull(((ImageView) page.findViewById(R.id.capture_pic)).getDrawable());
        page.findViewById(R.id.face_detect_result).performClick();
        // Tapping the result opens a dialog. The glasses text is read from that dialog's views,
        // not from the page.
        assertEquals("Glasses", text(ShadowDialog.getLatestDialog().findViewById(R.id.glasses).getRootView(), R.id.glasses));

        page.findViewById(R.id.live).performClick();
        // settle lets the live request reach Main, whose replaceLeftFragment keeps the arguments.
        // Live plays the whole message with pushType 2, and playback below gives pushType 0.
        settle();
        assertEquals(face, main.played.getString("msg"));
        assertEquals(2, main.played.getInt("pushType"));
        page.findViewById(R.id.playback).performClick();
        settle();
        assertEquals(0, main.played.getInt("pushType"));
    }

    @Test
    public void opensPushDetailsOnlyWithTheStorageTheyNeed() throws IOException {
        Device cam = camera("store-a");
        push("5", cam.getId(), "VideoMotion", "2024-05-01 12:00:00", "1");
        // Only 10 free and 10 available blocks out of 10000. Once storage is mounted, this is too
        // little and gives the "Not enough storage" toast.
        ShadowStatFs.registerStats(ext(), 10000, 10, 10);
        Main main = start();
        show(main, new PushFragment_pad(), null);
        View page = show(main, new LocalPusDetailFragment_pad(), page("message_local_push_detail_fragment_flag")).getView();
        // The device and channel names are the two halves of the "Cam<id> - Ch1" name that push()
        // stores.
        assertEquals("Motion detection Camera Cam" + cam.getId() + " Ch1", text(page, R.id.message_type_name) + " "
                + text(page, R.id.device_type_name) + " " + text(page, R.id.device_name_name) + " "
                + text(page, R.id.channel_name_name));

        page.findViewById(R.id.push_link_camera).performClick();
        settle();
        // Storage was never mounted in this test, so the first tap is stopped with "No storage
        // card" and nothing is played.
        assertNull(main.played);
        assertEquals("No storage card", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.findViewById(R.id.push_link_camera).performClick();
        settle();
        assertNull(main.played);
        assertEquals("Not enough storage", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // With storage removed again, posting the link event directly still plays without a toast.
        // The storage checks therefore sit on the button's path only.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Bundle live = new Bundle();
        live.putInt("pushType", 2);
        new com.mm.android.mobilecommon.dmss.event.MessageEvent("message_link_camera_action", live).post();
        settle();
        assertEquals(2, main.played.getInt("pushType"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsAPerimeterPictureDownloadedFromTheDeviceOrAnError() throws IOException {
        Device cam = camera("line-a");
        String msg = "0::" + cam.getId() + "::0::CrossLineDetection::2024-05-01 10:00:00::Cam - Ch1::8::8::null::null"
                + "::null::url/l.jpg::pic/l.jpg::0::null";
        Bundle args = new Bundle();
        args.putString("msg", msg);
        Main main = start();
        View page = show(main, new PerimeterDetail_pad(), args).getView();

        // The picture named in the message is fetched from the device and saved under
        // snapshot/perimeter before it is shown.
        assertTrue(new File(ext(), "snapshot/perimeter/l").exists());
        assertNotNull(((ImageView) page.findViewById(R.id.big_img)).getDrawable());
        // The same Bundle is reused with a picture the device does not hold, so the second page
        // shows the download failure toast.
        args.putString("msg", msg.replace("pic/l.jpg", "pic/gone.jpg"));
        show(main, new PerimeterDetail_pad(), args);
        assertEquals("Picture download failed", ShadowToast.getTextOfLatestToast());
    }
}
