/*
 * Binds ShareResDialog's progress ring, its picture and video options and its progress box, for
 * the ButterKnife.bind call in the dialog's constructor. Both options send clicks to the same
 * onItemClick, which tells them apart by view id. unbind clears the four fields and detaches both
 * listeners, and throws if called a second time.
 */
package com.raldaria.poly.draw.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.game.ui.view.CircleProgressBar;

public class ShareResDialog_ViewBinding implements Unbinder {
    private ShareResDialog target;
    private View viewLlPic;
    private View viewLlVideo;

    public ShareResDialog_ViewBinding(final ShareResDialog target, View view) {
        this.target = target;

        target.circleProgressBar = Utils.findRequiredViewAsType(view, R.id.circleProgressbar, "field 'circleProgressBar'", CircleProgressBar.class);
        viewLlPic = target.llPic = Utils.findRequiredView(view, R.id.ll_pic, "field 'llPic' and method 'onItemClick'");
        viewLlPic.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.onItemClick(view1);
            }
        });
        viewLlVideo = target.llVideo = Utils.findRequiredView(view, R.id.ll_video, "field 'llVideo' and method 'onItemClick'");
        viewLlVideo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.onItemClick(view1);
            }
        });
        // rlBox is found as a plain View, with no cast and no listener.
        target.rlBox = Utils.findRequiredView(view, R.id.rl_box, "field 'rlBox'");
    }

    @Override
    public void unbind() {
        ShareResDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circleProgressBar = null;
        target.llPic = null;
        target.llVideo = null;
        target.rlBox = null;
        viewLlPic.setOnClickListener(null);
        viewLlPic = null;
        viewLlVideo.setOnClickListener(null);
        viewLlVideo = null;
    }
}
