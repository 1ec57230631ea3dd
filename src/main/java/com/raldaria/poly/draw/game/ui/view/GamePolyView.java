/*
 * Runs a polygon coloring puzzle: it loads regions from a JSON file that wraps SVG data, tracks
 * which regions are placed (mergedKeys), dropped in the wrong spot (illegalPoints) or opened with
 * a clue (clueKeys), and saves that state. Loading runs on RxJava background threads and hands
 * each result to the UI thread as a numbered message for MessageHandler; the last message sets
 * regionCount, draws the caches and starts the label refresh. Gestures from ZoomController go
 * through applyTransform, which sets zoomScale and the offsets, rebuilds viewMatrix through
 * refreshView and schedules refreshRunnable. That job works out which regions' labels to report
 * through ViewCallback. onDraw stacks a grayscale backdrop, the cached placed regions, outlines,
 * numbers, misplaced pieces and a clue highlight, while onRegionReleased and saveRecord settle
 * drops and write records and PNG snapshots.
 */
package com.raldaria.poly.draw.game.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.flags.Flags;
import com.raldaria.poly.draw.game.colors.GameColors;
import com.raldaria.poly.draw.game.model.DrawablePolygon;
import com.raldaria.poly.draw.game.model.LineSegment;
import com.raldaria.poly.draw.game.model.SvgPlayData;
import com.raldaria.poly.draw.game.svg.SvgLoader;
import com.raldaria.poly.draw.game.ui.activity.DrawPolyActivity;
import com.raldaria.poly.draw.game.ui.zoom.EmptyZoomListener;
import com.raldaria.poly.draw.game.ui.zoom.ZoomController;
import com.raldaria.poly.draw.game.util.BitmapSaver;
import com.raldaria.poly.draw.game.util.ColorGeometryUtil;
import com.raldaria.poly.draw.game.util.DbUtil;
import com.raldaria.poly.draw.game.util.DensityUtil;
import com.raldaria.poly.draw.game.util.FileUtil;
import com.raldaria.poly.draw.game.util.MatrixUtil;
import com.raldaria.poly.draw.game.util.PolygonUtil;
import com.raldaria.poly.draw.game.util.SvgParser;
import com.raldaria.poly.draw.utils.Constants;
import com.raldaria.poly.draw.utils.GameConfigUtil;
import com.cyvanix.framework.base.AppContextHolder;
import com.cyvanix.framework.util.ImageUtil;
import com.cyvanix.framework.util.StoragePaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Draws and manages the SVG based polygon puzzle grid.
 */
public class GamePolyView extends View {
    // ===========================================================
    // Constants
    // ===========================================================
    private static final float bitmapScale = getBitmapScale();
    private static final float maxZoom = bitmapScale * 20000;
    /**
     * Added to each misplaced piece's color in drawRegionPath; its top byte also sets baseAlpha.
     */
    private static final int paletteBase = GameColors.DARK_OVERLAY;
    /**
     * The alpha byte of paletteBase. It is the resting value of fillAlpha and the start of every
     * fillFillAlpha fade, which runs down to 0.
     */
    private static final int baseAlpha = (paletteBase >> 24) & 0xFF;
    /**
     * Fill color for the pulsing clue region in drawClueRegion, combined there with
     * highlightAlpha.
     */
    private static final int highlightColor = Color.parseColor("#6cff00");
    // ===========================================================
    // Fields
    // ===========================================================
    // ============================================================================
    // Rendering state
    // ============================================================================
    private Paint paint;
    /**
     * Zero-saturation filter. It draws the low-resolution backdrop and the unplaced regions of
     * snapshots in grayscale.
     */
    private ColorMatrixColorFilter grayFilter;
    private Context context;
    /**
     * Content-to-screen transform, scale by zoomScale and then translate by the offsets. It is
     * rebuilt only by updateViewMatrix, so code reading it right after a gesture should refresh it
     * first, as hitTest and getCurScale do.
     */
    private Matrix viewMatrix;
    /**
     * Scratch matrix shared by refreshView, drawBackground, toLocalPoint and setPointMatrix. Each
     * of them overwrites it with a set call before use, so its contents never carry over between
     * calls.
     */
    private Matrix tempMatrix;
    /**
     * Canvas over cacheBitmap that refreshView redraws with the placed regions at bitmapScale
     * times the content size.
     */
    private Canvas cacheCanvas;
    /**
     * High-resolution cache of placed regions. onLayout sizes it at twice the view, and
     * drawBackground scales it back down by bitmapScale.
     */
    private Bitmap cacheBitmap;
    /**
     * View-sized grayscale image of every region, drawn once per load by drawCacheBitmap and faded
     * out by drawBackdrop as the zoom grows.
     */
    private Bitmap lowResBitmap;
    /**
     * In dp until init converts it to pixels. computeStrokeWidth never returns less than this
     * value.
     */
    private float strokeWidth = 0.6f;
    /**
     * Entry i holds the measured width of the text for i*10, which is "0", "10", "20" and "30".
     * Callers index it by label length minus one, so labels must have one to four characters.
     */
    private float[] textWidths;
    private float textSize = 16f;
/**
 * Scratch path reused for every transformed region before drawing or culling.
 */
private Path tempPath = new Path();
    private RectF tempRect = new RectF();
    /**
     * Screen area in which labels count as visible. It defaults to the whole view in onLayout, and
     * its size also sets the fit size for a loaded SVG.
     */
    private RectF visibleRect;
    /**
     * Whole-view bounds, used to cull transformed paths and as the target center in
     * animateToCenter.
     */
    private RectF screenRect;
    // ============================================================================
    // Layout state
    // ============================================================================
    private float viewWidth;
    private float viewHeight;
    /**
     * Current gesture transform. Message 1006 restores it from play data, and savePlayData writes
     * it back.
     */
    private float zoomScale = 1;
    private float offsetX = 0;
    private float offsetY = 0;
    // ============================================================================
    // Gesture and refresh state
    // ============================================================================
    private ZoomController gestureHandler;
    /**
     * Recomputes the reported label list. It is posted with a delay so that a burst of gestures
     * ends in one computation.
     */
    private Runnable refreshRunnable;
    /**
     * Created by init on the constructing thread, so loader results posted from background threads
     * are handled on that thread's looper.
     */
    private MessageHandler messageHandler;
    /**
     * Set to false during animateToCenter so that scheduleRefresh is ignored. releaseMovePoint
     * turns it back on.
     */
    private boolean interactive = true;
    /**
     * Keys last reported by refreshRunnable, plus any added by addTouchedKey. The runnable
     * compares its new selection with this list so that it reports only real changes.
     */
    private List<Integer> touchedKeys;
    /**
     * Key of the region being dragged, or -1 when none is.
     */
    private int selectedKey = -1;
    /**
     * True while animateToCenter runs, so drawIllegalPoints keeps drawing misplaced pieces even
     * though a region is selected.
     */
    private boolean animatingMove = false;
    /**
     * Banner offset taken when regions arrive. Message 1006 subtracts it from the restored
     * vertical offset.
     */
    float baseOffset;
    private PointF tempPoint;
    /**
     * Scratch reference overwritten by many draw, hit and edge-collecting methods. Do not expect
     * it to keep a value across calls.
     */
    private DrawablePolygon currentRegion;
    /**
     * All regions by key, in parse order. Message 1001 replaces the whole map.
     */
    private Map<Integer, DrawablePolygon> regions;
    // ============================================================================
    // Region collections
    // ============================================================================
    private Map<Integer, Integer> debugKeys;
    /**
     * Used as a set of placed keys, with each key mapped to itself. Insertion order is placement
     * order, which drawRegionsLayer draws in and savePlayData stores.
     */
    private Map<Integer, Integer> mergedKeys;
    /**
     * Edges of the unplaced regions as flat x0, y0, x1, y1 quadruples, ready for Canvas.drawLines.
     */
    private float[] outlinePoints;
    /**
     * Regions whose clue has been spent, so a second clue on the same region does not call
     * onClueUsed again.
     */
    private Map<Integer, Integer> clueKeys;
    /**
     * Misplaced pieces: region key mapped to the drop point in content coordinates. Insertion
     * order sets drawing order, and findRegionAt walks it in reverse so the top piece wins.
     */
    private Map<Integer, PointF> illegalPoints;
    /**
     * Animated translation already handed to the gesture handler, so each animation frame passes
     * only the new delta.
     */
    private float lastDx;
    private float lastDy;
    /**
     * Target size of the reported label list. refreshRunnable tops the list up with neighbouring
     * indices until it reaches this size.
     */
    private int minDisplayCount = 5;
    /**
     * Stays 0 until message 1007, so onDraw draws nothing and isComplete is false before loading
     * finishes.
     */
    private int regionCount;
    /**
     * Once set by release, postMessage drops every message, which stops background loaders from
     * touching cleared state.
     */
    private boolean released = false;
    private boolean displayNumbers = true;
    /**
     * Alpha of the clue highlight, pulsed between 40 and 200 by animateCluePulse.
     */
    private int highlightAlpha = 200;
    /**
     * Current alpha of misplaced pieces. It fades from baseAlpha to 0 in fadeFillAlpha and is
     * reset to baseAlpha afterwards.
     */
    private int fillAlpha = baseAlpha;
    /**
     * Multiplier for number alpha during fadeNumbers. It is reset to 255 when the fade ends.
     */
    private int numberAlpha = 255;
    /**
     * Keeps misplaced pieces drawn during the tip fade even while a region is selected.
     */
    private boolean tipActive = false;
    private boolean shaking = false;
    private boolean fading = false;
    private boolean openClue = false;
    /**
     * Set by any successful drop. shouldPersist then saves regardless of the other conditions.
     */
    private boolean completed = false;
    private boolean saved = false;
    /**
     * True when saved play data was found or a drop has happened. hasStartedPlay reads it.
     */
    private boolean hasPlayData = false;
    /**
     * Subscriber of the latest save. A new saveRecord unsubscribes it so that only the newest save
     * reports back.
     */
    private Subscriber subscription;
    /**
     * Path of the loaded file. shareCurrentSvg reads it again to render snapshots.
     */
    private String svgJson;
    private ViewCallback viewCallback;

    // ===========================================================
    // Constructors
    // ===========================================================
    public GamePolyView(Context context) {
        super(context);
        // Every constructor ends in init, so collections, paint, gesture handler and refresh job
        // exist before any layout or load.
        init(context);
    }

    public GamePolyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GamePolyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public int getRegionCount() {
        // Returns 0 until loading has finished.
        return regionCount;
    }

    /**
     * Initializes shared resources used by rendering and gesture handling.
     */
    private void init(Context context) {
        this.context = context;
        // Both values must be in pixels before initPaint, which copies them into the shared paint.
        textSize = DensityUtil.dpToPx(context, textSize);
        strokeWidth = DensityUtil.dpToPx(context, strokeWidth);
        // Handler() with no looper argument binds to the current thread's looper, so the view must
        // be built on the UI thread for loader messages to land there.
        messageHandler = new MessageHandler();
        initCollections();
        initPaint();
        initGestureHandler();
        initRefreshRunnable();
    }

    /**
     * Sets the minimum number of regions reported as displayed.
     */
    public void setMinDisplayFragmentPoly(int size) {
        // Read by refreshRunnable when it tops up the reported label list.
        this.minDisplayCount = size;
    }

    private void initGestureHandler() {
        // The listener forwards both move and transform callbacks to applyTransform.
        gestureHandler = new ZoomController(new ScaleGestureListener());
    }

    private void initCollections() {
        // The linked map keeps placement order, which sets drawing and save order. clueKeys is
        // only looked up, so its order does not matter.
        mergedKeys = new LinkedHashMap<Integer, Integer>();
        clueKeys = new HashMap<Integer, Integer>();
        regions = new LinkedHashMap<Integer, DrawablePolygon>();
        illegalPoints = new LinkedHashMap<Integer, PointF>();
        touchedKeys = new ArrayList<Integer>();
        viewMatrix = new Matrix();
        tempMatrix = new Matrix();
        // Four entries, for label lengths one to four.
        textWidths = new float[4];
        visibleRect = new RectF();
        screenRect = new RectF();
        // debugKeys stays null otherwise, so any new use must be guarded by the same flag.
        if (Flags.enabled) {
            debugKeys = new LinkedHashMap<Integer, Integer>();
        }
    }

    // ============================================================================
    // Initialization
    // ============================================================================

    /**
     * Recreates high-resolution and low-resolution cache bitmaps for fast redraws.
     *
     * @param width cache bitmap width in pixels
     * @param height cache bitmap height in pixels
     */
    private void recreateBitmaps(float width, float height) {
        // Old bitmaps are recycled first. onLayout passes the view size times bitmapScale, so a
        // 1080x1920 view gives a 2160x3840 cache and a 1080x1920 low-resolution bitmap.
        ImageUtil.recycle(cacheBitmap, lowResBitmap);
        cacheBitmap = Bitmap.createBitmap((int) width, (int) height, Config.ARGB_8888);
        // The canvas must be rebound to each new bitmap, because refreshView draws through
        // cacheCanvas.
        cacheCanvas = new Canvas(cacheBitmap);
        lowResBitmap = Bitmap.createBitmap((int) (width / bitmapScale), (int) (height / bitmapScale), Config.ARGB_8888);
    }

    private void initPaint() {
        // One shared paint serves most drawing. Methods that change its color, style or alpha set
        // it back to black, fill and 255 when they finish.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Join.ROUND);
        paint.setStrokeCap(Cap.ROUND);
        paint.setFilterBitmap(true);
        // Centered alignment makes the x passed to drawText the middle of the label.
        paint.setTextAlign(Align.CENTER);
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(textSize);

        // Saturation 0 turns colors to gray. The filter is used for the backdrop and for unplaced
        // regions in snapshots.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(matrix);
    }

    private void computeLabelRect(RectF out, float textHeight, int textLength, float x, float y) {
        // Half-width and half-height of the label box, each padded by 4dp. For example, text 20px
        // wide and 40px tall with 4dp equal to 8px gives w 14 and h 24, so the box spans x-14 to
        // x+14 and y-24 to y+24.
        float w = (textWidths[textLength - 1] + DensityUtil.dpToPx(context, 4)) / 2;
        float h = (textHeight + DensityUtil.dpToPx(context, 4)) / 2;
        out.set(x - w, y - h, x + w, y + h);
    }

    /**
     * Creates the delayed refresh job that decides which regions should show labels.
     */
    private void initRefreshRunnable() {
        // The job ranks regions by label visibility, collects every visible label plus enough
        // on-screen regions to reach minDisplayCount, tops up with neighbouring indices, and calls
        // onDisplayRegionsChanged only when the set differs from touchedKeys.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // When Flags.enabled is set, the job reports only the regions in debugKeys, in
                // region order, and skips the ranking.
                if (Flags.enabled) {
                    LinkedList<DrawablePolygon> list = new LinkedList<DrawablePolygon>();
                    for (Integer key : regions.keySet()) {
                        if (debugKeys.containsKey(key)) {
                            list.add(regions.get(key));
                        }
                    }
                    viewCallback.onDisplayRegionsChanged(list);
                    return;
                }

                // 3: label visible, 4: region on screen, 5: off screen or merged
                LinkedHashMap<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
                RectF tmpRect = new RectF();
                Path tmpPath = new Path();
                float[] outPoint = new float[2];
                RectF rect = new RectF();

                // Label height from the font metrics, used for the label box below.
                int labelHeight = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
                for (Integer k : regions.keySet()) {
                    int key = 0;
                    // Placed and misplaced regions never take part in the label list.
                    if (mergedKeys.containsKey(k) || illegalPoints.containsKey(k)) {
                        continue;
                    }
                    DrawablePolygon area = new DrawablePolygon();

                    DrawablePolygon p = regions.get(k);
                    outPoint[0] = p.getCenter().x;
                    outPoint[1] = p.getCenter().y;
                    viewMatrix.mapPoints(outPoint);
                    if (displayNumbers) {
                        // Label alpha grows linearly with how far the zoom exceeds the region's
                        // label scale and is full once the gap reaches 2. For example, zoom 3 on a
                        // region of scale 2 gives a gap of 1 and alpha 127.
                        float scale = zoomScale - p.getScale();
                        int alpha = (int) (scale <= 2 ? (scale * 255 / 2) : 255);
                        // A label counts as visible when its center maps inside visibleRect, the
                        // zoom has passed the region's label scale and its alpha would be over 20.
                        if (visibleRect.contains(outPoint[0], outPoint[1]) && !(p.getScale() >= zoomScale) && !(alpha <= 20)) {
                            map.put(k, 3);
                            p = area;
                        } else {
                            key = k;
                            int labelLength = p.getLabel().length();
                            // When the center is off-screen, the padded label box is tested
                            // instead: fully inside or merely overlapping both give rank 3.
                            computeLabelRect(rect, labelHeight, labelLength, outPoint[0], outPoint[1]);
                            if (visibleRect.contains(rect) && !(p.getScale() >= zoomScale) && !(alpha <= 20)) {
                                map.put(key, 3);
                                key = 0;
                            } else
                                if (ColorGeometryUtil.intersects(visibleRect, rect) && p.getScale() < zoomScale && alpha > 20) {
                                map.put(key, 3);
                            }
                        }
                    } else {
                        key = k;
                    }

                    if (p.getPath() != null) {
                        // Screen bounds of the region's outline under the current view transform.
                        p.getPath().transform(viewMatrix, tmpPath);
                        tmpPath.computeBounds(tmpRect, false);
                    }

                    // A region whose bounds and center are both outside visibleRect and whose
                    // bounds do not overlap it is ranked 5. Otherwise it is ranked 4 below.
                    if (!visibleRect.contains(tmpRect) && !visibleRect.contains(outPoint[0], outPoint[1]) && !ColorGeometryUtil.intersects(visibleRect, tmpRect)
                            || mergedKeys.containsKey(key)) {
                        map.put(key, 5);
                        continue;
                    }
                    map.put(key, 4);
                }

                List<Map.Entry<Integer, Integer>> entryList = new LinkedList<Map.Entry<Integer, Integer>>(map.entrySet());

                // Ascending rank puts visible labels first, then on-screen regions, then
                // off-screen ones.
                Collections.sort(entryList, new EntryValueComparator());

                LinkedList<Integer> selectedKeys = new LinkedList<Integer>();
                ArrayList<DrawablePolygon> selectedRegions = new ArrayList<DrawablePolygon>();
                boolean firstCenterRegion = true;
                boolean emptySelection = true;
                // Every rank-3 entry is taken. If none was taken, all rank-4 entries follow;
                // otherwise rank-4 entries are added only until minDisplayCount is reached. The
                // first rank-5 entry ends the walk. For example, 2 visible labels with a minimum
                // of 5 add 3 on-screen regions.
                for (Map.Entry<Integer, Integer> e : entryList) {
                    if (e.getValue() == 3) {
                        selectedKeys.add(e.getKey());
                        selectedRegions.add(regions.get(e.getKey()));
                        emptySelection = firstCenterRegion = false;
                        continue;
                    }

                    if ((!firstCenterRegion && selectedKeys.size() >= minDisplayCount) || e.getValue() != 4) {
                        break;
                    }

                    selectedKeys.add(e.getKey());
                    selectedRegions.add(regions.get(e.getKey()));
                    emptySelection = false;
                }

                // Top-up: start from the lowest selected index and walk up through indices that
                // are not selected, placed or misplaced. For example, a selection of 7 and 8 with
                // a minimum of 5 gains 9, 10 and 11.
                if (!emptySelection) {
                    Collections.sort(selectedRegions, new PolyIndexComparator());
                    int index = selectedRegions.get(0).getIndex();

                    for (int i = index + 1; i < regionCount; i++) {
                        if (selectedKeys.size() >= minDisplayCount) {
                            break;
                        }

                        if (selectedKeys.contains(i) || mergedKeys.containsKey(i) || illegalPoints.containsKey(i)) {
                            continue;
                        }

                        selectedKeys.add(i);
                        selectedRegions.add(regions.get(i));
                    }

                    // The upward walk only appended higher indices, so entry 0 is still the lowest
                    // selected one, and the downward walk starts just below it.
                    index = selectedRegions.get(0).getIndex();

                    if (selectedKeys.size() < minDisplayCount) {
                        for (int i = index - 1; i >= 0; i--) {
                            if (selectedKeys.size() >= minDisplayCount) {
                                break;
                            }

                            if (selectedKeys.contains(i) || mergedKeys.containsKey(i) || illegalPoints.containsKey(i)) {
                                continue;
                            }

                            selectedKeys.add(i);
                            selectedRegions.add(regions.get(i));
                        }
                    }
                } else {
                    // When nothing was selected, every ranked entry is reported.
                    for (Map.Entry<Integer, Integer> e : entryList) {
                        selectedKeys.add(e.getKey());
                        selectedRegions.add(regions.get(e.getKey()));
                    }
                }

                map.clear();
                entryList.clear();

                // When every region is selected and touchedKeys already has that many keys, the
                // report is skipped.
                if (regionCount == selectedKeys.size()) {
                    if (regionCount == touchedKeys.size()) {
                        selectedKeys.clear();
                        selectedRegions.clear();
                        return;
                    }
                }

                // The callback receives regions in ascending index order.
                Collections.sort(selectedRegions, new PolyKeyComparator());

                // The two containsAll calls compare the lists as sets, ignoring order and
                // duplicates, so the callback fires only when the membership changes.
                if (!touchedKeys.containsAll(selectedKeys) || !selectedKeys.containsAll(touchedKeys)) {
                    touchedKeys.clear();
                    touchedKeys.addAll(selectedKeys);
                    selectedKeys.clear();
                    viewCallback.onDisplayRegionsChanged(selectedRegions);
                }
            }
        };
    }

    // ============================================================================
    // Public actions
    // ============================================================================

    /**
     * Returns true while fade-in or fade-out animation is still running.
     */
    public boolean isFading() {
        // Used by callers to avoid stacking number fades.
        return fading;
    }

    /**
     * Fades out and clears the misplaced regions.
     */
    public void clearSelection() {
        // Hosts hear that no misplaced pieces remain before the fade starts. ResetEndListener then
        // empties illegalPoints and touchedKeys once the pieces have faded.
        viewCallback.onIllegalPointsChanged(false);
        fadeFillAlpha(true, true, new ResetEndListener());
    }

    /**
     * Marks all but the given number of regions as merged.
     */
    public void pickInitialRegions(int size) {
        // On the computation thread, the first regionCount minus size keys in map order are marked
        // placed. PlayDataSubscriber applies the result on the main thread. For example, 100
        // regions with size 10 place the first 90.
        Observable.unsafeCreate(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emit((Subscriber)o);
            }

            public void emit(Subscriber<? super Object> subscriber) {
                Map<Integer, Integer> mergeKeys = new HashMap<Integer, Integer>();
                for (Integer i : regions.keySet()) {
                    mergeKeys.put(i, i);
                    // The check comes after the put, so at least one key is placed whenever
                    // regions is not empty, even when size is at least regionCount.
                    if (mergeKeys.size() >= (regionCount - size)) {
                        break;
                    }
                }
                // The two onNext values, a map and then a float array, are told apart by type in
                // PlayDataSubscriber.
                subscriber.onNext(mergeKeys);
                subscriber.onNext(collectEdges(regions, mergeKeys));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlayDataSubscriber());
    }

    /**
     * Enables the clue animation for the dragged region.
     */
    public void setOpenFragmentClue(boolean open) {
        // Read by handleTouchEnd and drawClueRegion, and saved as openTip.
        openClue = open;
    }

    /**
     * Shows or hides region numbers and redraws the view.
     */
    public void setDisplayNumber(boolean display) {
        displayNumbers = display;
        // Only a redraw is needed, because numbers are drawn directly in onDraw and never into the
        // cache.
        refreshView(true, false);
    }

    /**
     * Returns whether the game record has been saved.
     */
    public boolean isSaved() {
        return saved;
    }

    /**
     * Animates the canvas back to the default zoom and offset.
     */
    public void resetZoom() {
        // The duration comes from the current zoom and offsets and is capped at 360ms.
        gestureHandler.animateReset(computeMoveDuration(360), null);
    }

    /**
     * Gathers the edges of every region not in map and flattens them to four floats per segment
     * for Canvas.drawLines. For example, two unplaced triangles give 6 segments and 24 floats.
     */
    private float[] collectEdges(Map<Integer, DrawablePolygon> regions, Map<Integer, Integer> map) {
        List<LineSegment> outline = new ArrayList<LineSegment>();
        for (int i : regions.keySet()) {
            if (!map.containsKey(i)) {
                currentRegion = regions.get(i);
                outline.addAll(currentRegion.getEdges());
            }
        }

        // Shifting left by two multiplies by four, one slot per segment coordinate.
        float[] pointsArray = new float[outline.size() << 2];
        int index = 0;
        for (LineSegment e : outline) {
            pointsArray[index * 4] = e.start.x;
            pointsArray[index * 4 + 1] = e.start.y;
            pointsArray[index * 4 + 2] = e.end.x;
            pointsArray[index * 4 + 3] = e.end.y;

            index += 1;
        }
        return pointsArray;
    }

    /**
     * Loads a puzzle SVG, restores saved play data, and prepares all render collections.
     */
    public void loadSvg(final String svgPath, final String configCode) {
        // Kept so that snapshots can read the same file again.
        this.svgJson = svgPath;
        // Parsing happens on an io thread. Results reach the UI as messages in this order: regions
        // (1001), restored or reset state, outline (1008), zoom range (1003) and finally 1007. One
        // handler runs them in posting order.
        Observable.unsafeCreate(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emit((Subscriber)o);
            }

            public void emit(Subscriber<? super Object> subscriber) {
                try {
                    JSONObject o = new JSONObject(FileUtil.readFileAsString(svgPath));
                    // Without an "svg" key nothing is posted, so the view stays empty.
                    if (o.has("svg")) {
                        Matrix matrix = new Matrix();
                        // "boxSize" is parsed with 500 by 500 as defaults and fitted into
                        // visibleRect, or into the view size before visibleRect is set. Without it
                        // the identity matrix is used.
                        if (o.has("boxSize")) {
                            float[] viewBox = SvgParser.parsePoint(o.getString("boxSize"), 500, 500);
                            MatrixUtil.fitToView(matrix, viewBox, !visibleRect.isEmpty() ? visibleRect.width() : viewWidth, !visibleRect.isEmpty() ? visibleRect.height() : viewHeight);
                        }

                        Map<Integer, DrawablePolygon> map = SvgParser.parsePolygons(o.getString("svg"), matrix);
                        postMessage(1001, map);
                        // Saved play data is keyed by configCode.
                        SvgPlayData playData = DbUtil.readValue("db_play_data", configCode);

                        Map<Integer, Integer> mergeKeys = null;
                        if (playData != null) {
                            hasPlayData = true;
                            mergeKeys = restorePlayData(playData);
                        } else {
                            hasPlayData = false;
                            // Without saved data the transform is reset to zoom 1 and offset 0.
                            postMessage(1006, new float[] {1, 0, 0});
                        }

                        // With nothing placed, the outline covers every region.
                        if (mergeKeys == null) {
                            mergeKeys = new HashMap<Integer, Integer>();
                        }
                        postMessage(1008, collectEdges(map, mergeKeys));

                        // textWidths must be filled before computeFontScale, which indexes it by
                        // label length.
                        for (int i = 0; i < textWidths.length; i++) {
                            textWidths[i] = paint.measureText(String.valueOf(i * 10));
                        }
                        // The largest label scale plus one, and never less than 1, becomes the
                        // maximum zoom through message 1003.
                        float maxScale = 1;
                        for (DrawablePolygon p : map.values()) {
                            float scale = computeFontScale(p);
                            if (maxScale < scale) {
                                maxScale = scale;
                            }
                        }

                        postMessage(1003, Float.valueOf(maxScale));
                        postMessage(1007, null);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any failure, a JSON parse error included, retries the load through
                    // SvgLoader.
                    loadSvgFallback(svgPath, configCode);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Posts the same message sequence as loadSvg, but builds regions with SvgLoader.loadScaled. A
     * failure here is only printed, so message 1007 never arrives and the view keeps drawing
     * nothing.
     */
    private void loadSvgFallback(String svgPath, String configCode) {
        try {
            Map<Integer, DrawablePolygon> regions = SvgLoader.loadScaled(svgPath, !visibleRect.isEmpty() ? visibleRect.width() : viewWidth, !visibleRect.isEmpty() ? visibleRect.height() : viewHeight);
            postMessage(1001, regions);

            SvgPlayData playData = DbUtil.readValue("db_play_data", configCode);
            Map<Integer, Integer> mergeKeys = null;
            if (playData != null) {
                hasPlayData = true;
                mergeKeys = restorePlayData(playData);
            } else {
                hasPlayData = false;
                postMessage(1006, new float[] {1, 0, 0});
            }

            if (mergeKeys == null) {
                mergeKeys = new HashMap<Integer, Integer>();
            }
            postMessage(1008, collectEdges(regions, mergeKeys));

            for (int i = 0; i < textWidths.length; i++) {
                textWidths[i] = paint.measureText(String.valueOf(i * 10));
            }
            float maxScale = 1;
            for (DrawablePolygon p : regions.values()) {
                float scale = computeFontScale(p);

                if (maxScale < scale) {
                    maxScale = scale;
                }
            }
            postMessage(1003, Float.valueOf(maxScale));
            postMessage(1007, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts misplaced points (1004), placed keys (1005) and clue keys (1010), each only when
     * present, then always the transform (1006) and the tip flag (1009). Returns the placed keys,
     * or null when none were saved, so the caller can build the outline.
     */
    private Map<Integer, Integer> restorePlayData(SvgPlayData data) {
        if (data.illegalPoints != null) {
            LinkedHashMap<Integer, PointF> map = new LinkedHashMap<Integer, PointF>();
            for (SvgPlayData.IllegalPoint point : data.illegalPoints) {
                map.put(point.key, new PointF(point.fallX, point.fallY));
            }
            postMessage(1004, map);
        }

        Map<Integer, Integer> mergeKeys = null;
        if (data.mergeKeys != null) {
            mergeKeys = new LinkedHashMap<Integer, Integer>();
            for (Integer i : data.mergeKeys) {
                // Each key maps to itself, so the map works as a set.
                mergeKeys.put(i, i);
            }
            postMessage(1005, mergeKeys);
        }

        if (data.clueKey != null) {
            HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
            for (Integer i : data.clueKey) {
                map.put(i, i);
            }
            postMessage(1010, map);
        }

        postMessage(1006, new float[] {data.mScale, data.mOffsetX, data.mOffsetY});
        postMessage(1009, Integer.valueOf(data.openTip));

        return mergeKeys;
    }

    /**
     * Finds the smallest scale, from 1.1 in steps of 0.5, at which the polygon scaled about its
     * center encloses all four corners of the label box. The polygon grows with the zoom while the
     * text does not, so this is the zoom at which the label fits, and drawNumbers shows labels
     * only above it. Returns the scale plus one. For example, a first fit at 2.1 stores 2.1 and
     * returns 3.1.
     */
    private float computeFontScale(DrawablePolygon drawablePolygon) {
        int height = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;

        RectF textRect = new RectF();
        float textWidth = textWidths[drawablePolygon.getLabel().length() - 1];
        float w = (textWidth + DensityUtil.dpToPx(context, 4)) / 2;
        float h = (height + DensityUtil.dpToPx(context, 4)) / 2;
        textRect.set(drawablePolygon.getCenter().x - w, drawablePolygon.getCenter().y - h, drawablePolygon.getCenter().x + w, drawablePolygon.getCenter().y + h);

        float[] rectPoints = ColorGeometryUtil.getCorners(textRect);

        // Segments are flat x, y pairs, split below into separate x and y arrays for the
        // point-in-polygon test.
        float[] pointArrs = new float[drawablePolygon.getSegments().length];
        float[] tempXArrs = new float[pointArrs.length >> 1];
        float[] tempYArrs = new float[pointArrs.length >> 1];
        float scale = 1.1f;
        Matrix mtx = new Matrix();

        // The loop ends only when a fit is found or a NaN coordinate appears.
        while (true) {
            mtx.setScale(scale, scale, drawablePolygon.getCenter().x, drawablePolygon.getCenter().y);
            mtx.mapPoints(pointArrs, drawablePolygon.getSegments());

            for (int i = 0; i < tempXArrs.length; i++) {
                if (Float.isNaN(pointArrs[i * 2]) || Float.isNaN(pointArrs[i * 2 + 1])) {
                    // A NaN point stores scale 100, which keeps the label hidden below that zoom,
                    // and contributes only 1 to the maximum zoom.
                    drawablePolygon.setScale(100);

                    if (Flags.enabled) {
                        debugKeys.put(drawablePolygon.getIndex(), drawablePolygon.getIndex());
                    }
                    return 1;
                }

                tempXArrs[i] = pointArrs[i * 2];
                tempYArrs[i] = pointArrs[i * 2 + 1];
            }

            boolean found = true;
            for (int i = 0; i < rectPoints.length; i += 2) {
                // All four corners must lie inside the scaled polygon, and the test stops at the
                // first corner that does not.
                found = found && PolygonUtil.isPointInPolygon(tempXArrs, tempYArrs, rectPoints[i], rectPoints[i + 1]);
                if (!found) {
                    break;
                }
            }

            if (found) {
                drawablePolygon.setScale(scale);

                // When Flags.enabled is set, scales of 50 or more are also recorded in debugKeys.
                if (scale >= 50) {
                    if (Flags.enabled) {
                        if (!debugKeys.containsKey(drawablePolygon.getIndex())) {
                            debugKeys.put(drawablePolygon.getIndex(), drawablePolygon.getIndex());
                        }
                    }
                    drawablePolygon.setScale(scale);
                }
                return scale + 1;
            }

            scale += 0.5f;
        }

    }

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * Requests a delayed refresh of the displayed region list.
     */
    public void scheduleRefresh(long delay) {
        // Ignored once the puzzle is complete or while animateToCenter runs. applyTransform
        // removes any pending run before posting again.
        if (isComplete() || !interactive) return;
        postDelayed(refreshRunnable, delay);
    }

    /**
     * Snapshot painter with its own paint: a white ground, placed regions in their own colors, and
     * unplaced ones at alpha 127 through the gray filter.
     */
    private void drawRegions(Canvas canvas, Map<Integer, DrawablePolygon> regions, Map<Integer, Integer> map, Paint paint) {
        canvas.drawColor(Color.WHITE);
        paint.setStyle(Style.FILL);
        for (Integer k : regions.keySet()) {
            if (map.containsKey(k)) {
                paint.setColor(regions.get(k).getColor());
                paint.setColorFilter(null);
            } else {
                paint.setColor(ColorGeometryUtil.withAlpha(regions.get(k).getColor(), 127));
                paint.setColorFilter(grayFilter);
            }
            canvas.drawPath(regions.get(k).getPath(), paint);
        }
    }

    /**
     * Persist when a region was placed this session, when nothing has started and a flush was
     * asked for, or when play has started but no record exists yet.
     */
    private boolean shouldPersist(boolean shouldFlush, final String configCode) {
        return completed || (!hasStartedPlay() && shouldFlush) || (hasStartedPlay() && GameConfigDao.findByCode(configCode) == null);
    }

    /**
     * Saves the current puzzle state and updates the game record when needed.
     */
    public void saveRecord(final String svgPath, final String configCode, final String imageCode, boolean shouldFlush, final boolean finish) {
        // Cancels the previous save's subscriber so that only the latest save calls onSaveResult.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        Observable.just(shouldFlush).map(new Func1() {
            @Override
            public Object call(Object o) {
                return check((Boolean)o);
            }

            public Boolean check(Boolean shouldFlush) {
                // Once play has started, play data is always written. Otherwise it is written only
                // when shouldPersist holds, so it is never written twice.
                boolean shouldSavePlayData = true;
                if (hasStartedPlay()) {
                    shouldSavePlayData = false;
                    savePlayData(configCode);
                }

                if (shouldPersist(shouldFlush, configCode)) {
                    if (shouldSavePlayData) {
                        savePlayData(configCode);
                    }
                    // Snapshot rendering and record updates run here on the io thread, so
                    // viewWidth and mergedKeys are read off the UI thread.
                    shareCurrentSvg(svgPath, configCode, imageCode);
                    saved = true;
                }

                return shouldFlush;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscription = new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((Boolean)o);
                    }

                    public void onResult(Boolean shouldFlush) {
                        viewCallback.onSaveResult(shouldFlush, finish);
                    }

                    @Override
                    public void onError(Throwable e) {
                        viewCallback.onSaveResult(false, false);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Serializes merged regions, clue data, zoom state, and illegal drop positions.
     */
    public void savePlayData(String configCode) {
        // Captures misplaced points, placed keys, spent clues, zoom, offsets and the clue flag,
        // the same fields restorePlayData posts back.
        SvgPlayData data = new SvgPlayData();
        List<SvgPlayData.IllegalPoint> illegalPoints = new LinkedList<SvgPlayData.IllegalPoint>();
        for (Integer key : this.illegalPoints.keySet()) {
            PointF point = this.illegalPoints.get(key);

            SvgPlayData.IllegalPoint illegalPoint = new SvgPlayData.IllegalPoint();
            illegalPoint.key = key;
            illegalPoint.fallX = point.x;
            illegalPoint.fallY = point.y;
            illegalPoints.add(illegalPoint);
        }

        data.illegalPoints = illegalPoints;
        data.mergeKeys = new LinkedList<Integer>(mergedKeys.keySet());
        data.clueKey = new ArrayList<Integer>(clueKeys.keySet());
        data.mOffsetX = offsetX;
        data.mOffsetY = offsetY;
        data.mScale = zoomScale;
        data.openTip = openClue ? 1 : 0;

        // Nothing is written when no regions are loaded, for example before a load or after
        // release, so empty state never replaces a saved game.
        if (regions.size() > 0) {
            DbUtil.writeValue("db_play_data", configCode, data);
        }
    }

    /**
     * Inserts a record the first time a drawing is saved. Afterwards, only a non-empty image path
     * updates the media fields and the new flag.
     */
    private void upsertRecord(String svgPath, String configCode, String imageCode, String url, String shareUrl) {
        // A first save inserts progress 0, a white background and state 1 only when complete,
        // storing only the paths that are non-empty.
        if (GameConfigDao.findByCode(configCode) == null) {
            GameConfig config = new GameConfig();
            config.code = configCode;
            config.progress = 0;
            if (!TextUtils.isEmpty(url)) {
                config.indexPath = url;
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                config.sharePath = shareUrl;
            }
            config.imageCode = imageCode;
            config.bgColor = "#ffffff";
            config.path = svgPath;
            config.state = isComplete() ? 1 : 0;

            GameConfigDao.insert(config);
        } else if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(shareUrl)) {
            GameConfigDao.updateState(configCode, isComplete() ? 1 : 0);
            GameConfigDao.updatePaths(configCode, url, shareUrl);
        }
    }

    private void shareCurrentSvg(String svgPath, String configCode, String imageCode) {
        String shareUrl = null;

        // Ensures the record exists before any image is rendered. Both paths are null here, so an
        // existing record is left alone.
        upsertRecord(svgPath, configCode, imageCode, null, shareUrl);

        if (!TextUtils.isEmpty(svgJson)) {
            // Snapshots are square, with a side equal to the shorter view edge.
            float size = Math.min(viewWidth, viewHeight);

            Bitmap tempBitmap = Bitmap.createBitmap((int) size, (int) size, Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);
            Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The draw filter adds antialiasing and bitmap filtering to every draw on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            tempPaint.setStrokeJoin(Join.ROUND);
            try {
                JSONObject o = new JSONObject(FileUtil.readFileAsString(svgJson));
                if (o.has("svg")) {
                    Matrix matrix = new Matrix();
                    // 500 by 500 is the fallback view box when the file has no "boxSize".
                    float[] viewBox = new float[] { 500, 500 };
                    if (o.has("boxSize")) {
                        viewBox = SvgParser.parsePoint(o.getString("boxSize"), 500, 500);
                    }

                    // Both images share one random name: "_share.png" for the share image and
                    // ".png" for the index image.
                    String imageName = StoragePaths.getInternalImageDir() + UUID.randomUUID().toString();
                    shareUrl = imageName + "_share.png";
                    Bitmap videoLogo = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.video_logo);
                    // Subscribers get a margin above and below. Others also reserve the logo
                    // height in both bands. For example, size 1000, margin 20 and a 60px logo fit
                    // the drawing into height 800 and shift it down by 100. The logo is decoded
                    // only for its height and then recycled.
                    MatrixUtil.fitToView(matrix, viewBox, size, ((Boolean) GameConfigUtil.IS_SUBSCRIBE.value()) ? size - Constants.margin * 2 : size - ((Constants.margin * 2 + videoLogo.getHeight())) * 2);
                    matrix.postTranslate(0, ((Boolean) GameConfigUtil.IS_SUBSCRIBE.value()) ? Constants.margin : Constants.margin * 2 + videoLogo.getHeight());
                    videoLogo.recycle();
                    Map<Integer, DrawablePolygon> map = SvgParser.parsePolygons(o.getString("svg"), matrix);
                    drawRegions(canvas, map, mergedKeys, tempPaint);
                    BitmapSaver.saveBitmapToFile(tempBitmap, CompressFormat.PNG, 100, shareUrl);
                    // The record gains the share path as soon as that file is written.
                    upsertRecord(svgPath, configCode, imageCode, null, shareUrl);

                    String url = imageName + ".png";
                    // The index image fills the whole square, so the polygons are parsed again
                    // under the new matrix.
                    MatrixUtil.fitToView(matrix, viewBox, size, size);
                    map = SvgParser.parsePolygons(o.getString("svg"), matrix);


                    canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
                    drawRegions(canvas, map, mergedKeys, tempPaint);
                    BitmapSaver.saveBitmapToFile(tempBitmap, CompressFormat.PNG, 100, url);
                    // The record gains the index path.
                    upsertRecord(svgPath, configCode, imageCode, url, null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure renders both images again through SvgLoader into the same bitmap.
                shareSvgFallback(svgPath, configCode, imageCode, tempBitmap, canvas, tempPaint, size);
            }

            // Recycled after either path, since the fallback draws into this same bitmap.
            ImageUtil.recycle(tempBitmap);
        }
    }

    /**
     * Same two images as shareCurrentSvg, with the view box and polygons taken from SvgLoader.
     * Failures are only printed.
     */
    private void shareSvgFallback(String svgPath, String configCode, String imageCode, Bitmap tempBitmap, Canvas canvas, Paint tempPaint, float size) {
        try {
            Matrix matrix = new Matrix();
            float[] viewBox = SvgLoader.readViewBox(context, false, svgJson);
            String imageName = StoragePaths.getInternalImageDir() + UUID.randomUUID().toString();
            String url = imageName + "_share.png";
            Bitmap videoLogo = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.video_logo);
            MatrixUtil.fitToView(matrix, viewBox, size, ((Boolean) GameConfigUtil.IS_SUBSCRIBE.value()) ? size - Constants.margin * 2 : size - ((Constants.margin * 2 + videoLogo.getHeight())) * 2);
            matrix.postTranslate(0, ((Boolean) GameConfigUtil.IS_SUBSCRIBE.value()) ? Constants.margin : Constants.margin * 2 + videoLogo.getHeight());
            videoLogo.recycle();
            Map<Integer, DrawablePolygon> map = SvgLoader.loadTransformed(svgJson, matrix);
            drawRegions(canvas, map, mergedKeys, tempPaint);
            BitmapSaver.saveBitmapToFile(tempBitmap, CompressFormat.PNG, 100, url);
            upsertRecord(svgPath, configCode, imageCode, null, url);

            url = imageName + ".png";
            MatrixUtil.fitToView(matrix, viewBox, size, size);
            map = SvgLoader.loadTransformed(svgJson, matrix);

            canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            drawRegions(canvas, map, mergedKeys, tempPaint);
            BitmapSaver.saveBitmapToFile(tempBitmap, CompressFormat.PNG, 100, url);
            upsertRecord(svgPath, configCode, imageCode, url, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns the current view-space scale after gesture transforms.
     */
    public float getCurScale() {
        // The matrix is rebuilt first so the value reflects the latest gesture, which makes it
        // equal to zoomScale.
        updateViewMatrix();
        return MatrixUtil.getMatrixValue(viewMatrix, Matrix.MSCALE_X);
    }

    public float getCurWidth() {
        return viewWidth;
    }

    public float getCurHeight() {
        return viewHeight;
    }

    public boolean isComplete() {
        // The regionCount check keeps this false before loading, when both counts are 0.
        return regionCount > 0 && regionCount == mergedKeys.size();
    }

    public void setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void setVisibleRect(float left, float top, float right, float bottom) {
        // Does not refresh the label list; the next scheduled refresh uses the new rectangle.
        visibleRect.set(left,top,right,bottom);
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    class ScaleGestureListener extends EmptyZoomListener {

        @Override
        public boolean onMove(float scale, float moveX, float moveY) {
            // Both callbacks apply the new transform and then return whatever EmptyZoomListener
            // returns.
            applyTransform(scale, moveX, moveY);
            return super.onMove(scale, moveX, moveY);
        }

        @Override
        public boolean onTransform(float scale, float moveX, float moveY) {
            applyTransform(scale, moveX, moveY);
            return super.onTransform(scale, moveX, moveY);
        }

    }

    /**
     * Applies the output of pickInitialRegions on the main thread, then rebuilds the cache and
     * starts a label refresh when the stream completes.
     */
    class PlayDataSubscriber extends Subscriber<Object> {

        @Override
        public void onCompleted() {
            refreshView(true, true);
            scheduleRefresh(0);
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
            // A map replaces the placed keys and clears every misplaced piece, and a float array
            // replaces the outline.
            if (o instanceof Map) {
                illegalPoints.clear();
                mergedKeys.clear();
                mergedKeys.putAll((Map)o);
            } else if (o instanceof float[]) {
                outlinePoints = (float[])o;
            }
        }
    }

    private class EntryValueComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            // Ascending by rank value, so the label ranks 3, 4 and 5 sort in that order.
            return ((Map.Entry<Integer, Integer>)lhs).getValue().compareTo(((Map.Entry<Integer, Integer>)rhs).getValue());
        }

    }

    private class PolyKeyComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            DrawablePolygon rv = (DrawablePolygon)lhs;
            DrawablePolygon rv2 = (DrawablePolygon)rhs;
            return compareByKey(rv, rv2);

        }

        public int compareByKey(DrawablePolygon p1, DrawablePolygon p2) {
            // Ascending by region index.
            return p1.getIndex() - p2.getIndex();
        }

    }

    private class PolyIndexComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            DrawablePolygon rv = (DrawablePolygon)lhs;
            DrawablePolygon rv2 = (DrawablePolygon)rhs;
            return compareByKey(rv, rv2);

        }

        public int compareByKey(DrawablePolygon p1, DrawablePolygon p2) {
            // Ascending by region index, used to find the lowest selected index.
            return p1.getIndex() - p2.getIndex();
        }

    }

    /**
     * Implemented by the host screen, which the view notifies about the label list, completion,
     * save results, transforms, misplaced pieces, number fades, clue use and drops.
     */
    public interface ViewCallback {
        void onDisplayRegionsChanged(List<DrawablePolygon> list);

        void onCompleteChanged(boolean complete);

        void onOpenTipChanged(boolean open);

        /**
         * sharing is the shouldFlush passed to saveRecord, or false when the save failed.
         */
        void onSaveResult(boolean sharing, boolean finish);

        void onTransformChanged(boolean changed);

        void onIllegalPointsChanged(boolean hasPoints);

        void onNumberAlphaChanged(int alpha);

        void onNumberDisplayChanged(boolean shown);

        void onClueUsed();

        /**
         * Asked in handleTouchEnd before a new clue is spent.
         */
        boolean canUseClue();

        void onRegionDropped();

        /**
         * Receives the touch point, the screen vector from the touch to the piece center, and the
         * piece's key and region, so the host can carry on the drag.
         */
        void onIllegalRegionTouched(float x, float y, float offsetX, float offsetY, int key, DrawablePolygon region);

        void onScaleChanged(float scale);

        void onCompleteAnimation(long duration);

    }

    /**
     * Runs loader results on the UI thread. Codes are handled in posting order, and 1007 comes
     * last.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1001) {
                regions.clear();
                // The banner offset is read alongside the regions so that message 1006 can shift
                // the restored offset.
                regions.putAll((Map<Integer, DrawablePolygon>)msg.obj);
                baseOffset = DrawPolyActivity.bannerOffset;
            } else if (msg.what == 1008) {
                outlinePoints = (float[])msg.obj;
            } else if (msg.what == 1003) {
                // Zoom range from 1 to the largest label scale plus one.
                gestureHandler.setScaleRange(1, ((Float)msg.obj).floatValue());
            } else if (msg.what == 1004) {
                illegalPoints.clear();
                illegalPoints.putAll((Map<Integer, PointF>)msg.obj);
                // The host learns whether any misplaced pieces remain.
                viewCallback.onIllegalPointsChanged(illegalPoints.size() > 0);
                baseOffset -= DrawPolyActivity.bannerOffset;
            } else if (msg.what == 1005) {
                mergedKeys.clear();
                mergedKeys.putAll((Map<Integer, Integer>)msg.obj);
                // Reports completion when every loaded region is placed.
                viewCallback.onCompleteChanged(regions.size() == mergedKeys.size());
            } else if (msg.what == 1010) {
                clueKeys.clear();
                clueKeys.putAll((Map<Integer, Integer>)msg.obj);
            } else if (msg.what == 1009) {
                // Stored value 1 means the clue mode was on.
                viewCallback.onOpenTipChanged(((Integer)msg.obj).intValue() == 1);
            } else if (msg.what == 1006) {
                float[] transform = (float[])msg.obj;
                zoomScale = transform[0];
                offsetX = transform[1];
                // For example, a restored offsetY of 0 with baseOffset 120 becomes -120, and the
                // gesture handler is synced to the same values.
                offsetY = transform[2] - baseOffset;
                gestureHandler.setTransform(zoomScale, offsetX, offsetY);
            } else if (msg.what == 1007) {
                // Setting regionCount enables onDraw. The backdrop and cache are drawn next, and
                // the label list is computed right away.
                regionCount = regions.size();
                drawCacheBitmap();
                refreshView(true, true);
                scheduleRefresh(0L);
            }
        }
    }

    /**
     * Called for every gesture step. It stores the transform, redraws without rebuilding the cache
     * (drawBackground scales the cache at draw time), and reports the scale and whether the view
     * has left its rest position.
     */
    private void applyTransform(float scale, float moveX, float moveY) {
        zoomScale = scale;
        offsetX = moveX;
        offsetY = moveY;
        refreshView(true, false);
        viewCallback.onScaleChanged(zoomScale);
        // The rest position is zoom 1, offsetX 0 and offsetY equal to minus the banner offset.
        viewCallback.onTransformChanged(!(zoomScale == 1 && offsetX == 0 && offsetY == 0-DrawPolyActivity.bannerOffset));
        // Removing the pending run before posting again delays the label refresh until gestures
        // pause for 160ms.
        removeCallbacks(refreshRunnable);
        scheduleRefresh(160);
    }

    private float computeStrokeWidth(float scale, float relativePivot) {
        // For example, a base of 1.2px at zoom 5 with pivot 0.1 gives 0.6, which is raised to 1.2;
        // zoom 20 gives 2.4.
        float strokeWidth = this.strokeWidth * scale * relativePivot;
        return strokeWidth < this.strokeWidth ? this.strokeWidth : strokeWidth;
    }

    private void updateViewMatrix() {
        // Scale about the origin, then translate: screen = content * zoomScale + offset.
        viewMatrix.setScale(zoomScale, zoomScale);
        viewMatrix.postTranslate(offsetX, offsetY);
    }

    public boolean hasStartedPlay() {
        // False before loading. Afterwards true when saved data existed or anything has been
        // placed or misplaced.
        return regionCount > 0 && (hasPlayData || mergedKeys.size() > 0 || illegalPoints.size() > 0);
    }

    public void setSelectedKey(int key) {
        selectedKey = key;
    }

    public void handleTouchEnd() {
        // In clue mode, a region zooms to the center when the host allows a clue or its clue was
        // already spent. Otherwise only the misplaced-piece tip plays.
        if (openClue && (viewCallback.canUseClue() || clueKeys.containsKey(selectedKey))) {
            animateToCenter();
        } else {
            resetPendingPoints(false);
        }
    }

    private void animateToCenter() {
        // With no selection there is nothing to center on.
        if (selectedKey == -1) {
            return;
        }

        // A clue is counted only the first time for each region.
        if (!clueKeys.containsKey(selectedKey)) {
            clueKeys.put(selectedKey, selectedKey);
            viewCallback.onClueUsed();
        }

        currentRegion = regions.get(selectedKey);

        // The target zoom is the region's label scale plus 2.5, beyond the gap of 2 at which its
        // label becomes fully opaque.
        float targetScale = currentRegion.getScale() + 2.5f;
        final float startScale = zoomScale;
        final float[] centerPoint = new float[] {currentRegion.getCenter().x, currentRegion.getCenter().y};
        float[] tmpOutPoint = new float[2];

        // The region's center as it appears on screen now.
        viewMatrix.mapPoints(tmpOutPoint, centerPoint);

        float[] outPoint = new float[2];
        outPoint[0] = screenRect.centerX();
        outPoint[1] = screenRect.centerY();

        // Animates the translation that brings that center to the screen center and the zoom
        // change, over 200ms.
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("x", outPoint[0] - tmpOutPoint[0]),
                PropertyValuesHolder.ofFloat("y", outPoint[1] - tmpOutPoint[1]),
                PropertyValuesHolder.ofFloat("scale", targetScale - zoomScale)).setDuration(200);

        animator.setInterpolator(new LinearInterpolator());

        // Reset so that the first frame's delta is measured from zero.
        lastDx = lastDy = 0;
        final float[] mapped = new float[2];
        // Blocks label refreshes until releaseMovePoint. animatingMove keeps misplaced pieces
        // drawn meanwhile.
        interactive = false;
        animatingMove = true;
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = ((Float)animation.getAnimatedValue("scale")) + startScale;
                float left = (Float)animation.getAnimatedValue("x");
                float top = (Float)animation.getAnimatedValue("y");

                viewMatrix.mapPoints(mapped, centerPoint);
                // Each frame zooms about the center's current screen position and passes only the
                // translation added since the last frame.
                gestureHandler.zoomAt(scale, mapped[0], mapped[1], left - lastDx, top - lastDy);

                lastDx = left;
                lastDy = top;
            }

        });

        // When the move ends, the highlight pulse and the tip fade start.
        animator.addListener(new MoveEndListener());

        animator.start();
    }

    private void resetPendingPoints(boolean animating) {
        // During a pulse, the tip fade does not invalidate on its own, because the pulse already
        // redraws every frame.
        if (animating) {
            animateCluePulse(new ShakeEndListener());
        }

        if (illegalPoints.size() > 0) {
            // Keeps misplaced pieces drawn while their fill fades out.
            tipActive = true;
            fadeFillAlpha(!animating, false, new TipEndListener());
        }
    }

    public void releaseMovePoint() {
        // Read before the selection is cleared. The cache is rebuilt only when the released region
        // ended up placed.
        boolean fadeOutNumber = mergedKeys.containsKey(selectedKey);
        selectedKey = -1;
        fillAlpha = baseAlpha;

        refreshView(true, fadeOutNumber);

        // Ends the block set by animateToCenter and refreshes the label list at once.
        if (!interactive) {
            interactive = true;
            scheduleRefresh(0);
        }
    }

    public void addTouchedKey(int key) {
        touchedKeys.add(key);
    }

    public void onRegionReleased(float x, float y) {
        // The drop point is in screen coordinates and is tested against the region's true position
        // under the current transform.
        boolean resetView = hitTest(selectedKey, x, y);
        // Integer.valueOf makes this remove by value, not by list position.
        touchedKeys.remove(Integer.valueOf(selectedKey));

        if (resetView) {
            // A placed region no longer needs its spent-clue entry, and the outline is rebuilt
            // without it.
            clueKeys.remove(selectedKey);
            addMergedKey(selectedKey);
            outlinePoints = collectEdges(regions, mergedKeys);
            completed = true;

            // The last placement animates back to rest and reports completion with the same
            // duration.
            if (isComplete()) {
                long time = computeMoveDuration(600);
                gestureHandler.animateReset(time, null);
                viewCallback.onCompleteChanged(true);
                viewCallback.onCompleteAnimation(time);
            }
        } else {
            // A miss stores the drop point as a misplaced piece.
            recordIllegalPoint(selectedKey, x, y);
            viewCallback.onIllegalPointsChanged(illegalPoints.size() > 0);
        }

        viewCallback.onRegionDropped();
        hasPlayData = true;
    }

    private long computeMoveDuration(long max) {
        // Four ms per pixel of the larger offset or 60 ms per zoom unit above 1, whichever is
        // greater, up to max. For example, zoom 3 with offsets 50 and -100 gives 120 against 400,
        // so 400, which a cap of 360 lowers to 360.
        float distX = Math.abs(offsetX) * 4;
        float distY = Math.abs(offsetY) * 4;
        float distance = Math.max((int) distX, (int) distY);
        return (long) Math.min(Math.max((zoomScale - 1) * 60, distance), max);
    }

    private void addMergedKey(int position) {
        mergedKeys.put(position, position);
    }

    private void recordIllegalPoint(int selectedKey, float x, float y) {
        // An existing point is reused, so a piece dropped again keeps its place in the drawing
        // order.
        if (illegalPoints.containsKey(selectedKey)) {
            tempPoint = illegalPoints.get(selectedKey);
        } else {
            tempPoint = new PointF();
            illegalPoints.put(selectedKey, tempPoint);
        }

        toLocalPoint(tempPoint, x, y);
    }

    private void toLocalPoint(PointF tempPoint, float x, float y) {
        // Inverts viewMatrix by subtracting the offset, then dividing by the zoom. For example,
        // zoom 2 with offset (100, 50) maps a touch at (300, 250) to (100, 100).
        float[] trans = new float[] {x, y};

        tempMatrix.setTranslate(-offsetX, -offsetY);
        tempMatrix.postScale(1 / zoomScale, 1 / zoomScale);

        tempMatrix.mapPoints(trans);

        tempPoint.x = trans[0];
        tempPoint.y = trans[1];
    }

    private boolean hitTest(int selectedKey, float x, float y) {
        DrawablePolygon drawablePolygon = regions.get(selectedKey);
        // An unknown key, including -1, never hits.
        if (drawablePolygon == null) {
            return false;
        }
        float[] pointArrs = new float[drawablePolygon.getSegments().length];
        float[] tempXArrs = new float[pointArrs.length >> 1];
        float[] tempYArrs = new float[pointArrs.length >> 1];
        // Rebuilt so the test uses the latest gesture transform.
        updateViewMatrix();
        viewMatrix.mapPoints(pointArrs, drawablePolygon.getSegments());

        for (int i = 0; i < tempXArrs.length; i++) {
            tempXArrs[i] = pointArrs[i * 2];
            tempYArrs[i] = pointArrs[i * 2 + 1];
        }

        return PolygonUtil.isPointInPolygon(tempXArrs, tempYArrs, x, y);
    }

    private void postMessage(int what, Object message) {
        // After release, loader results are dropped instead of refilling cleared collections.
        if (released) {
            return;
        }

        // Message.obtain takes from the platform pool, not a new allocation.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = message;
        messageHandler.sendMessage(msg);
    }

    private static float getBitmapScale() {
        // Both cache sizes and the zoom thresholds of 4 in onDraw's helpers derive from this
        // factor.
        return 2;
    }

    private void setPointMatrix(Matrix matrix, float centerX, float centerY, PointF dropPoint, float scale, float translateX, float translateY) {
        // Moves the region's center onto its drop point in content coordinates, then applies the
        // same scale and offset as viewMatrix. For example, center (10, 10) dropped at (50, 20)
        // shifts the piece by (40, 10) before zooming.
        matrix.setTranslate(-centerX + dropPoint.x, -centerY + dropPoint.y);
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
    }

    private boolean transformAndHit(Matrix matrix, Path path, Path out) {
        // out always receives the transformed path. The result only tells whether its bounds meet
        // the screen.
        path.transform(matrix, out);
        out.computeBounds(tempRect, false);
        return ColorGeometryUtil.intersects(screenRect, tempRect);
    }

    private void animateCluePulse(AnimatorListenerAdapter animatorListenerAdapter) {
        shaking = true;
        // Alpha 40 to 200 over 400ms, played three times in all.
        ValueAnimator animator = ValueAnimator.ofInt(40, 200);
        animator.setDuration(400);
        animator.setRepeatCount(2);
        animator.setInterpolator(new LinearInterpolator());
        if (animatorListenerAdapter != null) {
            animator.addListener(animatorListenerAdapter);
        }
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (selectedKey != -1) {
                    highlightAlpha = (Integer)animation.getAnimatedValue();
                    refreshView(true, false);
                } else {
                    // Clearing the selection cancels the pulse. The platform still calls
                    // onAnimationEnd after cancel, so the end listener clears shaking.
                    if (animation.isStarted()) {
                        animation.cancel();
                    }
                }
            }

        });

        animator.start();
    }

    public void fadeNumbers(final boolean showNumber) {
        fading = true;
        // A 200ms fade, up from 0 to show numbers or down from 255 to hide them.
        ValueAnimator animator = ValueAnimator.ofInt(showNumber ? 0 : 255, !showNumber ? 0 : 255);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end numberAlpha returns to 255, and displayNumbers alone decides whether
                // numbers show.
                fading = false;
                numberAlpha = 255;
                displayNumbers = showNumber;
                viewCallback.onNumberDisplayChanged(showNumber);
            }

        });

        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                numberAlpha = (Integer)animation.getAnimatedValue();
                viewCallback.onNumberAlphaChanged(numberAlpha);
                refreshView(true, false);
            }

        });

        animator.start();
    }

    private void refreshView(boolean shouldInvalidate, boolean shouldRebuildCache) {
        updateViewMatrix();

        // The rebuild clears cacheCanvas and draws the placed regions at bitmapScale. It is
        // skipped before the first layout and when Flags.enabled is set.
        if (!Flags.enabled && shouldRebuildCache && cacheCanvas != null) {
            tempMatrix.setScale(bitmapScale, bitmapScale);
            drawRegionsLayer(cacheCanvas, tempMatrix, true);
        }

        if (shouldInvalidate) {
            invalidate();
        }
    }

    private void fadeFillAlpha(boolean shouldInvalidate, boolean showBg, Animator.AnimatorListener animatorListener) {
        // Fades misplaced pieces from baseAlpha to 0 over 200ms. The listener restores the alpha.
        ValueAnimator animator = ValueAnimator.ofInt(baseAlpha, 0);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }

        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fillAlpha = (Integer)animation.getAnimatedValue();
                if (!shouldInvalidate) {
                    return;
                }

                // Frames redraw only when a region is selected or the caller asked to show the
                // background fade.
                if (selectedKey != -1 || showBg) {
                    refreshView(true, false);
                }
            }

        });

        animator.start();
    }

    private void drawCacheBitmap() {
        // Needs loaded regions and a live bitmap from onLayout. It is called both after loading
        // and after layout, whichever comes last.
        if (regions.size() <= 0 || lowResBitmap == null || lowResBitmap.isRecycled()) {
            return;
        }

        Canvas tmpCanvas = new Canvas(lowResBitmap);
        // Every region goes into the view-sized bitmap in content coordinates through the gray
        // filter. The filter is removed afterwards because the paint is shared.
        paint.setColorFilter(grayFilter);
        for (DrawablePolygon drawablePolygon : regions.values()) {
            paint.setColor(drawablePolygon.getColor());
            tmpCanvas.drawPath(drawablePolygon.getPath(), paint);
        }
        paint.setColorFilter(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until message 1007 sets the region count.
        if (regionCount <= 0) {
            return;
        }

        if (Flags.enabled) {
            // When Flags.enabled is set, only the debug layer is drawn directly, without caches.
            drawRegionsLayer(canvas, viewMatrix, false);
            return;
        }

        // Layer order: backdrop and cached placements, vector placements at high zoom, outline,
        // numbers, misplaced pieces, and the clue highlight on top.
        canvas.save();
        drawBackground(canvas);

        drawHighlightedRegions(canvas, viewMatrix);

        drawOutline(canvas, viewMatrix);

        drawNumbers(canvas);

        drawIllegalPoints(canvas, zoomScale, offsetX, offsetY);

        drawClueRegion(canvas, viewMatrix);

        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        drawBackdrop(canvas, viewMatrix);

        // The cache is used only up to zoom 4, scaled by zoom over bitmapScale; zoom 3, for
        // example, draws it at 1.5. Above 4, drawHighlightedRegions draws vectors instead.
        if (zoomScale <= bitmapScale * 2) {
            tempMatrix.setScale(zoomScale / bitmapScale, zoomScale / bitmapScale);
            tempMatrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(cacheBitmap, tempMatrix, null);
        }
    }

    private float getBackdropFadeZoom() {
        float fadeZoom = 2;
        // Larger boards keep the backdrop visible to higher zooms.
        if (regionCount < 160) {
            fadeZoom = 2;
        } else if (regionCount < 320) {
            fadeZoom = 2.8f;
        } else if (regionCount < 500) {
            fadeZoom = 3.2f;
        } else {
            fadeZoom = 3.8f;
        }
        return fadeZoom;
    }

    private void drawBackdrop(Canvas canvas, Matrix viewMatrix) {
        float max = gestureHandler.getMaxScale();
        float fadeSpan = getBackdropFadeZoom() - 1;
        // When the span exceeds the maximum zoom, half the maximum is used instead. For example,
        // max 2 with span 2.8 gives a range of 1.
        float fadeRange = fadeSpan > max ? max / 2 : fadeSpan;
        // The backdrop fades from 127 at zoom 1 to 0. For example, a board of under 160 regions
        // gives fadeRange 1, so zoom 1.5 gives alpha 64 and zoom 2 hides it.
        int alpha = 127 - (int) (((zoomScale - 1) * 127) / fadeRange);

        if (alpha > 127) {
            alpha = 127;
        } else if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 0) {
            paint.setAlpha(alpha);
            canvas.drawBitmap(lowResBitmap, viewMatrix, paint);
        }
        // The shared paint's alpha is restored for later layers.
        paint.setAlpha(255);
    }

    private void drawRegionsLayer(Canvas canvas, Matrix matrix, boolean shouldClear) {
        if (shouldClear) {
            // Only cache rebuilds clear first, since the cache keeps its previous frame.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        if (Flags.enabled) {
            drawOutline(canvas, matrix);

            float[] out = new float[2];
            for (Integer k : debugKeys.keySet()) {
                currentRegion = regions.get(k);
                transformAndHit(matrix, currentRegion.getPath(), tempPath);
                strokePath(canvas, tempPath, Color.RED, paint);
                tempPath.computeBounds(tempRect, false);
                // A NaN center falls back to the path's bounds center, and the segments are drawn
                // as red lines.
                if (Float.isNaN(currentRegion.getCenter().x)) {
                    matrix.mapPoints(out, new float[]{tempRect.centerX(), tempRect.centerY()});
                    paint.setColor(Color.RED);

                    float[] pointArrs = new float[currentRegion.getSegments().length];
                    matrix.mapPoints(pointArrs, currentRegion.getSegments());
                    canvas.drawLines(pointArrs, paint);
                    paint.setColor(Color.BLACK);
                } else {
                    matrix.mapPoints(out, new float[]{currentRegion.getCenter().x, currentRegion.getCenter().y});
                }
                drawNumber(canvas, currentRegion, out);
            }
            return;
        }

        // Placed regions are drawn in placement order under the given matrix.
        for (Integer key : mergedKeys.keySet()) {
            currentRegion = regions.get(key);
            paint.setColor(currentRegion.getColor());
            currentRegion.getPath().transform(matrix, tempPath);
            canvas.drawPath(tempPath, paint);
        }
    }

    private void drawOutline(Canvas canvas, Matrix matrix) {
        if (Flags.enabled) {
            paint.setColor(Color.BLACK);

            float[] pointArrs = new float[outlinePoints.length];
            matrix.mapPoints(pointArrs, outlinePoints);
            canvas.drawLines(pointArrs, paint);
        } else {
            // Outlines appear above zoom 1.1 and vanish once every region is placed. Alpha grows
            // with zoom, for example 84 at zoom 1.5.
            if (zoomScale > 1.1f && mergedKeys.size() != regionCount && outlinePoints != null) {
                paint.setColor(ColorGeometryUtil.withAlpha(Color.BLACK, (int)((zoomScale - 1.1f)*210)));
                paint.setStrokeWidth(computeStrokeWidth(zoomScale, 0.1f));

                float[] pointArrs = new float[outlinePoints.length];
                matrix.mapPoints(pointArrs, outlinePoints);
                canvas.drawLines(pointArrs, paint);
            }
        }

    }

    private boolean isZoomedIn() {
        // Counts as zoomed in above zoom 2, or when panned more than half the view in either
        // direction.
        return zoomScale > 2 || Math.abs(offsetX) > viewWidth / 2 || Math.abs(offsetY) > viewHeight / 2;
    }

    private void drawClueRegion(Canvas canvas, Matrix viewMatrix) {
        if (openClue) {
            // The highlight shows only during the pulse and only while a region is selected and on
            // screen.
            if (shaking && selectedKey != -1) {
                currentRegion = regions.get(selectedKey);
                if (selectedKey == currentRegion.getIndex()) {
                    if (transformAndHit(viewMatrix, currentRegion.getPath(), tempPath)) {
                        fillPath(canvas, tempPath, highlightColor + (highlightAlpha << 24));
                    }
                }
            }
        }
    }

    private void drawIllegalPoints(Canvas canvas, float scale, float offsetX, float offsetY) {
        // Pieces draw when nothing is selected, or during the tip fade or the center animation.
        if (illegalPoints.size() > 0 && fillAlpha > 0 && (selectedKey == -1 || tipActive || animatingMove)) {
            for (Integer k : illegalPoints.keySet()) {
                currentRegion = regions.get(k);
                tempPoint = illegalPoints.get(k);
                // Each piece's outline is moved to its drop point, scaled like the view, and
                // skipped when it lies off-screen.
                setPointMatrix(tempMatrix, currentRegion.getCenter().x, currentRegion.getCenter().y, tempPoint, scale, offsetX, offsetY);
                if (transformAndHit(tempMatrix, currentRegion.getPath(), tempPath)) {
                    drawRegionPath(canvas, tempPath, currentRegion.getColor());
                }
            }
        }
    }

    private void drawRegionPath(Canvas canvas, Path path, int color) {
        // At rest alpha the piece is filled and then stroked with a color from
        // ColorGeometryUtil.subtractColor. During a fade both passes use fillAlpha, and the shared
        // paint is reset afterwards.
        color += paletteBase;
        if (color != -1) {
            paint.setColor(fillAlpha == baseAlpha ? color : ColorGeometryUtil.withAlpha(color, fillAlpha));
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Style.STROKE);

        if (color != -1) {
            paint.setColor(fillAlpha == baseAlpha ? ColorGeometryUtil.subtractColor(color, 0, 16, 24, 16) : ColorGeometryUtil.withAlpha(color, fillAlpha));
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Style.FILL);
        paint.setColor(Color.BLACK);
    }

    private void fillPath(Canvas canvas, Path path, int color) {
        // Restores black so that later draws start from the paint's default color.
        paint.setColor(color);
        canvas.drawPath(path, paint);
        paint.setColor(Color.BLACK);
    }

    private void strokePath(Canvas canvas, Path path, int color, Paint paint) {
        // Draws with the paint's current style and restores black afterwards.
        canvas.save();
        paint.setColor(color);
        canvas.drawPath(path, paint);
        canvas.restore();
        paint.setColor(Color.BLACK);
    }

    private void drawNumber(Canvas canvas, DrawablePolygon drawablePolygon, float[] out) {
        // The baseline sits a quarter of the font height below the center, which puts the centered
        // text near the middle.
        float textHeight = (paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top) / 4 + out[1];
        if (Flags.enabled) {
            paint.setColor(Color.BLUE);
            canvas.drawText(drawablePolygon.getLabel(), out[0], textHeight, paint);
            paint.setColor(Color.BLACK);
            return;
        }

        float scale = zoomScale - drawablePolygon.getScale();

        // The zoom ramp times the fade factor. For example, a gap of 1 with numberAlpha 128 gives
        // about 127.5 * 0.5, so about 64.
        float p = (scale > 2 ? 255 : (scale * 255 / 2)) * (numberAlpha / 255f);
        paint.setAlpha((int)p);
        canvas.drawText(drawablePolygon.getLabel(), out[0], textHeight, paint);
        paint.setAlpha(255);
    }

    private int findRegionAt(float x, float y) {
        Integer[] arr = new Integer[illegalPoints.size()];
        illegalPoints.keySet().toArray(arr);
        // Walks in reverse drawing order, so the piece drawn on top is found first. Returns the
        // region key, or -1 when no piece is hit.
        for (int i = arr.length - 1; i > -1; i--) {
            currentRegion = regions.get(arr[i]);
            tempPoint = illegalPoints.get(arr[i]);
            setPointMatrix(tempMatrix, currentRegion.getCenter().x, currentRegion.getCenter().y, tempPoint, zoomScale, offsetX, offsetY);

            float[] pointArrs = new float[currentRegion.getSegments().length];
            float[] tempXArrs = new float[pointArrs.length >> 1];
            float[] tempYArrs = new float[pointArrs.length >> 1];
            tempMatrix.mapPoints(pointArrs, currentRegion.getSegments());

            for (int j = 0; j < tempXArrs.length; j++) {
                tempXArrs[j] = pointArrs[j * 2];
                tempYArrs[j] = pointArrs[j * 2 + 1];
            }

            if (PolygonUtil.isPointInPolygon(tempXArrs, tempYArrs, x, y)) {
                return arr[i];
            }
        }

        return -1;
    }

    private float[] computeDragOffset(float x, float y, PointF pointF, DrawablePolygon drawablePolygon) {
        setPointMatrix(tempMatrix, drawablePolygon.getCenter().x, drawablePolygon.getCenter().y, pointF, zoomScale, offsetX, offsetY);
        float[] drop = {drawablePolygon.getCenter().x, drawablePolygon.getCenter().y};
        tempMatrix.mapPoints(drop);
        // Screen vector from the touch point to the piece's center at its drop position.
        return new float[] {drop[0] - x, drop[1] - y};
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touching a misplaced region removes its point and hands the drag to the callback.
        // Returning false leaves the gesture handler out of that touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int index = findRegionAt(event.getX(), event.getY());
            if (index != -1) {
                // The point is removed before the offset is computed, so the returned PointF still
                // holds the drop position.
                PointF tempPoint = illegalPoints.remove(index);
                viewCallback.onIllegalPointsChanged(illegalPoints.size() > 0);

                float[] offset = computeDragOffset(event.getX(), event.getY(), tempPoint, regions.get(index));

                viewCallback.onIllegalRegionTouched(event.getX(), event.getY(), offset[0], offset[1], index, regions.get(index));
                refreshView(true, false);
                return false;
            }
        }
        // All other touches go to the zoom controller.
        gestureHandler.onTouchEvent(event);

        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int newViewWidth = getWidth();
        int newViewHeight = getHeight();

        // Zero sizes, and layouts that do not grow the view in both directions, keep the current
        // bitmaps.
        if (newViewWidth <= 0 || newViewHeight <= 0) {
            return;
        }

        if (viewWidth >= newViewWidth && viewHeight >= newViewHeight) {
            return;
        }

        viewWidth = newViewWidth;
        viewHeight = newViewHeight;
        screenRect.set(0, 0, viewWidth, viewHeight);

        // Only the first layout sets the default; a rectangle set by the host is kept.
        if (visibleRect.isEmpty()) {
            setVisibleRect(0, 0, viewWidth, viewHeight);
        }

        gestureHandler.setContentSize(getLeft(), getTop(), viewWidth, viewHeight);

        // Bitmaps are rebuilt at the new size, and any loaded regions are drawn into them again.
        recreateBitmaps(newViewWidth * bitmapScale, newViewHeight * bitmapScale);

        if (regions.size() > 0) {
            drawCacheBitmap();
            refreshView(false, true);
        }
    }

    public void release() {
        // After this, loader messages are dropped, isComplete is false, and savePlayData writes
        // nothing.
        released = true;
        removeCallbacks(refreshRunnable);
        ImageUtil.recycle(cacheBitmap, lowResBitmap);
        regions.clear();
        mergedKeys.clear();
        illegalPoints.clear();
        touchedKeys.clear();
        clueKeys.clear();
    }

    // ===========================================================
    // Private and Helper Methods
    // ===========================================================

    // 绘制所有区域的数字
    private void drawNumbers(Canvas canvas) {
        // During a fade, numbers are drawn even while displayNumbers is still false.
        if ((displayNumbers || fading) && numberAlpha > 0) {
            paint.setColor(Color.BLACK);
            float[] outPoint = new float[2];

            for (DrawablePolygon p : regions.values()) {
                // Placed regions, and regions whose label scale the zoom has not passed, get no
                // number.
                if (mergedKeys.containsKey(p.getIndex()) || !(zoomScale > p.getScale())) {
                    continue;
                }

                viewMatrix.mapPoints(outPoint, new float[]{p.getCenter().x, p.getCenter().y});
                // At rest every eligible number is drawn. When zoomed or panned, only those
                // centered in visibleRect are.
                if (!isZoomedIn()) {
                    drawNumber(canvas, p, outPoint);
                } else if (visibleRect.contains(outPoint[0], outPoint[1])) {
                    drawNumber(canvas, p, outPoint);
                }
            }
        }
    }

    private void drawHighlightedRegions(Canvas canvas, Matrix matrix) {
        // Above zoom 4 the cache is not drawn, so placed regions are drawn as vectors, skipping
        // off-screen ones.
        if (zoomScale > bitmapScale * 2) {
            for (Integer key : mergedKeys.keySet()) {
                currentRegion = regions.get(key);
                if (transformAndHit(matrix, currentRegion.getPath(), tempPath)) {
                    paint.setColor(currentRegion.getColor());
                    canvas.drawPath(tempPath, paint);
                }
            }
        }
    }

    class TipEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Ends the tip fade, restores the fill alpha and redraws the pieces.
            tipActive = false;
            fillAlpha = baseAlpha;
            refreshView(true, false);
        }
    }

    class ShakeEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Ends the pulse so that drawClueRegion stops drawing the highlight.
            shaking = false;
        }
    }

    class MoveEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Ends the center move, then starts the pulse and the tip fade.
            animatingMove = false;
            resetPendingPoints(true);
        }
    }

    class ResetEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // After the fade, every misplaced piece is discarded and the label list is recomputed.
            fillAlpha = baseAlpha;
            touchedKeys.clear();
            illegalPoints.clear();
            scheduleRefresh(0L);
            refreshView(true, false);
        }
    }
}
