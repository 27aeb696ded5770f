/*
 * Checks that the local-push empty page, attached to a bare FragmentActivity, hides its left title
 * image when it opens.
 */
package com.mm.android.messagemodulepad.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.messagemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalPushEmptyFragment_padTest {
    @Test
    public void opensWithItsBackArrowHidden() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LocalPushEmptyFragment_pad fragment = new LocalPushEmptyFragment_pad();
        // commitNow runs the transaction synchronously, so the fragment's view exists when the
        // next line reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(View.GONE, fragment.getView().findViewById(R.id.title_left_image).getVisibility());
    }
}
