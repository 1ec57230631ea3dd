/*
 * Copies IndexListAdapter.Holder's tile views from its inflated layout into its fields; unbind
 * releases them by nulling each field and the stored target.
 */
package com.raldaria.poly.draw.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;
import com.cyvanix.framework.ui.base.BaseImageView;

/**
 * Binds Holder's card, badge, image, layer, index and new-tag views by ID.
 * findRequiredViewAsType casts each view to the field's type, and ll_index is bound as a plain View.
 */
public class IndexListAdapter$Holder_ViewBinding implements Unbinder {
  private IndexListAdapter.Holder target;

  @UiThread
  public IndexListAdapter$Holder_ViewBinding(IndexListAdapter.Holder target, View source) {
    this.target = target;

    // A missing ID or a view of the wrong class throws during construction, and the message names
    // the field.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.ivFreeType = Utils.findRequiredViewAsType(source, R.id.iv_free_type, "field 'ivFreeType'", ImageView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", BaseImageView.class);
    target.ivLayer = Utils.findRequiredViewAsType(source, R.id.iv_layer_type, "field 'ivLayer'", ImageView.class);
    // Plain findRequiredView keeps the view as a View with no class check.
    target.ll_index = Utils.findRequiredView(source, R.id.ll_index, "field 'll_index'");
    target.tvNewTag = Utils.findRequiredViewAsType(source, R.id.tv_new_tag, "field 'tvNewTag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexListAdapter.Holder target = this.target;
    // After the first unbind the target is null, so any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.ivFreeType = null;
    target.ivImage = null;
    target.ivLayer = null;
    target.ll_index = null;
    target.tvNewTag = null;
  }
}
