/*
 * Base fragment whose onCreateView runs a fixed order: read arguments, create the root view, wire
 * its R.id.titleBar if present, then the subclass hooks onViewCreated and initViews.
 */
package com.cyvanix.framework.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvanix.framework.R;
import com.cyvanix.framework.base.BaseFragment;
import com.cyvanix.framework.c.titlebar.TitleBarConfig;
import com.cyvanix.framework.ui.BaseTitleBar;

public abstract class TitleFragment extends BaseFragment implements BaseTitleBar.OnTitleBarClickListener {
    protected View view;
    protected BaseTitleBar titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initArguments(savedInstanceState);
        // The root view must exist before bindTitleBar, which searches inside it, so createView
        // must not return null.
        this.view = createView(inflater,container);
        bindTitleBar();
        // This is the abstract one-argument hook, not Fragment's own onViewCreated(View, Bundle).
        onViewCreated(view);
        initViews();
        return view;
    }

    /**
     * 绑定titleBar
     */
    protected void bindTitleBar(){
        titleBar = view.findViewById(R.id.titleBar);
        if(titleBar != null){
            titleBar.setOnTitleBarClickListener(this);
            // Background is set before initTitleBar so the subclass can change it; no refresh call
            // follows in this class.
            titleBar.setBackgroundColor(getColorById(R.color.fw_theme_color));
            initTitleBar(titleBar);
        }
    }

    /**
     * 创建View
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container);


    /**
     * 参数初始化
     * @param savedInstanceState
     */
    protected abstract void initArguments(Bundle savedInstanceState);

    /**
     * 标题栏初始化
     */
    protected abstract void initTitleBar(BaseTitleBar titleBar);

    /**
     * 视图创建后
     */
    protected abstract void onViewCreated(View view);

    /**
     * 初始化views
     */
    protected abstract void initViews();

    @Override
    public <V extends TitleBarConfig.ViewItem> void onTitleBarClick(int id, int index, V item) {
    }
}
