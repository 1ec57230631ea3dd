/*
 * Displays the terms of service from an HTML file bundled in the app's assets inside a WebView;
 * the back button just finishes, with no custom transition.
 */
package com.raldaria.poly.draw.activity;

import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.base.BaseActivity;

public class TermActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView;

    @OnClick(R.id.iv_back)
    void onBackClick() {
        finish();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.private_cypolicy_activity_layout);
        ButterKnife.bind(this);
        webView.loadUrl("file:///android_asset/policy_html/termsofservice.html");
    }

    @Override
    protected void bindListeners() {

    }
}
