/*
 * Builds a home grid made of a full-width banner row and a title row, followed by one cell per
 * eligible drawing image, using data from the image, group and config DAOs. HomeLoadCallback runs
 * rebuildHomeInfos through RxTask, then bindAdapters hands the top-theme adapter to the home
 * adapter and refreshes both. Tapping an image cell does one of three things: it downloads the
 * file when it is absent, opens an unlock path when the image is locked, or starts
 * DrawPolyActivity, sometimes through the continue dialog. Static pending fields let other code
 * request a single-row refresh or a full reload, which applyPendingUpdates applies later.
 */
package com.raldaria.poly.draw.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.adapter.IndexHomeNewAdapter;
import com.raldaria.poly.draw.adapter.IndexTopAdapter;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.data.dao.ImageDao;
import com.raldaria.poly.draw.data.dao.ImageGroupDao;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.model.ImageGroup;
import com.raldaria.poly.draw.model.TextureGroup;
import com.raldaria.poly.draw.dialog.IndexBeginDialog;
import com.raldaria.poly.draw.dialog.SubDialog;
import com.raldaria.poly.draw.game.ui.activity.DrawPolyActivity;
import com.raldaria.poly.draw.model.IndexHomeInfo;
import com.raldaria.poly.draw.model.IndexImageInfo;
import com.raldaria.poly.draw.ui.HomeRecyclerView;
import com.raldaria.poly.draw.utils.GameConfigUtil;
import com.raldaria.poly.draw.utils.GamePaths;
import com.raldaria.poly.draw.utils.RxTask;
import com.cyvanix.framework.base.BaseRecyclerAdapter;
import com.cyvanix.framework.page.TitleFragment;
import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.FileUtil;
import com.cyvanix.framework.util.ImageLoader;
import com.cyvanix.framework.ui.BaseRecyclerView;
import com.cyvanix.framework.ui.BaseTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IndexHomeNewFragment extends TitleFragment {
    /**
     * Filled by the generated view binding when ButterKnife.bind runs in onViewCreated.
     */
    @BindView(R.id.recyclerViewHome)
    HomeRecyclerView recyclerViewHome;
    /**
     * Index 0 is the banner header, index 1 the title header, and every later entry is an image
     * cell; the span lookup, the item decoration and the position counters all depend on this
     * order. The list also serves as the lock for rebuilds and purchase updates.
     */
    private final List<IndexHomeInfo> homeInfos = new ArrayList<>();
    /**
     * Groups for the banner, refilled by loadTopThemes on each rebuild.
     */
    private final List<ImageGroup> topThemes = new ArrayList<>();
    private IndexHomeNewAdapter homeAdapter;
    private IndexTopAdapter topAdapter;
    /**
     * Taken from the "type" argument. While it is null, clicks and pending updates are ignored,
     * and drawing only starts when it equals "home".
     */
    private String fragmentType;
    /**
     * Base pixel gap: outer grid edges get the full value, and two cells sharing an edge each add
     * half.
     */
    private final static int spacing = AppHelper.dpToPx(3);
    /**
     * Three columns on tablets, two otherwise; each header row spans all of them.
     */
    private int spanCount = AppHelper.isTablet() ? 3 : 2;
    private IndexBeginDialog beginDialog;
    private SubDialog subDialog;
    private ImageLoader downloader = ImageLoader.getInstance();
    // 换图片状态
    public static boolean pendingImageUpdate = false;
    /**
     * Code of the row to refresh; cleared only once a matching row is found.
     */
    public static String pendingImageCode = null;
    /**
     * Triggers a full rebuild in reloadIfRequested, and is reset to false every time
     * loadImageItems runs.
     */
    public static boolean pendingReload = false;

    @Override
    protected void initArguments(Bundle argument) {
        loadArguments();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentType = bundle.getString("type");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.index_home_fragment_layout,null);
    }

    @Override
    protected void onViewCreated(View view) {
        // Must run before recyclerViewHome is used below.
        ButterKnife.bind(this,view);
        recyclerViewHome.useGridLayout(spanCount);
        recyclerViewHome.addItemDecoration(new HomeItemDecoration());
        GridLayoutManager layoutManager = (GridLayoutManager)recyclerViewHome.getLayoutManager();
        // HomeSpanSizeLookup gives header rows the full width and image rows one column.
        layoutManager.setSpanSizeLookup(new HomeSpanSizeLookup());
        homeAdapter = new IndexHomeNewAdapter(context, homeInfos, -1);
        // The listener's constructor creates beginDialog and subDialog, so both stay null until
        // this line runs.
        homeAdapter.setListener(new HomeItemClickListener());
        topAdapter = new IndexTopAdapter(context,topThemes);
        topAdapter.setListener(new TopThemeClickListener());
    }

    @Override
    protected void initViews() {
        // The task's onStart loads the rows and its onFinish binds them to the list.
        RxTask.execute(new HomeLoadCallback());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards the case where onViewCreated has not yet built the dialogs.
        if(subDialog!=null){
            subDialog.grantReward();
        }
    }

    @Override
    protected void initTitleBar(BaseTitleBar titleBar) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(beginDialog!=null){
            beginDialog.stopVideo();
        }
        // homeAdapter is assigned in onViewCreated, so this line expects the view to have been
        // created.
        homeAdapter.release();
    }

    /**
     * 数据的加载回调
     */
    class HomeLoadCallback extends RxTask.Task<Object> {

        @Override
        public void onStart() {
            rebuildHomeInfos();
        }

        @Override
        public void onFinish() {
            // UI 数据绑定
            bindAdapters();
        }
    }

    /**
     * 数据加载
     */
    private void rebuildHomeInfos() {
        // Holding the lock while clearing and refilling keeps onPurchased from walking a
        // half-built list.
        synchronized (homeInfos) {
            // 清空
            homeInfos.clear();
            // Each header passes spanCount as its span so it fills an entire row.
            homeInfos.add(new IndexHomeInfo(IndexHomeInfo.TOPBANNER, spanCount));
            homeInfos.add(new IndexHomeInfo(IndexHomeInfo.TITLE,spanCount));
            loadTopThemes();
            loadImageItems();
        }
    }

    /**
     * 绑定适配器
     */
    private void bindAdapters() {
        // The top adapter is attached to the home adapter before the home adapter is set on the
        // list.
        homeAdapter.setTopAdapter(topAdapter);
        recyclerViewHome.setAdapter(homeAdapter);
        topAdapter.notifyDataSetChanged();
        homeAdapter.notifyDataSetChanged();
    }

    private void loadTopThemes() {
        topThemes.clear();
        // A group is left out when its createdAt lies in the future or it has no images.
        List<ImageGroup> imageGroups = ImageGroupDao.findAll();
        if(imageGroups!=null){
            for(ImageGroup imageGroup:imageGroups){
                List imageList = ImageDao.findByGroupCode(imageGroup.code);
                if(imageGroup.createdAt>System.currentTimeMillis()){
                    continue;
                }
                if(imageList.size()>0){
                    topThemes.add(imageGroup);
                }
            }
        }
    }

    private void loadImageItems() {
        // Clearing the flag here treats any reload requested before this rebuild as already
        // served.
        pendingReload = false;
        List<Long> newTagTimes = new ArrayList<>();
        int newTagCount = 0;
        List<TextureGroup> textureGroups = ImageDao.findAll();
        if (textureGroups != null) {
            for (TextureGroup item : textureGroups) {
                // Skips images whose changeTime is in the future, images whose url ends in ".tj",
                // and images whose subKey differs from the given literal.
                if (item.changeTime > System.currentTimeMillis()) {
                    continue;
                }
                if (item.url.endsWith(".tj")) {
                    continue;
                }
                if (!item.subKey.equals("0000-0000-0000-0000")) {
                    continue;
                }
                // Each image row spans a single column.
                IndexHomeInfo homeInfo = new IndexHomeInfo(IndexHomeInfo.ALL, 1);
                IndexImageInfo info = new IndexImageInfo();
                info.name = item.url;
                // An image gets the new tag when fewer than three distinct changeTimes have been
                // tagged or its changeTime is already among them; an image with typeCode 1 or less
                // is also limited to the first three tags overall. For example, with typeCode 1
                // and times A, A, B, C: both A rows and the B row are tagged (count 3), and C is
                // not, because the count limit has been reached.
                if ((newTagTimes.size() < 3 || newTagTimes.contains(item.changeTime)) && (item.typeCode > 1 || newTagCount < 3)) {
                    if (!newTagTimes.contains(item.changeTime)) {
                        newTagTimes.add(item.changeTime);
                    }
                    info.tag = getStringById(R.string.index_list_item_new_tag);
                    newTagCount += 1;
                } else {
                    info.tag = null;
                }
                // A circleNum above 1 marks an image with more than one layer.
                info.isMoreLayer = item.circleNum > 1;
                fillImageInfo(item, info);
                homeInfo.imageInfo = info;
                homeInfos.add(homeInfo);
            }
        }
    }

    private class TopThemeClickListener implements BaseRecyclerAdapter.OnItemClickListener<IndexTopAdapter.Holder, ImageGroup> {
        @Override
        public void onItemClick(IndexTopAdapter.Holder holder, ImageGroup imageGroup, int position) {
            // Opens the theme screen, passing the group code under "code".
            startActivity(IndexThemeActivity.class,new String[]{"code"},new Object[]{imageGroup.code});
        }
    }

    private class HomeItemClickListener implements BaseRecyclerAdapter.OnItemClickListener<BaseRecyclerView.BaseViewHolder, IndexHomeInfo> {
        /**
         * Both dialogs are built once, when onViewCreated creates this listener.
         */
        private HomeItemClickListener() {
            beginDialog = new IndexBeginDialog(context);
            beginDialog.setListener(new BeginDialogListener());
            subDialog = new SubDialog(context, "home");
            subDialog.setCompletionListener(new UnlockResultListener());
            subDialog.setOwnerActivity(getActivity());
        }

        @Override
        public void onItemClick(BaseRecyclerView.BaseViewHolder holder, IndexHomeInfo item, int position) {
            if (fragmentType == null) {
                return;
            }
            // Only image cells respond to taps; header rows do nothing.
            if (item.viewType == IndexHomeInfo.ALL) {
                IndexImageInfo imageInfo = item.imageInfo;
                boolean fileExists = FileUtil.isFileExists(imageInfo.path);
                // A missing file only starts a download into imageInfo.path, and the user must tap
                // again to open it.
                if (!fileExists) {
                    downloader.load(GamePaths.getFirebaseUrl(imageInfo.name), imageInfo.path);
                } else {
                    boolean isSub = (boolean) GameConfigUtil.IS_SUBSCRIBE.value();
                    // An image is locked when it is not free, not bought and the user has no
                    // subscription. Images with canVideo open the reward dialog; the rest open the
                    // subscription screen with request code 2001.
                    if (!imageInfo.isFree && !imageInfo.isBuy && !isSub) {
                        if (imageInfo.canVideo) {
                            subDialog.setProduct(imageInfo.imageCode);
                            subDialog.show();
                        } else {
                            startActivityForResult(SubscribeActivity.class, 2001);
                        }
                    } else {
                        if ("home".equals(fragmentType)) {
                            String configCode = imageInfo.configCode;
                            // With no config code, or a code that has no stored config, a fresh
                            // drawing starts; otherwise the dialog offers continue, new or share.
                            if (configCode == null) {
                                startDrawing(imageInfo.path,imageInfo.imageCode);
                            } else {
                                if (GameConfigDao.findByCode(configCode) == null) {
                                    startDrawing(imageInfo.path,imageInfo.imageCode);
                                } else {
                                    beginDialog.setData(fragmentType, configCode, imageInfo.path,imageInfo.imageCode);
                                    beginDialog.show();
                                }
                            }
                        }
                    }
                }
            }
        }

        //解锁成功监听，成功删除锁并开始游戏
        private class UnlockResultListener implements SubDialog.OnPurchasedListener {
            @Override
            public void onPurchased(String imageCode) {
                synchronized (homeInfos){
                    // position counts every row, headers included, so it equals the adapter
                    // position passed to notifyItemChanged.
                    int position = 0;
                    for(IndexHomeInfo homeInfo: homeInfos){
                        if(homeInfo.viewType==IndexHomeInfo.ALL){
                            IndexImageInfo infoItem = homeInfo.imageInfo;
                            if(infoItem!=null){
                                if(infoItem.imageCode!=null&&infoItem.imageCode.equals(imageCode)){
                                    // The row is marked bought and its fields are reloaded from
                                    // the DAO. fillImageInfo recomputes isBuy from the stored
                                    // state, so this true value only persists if refreshImageInfo
                                    // finds no stored row.
                                    infoItem.isBuy = true;
                                    refreshImageInfo(infoItem);
                                    // 直接开始游戏
                                    homeAdapter.notifyItemChanged(position);
                                    // A new drawing starts right after the unlock, under a random
                                    // UUID config code.
                                    launchDrawPoly(UUID.randomUUID().toString(),infoItem.path,infoItem.imageCode);
                                    break;
                                }
                            }
                        }
                        position++;
                    }
                }
            }
        }

        //继续作画or删除作画，回调此处处理
        private class BeginDialogListener implements IndexBeginDialog.Listener {
            @Override
            public void onDelete(String configCode) {
            }

            @Override
            public void onContinue(int circleIndex, String configCode, String path,String imageCode) {
                // Records the image so applyPendingUpdates can refresh its row later, and tells
                // IndexFragment which config to select.
                pendingImageUpdate = true;
                pendingImageCode = imageCode;
                IndexFragment.selectionPending = true;
                IndexFragment.selectedCode = configCode;
                // Resumes the existing config rather than creating a new UUID.
                launchDrawPoly(configCode,path,imageCode);
            }

            @Override
            public void onNew(String configCode, String path,String imageCode) {
                startDrawing(path,imageCode);
            }

            @Override
            public void onShare(String configCode) {
                startActivity(ShareActivity.class, new String[]{"code"}, new Object[]{configCode});
            }
        }

        private void startDrawing(String path,String imageCode) {
            // A random UUID becomes the config code, giving every new drawing its own config.
            launchDrawPoly(UUID.randomUUID().toString(),path,imageCode);
        }

        private void launchDrawPoly(String configCode, String path,String imageCode) {
            DrawPolyActivity.start(context, path, configCode,imageCode);
        }

    }

    private void fillImageInfo(TextureGroup item, IndexImageInfo info) {
        String path = item.getName();
        info.imageCode = item.code;
        // A saved config supplies the preview path, config code and background. Without one, the
        // group code is used as imagePath.
        GameConfig config = GameConfigDao.findByImageCode(item.code);
        if (config == null) {
            info.imagePath = item.groupCode;
        } else {
            info.imagePath = config.indexPath;
            if (info.imagePath == null) {
                info.imagePath = item.groupCode;
            }
            info.configCode = config.code;
            info.bgType = config.bgType;
            // An unparsable color string is ignored, leaving info.bgColor unchanged.
            try {
                info.bgColor = Color.parseColor(config.bgColor);
            } catch (Exception ignored) {
            }
        }
        info.path = path;
        // Type 0 is free and type 2 can be unlocked by video; an image counts as bought at state
        // 2, or at state 1 while subscribed.
        info.isFree = item.type == 0;
        info.canVideo = item.type == 2;
        boolean isSub = (boolean) GameConfigUtil.IS_SUBSCRIBE.value();
        info.isBuy = (item.state == 2) || (item.state == 1 && isSub);
    }

    /**
     * 处理待刷新的图片和重新加载请求
     */
    public void applyPendingUpdates() {
        // Does nothing before the view exists or when no type was given.
        if (homeAdapter == null || fragmentType == null) {
            return;
        }
        updatePendingImage();
        reloadIfRequested();
    }

    private void updatePendingImage(){
        // 更新并且刷新图片数据状态
        if (pendingImageUpdate && "home".equals(fragmentType)) {
            // Cleared first, so a request is handled at most once, even if no row matches.
            pendingImageUpdate = false;
            if (pendingImageCode != null) {
                int position = 0;
                for (IndexHomeInfo info : homeInfos) {
                    if (info.viewType == IndexHomeInfo.ALL) {
                        IndexImageInfo imageInfo = info.imageInfo;
                        if (imageInfo.imageCode != null && imageInfo.imageCode.equals(pendingImageCode)) {
                            // Reloads the row from the DAO so its config and background reflect
                            // the finished drawing session.
                            refreshImageInfo(imageInfo);
                            homeAdapter.notifyItemChanged(position);
                            pendingImageCode = null;
                            break;
                        }
                    }
                    position++;
                }
            }
        }
    }

    // 重新加载
    private void reloadIfRequested(){
        if(pendingReload&&("home".equals(fragmentType))){
            // The rebuild runs on the calling thread, while the adapter notifications are posted
            // through handler.
            rebuildHomeInfos();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyAllChanged();
                }
            });
        }
    }

    private void notifyAllChanged(){
        topAdapter.notifyDataSetChanged();
        homeAdapter.notifyDataSetChanged();
    }

    private void refreshImageInfo(IndexImageInfo info) {
        TextureGroup item = ImageDao.findByCode(info.imageCode);
        if (item != null) {
            fillImageInfo(item, info);
        }
    }

    // 刷新主页列表
    public void notifyAdapterChanged() {
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }
    }


    class HomeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // A position outside the list falls back to a single column.
            if (position < 0 || position >= homeInfos.size()) {
                return 1;
            }
            return homeInfos.get(position).spanSize;
        }
    }

    private class HomeItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            int count = homeInfos.size();
            // 减去两个头部项
            int imagePos = position - 2;
            // Header rows get no offsets.
            if (imagePos < 0) {
                return;
            }
            // Example with spanCount 2 and spacing s: imagePos 0 sits in the left column and gets
            // left s, right s/2; imagePos 1 sits in the right column and gets left s/2, right s.
            // The middle branch applies only when there are 3 columns.
            if (imagePos % spanCount == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else if (imagePos % spanCount == spanCount - 1) {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
            if (imagePos < spanCount) {   //第一行
                // On tablets the vertical gaps shrink to a third and a sixth of spacing.
                if (AppHelper.isTablet()) {
                    outRect.top = (int) (spacing / 3f);
                    outRect.bottom = (int) (spacing / 6f);
                } else {
                    outRect.top = spacing;
                    outRect.bottom = spacing / 2;
                }
            } else if (imagePos >= count - spanCount - 2) {    //最后一行
                // Example with count 7 (five images) and spanCount 2: this branch covers imagePos
                // 3 and 4, firstLineCount is 4 and lastLen is 1. imagePos 3 gets half gaps, and
                // imagePos 4 gets a full bottom gap.
                int firstLineCount = spanCount * (int) Math.floor((float) (count - 2) / spanCount);
                int lastLen = count - 2 - firstLineCount;
                if (lastLen != 0 && imagePos < firstLineCount) {
                    if (AppHelper.isTablet()) {
                        outRect.top = (int) (spacing / 6f);
                        outRect.bottom = (int) (spacing / 6f);
                    } else {
                        outRect.top = spacing / 2;
                        outRect.bottom = spacing / 2;
                    }
                } else {
                    if (AppHelper.isTablet()) {
                        outRect.top = (int) (spacing / 6f);
                        outRect.bottom = spacing;
                    } else {
                        outRect.top = spacing / 2;
                        outRect.bottom = spacing;
                    }
                }
            } else {     //中间行
                if (AppHelper.isTablet()) {
                    outRect.top = (int) (spacing / 6f);
                    outRect.bottom = (int) (spacing / 6f);
                } else {
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                }
            }
        }
    }
}
