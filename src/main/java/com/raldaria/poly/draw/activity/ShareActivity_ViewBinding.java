/*
 * Connects ShareActivity's layout to its fields and click handlers in ButterKnife's binding style:
 * the constructor looks up each required view, assigns the three fields, and routes the back
 * button and the three share buttons to onBackClick and onShareClick. Each clickable view is kept
 * in a field so unbind can detach its listener later. unbind clears the activity's fields and
 * listeners and may run only once.
 */
package com.raldaria.poly.draw.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.game.ui.view.GameVideoView;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  private View viewBack;

  private View viewShareIns;

  private View viewShareLocal;

  private View viewShareMore;

  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the string names the field or
    // method in that error message.
    target.ll_index = Utils.findRequiredView(source, R.id.ll_index, "field 'll_index'");
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.g_video_view, "field 'mVideoView'", GameVideoView.class);
    target.sc_see = Utils.findRequiredViewAsType(source, R.id.sc_see, "field 'sc_see'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    viewBack = view;
    // ButterKnife's debouncing listener ignores a tap that arrives right after another bound tap,
    // so rapid repeats reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_ins, "method 'onShareClick'");
    viewShareIns = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed through so onShareClick can branch on its id.
        target.onShareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_local, "method 'onShareClick'");
    viewShareLocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_more, "method 'onShareClick'");
    viewShareMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // target is nulled on the first call, so a second unbind lands here and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ll_index = null;
    target.mVideoView = null;
    target.sc_see = null;

    // Listeners are removed so these views stop holding the activity through the anonymous classes
    // above.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShareIns.setOnClickListener(null);
    viewShareIns = null;
    viewShareLocal.setOnClickListener(null);
    viewShareLocal = null;
    viewShareMore.setOnClickListener(null);
    viewShareMore = null;
  }
}
