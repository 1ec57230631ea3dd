/*
 * Base activity whose onCreate runs a fixed start-up order: read extras, build the view, wire the
 * R.id.titleBar view if the layout has one, then set up events. Subclasses fill in those steps and
 * may override onTitleBarClick. Back presses can be set to need a second press within an interval
 * before the activity closes.
 */
package com.cyvanix.framework.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvanix.framework.R;
import com.cyvanix.framework.base.BaseActivity;
import com.cyvanix.framework.c.titlebar.TitleBarConfig;
import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.ui.BaseTitleBar;

public abstract class TitleActivity extends BaseActivity implements BaseTitleBar.OnTitleBarClickListener {
    private long lastBackTime = 0;
    protected BaseTitleBar titleBar;
    //退出确认
    private boolean exitConfirmEnabled = false;
    private int exitIntervalMillis = 2000;
    //提示信息
    private String exitTipText = AppHelper.getStringRes(R.string.fb_click_two_exit_tip);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT the activity finishes and initExtras is skipped, but
        // the later steps still run, so they must not rely on extras.
        handleIntent(savedInstanceState);
        setup();
        bindTitleBar();
        initEvents();
    }

    private void handleIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        initExtras(savedInstanceState);
    }

    private void setup() {
        initView();
    }

    /**
     * 绑定titleBar
     */
    private void bindTitleBar(){
        // Looked up after initView, so the bar comes from the layout initView installed; without
        // one these steps are skipped. The theme background is set before initTitleBar so a
        // subclass can override it.
        titleBar = findViewById(R.id.titleBar);
        if(titleBar != null){
            titleBar.setOnTitleBarClickListener(this);
            titleBar.setBackgroundColor(getColorById(R.color.fw_theme_color));
            initTitleBar(titleBar);
            titleBar.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 开启点击两次退出窗口类型退出
     */
    public void enableExitConfirm(){
        startExitWindow(exitIntervalMillis);
    }

    public void setExitConfirm(boolean exitConfirm){
        this.exitConfirmEnabled = exitConfirm;
        if(exitConfirm){
            startExitWindow(exitIntervalMillis);
        }
    }

    public void setExitTipText(String exitTipText){
        this.exitTipText = exitTipText;
    }

    public void startExitWindow(int timeMillis){
        this.exitConfirmEnabled = true;
        this.exitIntervalMillis = timeMillis;
    }

    @Override
    public void onBackPressed() {
        // With the 2000 ms default: a first press at t=10000 finds 10000-0 not below 2000, records
        // 10000 and shows the tip; a press at 11500 is 1500 ms later and closes. With confirmation
        // off every press closes at once.
        if (System.currentTimeMillis() - lastBackTime < exitIntervalMillis || !exitConfirmEnabled){
            super.onBackPressed();
        }else {
            lastBackTime = System.currentTimeMillis();
            //显示提示
            if(showExitTip()){
                return;
            }
        }
    }

    /**
     * 展示退出提示
     */
    protected boolean showExitTip(){
        AppHelper.showToast(exitTipText);
        return true;
    }

    @Override
    public <V extends TitleBarConfig.ViewItem> void onTitleBarClick(int id, int index, V item) {
    }

    /**
     * 初始化参数
     */
    protected abstract void initExtras(Bundle savedInstanceState);

    protected abstract void initTitleBar(BaseTitleBar titleBar);

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化事件
     */
    protected abstract void initEvents();

}
