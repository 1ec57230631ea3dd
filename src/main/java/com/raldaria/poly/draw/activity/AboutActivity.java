package com.raldaria.poly.draw.activity;

import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.base.BaseActivity;
import com.cyvanix.framework.util.AppHelper;

public class AboutActivity extends BaseActivity{
    @BindView(R.id.iv_back)
    ImageView iv_back;

    /**
     * The back icon and the system back key close the screen the same way.
     */
    @OnClick(R.id.iv_back)
    void onBackClick(){
        finish();
        // The transition override comes right after finish so the exit slide replaces the default
        // animation.
        animateOut();
    }
    @Override
    public void onBackPressed() {
        finish();
        animateOut();
    }
    @Override
    protected void initView() {
        setContentView(R.layout.about_activity_layout);
        ButterKnife.bind(this);
        animateIn();
    }
    protected void animateIn () {
       overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
    protected void animateOut () {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
    @Override
    protected void bindListeners() {

    }
    @OnClick(R.id.tv_feedback)
    public void onFeedbackClick(){
        String app_name = context.getResources().getString(R.string.app_name);
        // The email body starts with the app name so the message says which app it came from.
        AppHelper.sendEmail(context, getStringById(R.string.feelback_email),"(App name:"+app_name);
    }
}
