/*
 * Builds a home feed from IndexHomeInfo entries, and each entry's viewType picks a top banner, a
 * title pager or an image tile. onCreateViewHolder inflates the layout for that type and passes it
 * to onCreateHolder, and onBindItem fills only image tiles. A tile whose picture isn't local is
 * downloaded through ImageLoader, with this adapter registered as the loader's listener. onSuccess
 * maps the finished URL back to a holder through the getItemKey key and to its data through
 * findImageInfo before drawing the picture, and release cancels pending downloads.
 */
package com.raldaria.poly.draw.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.raldaria.poly.draw.model.IndexHomeInfo;
import com.raldaria.poly.draw.model.IndexImageInfo;
import com.raldaria.poly.draw.ui.ViewPagerRecyclerView;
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

public class IndexHomeNewAdapter extends BaseRecyclerAdapter<BaseRecyclerView.BaseViewHolder, IndexHomeInfo> implements ImageLoader.LoadListener {
    private static final int spacing = AppHelper.dpToPx(3);
    /**
     * Computed once at class load, so the tile column count stays at 3 on tablets or 2 otherwise
     * for the whole process.
     */
    private static int spanCount = AppHelper.isTablet() ? 3 : 2;
    private RecyclerView.Adapter topAdapter;
    private Context context;
    private ImageLoader downloader;

    public IndexHomeNewAdapter(Context context,List<IndexHomeInfo> dataList, int itemLayoutId) {
        super(dataList, itemLayoutId);
        this.downloader = ImageLoader.getInstance();
        this.context = context;
        this.downloader.setListener(this);
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // An unlisted viewType leaves view null, and onCreateHolder then returns null for that
        // same type.
        switch (viewType){
            case IndexHomeInfo.TOPBANNER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_home_fragment_top_layout,parent,false);
                break;
            case IndexHomeInfo.TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_home_pager_layout,parent,false);
                break;
            case IndexHomeInfo.ALL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_activity_item_layout,parent,false);
                break;
            default:
                break;
        }
        return  onCreateHolder(view,viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list report -1, which matches none of the three row types.
        if(position>=0&&position<dataList.size()){
            return dataList.get(position).viewType;
        }else {
            return -1;
        }
    }

    @Override
    public void onBindItem(BaseRecyclerView.BaseViewHolder holder, IndexHomeInfo homeInfo, int position) {
        // Banner and title rows get no per-position binding here.
        if(homeInfo.viewType==IndexHomeInfo.ALL){
            HolderList holderList = (HolderList) holder;
            IndexImageInfo info = homeInfo.imageInfo;
            holderList.cardView.setCardBackgroundColor(info.bgColor);
            boolean isSub = GameConfigUtil.IS_SUBSCRIBE.value();
            // The lock badge is hidden when the picture is free, bought or the user is subscribed;
            // otherwise it shows the ads badge when canVideo is set and the subscription badge if
            // not. INVISIBLE rather than GONE keeps the badge's space in the layout.
            if(info.isFree ||info.isBuy || isSub){
                holderList.ivFreeType.setVisibility(View.INVISIBLE);
            }else {
                holderList.ivFreeType.setVisibility(View.VISIBLE);
                if(info.canVideo){
                    holderList.ivFreeType.setImageResource(R.drawable.ads_list);
                }else {
                    holderList.ivFreeType.setImageResource(R.drawable.subscribe_list);
                }
            }

            if(info.isMoreLayer){
                holderList.ivLayer.setVisibility(View.VISIBLE);
            }else {
                holderList.ivLayer.setVisibility(View.INVISIBLE);
            }
            // The new tag appears only when the item has a tag and no configCode.
            if(info.tag!=null&&info.configCode==null){
                holderList.tvNewTag.setVisibility(View.VISIBLE);
            }else {
                holderList.tvNewTag.setVisibility(View.INVISIBLE);
            }


            // Glide loads imagePath directly when it is a non-empty path not starting with http,
            // or when a file exists at path; an imagePath starting with http and no file at path
            // goes to loadImage instead.
            if((!TextUtils.isEmpty(info.imagePath)&&!info.imagePath.startsWith("http"))||FileUtil.isFileExists(info.path)){
                Glide.with(context)
                        .load(info.imagePath)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(holderList.ivImage);
            }else {
                loadImage(info.name);
            }
        }
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onCreateHolder(View view, int itemViewType) {
        switch (itemViewType){
            case IndexHomeInfo.TOPBANNER:
                return new HolderTop(view);
            case IndexHomeInfo.TITLE:
                return new PagerHolder(view);
            case IndexHomeInfo.ALL:
                return new HolderList(view);
            default:
                return null;
        }
    }

    public class HolderList extends BaseRecyclerView.BaseViewHolder{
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
        HolderList(View view) {
            super(view);
        }

        @Override
        public void onInitView(View view) {
            ButterKnife.bind(this,view);
            // The square tile's side is the screen width minus spanCount+1 spacing gaps and a 2 dp
            // margin on both sides of every card, divided by the column count. With a 1080 px
            // screen, 9 px spacing, 2 dp as 6 px and 2 columns: (1080 - 27 - 24) / 2 = 514 px, and
            // the integer division drops the remainder.
            int itemWidth = (ScreenUtils.getScreenWidth()-(spanCount+1)*spacing-AppHelper.dpToPx(2)*2*spanCount)/spanCount;
            // The cast requires the card's parent in the tile layout to be a FrameLayout.
            FrameLayout.LayoutParams cardViewParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            cardViewParams.width = itemWidth;
            cardViewParams.height = itemWidth;
            cardView.setLayoutParams(cardViewParams);

        }
    }

    public class HolderTop extends BaseRecyclerView.BaseViewHolder{
        @BindView(R.id.recyclerViewTop)
        ViewPagerRecyclerView recyclerView;
        HolderTop(View view) {
            super(view);
        }


        @Override
        public void onInitView(View view) {
            ButterKnife.bind(this,view);
            if(topAdapter!=null){
                // The banner gets topAdapter only if setTopAdapter ran before this holder
                // initialised.
                recyclerView.setAdapter(topAdapter);
            }
        }
    }

    public class PagerHolder extends BaseRecyclerView.BaseViewHolder{

        PagerHolder(View view) {
            super(view);
        }

        @Override
        public void onInitView(View view) {

        }
    }

    @Override
    public void recycleHolder(BaseRecyclerView.BaseViewHolder aViewHolder) {
        super.recycleHolder(aViewHolder);
        if(aViewHolder instanceof HolderList){
            HolderList listHolder = (HolderList) aViewHolder;
            // Clearing the bitmap stops a recycled tile from showing its old picture until the new
            // one loads.
            listHolder.ivImage.setImageBitmap(null);

        }
    }

    private void loadImage(String imageName){
        // This URL is also the tile's key from getItemKey, which lets onSuccess find the holder;
        // the file is saved under the game resource directory joined directly with the image name.
        String url = GamePaths.getFirebaseUrl(imageName);
        String folderPath = GamePaths.getGameResDir();
        downloader.load(url,folderPath+imageName);
    }

    // List items use their image URL as key, so findHolderByKey can match a finished download to
    // its holder; the other view types fall back to the default
    @Override
    protected Object getItemKey(IndexHomeInfo indexHomeInfo, int position) {
        if (indexHomeInfo.viewType==IndexHomeInfo.ALL) {
            // The key is the download URL, which matches the url later passed to
            // onSuccess.
            return GamePaths.getFirebaseUrl(indexHomeInfo.imageInfo.name);
        }else {
            return super.getItemKey(indexHomeInfo, position);
        }
    }

    @Override
    public void onSuccess(String url, String path) {
        // Finds the holder whose key equals this URL; if none is found, or it isn't a list tile,
        // nothing is drawn.
        BaseRecyclerView.BaseViewHolder holder = findHolderByKey(url);
        if(holder!=null&&holder instanceof HolderList){
            HolderList listHolder = (HolderList) holder;
            // Glide then loads the entry's imagePath, not the path argument passed by the loader.
            IndexImageInfo imageInfo = findImageInfo(url);
            if(imageInfo!=null){
                Glide.with(context)
                        .load(imageInfo.imagePath)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(listHolder.ivImage);
            }
        }
    }

    @Override
    public void onFailure(String url) {

    }

    private IndexImageInfo findImageInfo(String imageUrl){
        for (IndexHomeInfo homeInfo : dataList) {
            if(homeInfo.viewType==IndexHomeInfo.ALL){
                // A linear scan that recomputes each tile's URL; when names repeat, the first
                // matching entry wins.
                if(GamePaths.getFirebaseUrl(homeInfo.imageInfo.name).equals(imageUrl)){
                    return homeInfo.imageInfo;
                }
            }

        }
        return null;
    }

    public void setTopAdapter(RecyclerView.Adapter adapter) {
        // Only banner holders that initialise afterwards see this, since HolderTop reads the field
        // in onInitView.
        this.topAdapter = adapter;
    }


    public void release(){
        // Only the loader is cancelled; the adapter stays registered as its listener.
        downloader.cancel();
    }
}
