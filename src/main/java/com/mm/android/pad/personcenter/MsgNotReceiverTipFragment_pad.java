package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/** Tips when push messages do not arrive. */
public class MsgNotReceiverTipFragment_pad extends Fragment {
}
