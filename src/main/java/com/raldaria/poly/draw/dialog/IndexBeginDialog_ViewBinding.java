/*
 * Wires IndexBeginDialog's layout to its fields and click handlers; ButterKnife.bind finds and
 * runs this class for that dialog. The constructor looks up each view by id and fails, naming the
 * field in the given description, if the view is missing or of the wrong type. It stores each view
 * on the dialog and attaches a DebouncingOnClickListener to the five clickable views. unbind
 * reverses this: it clears the dialog's fields, detaches the listeners and may run only once.
 */
package com.raldaria.poly.draw.dialog;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.game.ui.view.GameVideoView;

public class IndexBeginDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    private IndexBeginDialog target;

    /**
     * Kept apart from the dialog's fields so unbind can still detach listeners after it has nulled
     * those fields.
     */
    private View viewBtCancel;
    private View viewBtContinue;
    private View viewIvDel;
    private View viewIvNew;
    private View viewIvShare;


    public IndexBeginDialog_ViewBinding(final IndexBeginDialog target, View view) {
        this.target = target;

        // The chained assignment stores one view in both the dialog field and this binding. The
        // description string becomes the exception message if the id is not in the layout.
        viewBtCancel = target.btCancel = Utils.findRequiredView(view, R.id.bt_cancel, "field 'btCancel' and method 'onCancelClick'");
        // DebouncingOnClickListener drops a click that comes too soon after the previous one. This
        // is on top of the isFastClick check inside the handlers.
        viewBtCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCancelClick();
            }
        });
        viewBtContinue = target.btContinue = Utils.findRequiredView(view, R.id.bt_continue, "field 'btContinue' and method 'onContinueClick'");
        viewBtContinue.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Continue alone forwards the clicked view, matching onContinueClick's View
                // parameter.
                target.onContinueClick(view);
            }
        });
        // The preview has no click handler; it is only looked up and typed.
        target.gamePlayView = Utils.findRequiredViewAsType(view, R.id.gamePlayView, "field 'gamePlayView'", GameVideoView.class);
        // Found first as a plain View so the same object can be cast to ImageView for the field
        // and also kept for the listener; castView fails with the description if the view is not
        // an ImageView.
        View delView = Utils.findRequiredView(view, R.id.iv_del, "field 'ivDel' and method 'onDelClick'");
        target.ivDel = Utils.castView(delView, R.id.iv_del, "field 'ivDel'", ImageView.class);
        viewIvDel = delView;
        viewIvDel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onDelClick();
            }
        });
        target.ivIcon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'ivIcon'", AppCompatImageView.class);
        View newView = Utils.findRequiredView(view, R.id.iv_new, "field 'ivNew' and method 'onNewClick'");
        target.ivNew = Utils.castView(newView, R.id.iv_new, "field 'ivNew'", ImageView.class);
        viewIvNew = newView;
        viewIvNew.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNewClick();
            }
        });
        View shareView = Utils.findRequiredView(view, R.id.iv_share, "field 'ivShare' and method 'onShareClick'");
        target.ivShare = Utils.castView(shareView, R.id.iv_share, "field 'ivShare'", ImageView.class);
        viewIvShare = shareView;
        viewIvShare.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareClick();
            }
        });

        target.llTools = Utils.findRequiredViewAsType(view, R.id.ll_tools, "field 'llTools'", LinearLayout.class);
        target.tvText = Utils.findRequiredViewAsType(view, R.id.tv_text, "field 'tvText'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        IndexBeginDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btCancel = null;
        target.btContinue = null;
        target.gamePlayView = null;
        target.ivDel = null;
        target.ivIcon = null;
        target.ivNew = null;
        target.ivShare = null;
        target.llTools = null;
        target.tvText = null;

        // Listeners are removed so the views stop calling into the dialog once it is unbound.
        viewBtCancel.setOnClickListener(null);
        viewBtCancel = null;
        viewBtContinue.setOnClickListener(null);
        viewBtContinue = null;
        viewIvDel.setOnClickListener(null);
        viewIvDel = null;
        viewIvNew.setOnClickListener(null);
        viewIvNew = null;
        viewIvShare.setOnClickListener(null);
        viewIvShare = null;
    }
}
