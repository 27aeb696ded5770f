package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/** More help when push messages do not arrive. */
public class MsgNotReceiverMoreHelpFragment_pad extends Fragment {
}
