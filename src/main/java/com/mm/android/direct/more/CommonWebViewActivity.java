package com.mm.android.direct.more;

/**
 * The web page activity started for a result (the feedback page).
 */
public class CommonWebViewActivity extends WebViewActivity {
}
