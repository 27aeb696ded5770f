package com.mm.android.direct.more;

import android.os.Bundle;
import android.webkit.WebView;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * Shows the page at extra "URL" under the title of string resource extra "title_center".
 */
public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getIntExtra("title_center", 0));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
