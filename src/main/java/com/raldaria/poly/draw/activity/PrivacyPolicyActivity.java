/*
 * Shows a bundled HTML privacy policy in a web view, sliding in on open and sliding back out on
 * either the back icon or system back.
 */
package com.raldaria.poly.draw.activity;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.base.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    String url;
    String title;
    /**
     * Wired to the back icon by the generated binding; finish comes before the transition override
     * so the exit slide applies.
     */
    @OnClick(R.id.iv_back)
    void onBackClick() {
        finish();
        playExitAnimation();
    }

    @Override
    public void onBackPressed() {
        finish();
        playExitAnimation();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Read from the intent, while initView loads a fixed page.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.private_cypolicy_activity_layout);
        ButterKnife.bind(this);
        webView.loadUrl("file:///android_asset/policy_html/privacypolicy.html");
        playEnterAnimation();
    }

    @Override
    protected void loadData() {
    }

    protected void playEnterAnimation() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void playExitAnimation() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
