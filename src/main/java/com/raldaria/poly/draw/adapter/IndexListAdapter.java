/*
 * Shows IndexImageInfo entries as a grid of square picture tiles. Each bind resizes the item and
 * its card for the current column settings and sets the lock, layer and new badges. It then draws
 * the picture with Glide when it is local, or downloads it through ImageLoader, which reports back
 * to this adapter. onSuccess maps each finished URL to a holder through the getItemKey key and to
 * its data through findImageInfo. setSpanConfig changes the sizing inputs, and release cancels
 * downloads.
 */
package com.raldaria.poly.draw.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.model.IndexImageInfo;
import com.raldaria.poly.draw.utils.GameConfigUtil;
import com.raldaria.poly.draw.utils.GamePaths;
import com.cyvanix.framework.base.BaseRecyclerAdapter;
import com.cyvanix.framework.ui.BaseRecyclerView;
import com.cyvanix.framework.ui.base.BaseImageView;
import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.FileUtil;
import com.cyvanix.framework.util.ImageLoader;
import com.cyvanix.framework.util.ScreenUtils;

import java.util.List;

public class IndexListAdapter extends BaseRecyclerAdapter<IndexListAdapter.Holder, IndexImageInfo> implements ImageLoader.LoadListener {
    private Context context;
    private int spanCount;
    private int spacing;
    private ImageLoader downloader;
    public IndexListAdapter(Context context,List<IndexImageInfo> dataList, int itemLayoutId) {
        super(dataList, itemLayoutId);
        this.downloader = ImageLoader.getInstance();
        this.context = context;
        // Defaults are 3 columns on tablets and 2 otherwise, with 3 dp spacing in pixels;
        // setSpanConfig replaces both.
        spanCount = AppHelper.isTablet() ? 3 : 2;
        spacing = AppHelper.dpToPx(3);
        this.downloader.setListener(this);
    }

    /**
     * New values take effect on the next bind only; tiles already laid out keep their size until
     * they are rebound.
     */
    public void setSpanConfig(int spacing,int spanCount){
        this.spacing = spacing;
        this.spanCount = spanCount;
    }


    @Override
    public void onBindItem(Holder holder, IndexImageInfo itemData, int position) {
       // Sizing runs before content binding, and the card is sized again at the end in sizeCard.
       sizeItemView(holder.itemView,position);

        // Cleared first, so a reused holder doesn't keep the previous tile's picture while the new
        // one loads or downloads.
        holder.ivImage.setImageBitmap(null);
        holder.itemView.setTag(itemData.imagePath);
        holder.cardView.setCardBackgroundColor(itemData.bgColor);

        boolean isSub = GameConfigUtil.IS_SUBSCRIBE.value();
        // The badge is hidden if the picture is free, bought or the user is subscribed; otherwise
        // it shows the ads badge when canVideo is set and the subscription badge if not.
        if(itemData.isFree||itemData.isBuy||isSub){
            holder.ivFreeType.setVisibility(View.INVISIBLE);
        }else {
            holder.ivFreeType.setVisibility(View.VISIBLE);
            if(itemData.canVideo){
                holder.ivFreeType.setImageResource(R.drawable.ads_list);
            }else {
                holder.ivFreeType.setImageResource(R.drawable.subscribe_list);
            }
        }

        if(itemData.isMoreLayer){
            holder.ivLayer.setVisibility(View.VISIBLE);
        }else {
            holder.ivLayer.setVisibility(View.INVISIBLE);
        }

        if(itemData.tag!=null&&itemData.configCode==null){
            holder.tvNewTag.setVisibility(View.VISIBLE);
        }else {
            holder.tvNewTag.setVisibility(View.INVISIBLE);
        }

        // The picture counts as local when imagePath is non-empty and not http, or when a file
        // exists at path; otherwise it is downloaded by name. Position 0 caches the source data
        // (DATA), and the other positions cache the decoded resource (RESOURCE).
        if((!TextUtils.isEmpty(itemData.imagePath)&&!itemData.imagePath.startsWith("http"))||FileUtil.isFileExists(itemData.path)){
            Glide.with(context)
                    .load(itemData.imagePath)
                    .apply(new RequestOptions().diskCacheStrategy(position==0?DiskCacheStrategy.DATA:DiskCacheStrategy.RESOURCE))
                    .into(holder.ivImage);
        }else {
            loadImage(itemData.name);
        }
        sizeCard(holder,position);
    }

    // With more than two columns, items after the first two are resized to the column width
    private void sizeItemView(View itemView,int position){
        // With 2 or fewer columns nothing is resized, and positions 0 and 1 always keep their
        // layout size.
        if(spanCount>2){
            if(position>1){
                // The multiplication by spacing runs before the halving. Example with a 1080 px
                // screen, 9 px spacing and 3 columns: (1080 - 18 - 9) / 3 = 351 px, and the height
                // takes the same value, so the item is square.
                int itemWidth = (ScreenUtils.getScreenWidth()-2*spacing-spacing*(spanCount-1)/2)/spanCount;
                int itemHeight = (ScreenUtils.getScreenWidth()-2*spacing-spacing*(spanCount-1)/2)/spanCount;
                ViewGroup.LayoutParams cardViewParams = itemView.getLayoutParams();
                cardViewParams.width = itemWidth;
                cardViewParams.height = itemHeight;
                itemView.setLayoutParams(cardViewParams);
            }
        }
    }

    private void sizeCard(Holder holder,int position) {
        // Example with a 1080 px screen, 9 px spacing, 2 dp as 6 px and 3 columns: (1080 - 36 -
        // 36) / 3 = 336 px. The cast below requires the card's parent to be a FrameLayout.
        int itemWidth = (ScreenUtils.getScreenWidth()-(spanCount+1)*spacing-AppHelper.dpToPx(2)*2*spanCount)/spanCount;
        FrameLayout.LayoutParams cardViewParams = (FrameLayout.LayoutParams) holder.cardView.getLayoutParams();
        cardViewParams.width = itemWidth;
        cardViewParams.height = itemWidth;
        holder.cardView.setLayoutParams(cardViewParams);
    }

    @Override
    public Holder onCreateHolder(View view, int itemViewType) {
        return newHolder(view,itemViewType);
    }

    /**
     * A public factory called by onCreateHolder, so a subclass can override it to return its own
     * Holder subtype.
     */
    public Holder newHolder(View view, int itemViewType) {
        return new Holder(view);
    }

    public class Holder extends BaseRecyclerView.BaseViewHolder{
        @BindView(R.id.cardView)
        CardView cardView;
        @BindView(R.id.iv_free_type)
        ImageView ivFreeType;
        @BindView(R.id.iv_image)
        BaseImageView ivImage;
        @BindView(R.id.iv_layer_type)
        ImageView ivLayer;
        @BindView(R.id.ll_index)
        View ll_index;
        @BindView(R.id.tv_new_tag)
        ImageView tvNewTag;
        Holder(View view) {
            super(view);
        }


        @Override
        public void onInitView(View view) {
            ButterKnife.bind(this,view);
        }
    }

    @Override
    public void recycleHolder(Holder aViewHolder) {
        super.recycleHolder(aViewHolder);
        // After the base recycle, the bitmap is dropped so the tile starts empty when it is
        // reused.
        aViewHolder.ivImage.setImageBitmap(null);
    }

    private void loadImage(String imageName){
        String url = GamePaths.getFirebaseUrl(imageName);
        String folderPath = GamePaths.getGameResDir();
        downloader.load(url,folderPath+imageName);
    }

    // Keyed by download URL, so a finished download finds its holder
    @Override
    protected Object getItemKey(IndexImageInfo indexImageInfo, int position) {
        // This must equal the url built in loadImage for the same name, or findHolderByKey in
        // onSuccess finds nothing.
        return GamePaths.getFirebaseUrl(indexImageInfo.name);
    }

    @Override
    public void onSuccess(String url, String path) {
        Holder holder = findHolderByKey(url);
        if(holder!=null){
            // Loads the entry's imagePath, not the path argument from the loader.
            IndexImageInfo imageInfo = findImageInfo(url);
            if(imageInfo!=null){
                Glide.with(context)
                        .load(imageInfo.imagePath)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(holder.ivImage);
            }
        }
    }

    @Override
    public void onFailure(String url) {

    }

    private IndexImageInfo findImageInfo(String imageUrl){
        // The URL is rebuilt for each entry on every call, and the first entry that matches wins.
        for (IndexImageInfo indexImageInfo : dataList) {
            if(GamePaths.getFirebaseUrl(indexImageInfo.name).equals(imageUrl)){
                return indexImageInfo;
            }
        }
        return null;
    }

    public void release(){
        downloader.cancel();
    }
}
