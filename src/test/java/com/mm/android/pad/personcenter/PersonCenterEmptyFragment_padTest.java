/*
 * Robolectric test that adds the empty personal center fragment to a bare activity and checks that
 * the back arrow in its title bar starts out hidden.
 */
package com.mm.android.pad.personcenter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.direct.gdmsspad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterEmptyFragment_padTest {
    @Test
    public void opensWithItsBackArrowHidden() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PersonCenterEmptyFragment_pad fragment = new PersonCenterEmptyFragment_pad();
        // commitNow runs the transaction at once, so getView() is already non-null when the
        // assertion reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(View.GONE, fragment.getView().findViewById(R.id.title_left_image).getVisibility());
    }
}
