/*
 * Binds IndexThemeActivity's seven view fields to views in a given root by id and nulls them again
 * on unbind.
 */
package com.raldaria.poly.draw.activity;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;
import com.cyvanix.framework.ui.BaseRecyclerView;

public class IndexThemeActivity_ViewBinding implements Unbinder {
  private IndexThemeActivity target;

  public IndexThemeActivity_ViewBinding(IndexThemeActivity target, View source) {
    this.target = target;

    // The "field '...'" text names the field in the error reported when the id is missing or the
    // view has another type.
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.themeTitle = Utils.findRequiredViewAsType(source, R.id.native_ad_title, "field 'themeTitle'", AppCompatTextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    // llIndex and appBar are bound as plain View, with no type check.
    target.llIndex = Utils.findRequiredView(source, R.id.ll_index, "field 'llIndex'");
    target.appBar = Utils.findRequiredView(source, R.id.appBar, "field 'appBar'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", BaseRecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    IndexThemeActivity target = this.target;
    // Unbinding twice throws; target is nulled first so the binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbarLayout = null;
    target.themeTitle = null;
    target.ivImage = null;
    target.llIndex = null;
    target.appBar = null;
    target.recyclerView = null;
    target.toolbar = null;
  }
}
