/*
 * Finds recyclerViewTop in the banner holder's item view, casts it to ViewPagerRecyclerView and
 * assigns it to the holder's field; unbind later nulls both that field and the stored target.
 */
package com.raldaria.poly.draw.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.ui.ViewPagerRecyclerView;

public class IndexHomeAdapter$TopBannerHolder_ViewBinding implements Unbinder {
  private IndexHomeAdapter.TopBannerHolder target;

  @UiThread
  public IndexHomeAdapter$TopBannerHolder_ViewBinding(IndexHomeAdapter.TopBannerHolder target,
      View source) {
    this.target = target;

    // If the ID is missing from the inflated layout or the view has another class, the lookup
    // throws an exception that names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewTop, "field 'recyclerView'", ViewPagerRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexHomeAdapter.TopBannerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
