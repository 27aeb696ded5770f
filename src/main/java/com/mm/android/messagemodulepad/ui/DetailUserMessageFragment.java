/*
 * Builds the detail page of a user message, handing the caller's bundle to the fragment as its
 * arguments.
 */
package com.mm.android.messagemodulepad.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** The detail of a user message. */
public class DetailUserMessageFragment extends Fragment {
    public static DetailUserMessageFragment newInstance(Bundle data) {
        DetailUserMessageFragment fragment = new DetailUserMessageFragment();
        fragment.setArguments(data);
        return fragment;
    }
}
