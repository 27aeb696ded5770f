/*
 * Builds CCTVMainActivity and drains the main looper. It then walks the window's view tree
 * depth-first, adding one line per view to a buffer that is printed once at the end. Each line is
 * indented two spaces per level. It gives the view class, the id's resource name, the fragment
 * hosted under that id in brackets, a gone or invisible flag, and any text in quotes.
 */
package com.mm.android.pad.p_main;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start (not a test): launches the main screen under Robolectric with the app's
 * manifest, application and resources, and prints its view tree with the page in each pane.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        // Runs posted work, such as queued fragment commits, so the panes hold their pages before
        // the tree is read.
        ShadowLooper.idleMainLooper();
        StringBuilder out = new StringBuilder("CCTVMainActivity\n");
        print(main, main.getWindow().getDecorView(), "  ", out);
        System.out.print(out);
    }

    private static void print(CCTVMainActivity main, View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        // Views with no id (View.NO_ID, -1) or id 0 are skipped, so getResourceEntryName is not
        // called for them.
        if (view.getId() > 0) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            // A view whose id is a fragment container also gets the class of the page it holds.
            Fragment page = main.getSupportFragmentManager().findFragmentById(view.getId());
            if (page != null) {
                out.append(" [").append(page.getClass().getSimpleName()).append(']');
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(main, ((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
