/*
 * Runs one puzzle board where polygon pieces are dragged from a horizontal palette onto a
 * GamePolyView. A PolyPresenter holds the palette items and the svg path, config code and image
 * code, and reports list changes back through the callbacks below. dispatchTouchEvent routes every
 * touch: side buttons, the board, the palette, or the MovePolyView that shows the piece being
 * dragged. A long press or a vertical drag on the palette calls beginDrag, moves over the palette
 * reorder the list, and release either drops into a cell or hands the piece's centre to the board.
 * The svg loads only after the first decor layout with a sized board, and onSaveResult handles
 * every outcome of gameView.saveRecord.
 */
package com.raldaria.poly.draw.game.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.activity.IndexFragment;
import com.raldaria.poly.draw.activity.IndexHomeNewFragment;
import com.raldaria.poly.draw.activity.IndexThemeActivity;
import com.raldaria.poly.draw.activity.ShareActivity;
import com.raldaria.poly.draw.base.BaseActivity;
import com.raldaria.poly.draw.game.model.DrawablePolygon;
import com.raldaria.poly.draw.game.ui.adapter.PolyAdapter;
import com.raldaria.poly.draw.game.ui.callback.DrawListener;
import com.raldaria.poly.draw.game.ui.dialog.ClueDialog;
import com.raldaria.poly.draw.game.ui.presenter.PolyPresenter;
import com.raldaria.poly.draw.game.ui.view.GamePolyView;
import com.raldaria.poly.draw.game.ui.view.MovePolyView;
import com.raldaria.poly.draw.game.util.DensityUtil;
import com.raldaria.poly.draw.game.util.SpaceItemDecoration;
import com.raldaria.poly.draw.game.util.ToastUtil;
import com.raldaria.poly.draw.game.util.TouchHitUtil;
import com.raldaria.poly.draw.utils.AdManager;
import com.raldaria.poly.draw.utils.GameConfigUtil;
import com.cyvanix.framework.util.AppHelper;
import com.zyao89.view.zloading.ZLoadingView;

import java.util.List;

/**
 * Implements the callback interfaces of the presenter, the board, the drag overlay and the clue
 * dialog, so each of them reports to this one object.
 */
public class DrawPolyActivity extends BaseActivity implements View.OnClickListener, ClueDialog.ClueListener , DrawListener, GamePolyView.ViewCallback, MovePolyView.OnMovePolyListener{

    private PolyPresenter gamePresenter;
    /**
     * Set in initView to 24 dp for subscribers and 32 dp otherwise; static, so other classes can
     * read it without a reference to this screen.
     */
    public static float bannerOffset;

    /**
     * Both cell sizes stay 0 until measureCell runs on a palette child; findItemIndex, dropPoly
     * and DecorLayoutListener check for that 0.
     */
    private float cellWidth = 0.0f; // 每个cell宽度
    private float cellHeight = 0.0f; // 每个cell高度

    /**
     * Size of the polygon view inside one palette cell, the box that getPolyScale and
     * getPolyMatrixPoints fit each polygon into.
     */
    private float thumbWidth = 0.0f;
    private float thumbHeight = 0.0f;

    private int orientation = Configuration.ORIENTATION_PORTRAIT;// 屏幕方向，1：竖屏；2：横屏
    private boolean isDragging =false;//是否显示在移动
    /**
     * While true, dispatchTouchEvent consumes every touch. onSaveResult clears it when the save
     * does not close the screen.
     */
    private boolean isSharing =false;//是否正在保持并分享
    /**
     * onPause skips its own save while this is set, because back, the back button and share have
     * already started a save.
     */
    private boolean isExiting =false;//是否再退出

    private Context context;
    private ImageView backButton;
    private ImageView shareButton;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private ZLoadingView loadingView;
    private ImageView recycleButton;
    private LinearLayout bannerLayout;
    private MovePolyView movingView;
    private ViewStub loadingStub;
    private RecyclerView paletteList;
    private PolyAdapter paletteAdapter;
    private LinearLayoutManager layoutManager;
    private SpaceItemDecoration spacingDecoration;
    private LayoutAnimationController layoutAnimation;
    private GamePolyView gameView;
    private ImageView shrinkButton;
    private CheckBox tipCheckBox;
    private CheckBox displayNumCheckBox;
    private AppCompatTextView clueCountText;
    /**
     * Static handle that getBarsHeight uses to find views; it is assigned in initView.
     */
    public static Activity currentActivity;
    /**
     * Created on first need in onClick or onModeChanged. While it is showing it receives every
     * touch, and onDestroy releases its billing.
     */
    private ClueDialog dialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Orientation at creation; onSaveInstanceState compares the current one against it.
        orientation = getResources().getConfiguration().orientation;
        // 首次游戏标

        if((boolean) GameConfigUtil.IS_FIRST_GAME.value()){

            // The first-game flag is cleared right after it is read, so the branch runs once per
            // install.
            GameConfigUtil.IS_FIRST_GAME.value(false);
        }
    }

    @Override
    protected void initView() {
        context = this;
        // bindViews must follow setContentView, and initComponents must follow bindViews because
        // it reads gameView, movingView and paletteList.
        setContentView(R.layout.activity_draw_poly);

        bindViews();

        initComponents();

        AdManager.resume(this);
        AdManager.maybeShowInterstitial();

        currentActivity = activity;
        // Subscribers get the smaller 24 dp offset, everyone else 32 dp.
        if((boolean) GameConfigUtil.IS_SUBSCRIBE.value()){
            bannerOffset = AppHelper.dpToPx(24);
        }else {
            bannerOffset = AppHelper.dpToPx(32);
        }
    }

    /**
     * Packs the three texts under the keys "1002", "1005" and "1003". DecorLayoutListener reads
     * them back from the intent, and onSaveInstanceState writes the same keys.
     */
    public static void start(Context context, String svgPath, String configCode, String imageCode) {
        Intent intent = new Intent(context, DrawPolyActivity.class);
        intent.putExtra("1002",svgPath);
        intent.putExtra("1005",configCode);
        intent.putExtra("1003",imageCode);
        context.startActivity(intent);

    }

    /**
     * Sum of the heights of the palette, banner and bottom bar, counting only the visible ones. It
     * needs currentActivity, which is set in initView, and its layout to have completed.
     */
    public static float getBarsHeight() {
        // A bar that is not VISIBLE adds 0, so hiding the palette after completion shrinks the
        // total.
        return 0.0f + (((float) (currentActivity.findViewById(R.id.rv).getVisibility() == View.VISIBLE ? currentActivity.findViewById(R.id.rv).getHeight() : 0)) + ((float) (currentActivity.findViewById(R.id.llc_banner).getVisibility() == View.VISIBLE ? currentActivity.findViewById(R.id.llc_banner).getHeight() : 0))) + ((float) (currentActivity.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE ? currentActivity.findViewById(R.id.rl_bottom).getHeight() : 0));
    }

    /**
     * Clears the course flag after its first read and shows the banner unless the
     * GAME_BUG_IN_APP_REMOVE_BANNER_AD flag is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 首次游戏课程标记
        if((boolean) GameConfigUtil.IS_FIRST_GAME_COURSE.value()){

            GameConfigUtil.IS_FIRST_GAME_COURSE.value(false);
        }
        if(!(boolean) GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value()){
            AdManager.showBanner();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            boolean b = (boolean) GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value();
            boolean t = (boolean) GameConfigUtil.IS_SUBSCRIBE.getValue();
            // The second argument works out to b || t: it is true when either the banner-removal
            // purchase or the subscription flag is set, and false only when both are false.
            AdManager.hideLayout(bannerLayout,!b&&!t ? false :true);
        }
    }

    /**
     * Stores every view the screen touches later. The shrink button starts disabled.
     */
    private void bindViews() {
        topLayout = findViewById(R.id.rl_top);
        bottomLayout = findViewById(R.id.rl_bottom);
        recycleButton = findViewById(R.id.lav_recycle);
        loadingStub = findViewById(R.id.vs);
        shrinkButton = findViewById(R.id.iv_shrink);
        loadingView = findViewById(R.id.zLoading);
        gameView = findViewById(R.id.blpv);
        paletteList = findViewById(R.id.rv);
        movingView = findViewById(R.id.mlpv);
        backButton = findViewById(R.id.iv_back);
        shareButton = findViewById(R.id.iv_share);
        tipCheckBox = findViewById(R.id.sc_tip);
        displayNumCheckBox = findViewById(R.id.sc_disp_num);
        bannerLayout = findViewById(R.id.llc_banner);
        clueCountText = findViewById(R.id.tv_clue_num);

        // The shrink button stays disabled until onTransformChanged reports a zoomed state.
        shrinkButton.setEnabled(false);
    }

    private void initComponents() {
        gamePresenter = new PolyPresenter(context, this);

        // Starts the drag overlay at the board's current scale; onScaleChanged keeps the two in
        // step afterwards.
        movingView.setScale(gameView.getCurScale(), isDragging);

        // The adapter is built on the presenter's item list. Later changes reach it through
        // onItemInserted, onItemRemoved, onItemMoved and onModelsLoaded.
        paletteAdapter = new PolyAdapter(this, gamePresenter.getItems());

        initRecycler();

        initViewState();

        // 显示编号
        displayNumCheckBox.setChecked(GameConfigUtil.GAME_DISPLAY_NUMBER.value());
        // Must run after initRecycler, because refreshRange reads layoutManager.
        applyDisplayNumber(GameConfigUtil.GAME_DISPLAY_NUMBER.value());

        //用来判断用户是否在长按
        handler = new Handler();

        // dispatchTouchEvent posts this 450 ms after a down on the palette, and any up or larger
        // move removes it first. It finds the cell under the stored down point and starts a drag
        // for that item.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                int pos = DrawPolyActivity.this.findItemIndex(DrawPolyActivity.this.touchDownX, DrawPolyActivity.this.touchDownY);
                if (pos != -1) {
                    int itemKey = DrawPolyActivity.this.gamePresenter.getItemIdAt(pos);
                    // getItemIdAt can return a negative key; then no drag starts.
                    if (itemKey > -1) {
                        // The difference between the overlay's current size and the screen size
                        // shifts the start point. If the overlay is exactly screen sized, both
                        // offsets are 0 and the drag starts at the down point.
                        float xOffset = DrawPolyActivity.this.movingView.getCurWidth() - DensityUtil.getScreenWidth(DrawPolyActivity.this.context);
                        float yOffset = DrawPolyActivity.this.movingView.getCurHeight() - DensityUtil.getScreenHeight(DrawPolyActivity.this.context);
                        DrawPolyActivity.this.beginDrag(DrawPolyActivity.this.touchDownX + xOffset, DrawPolyActivity.this.touchDownY + yOffset, 0.0f, 0.0f, pos, itemKey);
                    }
                }
            }
        };

    }

    @Override
    protected void bindListeners() {
        tipCheckBox.setOnClickListener(this);
        displayNumCheckBox.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        recycleButton.setOnClickListener(this);
        shrinkButton.setOnClickListener(this);

        gameView.setViewCallback(this);

        movingView.setOnMovePolyListener(this);
        // MoveLayoutListener hides the overlay after its first sized layout.
        movingView.addOnLayoutChangeListener(new DrawPolyActivity.MoveLayoutListener());

        shrinkButton.addOnLayoutChangeListener(new ArrowLayoutListener());

        // The svg is loaded from this listener, once the board has a size.
        getWindow().getDecorView().addOnLayoutChangeListener(new DecorLayoutListener());

        // Shrinks the board's visible area by the palette height once the palette is laid out.
        paletteList.addOnLayoutChangeListener(new RecyclerLayoutListener());

    }

    @Override
    public void showToast(String msg) {

        ToastUtil.showToast(context, msg, 0, 0);
    }

    private void initRecycler() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // This spacing is also added into cellWidth and cellHeight in measureCell and used in
        // getPolyTop and getPolyLeft, so cell positions depend on it.
        spacingDecoration = new SpaceItemDecoration((int) DensityUtil.dpToPx(context, 8.0f));
        // Fades in over 560 ms while sliding from one parent width to the right into place.
        layoutAnimation = createLayoutAnimation(560L, 0f, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);

        paletteList.setAdapter(paletteAdapter);

        paletteList.setLayoutManager(layoutManager);

        paletteList.addItemDecoration(spacingDecoration);
    }

    /**
     * Alpha and horizontal slide run together. The vertical position stays 0, and the y arguments
     * are fixed inside. AnimationSet(false) lets each part keep its own interpolator, and
     * fillAfter keeps the end state.
     */
    private LayoutAnimationController createLayoutAnimation(long duration, float fromAlpha, float toAlpha, int fromXType, float fromXValue, int toXType, float toXValue) {
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setFillAfter(true);
        Animation translateAnimation = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setInterpolator(new OvershootInterpolator(0.1f));
        translateAnimation.setFillAfter(true);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(duration);
        // Each child starts 0.1 of the duration after the previous one, so cells animate in one
        // after another.
        return new LayoutAnimationController(set, 0.1f);
    }

    /**
     * Clue dialog callback; the presenter owns the clue count.
     */
    @Override
    public void addClues(int num) {

        gamePresenter.addClues(num);

    }

    /**
     * Applies the setting to the board and the palette labels, then rebinds the labels of cells
     * around the visible ones.
     */
    private void applyDisplayNumber(boolean show) {
        gameView.setDisplayNumber(show);
        paletteAdapter.setLabelVisible(show);
        refreshRange(gamePresenter.getItemCount());
    }


    /**
     * Keeps the loading stub shown until the countdown ends; ticks do nothing.
     */
    public class LoadingCountDownTimer extends CountDownTimer {

        public LoadingCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            loadingStub.setVisibility(View.GONE);
        }

    }



    /**
     * Adds one to the stored completion count and sets the first-finish flag.
     */
    private void incrementCompleteCount() {
        // 累积完成次数
        int count = (int) GameConfigUtil.POLY_COMPLETE_COUNT.value() + 1;
        GameConfigUtil.POLY_COMPLETE_COUNT.value(count);
        GameConfigUtil.IS_FIRST_FINISH.value(true);
    }


    /**
     * Hides the spinner, publishes the current codes to the index screens, then optionally opens
     * the share screen and closes this one.
     */
    @Override
    public void onSaveResult(boolean sharing, boolean finish) {
        loadingView.setVisibility(View.GONE);
        // A save that does not finish the screen, a failed one too, leaves the board playable and
        // lets pause save again
        if (!finish) {
            isSharing = false;
            isExiting = false;
        }
        // Static fields let the index screens pick up which image and config changed. needsReload
        // is set on every call, and the saved flags copy gameView.isSaved at this moment.
        IndexHomeNewFragment.pendingImageCode = gamePresenter.getImageCode();
        IndexThemeActivity.pendingImageCode = gamePresenter.getImageCode();
        IndexFragment.selectedCode = gamePresenter.getConfigCode();
        IndexFragment.selectionPending = gameView.isSaved();
        IndexHomeNewFragment.pendingImageUpdate = gameView.isSaved();
        IndexFragment.needsReload = true;
        IndexThemeActivity.hasPendingImage = gameView.isSaved();
        // The share screen is started before finish so a share-and-exit opens it and then closes
        // this screen.
        if (sharing) {
            // 分享图片
            ShareActivity.start(context, gamePresenter.getConfigCode(),false);
        }
        if (finish) {
            finish();

        }

    }

    @Override
    public void onIllegalPointsChanged(boolean isIllegal) {

    }

    /**
     * The board reports which regions belong in the palette, and the presenter replaces its list
     * with them.
     */
    @Override
    public void onDisplayRegionsChanged(List<DrawablePolygon> items) {
        gamePresenter.setItems(items);
    }

    @Override
    public void onTransformChanged(boolean visible) {
        // Fires only when the enabled state differs from visible, so repeated reports of the same
        // state do nothing.
        if (shrinkButton.isEnabled() == !visible) {
            shrinkButton.setEnabled(visible);
        }
    }

    @Override
    public void onRegionDropped() {

    }

    /**
     * Keeps the overlay at the board's scale and fades the back and share buttons as the board
     * zooms in.
     */
    @Override
    public void onScaleChanged(float scale) {
        movingView.setScale(scale, isDragging);
        float alpha;
        // Alpha level grows by 80 per unit of scale above 1 and is clamped to 0..255. At scale 1
        // the buttons are opaque, at scale 2 the level is 80 and alpha is about 0.69, and from
        // scale 4.1875 the level is 255 and alpha is 0.
        float alphaLevel = (scale - 1) * 80;
        if (alphaLevel < 0) {
            alphaLevel = 0;
        }
        if (alphaLevel > 255) {
            alphaLevel = 255;
        }
        alpha = alphaLevel / 255;
        alpha = 1 - alpha;

        backButton.setAlpha(alpha);
        shareButton.setAlpha(alpha);
        // At alpha 0 the buttons become INVISIBLE, which also makes handleSideButtonTouch skip
        // them.
        if(alpha==0){
            backButton.setVisibility(View.INVISIBLE);
        }else {
            backButton.setVisibility(View.VISIBLE);
        }
        if(alpha == 0){
            shareButton.setVisibility(View.INVISIBLE);
        }else {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A piece picked up from the board selects that item and drags with position -1, the board
     * branch of beginDrag.
     */
    @Override
    public void onIllegalRegionTouched(float x, float y, float offsetX, float offsetY, int key, DrawablePolygon item) {
        gamePresenter.setSelectedItem(item);
        beginDrag(x, y, 0f, 0f, -1, key);
    }

    /**
     * Counts the completion, saves without sharing or closing, and shows the loading stub for 2000
     * ms. The 1000 ms interval only drives empty ticks.
     */
    @Override
    public void onCompleteAnimation(long delay) {
        incrementCompleteCount();

        gameView.saveRecord(gamePresenter.getSvgPath(), gamePresenter.getConfigCode(), gamePresenter.getImageCode(),false,false);
        loadingStub.setVisibility(View.VISIBLE);

        LoadingCountDownTimer timeCount = new LoadingCountDownTimer(2000, 1000);
        timeCount.start();
    }

    /**
     * Hides the overlay, has the presenter draw the selected item at the given centre, marks the
     * palette selected and rebinds the cells in range.
     */
    private void endDrag(float centerX, float centerY, float offsetX, float offsetY, int key) {
        movingView.setVisibility(View.INVISIBLE);
        gamePresenter.drawSelectedItem(centerX, centerY, offsetX, offsetY);
        paletteAdapter.setSelected(true);
        refreshRangeVisible(gamePresenter.getTotalCount(), true);
    }

    /**
     * A finished board hides the palette, which also removes its height from getBarsHeight, and
     * switches the share button to the green background.
     */
    @Override
    public void onCompleteChanged(boolean complete) {
        if (complete) {
            paletteList.setVisibility(View.GONE);
        } else {
            paletteList.setVisibility(View.VISIBLE);
        }
        shareButton.setBackgroundResource(complete ? R.drawable.button_green_gradient : R.drawable.draw_poly_ripple_gray);
    }

    @Override
    public void onOpenTipChanged(boolean show) {

        tipCheckBox.setChecked(show);

        // The checkbox is set first so the UI matches the state the board now uses.
        gameView.setOpenFragmentClue(show);
    }

    @Override
    public void onClueUsed() {
        gamePresenter.useClue();


    }

    @Override
    public boolean canUseClue() {
        // Clue mode may be used only while the presenter holds at least one clue.
        return gamePresenter.getClueCount() > 0;
    }

    /**
     * Pushes the board's label alpha to the palette and rebinds the cells around the visible
     * range.
     */
    @Override
    public void onNumberAlphaChanged(int alpha) {
        paletteAdapter.setLabelAlpha(alpha);
        refreshRange(gamePresenter.getItemCount());
    }

    @Override
    public void onNumberDisplayChanged(boolean show) {
        // Clears the forced labels that the number checkbox sets before starting its fade.
        paletteAdapter.setForceLabels(false);
        paletteAdapter.setLabelVisible(show);
    }

    /**
     * A new item set resets the palette to its first cell and rebinds everything.
     */
    @Override
    public void onModelsLoaded(List<DrawablePolygon> items) {
        paletteList.scrollToPosition(0);
        paletteAdapter.notifyDataSetChanged();
    }

    /**
     * When either end of the move is position 0, the list scrolls back to 0 so the front item
     * stays in view; both cells are then rebound.
     */
    @Override
    public void onItemMoved(int from, int to) {
        paletteAdapter.notifyItemMoved(from, to);

        if (from == 0 || to == 0) {
            paletteList.scrollToPosition(0);
        }

        paletteAdapter.updateItem(paletteList, from, true);
        paletteAdapter.updateItem(paletteList, to, true);
    }

    @Override
    public void onItemInserted(int index, int totalCount) {
        paletteAdapter.notifyItemInserted(index);
        refreshRangeVisible(totalCount, false);

        // An insert at the front scrolls the list to it; other inserts keep the scroll position.
        if (index == 0) {
            paletteList.scrollToPosition(index);
        }
    }

    @Override
    public void onItemRemoved(int index, int totalCount) {
        paletteAdapter.notifyItemRemoved(index);
        refreshRangeVisible(totalCount,false);
    }

    /**
     * Rebinds labels from four cells before the first visible one up to four after the last,
     * clipped to 0 and length, with the end exclusive. First 6, last 10 and length 12 give
     * positions 2 to 11. With nothing laid out both finds return -1, so positions 0 to 2 are
     * rebound.
     */
    public void refreshRange(int length) {
        int main = layoutManager.findFirstVisibleItemPosition() - 4;
        if (main < 0) {
            main = 0;
        }
        int vice = 4 + layoutManager.findLastVisibleItemPosition();
        if (vice > length) {
            vice = length;
        }

        for (int i = main; i < vice; i++) {
            paletteAdapter.refreshLabel(paletteList, i);
        }
    }

    /**
     * Same window as refreshRange, but each cell is fully rebound with the given flag.
     */
    public void refreshRangeVisible(int length, boolean same) {
        int main = layoutManager.findFirstVisibleItemPosition() - 4;
        if (main < 0) {
            main = 0;
        }
        int vice = 4 + layoutManager.findLastVisibleItemPosition();
        if (vice > length) {
            vice = length;
        }

        for (int i = main; i < vice; i++) {
            paletteAdapter.updateItem(paletteList, i, same);
        }
    }

    /**
     * The board passes the shape and position of the piece; the overlay takes them and is shown.
     */
    @Override
    public void onPathDrawn(Path path, int color, float x, float y, float offsetX, float offsetY, float centerX, float centerY) {
        movingView.setPolyPath(path, color, x, y, offsetX, offsetY, centerX, centerY);
        movingView.setVisibility(View.VISIBLE);
    }


    /**
     * Back shows the spinner and saves with finish set. Returning true stops the default close, so
     * the screen closes in onSaveResult instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                loadingView.setVisibility(View.VISIBLE);
                isExiting =true;
                gameView.saveRecord(gamePresenter.getSvgPath(), gamePresenter.getConfigCode(), gamePresenter.getImageCode(), false,true);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * The right margin of the clue count grows as the number gets shorter. Under 10 it is 13 dp on
     * tablets and 8 dp on phones, 10 to 99 gives 11 dp on tablets and 2 dp on phones, 100 to 999
     * gives 7 dp on tablets and 5 dp on phones, and 1000 or more gives 2 dp. The count shows only
     * in clue mode.
     */
    @Override
    public void onModeChanged(boolean clueMode, int clueCount) {
        tipCheckBox.setButtonDrawable(clueMode ? R.drawable.lamp_selector : R.drawable.lamp_add);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) clueCountText.getLayoutParams();
        int clueNumWidth = 2;
        // For 10 or more clues, clueNumWidth keeps its default of 2 unless one of the inner
        // branches changes it.
        if (clueCount >= 10) {
            if (clueCount < 100) {
                if (AppHelper.isTablet()) {
                    clueNumWidth = 11;
                }
            } else if (clueCount < 1000) {
                if (AppHelper.isTablet()) {
                    clueNumWidth = 7;
                } else {
                    clueNumWidth = 5;
                }
            }

            rl.rightMargin = (int) DensityUtil.dpToPx(context, clueNumWidth);
            clueCountText.setLayoutParams(rl);
            clueCountText.setVisibility(clueMode ? View.VISIBLE : View.GONE);
            clueCountText.setText(String.valueOf(clueCount));
            return;
        } else if (AppHelper.isTablet()) {
            rl.rightMargin = (int) DensityUtil.dpToPx(context, 13);
            clueCountText.setLayoutParams(rl);
            clueCountText.setVisibility(clueMode ? View.VISIBLE : View.GONE);
            clueCountText.setText(String.valueOf(clueCount));
            // In this branch the method creates the dialog once, and the margin set above is
            // kept; phones under 10 clues take the 8 dp below.
            if (dialog == null && !clueMode) {
                dialog = new ClueDialog(context, this);
            }
            return;
        }

        rl.rightMargin = (int) DensityUtil.dpToPx(context, 8);
        clueCountText.setLayoutParams(rl);
        clueCountText.setVisibility(clueMode ? View.VISIBLE : View.GONE);
        clueCountText.setText(String.valueOf(clueCount));

    }

    private Handler handler;
    /**
     * Position of the last ACTION_DOWN; the long-press runnable and later moves measure from it.
     */
    private float touchDownX;
    private float touchDownY;
    private Runnable longPressRunnable;
    /**
     * True after the board accepted a down. Later events go to the board until an up or until it
     * declines one.
     */
    private boolean gestureActive = false;


    /**
     * Checks recycle, shrink, tip, numbers, back and share in that order, and clicks the first one
     * under the touch. Back and share are skipped while INVISIBLE. Returns true when a click
     * happened.
     */
    private boolean handleSideButtonTouch(MotionEvent event) {


        if (TouchHitUtil.isEventInView(recycleButton, event)) {
            recycleButton.performClick();
            return true;
        }
        if (TouchHitUtil.isEventInView(shrinkButton, event)) {
            shrinkButton.performClick();
            return true;
        }
        if (TouchHitUtil.isEventInView(tipCheckBox, event)) {

            tipCheckBox.performClick();
            return true;
        }
        if (TouchHitUtil.isEventInView(displayNumCheckBox, event)) {
            displayNumCheckBox.performClick();
            return true;
        }
        if (backButton.getVisibility() != View.INVISIBLE && TouchHitUtil.isEventInView(backButton, event)) {
            backButton.performClick();
            return true;
        }
        if (shareButton.getVisibility() != View.INVISIBLE && TouchHitUtil.isEventInView(shareButton, event)) {
            shareButton.performClick();
            return true;
        }


        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // During share-and-save every touch is consumed so the board cannot change while it is
        // being saved.
        if (isSharing) {
            return true;
        }
        if (dialog != null && dialog.isShowing()) {

            return dialog.dispatchTouchEvent(event);
        }

        // Touches on the banner go through normal dispatch untouched.
        if (!TouchHitUtil.isEventInView(bannerLayout, event)) {

        } else {
            return super.dispatchTouchEvent(event);
        }

        if (gestureActive) {
            // The up still reaches the board, then falls into the switch so a drag can also
            // finish.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                gameView.onTouchEvent(event);

                gestureActive = false;
            } else if (gameView.onTouchEvent(event)) {

                return true;
            } else {
                gestureActive = false;
            }
        }

        switch (event.getAction()) {
            // Records the down point for the long-press runnable and for the move tests.
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                if (handleSideButtonTouch(event)) {

                    return true;
                } else if (isBelowRecycler(touchDownY)) {
                    handler.postDelayed(longPressRunnable, 450);

                    return super.dispatchTouchEvent(event);
                } else if (TouchHitUtil.isEventInView(gameView, event)) {
                    if (gameView.onTouchEvent(event)) {

                        gestureActive = true;
                        return true;
                    }
                }
            // A down that none of the branches above consumed falls through into this case.
            case MotionEvent.ACTION_UP:

                handler.removeCallbacks(longPressRunnable);

                // Released over the palette, the piece drops into a cell. Released above it, the
                // board gets the overlay's centre and the drag state is reset.
                if (isDragging) {
                    if (isBelowRecycler(event.getY())) {
                        dropPoly(event);

                    } else {
                        float[] pos = movingView.getCenterPoint();
                        gameView.onRegionReleased(pos[0], pos[1]);
                        resetDrag();

                    }

                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    if (isBelowRecycler(touchDownY)) {
                        // A vertical drag or a vertical swipe from a palette cell starts a drag at
                        // the current finger position. Any move past the threshold only cancels
                        // the long press.
                        if (TouchHitUtil.isVerticalDrag(touchDownX, touchDownY, event.getX(), event.getY())) {

                            handler.removeCallbacks(longPressRunnable);

                            int pos = findItemIndex(touchDownX, touchDownY);
                            if (pos != -1) {
                                int id = gamePresenter.getItemIdAt(pos);
                                beginDrag(event.getX(), event.getY(), 0f, 0f, pos, id);

                                return true;
                            }
                        } else if (TouchHitUtil.isVerticalSwipe(touchDownX, touchDownY, event.getX(), event.getY())) {

                            handler.removeCallbacks(longPressRunnable);

                            int pos = findItemIndex(touchDownX, touchDownY);
                            if (pos != -1) {
                                int id = gamePresenter.getItemIdAt(pos);
                                beginDrag(event.getX(), event.getY(), 0f, 0f, pos, id);

                                return true;
                            }
                        } else if (!TouchHitUtil.isWithinThreshold(touchDownX, touchDownY, event.getX(), event.getY())) {
                            handler.removeCallbacks(longPressRunnable);
                        } else {

                        }
                    } else {

                        // A gesture that began above the palette can never become a long press.
                        handler.removeCallbacks(longPressRunnable);
                    }
                } else {
                    // While dragging over the palette, the item is restored into the list the
                    // first time, with selectedIndex at -1, and is moved when the target cell
                    // changes. Dragging back above the palette removes it from the list again.
                    int selectedIndex = gamePresenter.getSelectedIndex();
                    int targetIndex;
                    if (isBelowRecycler(event.getY())) {
                        targetIndex = findItemIndex(event.getX(), event.getY());
                        // An empty palette takes target 0 so a piece can still be put back into
                        // it.
                        if (paletteAdapter.getItemCount() == 0) {
                            targetIndex = 0;
                        }

                        if (targetIndex != -1) {
                            paletteAdapter.setSelectedPosition(targetIndex);
                            gamePresenter.setSelectedIndex(targetIndex);
                            if (selectedIndex == -1) {
                                gamePresenter.restoreItem(targetIndex);
                                int itemKey = gamePresenter.getItemId(targetIndex);
                                if (itemKey > -1) {
                                    // After the restore, the board is told about the key of the
                                    // item now at the target.
                                    gameView.addTouchedKey(itemKey);
                                }
                            } else if (selectedIndex != targetIndex) {
                                gamePresenter.moveItem(selectedIndex, targetIndex);
                            }
                        }
                    } else if (selectedIndex != -1) {
                        paletteAdapter.setSelectedPosition(-1);
                        gamePresenter.setSelectedIndex(-1);
                        gamePresenter.removeItemAt(selectedIndex);
                    }
                    // The overlay follows the finger; its return value becomes the result of the
                    // whole dispatch.
                    return movingView.onTouchEvent(event);
                }
            default:
                break;
        }


        // Any event still unhandled goes to a visible overlay and is consumed; otherwise it takes
        // normal dispatch.
        if (movingView.getVisibility() != View.VISIBLE) {


        } else {

            movingView.onTouchEvent(event);
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private void dropPoly(MotionEvent event) {
        int position = findItemIndex(event.getX(), event.getY());
        // animateFromTouch needs measured cell and thumb sizes to compute the target. Without them, or
        // when no cell is under the finger, the drag is cancelled.
        if (position == -1 || cellWidth <= 0.0f || thumbWidth <= 0.0f) {

            onNoMatch();
        } else {
            // Animates the piece from the finger to its polygon centre inside the target cell at
            // thumbnail scale.
            movingView.animateFromTouch(event.getX(), event.getY(), getPolyLeft(position), getPolyTop(position), getPolyScale(position));
        }
    }

    /**
     * Returns where the polygon's centre lands in its thumbnail. The path's bounds are first
     * centred in the thumb, then scaled about the thumb centre by the fit scale. Bounds 0..200 by
     * 0..100 in an 80 by 80 thumb give scale 0.4, tx -60 and ty -10. Centre (150, 50) moves to
     * (90, 40) and scales to (60, 40).
     */
    private float[] getPolyMatrixPoints(int position) {
        DrawablePolygon drawablePolygon = gamePresenter.getItems().get(position);
        RectF bounds = new RectF();
        drawablePolygon.getPath().computeBounds(bounds, false);
        float scale = Math.min(thumbWidth / bounds.width(), thumbHeight / bounds.height());
        float tx = (-bounds.centerX()) + (thumbWidth / 2.0f);
        float ty = (-bounds.centerY()) + (thumbHeight / 2.0f);
        Matrix matrix = new Matrix();
        matrix.setTranslate(tx, ty);
        matrix.postScale(scale, scale, thumbWidth / 2.0f, thumbHeight / 2.0f);
        float[] result = {drawablePolygon.getCenter().x, drawablePolygon.getCenter().y};
        matrix.mapPoints(result);
        return result;
    }

    /**
     * Largest uniform scale at which the path's bounds fit the thumb, so the longer side decides
     * it.
     */
    private float getPolyScale(int position) {
        DrawablePolygon drawablePolygon = gamePresenter.getItems().get(position);
        RectF bounds = new RectF();
        drawablePolygon.getPath().computeBounds(bounds, false);
        return Math.min(thumbWidth / bounds.width(), thumbHeight / bounds.height());

    }

    /**
     * Screen y of the polygon centre: palette top plus one spacing plus the mapped y inside the
     * thumb.
     */
    private float getPolyTop(int position) {
        return paletteList.getY() + spacingDecoration.getSpacing() + getPolyMatrixPoints(position)[1];
    }

    private float getPolyLeft(int position) {
        // Screen x of the polygon centre inside the thumbnail cell at position. Take the right edge
        // of the cell, (position + 1) * cellWidth, minus the scroll offset, then step back from the
        // thumb's right edge to the mapped centre. With position 2, cellWidth 100, no scroll,
        // thumbWidth 80 and mapped x 30, the result is 300 - 50 = 250. Once the list has scrolled
        // past one cell, one spacing is also subtracted.
        return (((float) (position + 1)) * cellWidth) - ((float) paletteList.computeHorizontalScrollOffset()) - (thumbWidth - getPolyMatrixPoints(position)[0]) - ((float) (paletteList.computeHorizontalScrollOffset() > cellWidth ? spacingDecoration.getSpacing() : 0));
    }

    /**
     * position is a palette position, or -1 when the drag started from a board region. Only
     * palette drags select an item and animate it out of a cell.
     */
    private void beginDrag(float centerX, float centerY, float xOffset, float yOffset, int position, int key) {
        // Set first, so the scale sync and the touch routing treat the gesture as a drag from here
        // on.
        isDragging = true;
        gamePresenter.setSelectedIndex(position);

        gameView.setSelectedKey(key);
        // A palette drag selects and highlights the item and animates it from its cell to the
        // finger. A board drag only ends the board's current touch.
        if (position != -1) {
            gamePresenter.selectItem(position);
            paletteAdapter.setSelectedPosition(position);
            movingView.animateTo(centerX, centerY, getPolyLeft(position), getPolyTop(position), getPolyScale(position));
        } else {
            gameView.handleTouchEnd();
        }
        // endDrag runs right away for both kinds of drag.
        endDrag(centerX, centerY, xOffset, yOffset, key);
    }

    // 根据横向滚动偏移和cell宽度计算触摸点所在的列表位置
    private int findItemIndex(float x, float y) {
        // Measures lazily from a laid-out child the first time a cell index is needed.
        if (cellWidth == 0.0f) {
            measureCell(paletteList.getChildAt(layoutManager.findFirstCompletelyVisibleItemPosition()));
        }
        if (cellWidth > 0.0f) {
            // The touch x plus scroll, divided by cell width, gives the cell. Scroll 150, x 90 and
            // width 100 give 2.4, so cell 2. A value exactly on a boundary, such as 3.0, goes to
            // the left cell 2. 0 stays 0, and results are clamped to the last item, which is -1
            // when the adapter is empty.
            float cells = (paletteList.computeHorizontalScrollOffset() + x) / cellWidth;
            if (cells == 0.0f) {
                return 0;
            }
            int index = (int) cells;
            if (index * 1.0f == cells) {
                index--;
            }
            return index > paletteAdapter.getItemCount() - 1 ? paletteAdapter.getItemCount() - 1 : index;
        }
        // Used when no width could be measured: the child under x at mid-height is measured, and
        // its adapter position is returned.
        View view = paletteList.findChildViewUnder(x, paletteList.getHeight() / 2);
        if (view != null) {
            measureCell(view);
            return layoutManager.getPosition(view);
        }
        return -1;
    }

    /**
     * Takes the thumb size from the cell's polygon view. Cell width adds one spacing and cell
     * height two, matching getPolyLeft and getPolyTop.
     */
    private void measureCell(View view) {
        if (view != null) {
            PolyAdapter.PolyViewHolder holder = (PolyAdapter.PolyViewHolder) paletteList.getChildViewHolder(view);
            if (holder != null) {
                thumbWidth = holder.getPolyView().getWidth();
                thumbHeight = holder.getPolyView().getHeight();
            }
            cellWidth = view.getWidth() + spacingDecoration.getSpacing();
            cellHeight = view.getHeight() + spacingDecoration.getSpacing() * 2;
        }
    }

    @Override
    public void clearSelection() {
        gameView.handleTouchEnd();
    }

    /**
     * Order matters: dragging ends before the board releases its move point, then the overlay is
     * hidden and the palette rebound unselected.
     */
    private void resetDrag() {
        isDragging = false;

        gameView.releaseMovePoint();
        movingView.setVisibility(View.GONE);
        paletteAdapter.setSelected(false);
        refreshRangeVisible(gamePresenter.getTotalCount(), true);

    }

    /**
     * The board could not place the piece; the palette highlight and all drag state are cleared.
     */
    @Override
    public void onNoMatch() {
        paletteAdapter.setSelectedPosition(-1);
        resetDrag();

    }

    /**
     * Anything at or below the palette's top edge counts as the palette area.
     */
    private boolean isBelowRecycler(float eventY) {
        return eventY >= paletteList.getY();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Same path as the back key: the save closes the screen when it finishes.
            case R.id.iv_back:
                isExiting =true;

                loadingView.setVisibility(View.VISIBLE);
                gameView.saveRecord(gamePresenter.getSvgPath(), gamePresenter.getConfigCode(), gamePresenter.getImageCode(), false,true);
                return;
            case R.id.iv_cheating:

                //作弊
                gameView.pickInitialRegions(10);
                return;
            case R.id.iv_share:
                // isExiting is also set, so onPause does not start a second save while this one
                // runs.
                isSharing =true;
                isExiting =true;
                // 分享功能，保存图片并跳转到分享页面
                loadingView.setVisibility(View.VISIBLE);
                // 保存后分享
                gameView.saveRecord(gamePresenter.getSvgPath(), gamePresenter.getConfigCode(), gamePresenter.getImageCode(), true,true);
                return;
            case R.id.iv_shrink:
                // The shrink button is only enabled while onTransformChanged reports a transform.
                gameView.resetZoom();
                return;
            case R.id.lav_recycle:
                gameView.clearSelection();
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.recycle_rotate);
                recycleButton.startAnimation(anim);
                showToast(getString(R.string.game_recycler_fgm));
                return;
            case R.id.sc_disp_num:
                // While the board is fading numbers the click is undone, so the checkbox keeps
                // matching the board.
                if (gameView.isFading()) {
                    displayNumCheckBox.setChecked(!displayNumCheckBox.isChecked());
                    return;
                }
                boolean isChecked = displayNumCheckBox.isChecked();
               // Labels are forced on during the fade, and onNumberDisplayChanged clears this when
               // the board reports the new state.
               paletteAdapter.setForceLabels(true);
                gameView.fadeNumbers(isChecked);
                GameConfigUtil.GAME_DISPLAY_NUMBER.value(isChecked);
                showToast(getString(isChecked ? R.string.game_display_num_open : R.string.game_display_num_close));
                return;
            case R.id.sc_tip:
                // Without clues the toggle is undone and the clue dialog opens, created only once.
                if (gamePresenter.getClueCount() <= 0) {
                    tipCheckBox.setChecked(!tipCheckBox.isChecked());
                    if (dialog == null) {
                        dialog = new ClueDialog(context, this);
                    }

                    dialog.show();
                    return;
                }
                boolean show = tipCheckBox.isChecked();
                gameView.setOpenFragmentClue(show);
                showToast(getString(show ? R.string.game_clue_open : R.string.game_clue_close));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Data is stored only when the orientation differs from the one recorded in initData.
        // The keys match those read from the intent in DecorLayoutListener.
        if (orientation != getResources().getConfiguration().orientation) {
            outState.putString("1002", gamePresenter.getSvgPath());
            outState.putString("1005", gamePresenter.getConfigCode());
            outState.putString("1003", gamePresenter.getImageCode());

            // The board keeps its play state under the config code while the screen is recreated.
            gameView.savePlayData(gamePresenter.getConfigCode());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restored texts are applied only when the presenter has none yet.
        if (savedInstanceState != null && TextUtils.isEmpty(gamePresenter.getSvgPath())) {
            String path = savedInstanceState.getString("1002");
            String configCode = savedInstanceState.getString("1005");
            String imageCode = savedInstanceState.getString("1003");
            gamePresenter.setTexts(path, configCode, imageCode);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A pause outside an exit saves silently, without sharing or closing.
        if (!isExiting) {
            gameView.saveRecord(gamePresenter.getSvgPath(), gamePresenter.getConfigCode(), gamePresenter.getImageCode(),false,false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down ads, toasts, the presenter list, the board and, when it exists, the dialog's
        // billing.
        AdManager.destroy();
        ToastUtil.cancelToast();
        gamePresenter.clearItems();

       gameView.release();

        if (dialog != null) {
            dialog.releaseBilling();
        }

    }

    private void initViewState() {
    }

    @Override
    protected void onExtraReady() {
    }

    /**
     * On the first layout with a size, the board's visible rect ends the palette's height above
     * its bottom, and the listener removes itself.
     */
    class RecyclerLayoutListener implements View.OnLayoutChangeListener {
        RecyclerLayoutListener() {
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (paletteList.getWidth() > 0 && paletteList.getHeight() > 0) {
                gameView.setVisibleRect(gameView.getLeft(), gameView.getTop(), gameView.getRight(), gameView.getBottom() - paletteList.getHeight());
                paletteList.removeOnLayoutChangeListener(this);
            }
        }
    }

    /**
     * On the first decor layout with a sized board, it resolves the texts, loads the svg and sets
     * how many palette polygons the board shows at least. Then it removes itself.
     */
    class DecorLayoutListener implements View.OnLayoutChangeListener {
        DecorLayoutListener() {
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (gameView.getWidth() > 0 && gameView.getHeight() > 0) {
                // Intent extras are used only when the presenter has no texts yet. Texts already
                // set by onRestoreInstanceState are not overwritten. Both path and configCode must
                // be non-empty to be applied.
                if (TextUtils.isEmpty(gamePresenter.getSvgPath()) && TextUtils.isEmpty(gamePresenter.getConfigCode())) {
                    String path = getIntent().getStringExtra("1002");
                    String configCode = getIntent().getStringExtra("1005");
                    String imageCode = getIntent().getStringExtra("1003");
                    if (!(TextUtils.isEmpty(path) || TextUtils.isEmpty(configCode))) {
                        gamePresenter.setTexts(path, configCode, imageCode);
                    }
                }

                gameView.loadSvg(gamePresenter.getSvgPath(),  gamePresenter.getConfigCode());
                float currentWidth =  gameView.getWidth();
                // Falls back to 100 dp on tablets and 56 dp on phones when no cell has been
                // measured. A 1080 px board with 168 px cells gives 6.43, truncated to 6.
                float cellWidth = DrawPolyActivity.this.cellWidth > 0.0f ? DrawPolyActivity.this.cellWidth : DensityUtil.dpToPx(DrawPolyActivity.this.context, AppHelper.isTablet() ? 100.0f : 56.0f);
                 gameView.setMinDisplayFragmentPoly((int) (currentWidth / cellWidth));
                getWindow().getDecorView().removeOnLayoutChangeListener(this);
            }
        }
    }

    /**
     * Only removes itself after the shrink button's first sized layout.
     */
    class ArrowLayoutListener implements View.OnLayoutChangeListener {
        ArrowLayoutListener() {
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (shrinkButton.getWidth() > 0 && shrinkButton.getHeight() > 0) {
                shrinkButton.removeOnLayoutChangeListener(this);
            }
        }
    }

    /**
     * Lets the overlay be measured once, then hides it until a drag shows it.
     */
    class MoveLayoutListener implements View.OnLayoutChangeListener {
        MoveLayoutListener() {
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (movingView.getWidth() > 0 && movingView.getHeight() > 0) {
                movingView.setVisibility(View.GONE);
                movingView.removeOnLayoutChangeListener(this);
            }
        }
    }

}
