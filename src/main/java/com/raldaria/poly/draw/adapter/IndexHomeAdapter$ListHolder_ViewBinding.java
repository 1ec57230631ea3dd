/*
 * Looks up the list holder's recyclerViewList view in the given item view, casts it to
 * BaseRecyclerView and stores it on the holder; unbind drops that reference again.
 */
package com.raldaria.poly.draw.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;
import com.cyvanix.framework.ui.BaseRecyclerView;

public class IndexHomeAdapter$ListHolder_ViewBinding implements Unbinder {
  private IndexHomeAdapter.ListHolder target;

  @UiThread
  public IndexHomeAdapter$ListHolder_ViewBinding(IndexHomeAdapter.ListHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewList, "field 'recyclerView'", BaseRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexHomeAdapter.ListHolder target = this.target;
    // A second unbind call throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
