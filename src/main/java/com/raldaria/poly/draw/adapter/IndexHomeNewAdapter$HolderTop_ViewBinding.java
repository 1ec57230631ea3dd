/*
 * Binds HolderTop's recyclerViewTop view, cast to ViewPagerRecyclerView, to its recyclerView
 * field; unbind clears both the field and the stored target.
 */
package com.raldaria.poly.draw.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.ui.ViewPagerRecyclerView;

public class IndexHomeNewAdapter$HolderTop_ViewBinding implements Unbinder {
  private IndexHomeNewAdapter.HolderTop target;

  @UiThread
  public IndexHomeNewAdapter$HolderTop_ViewBinding(IndexHomeNewAdapter.HolderTop target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewTop, "field 'recyclerView'", ViewPagerRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexHomeNewAdapter.HolderTop target = this.target;
    // Guards against a second unbind: target is nulled before the field, so any repeat call hits
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
