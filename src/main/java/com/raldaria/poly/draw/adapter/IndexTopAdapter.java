/*
 * Shows ImageGroup records as banner rows in a recycler list built from app_top_banner_layout. The
 * base adapter gets holders from onCreateHolder, and Holder.onInitView binds the views through
 * ButterKnife and sizes them from the adapter's shared itemSize. For each row, onBindItem hands
 * the data to bindBanner. bindBanner paints a diagonal two-colour gradient behind the row, picks a
 * title by language from the group's JSON and loads the group image with Glide.
 */
package com.raldaria.poly.draw.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.game.util.LanguageHelper;
import com.raldaria.poly.draw.model.ImageGroup;
import com.raldaria.poly.draw.utils.DisplayUtil;
import com.cyvanix.framework.base.AppContextHolder;
import com.cyvanix.framework.base.BaseRecyclerAdapter;
import com.cyvanix.framework.ui.BaseRecyclerView;
import com.cyvanix.framework.ui.base.BaseImageView;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class IndexTopAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Computed once when the adapter is built; every Holder sizes its views from this one value.
     */
    private int itemSize = DisplayUtil.getItemSize();

    public IndexTopAdapter(Context context, List<ImageGroup> themes) {
        super(themes, R.layout.app_top_banner_layout);
        this.context = context;
    }

    public Holder createHolder(View itemView, int viewType) {
        return new Holder(itemView);
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onCreateHolder(View itemView, int viewType) {
        return createHolder(itemView, viewType);
    }

    @Override
    public void onBindItem(BaseRecyclerView.BaseViewHolder holder, Object data, int position) {
        // Both casts assume the list passed to the constructor holds only ImageGroup and the
        // holder came from createHolder; anything else throws ClassCastException.
        bindBanner((Holder) holder, (ImageGroup) data, position);
    }

    public void bindBanner(Holder holder, ImageGroup imageGroup, int position) {
        holder.itemView.setClickable(true);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it, so both gradient colours (bgColor, btColor) must be valid.
        int[] gradientColors = {Color.parseColor(imageGroup.bgColor), Color.parseColor(imageGroup.btColor)};
        // TL_BR puts bgColor at the top-left corner and btColor at the bottom-right.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradientColors);
        gd.setCornerRadius(0f);
        holder.rlIndex.setBackground(gd);
        String language;
        Resources resources = AppContextHolder.getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // The system locale is used only when the language index is neither 0 nor 1.
        Locale locale = configuration.locale;
        // The title JSON is keyed by language code; 1 and 0 select the Chinese variants
        if (LanguageHelper.getLanguageIndex(context) == 1) {
            language = "cn";
        } else if (LanguageHelper.getLanguageIndex(context) == 0) {
            language = "zh";
        } else {
            language = locale.getLanguage();
        }
        // Null or malformed title JSON (nameLanguage) lands in the catch and falls back to the
        // plain name.
        // Both paths turn underscores into spaces, so "Sea_Life" shows as "Sea Life".
        try {
            JSONObject jsonObject = new JSONObject(imageGroup.nameLanguage);
            // A missing key also falls back: with language "fr" and JSON {"en":"Sea_Life"}, the
            // plain name is shown.
            if (jsonObject.has(language)) {
                holder.tvTitle.setText(jsonObject.getString(language).replace("_", " "));
            } else {
                holder.tvTitle.setText(imageGroup.getName().replace("_", " "));
            }
        } catch (Throwable e) {
            holder.tvTitle.setText(imageGroup.getName().replace("_", " "));
        }
        // DiskCacheStrategy.RESOURCE caches only the decoded, transformed image on disk, not the
        // original download.
        Glide.with(context).load(imageGroup.img).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.ivImage);
    }

    /**
     * Inner (non-static) class so onInitView can read the enclosing adapter's itemSize.
     */
    public class Holder extends BaseRecyclerView.BaseViewHolder {

        @BindView(R.id.cardView)
        CardView cardView;
        @BindView(R.id.native_ad_background)
        View rlIndex;
        @BindView(R.id.native_ad_image)
        BaseImageView ivImage;
        @BindView(R.id.native_ad_title)
        TextView tvTitle;
        @BindView(R.id.ll_index)
        LinearLayout llIndex;

        public Holder(View root) {
            super(root);
        }

        @Override
        public void onInitView(View root) {
            ButterKnife.bind(this, root);
            // The row and background take the full itemSize width, while the image takes half.
            // With itemSize 600, the image is 300 wide and as tall as the row.
            llIndex.setLayoutParams(new LinearLayout.LayoutParams(itemSize, DisplayUtil.getItemHeight(itemSize)));
            llIndex.setGravity(Gravity.START);
            rlIndex.setLayoutParams(new LinearLayout.LayoutParams(itemSize, DisplayUtil.getItemHeight(itemSize)));
            ivImage.setLayoutParams(new LinearLayout.LayoutParams(itemSize/2,
                    DisplayUtil.getItemHeight(itemSize)));
            // COMPLEX_UNIT_PX makes DisplayUtil.getTextSize() a pixel value, not sp.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSize());
        }
    }
}
