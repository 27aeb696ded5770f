package com.mm.android.direct.gdmssphone.setting;

import android.support.v4.app.Fragment;

/** The user experience programme. */
public class UniUserExperienceFragment_pad extends Fragment {
}
