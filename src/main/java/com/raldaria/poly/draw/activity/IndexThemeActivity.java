/*
 * Shows one theme, an image group chosen by the "code" intent extra, as a collapsing header with a
 * gradient, a header image and a localized title, above a grid of that group's images. initData
 * stores the code, initView builds the header and the grid adapter, and loadData fills the shared
 * imageInfos list from the database. Taps go through ThemeItemClickListener: a missing file is
 * downloaded, an unlocked image opens the begin dialog or the drawing screen, and a locked one
 * opens the reward dialog or the subscription screen. After a purchase, or when a pending image
 * code is set, the matching entry is refilled from the database and its grid cell redrawn.
 */
package com.raldaria.poly.draw.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.adapter.IndexListAdapter;
import com.raldaria.poly.draw.base.BaseActivity;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.data.dao.ImageDao;
import com.raldaria.poly.draw.data.dao.ImageGroupDao;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.model.ImageGroup;
import com.raldaria.poly.draw.model.TextureGroup;
import com.raldaria.poly.draw.dialog.IndexBeginDialog;
import com.raldaria.poly.draw.dialog.SubDialog;
import com.raldaria.poly.draw.game.ui.activity.DrawPolyActivity;
import com.raldaria.poly.draw.game.util.LanguageHelper;
import com.raldaria.poly.draw.game.util.GridSpacingDecoration;
import com.raldaria.poly.draw.model.IndexImageInfo;
import com.raldaria.poly.draw.utils.GameConfigUtil;
import com.raldaria.poly.draw.utils.GamePaths;
import com.cyvanix.framework.base.AppContextHolder;
import com.cyvanix.framework.base.BaseRecyclerAdapter;
import com.cyvanix.framework.ui.BaseRecyclerView;
import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.FileUtil;
import com.cyvanix.framework.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class IndexThemeActivity extends BaseActivity
{
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.native_ad_title)
    AppCompatTextView themeTitle;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.ll_index)
    View llIndex;
    @BindView(R.id.appBar)
    View appBar;
    @BindView(R.id.recyclerView)
    BaseRecyclerView<IndexListAdapter.Holder, IndexImageInfo> recyclerView;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    /**
     * Created in the ThemeItemClickListener constructor, so it stays null until initView has set
     * the adapter's listener; onResume checks for that.
     */
    private SubDialog subDialog;
    /**
     * Gap between grid cells: 3dp converted to pixels once, when the class loads, and shared by
     * the adapter and the spacing decoration.
     */
    private static final int itemSpacing;
    /**
     * Static so another screen can flag an image for refresh; refreshPendingImage acts only when
     * this is true and pendingImageCode is non-null.
     */
    public static boolean hasPendingImage = false;
    public static String pendingImageCode = null;
    private int spanCount;
    private IndexListAdapter adapter;
    /**
     * Final list handed to the adapter; loadData refills it in place so the adapter keeps the same
     * reference, and UnlockCallback locks on it.
     */
    private final List<IndexImageInfo> imageInfos = new ArrayList<>();
    private String themeCode;
    private IndexBeginDialog beginDialog;
    private ImageLoader downloader = ImageLoader.getInstance();

    static {
        itemSpacing = AppHelper.dpToPx(3);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition right after finish sets the exit animation to the reverse
        // slide.
        finish();
        playExitAnimation();
    }

    protected void playEnterAnimation() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void playExitAnimation() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Keys both the header lookup in initView and the image list in loadData.
        themeCode = getIntent().getStringExtra("code");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.index_theme_activity_layout);
        ButterKnife.bind(this);

        adapter = new IndexListAdapter(context, imageInfos, R.layout.index_activity_item_layout);
        // Tablets get 3 columns, phones 2; the same count goes to the adapter, the layout manager
        // and the spacing decoration so cell sizes and gaps agree.
        spanCount = AppHelper.isTablet() ? 3 : 2;
        adapter.setSpanConfig(itemSpacing, spanCount);
        adapter.setListener(new ThemeItemClickListener());
        GridLayoutManager layoutManager = new GridLayoutManager(context,spanCount);
        // Every item takes one span, so no cell stretches across a full row.
        layoutManager.setSpanSizeLookup(new SingleSpanLookup());
        recyclerView.setLayoutManager(layoutManager);

        setSupportActionBar(toolbar);
        // Routes the toolbar's navigation icon through onBackPressed so it also plays the exit
        // slide.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // Otherwise the header takes the toolbar's title, the app's name; only the branches below set one.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ImageGroup group = ImageGroupDao.findByCode(themeCode);
        // When no group has this code the header keeps its layout defaults and no title is set.
        if (group != null) {
            int start = Color.parseColor(group.bgColor);
            int end = Color.parseColor(group.btColor);
            // Gradient runs top-left to bottom-right from the group's bgColor to its btColor, with
            // square corners.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{start, end});
            gd.setCornerRadius(0f);
            appBar.setBackground(gd);
            Glide.with(context).load(group.img).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(ivImage);
            collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
            Locale locale = AppContextHolder.getContext().getResources().getConfiguration().locale;
            String sysCode;
            // Language index 1 maps to the key "cn", index 0 to "zh", and any other index to the
            // system locale's language, e.g. "en"; the key is looked up in nameLanguage.
            if (LanguageHelper.getLanguageIndex(context) == 1) {
                sysCode = "cn";
            } else if (LanguageHelper.getLanguageIndex(context) == 0) {
                sysCode = "zh";
            } else {
                sysCode = locale.getLanguage();
            }
            try {
                // This one group name always shows a fixed string resource, and plays the enter
                // animation before returning.
                if ("2018_World_Cup".equals(group.getName())) {
                    themeTitle.setText(getString(R.string.football));
                    playEnterAnimation();
                    return;
                }
                // The group's nameLanguage field holds a JSON object of titles keyed by language
                // code; underscores are stripped from whichever title is shown.
                JSONObject object = new JSONObject(group.nameLanguage);
                // With sysCode "en" and nameLanguage {"en":"Under_Sea"} the title becomes
                // "UnderSea"; only the fallback branch also sets the collapsing toolbar's title.
                if (object.has(sysCode)) {
                    themeTitle.setText(object.getString(sysCode).replace("_",""));
                } else {
                    collapsingToolbarLayout.setTitle(group.getName().replace("_", ""));
                    themeTitle.setText(group.getName().replace("_", ""));
                }

            } catch (Throwable e) {
                e.printStackTrace();
                collapsingToolbarLayout.setTitle(group.getName().replace("_", ""));
                themeTitle.setText(group.getName().replace("_", ""));
            }
        }
        // Runs when no group was found or the title came from the JSON; the special-name branch
        // plays it itself before returning.
        playEnterAnimation();
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    @Override
    protected void loadData() {
        // Clearing first keeps a repeated load from duplicating entries.
        imageInfos.clear();
        List<TextureGroup> groups = ImageDao.findByGroupCode(themeCode);
        if (groups != null) {
            for (TextureGroup textureGroup : groups) {
                IndexImageInfo imageInfo = new IndexImageInfo();
                // More than one circle marks the image as multi-layer.
                imageInfo.isMoreLayer = textureGroup.circleNum > 1;
                fillImageInfo(textureGroup, imageInfo);
                imageInfos.add(imageInfo);
            }
        }

        if ((Boolean) GameConfigUtil.IS_SUBSCRIBE.value()) {
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
        // The decoration is given the item count at this moment, i.e. the list just loaded.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount,itemSpacing,imageInfos.size()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies one texture group into an info, overlaying its saved game config when one exists.
     * With no config, imagePath falls back to the group code and configCode keeps its previous
     * value, null for a new info, so a tap starts a fresh drawing. A bgColor that fails to parse
     * leaves the previous colour. Type 0 means free and type 2 video-unlockable; state 2 counts as
     * bought, and state 1 only while subscribed, e.g. state 1 without a subscription gives isBuy
     * false.
     */
    private void fillImageInfo(TextureGroup textureGroup, IndexImageInfo imageInfo) {
        String path = textureGroup.getName();
        imageInfo.imageCode = textureGroup.code;
        GameConfig config = GameConfigDao.findByImageCode(textureGroup.code);
        if (config == null) {
            imageInfo.imagePath = textureGroup.groupCode;
        } else {
            imageInfo.imagePath = config.indexPath;
            imageInfo.configCode = config.code;
            imageInfo.bgType = config.bgType;
            try {
                imageInfo.bgColor = Color.parseColor(config.bgColor);
            } catch (Exception ignored) {
            }
        }
        imageInfo.path = path;
        imageInfo.isFree = textureGroup.type == 0;
        imageInfo.canVideo = textureGroup.type == 2;
        boolean isSubscribe = (Boolean) GameConfigUtil.IS_SUBSCRIBE.value();
        imageInfo.isBuy = textureGroup.state == 2 || (textureGroup.state == 1 && isSubscribe);
        // The URL field becomes the name from which onItemClick builds the download address.
        imageInfo.name = textureGroup.url;
    }

    private class ThemeItemClickListener implements BaseRecyclerAdapter.OnItemClickListener<IndexListAdapter.Holder, IndexImageInfo>
    {

        /**
         * Both dialogs are built here, so each listener instance replaces the activity's dialogs.
         */
        ThemeItemClickListener() {
            beginDialog = new IndexBeginDialog(context);
            beginDialog.setListener(new BeginDialogCallback());
            subDialog = new SubDialog(context, "theme");
            subDialog.setCompletionListener(new UnlockCallback());
            Activity activity = (Activity) context;
            if (activity != null) {
                subDialog.setOwnerActivity(activity);
            }
        }

        @Override
        public void onItemClick(IndexListAdapter.Holder holder, IndexImageInfo imageInfo, int position) {
            // Rapid repeat taps are dropped.
            if (!AppHelper.isFastClick()) {
                if (FileUtil.isFileExists(imageInfo.path)) {
                    boolean isSubscribe = (Boolean) GameConfigUtil.IS_SUBSCRIBE.value();
                    // The image opens if it is free, bought, or the user is subscribed.
                    if (imageInfo.isFree || imageInfo.isBuy || isSubscribe) {
                        String configCode = imageInfo.configCode;
                        // A config code that still exists in the database means saved progress, so
                        // the begin dialog offers continue, new or share; otherwise a fresh
                        // drawing starts.
                        if (configCode != null && GameConfigDao.findByCode(configCode) != null) {
                            // Showing a dialog on a finishing activity can fail with a bad-token
                            // error, so it is skipped then.
                            if (!isFinishing()) {
                                beginDialog.setData("theme", configCode, imageInfo.path, imageInfo.imageCode);
                                beginDialog.show();
                            }
                        } else {
                            openDrawPoly(imageInfo.path, imageInfo.imageCode);
                        }
                    } else {
                        // Video-unlockable images open the reward dialog for this image code;
                        // others open the subscription screen with request code 2001.
                        if (imageInfo.canVideo) {
                            subDialog.setProduct(imageInfo.imageCode);
                            subDialog.show();
                        }else {
                            startActivityForResult(SubscribeActivity.class, 2001);
                        }
                    }
                } else {
                    // The file is fetched from the URL built from the info's name into its path;
                    // this tap does nothing more.
                    downloader.load(GamePaths.getFirebaseUrl(imageInfo.name), imageInfo.path);
                }
            }
        }

        /**
         * A fresh random UUID becomes the config code of the new drawing.
         */
        private void openDrawPoly(String imgPath, String imageCode) {
            drawPoly(UUID.randomUUID().toString(), imgPath, imageCode);
        }

        private void drawPoly(String configCode, String imgPath, String imageCode) {
            DrawPolyActivity.start(context, imgPath, configCode, imageCode);

        }

        private class BeginDialogCallback implements IndexBeginDialog.Listener {
            @Override
            public void onContinue(int circleIndex, String configCode, String path, String imageCode) {
                // Sets the home fragment's static pending flag and image code, then reopens the
                // drawing under its saved config code.
                IndexHomeNewFragment.pendingImageUpdate = true;
                IndexHomeNewFragment.pendingImageCode = imageCode;
                drawPoly(configCode, path, imageCode);
            }

            @Override
            public void onNew(String configCode, String path, String imageCode) {
                openDrawPoly(path, imageCode);
            }

            @Override
            public void onShare(String configCode) {
                // Opens the share screen with the config code as the "code" extra.
                startActivity(ShareActivity.class, new String[]{"code"}, configCode);
            }

            @Override
            public void onDelete(String configCode) {

            }
        }

        private class UnlockCallback implements SubDialog.OnPurchasedListener {
            @Override
            public void onPurchased(String code) {
                synchronized (imageInfos) {
                    // position counts the entries before the match, so it is the matching cell's
                    // adapter index; entries with a null code are skipped.
                    int position = 0;
                    for (IndexImageInfo data : imageInfos) {
                        if (data.imageCode == null || !data.imageCode.equals(code)) {
                            position++;
                        } else {
                            data.isBuy = true;
                            // refreshImageInfo recomputes isBuy from the stored state when the
                            // group is found, replacing the flag just set.
                            refreshImageInfo(data);
                            adapter.notifyItemChanged(position);
                            // Only the first matching entry is handled; its drawing opens under a
                            // new random config code.
                            drawPoly(UUID.randomUUID().toString(), data.path, data.imageCode);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no texture group has the info's image code.
     */
    private void refreshImageInfo(IndexImageInfo imageInfo) {
        TextureGroup textureGroup = ImageDao.findByCode(imageInfo.imageCode);
        if (textureGroup != null) {
            fillImageInfo(textureGroup, imageInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyPendingSelection();
        if (subDialog != null) {
            // Only once the listener has created the dialog.
            subDialog.grantReward();
        }
    }

    public void applyPendingSelection() {
        refreshPendingImage();
    }

    private void refreshPendingImage() {
        // Finds the first entry with the pending code, refills it and redraws its cell, then
        // clears only the code; hasPendingImage keeps its value, and with no match the code stays
        // set.
        if (IndexThemeActivity.hasPendingImage && IndexThemeActivity.pendingImageCode != null) {
            int position = 0;
            for (IndexImageInfo data : imageInfos) {
                if (data.imageCode.equals(IndexThemeActivity.pendingImageCode)) {
                    refreshImageInfo(data);
                    adapter.notifyItemChanged(position);
                    IndexThemeActivity.pendingImageCode = null;
                    return;
                }
                position++;
            }
        }
    }

    class SingleSpanLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int i) {
            return 1;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes without the exit slide; every item is reported as handled by
        // returning true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops any begin-dialog video, cancels downloads still in flight and releases the
        // adapter's resources.
        super.onDestroy();
        if (beginDialog != null) {
            beginDialog.stopVideo();
        }
        downloader.cancel();
        adapter.release();
    }
}
