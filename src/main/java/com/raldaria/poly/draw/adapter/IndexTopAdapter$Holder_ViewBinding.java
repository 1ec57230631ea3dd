/*
 * Looks up the five views of a banner row by resource id, casts them to their field types and
 * stores them in an IndexTopAdapter.Holder; unbind clears them again. ButterKnife.bind in
 * Holder.onInitView reaches this constructor, and the findRequired* helpers throw if a view is
 * absent or of the wrong type.
 */
package com.raldaria.poly.draw.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;
import com.cyvanix.framework.ui.base.BaseImageView;

public class IndexTopAdapter$Holder_ViewBinding implements Unbinder {
    private IndexTopAdapter.Holder holder;

    public IndexTopAdapter$Holder_ViewBinding(IndexTopAdapter.Holder holder, View view) {
        this.holder = holder;
        holder.cardView = Utils.findRequiredViewAsType(view, R.id.cardView, "field 'cardView'", CardView.class);
        holder.ivImage = Utils.findRequiredViewAsType(view, R.id.native_ad_image, "field 'ivImage'", BaseImageView.class);
        holder.llIndex = Utils.findRequiredViewAsType(view, R.id.ll_index, "field 'llIndex'", LinearLayout.class);
        // rlIndex is looked up without a type check because the Holder field is a plain View.
        holder.rlIndex = Utils.findRequiredView(view, R.id.native_ad_background, "field 'rlIndex'");
        holder.tvTitle = Utils.findRequiredViewAsType(view, R.id.native_ad_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // Holder is nulled at the end, so a second unbind call returns here instead of failing.
        if (holder == null) {
            return;
        }
        holder.cardView = null;
        holder.ivImage = null;
        holder.llIndex = null;
        holder.rlIndex = null;
        holder.tvTitle = null;
        holder = null;
    }
}
