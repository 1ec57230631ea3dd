/*
 * Animates a picture being filled in polygon by polygon over a grayed, half-transparent copy of
 * the whole picture. setVideoConfig stores a key and clears state; once the view has a size,
 * loadVideo looks up the config and loadSvg parses it on an io thread, handing results to
 * PlayHandler as messages so pathMap and frameOrder change only on the handler's thread. After the
 * last message, startPlay waits 800 ms, then playRunnable ticks: finished polygons are painted for
 * good into frameBitmap, while onDraw overlays the newest ones with rising alpha. playIndex, both
 * maps and the play flags are shared by all these paths.
 */
package com.raldaria.poly.draw.game.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.game.model.DrawablePolygon;
import com.raldaria.poly.draw.game.model.SvgPlayData;
import com.raldaria.poly.draw.game.svg.SvgLoader;
import com.raldaria.poly.draw.game.util.ColorGeometryUtil;
import com.raldaria.poly.draw.game.util.DbUtil;
import com.raldaria.poly.draw.game.util.DensityUtil;
import com.raldaria.poly.draw.game.util.FileUtil;
import com.raldaria.poly.draw.game.util.GameLogger;
import com.raldaria.poly.draw.game.util.MatrixUtil;
import com.raldaria.poly.draw.game.util.SvgParser;
import com.cyvanix.framework.util.ImageUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class GameVideoView extends View {

    private Context context;
    /**
     * Created in init without a looper argument, so messages and ticks run on the thread that
     * built the view.
     */
    private PlayHandler handler;

    private Canvas frameCanvas;
    private Paint paint;
    private Bitmap frameBitmap;

    /**
     * pathMap holds polygons by id; frameOrder lists ids in play order, kept by LinkedHashMap
     * insertion order. Only ids found in both are animated.
     */
    private Map<Integer, DrawablePolygon> pathMap;
    private Map<Integer, Integer> frameOrder;

    private String videoKey;//当前播放视频id
    private float viewWidth;
    private float viewHeight;
    /**
     * Number of newest frames still fading in; set from the frame count by getTrailLength when
     * loading ends.
     */
    private int trailLength = 20;
    private float strokeWidth = 0.6f;

    private int playIndex = 0;
    /**
     * Frames advanced per tick, set to frameOrder.size() / 300 + 1 after loading, e.g. 650 frames
     * gives 3.
     */
    private int frameStep = 1;
    /**
     * playing means playback is wanted, even before frames or a size exist; started means a tick
     * chain is scheduled; needsLoad marks a key not yet loaded; intercepting stops layout changes
     * from calling loadVideo.
     */
    private boolean playing = false, started = false, loop = false, needsLoad = false, drawNormalBg = true, intercepting = false;

    private PlayListener playListener;

    private ColorMatrixColorFilter grayFilter;

    public GameVideoView(Context context) {
        super(context);
        init(context);
    }

    public GameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.handler = new PlayHandler();
        strokeWidth = DensityUtil.dpToPx(context, strokeWidth);
        initMaps();
        initPaint();
        initRunnable();
        initListeners();
    }

    private void initListeners() {
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!intercepting) {
                    loadVideo();
                }
            }
        });
    }

    public void loadVideo() {
        // Loads at most once per setVideoConfig call and only after the view has a size, because
        // parsing fits the picture to viewWidth and viewHeight. An unknown key stops playback.
        if (getHeight() > 0 && getWidth() > 0 && needsLoad) {
            needsLoad = false;
            GameConfig config = GameConfigDao.findByCode(videoKey);
            if (config != null) {
                loadSvg(config.path, config.code);
            } else {
                stopPlay();
            }
        }
    }

    public void setDrawNormalBg(boolean drawNormalBg) {
        this.drawNormalBg = drawNormalBg;
        // Redraws the background, then stops and restarts playback from the first frame.
        drawBackground(frameCanvas);
        stopPlay();
        invalidateIf(true);
        startPlay();
    }

    private void initMaps() {
        frameOrder = new LinkedHashMap<>();
        pathMap = new LinkedHashMap<>();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(0x00FFFFFF);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);

        ColorMatrix colorMatrix = new ColorMatrix();
        // Zero saturation grays the colors; only drawBackground sets this filter, and drawFrames
        // clears it again.
        colorMatrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    private int getTrailLength() {
        // More than 40 frames gives a 20-frame trail, 21 to 40 gives 10, fewer gives 4.
        if (frameOrder.size() > 40)
            return 20;
        else if (frameOrder.size() > 20)
            return 10;
        else
            return 4;
    }

    /**
     * Delay per tick in ms; total playback time grows in steps with frame count, e.g. 100 frames:
     * (3000 - 1600) / 100 = 14 ms. Past 187 frames the result is below zero, and the tick then
     * waits one 16 ms frame.
     */
    private long getTickDelay() {
        if (frameOrder.size() == 0)
            return 1000;
        else if (frameOrder.size() > 860) {
            // Integer division; the numerator is negative in this branch and the next.
            return (8000 - frameOrder.size() * 16) / frameOrder.size();
        } else if (frameOrder.size() > 360)
            return (5000 - frameOrder.size() * 16) / frameOrder.size();
        else if (frameOrder.size() > 50)
            return (3000 - frameOrder.size() * 16) / frameOrder.size();
        else
            return (1500 - frameOrder.size() * 16) / frameOrder.size();
    }

    private Runnable playRunnable;

    // Posted 800 ms after a start; stop and pause take it back so no tick chain starts late.
    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            handler.post(playRunnable);
        }
    };

    private void initRunnable() {
        playRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs trailLength ticks past the last frame so the final frames finish fading and
                // get baked.
                if (playIndex < frameOrder.size() + trailLength) {
                    if (playIndex > -1) {
                        // Bakes the frames that just left the trail into frameBitmap at full
                        // color, e.g. trailLength 4, step 1 and playIndex 10 paint indexes 5 and
                        // 6.
                        drawFrames(frameCanvas, playIndex - trailLength - frameStep, playIndex - trailLength, false);
                    }
                    invalidateIf(true);
                    playIndex = playIndex + frameStep;
                    // At least 16 ms between ticks, since getTickDelay can reach zero or below.
                    handler.postDelayed(playRunnable, Math.max(16, getTickDelay()));
                } else {
                    handler.removeCallbacks(playRunnable);
                    // Loops only while both playing and loop are set: the background is redrawn
                    // and the next run starts after 5 s.
                    if (!playing || !loop) {
                        stopPlay();
                    } else {
                        playIndex = 0;
                        drawBackground(frameCanvas);
                        handler.postDelayed(playRunnable, 5000);
                    }
                }
            }
        };
    }

    public void setOnPlayVideoListener(PlayListener listener) {
        playListener = listener;
    }

    public void setInterceptLayoutLoad(boolean intercept) {
        intercepting = intercept;
    }

    public void setVideoConfig(String videoKey) {
        // Clears old data and playback, then loads at once if the view already has a size;
        // otherwise the layout change listener loads it later unless intercepting is set.
        frameOrder.clear();
        pathMap.clear();
        this.videoKey = videoKey;

        needsLoad = true;
        stopPlay();
        drawBackground(frameCanvas);
        invalidateIf(true);
        loadVideo();
    }

    public void startPlay() {
        if (started)
            return;

        // playing is set even when size or frames are missing, so the final load message can start
        // playback later through startPlay.
        playing = true;
        if (viewWidth <= 0 || viewHeight <= 0)
            return;

        playIndex = 0;
        if (frameOrder.size() > 0) {
            started = true;
            if (playListener != null)
                playListener.onPlayStateChanged(started);
            // Ticks begin 800 ms later through startRunnable.
            postDelayed(startRunnable, 800);
        } else
            invalidateIf(true);
    }

    public void setLoop(boolean isLoop) {
        loop = isLoop;
        startPlay();
    }

    public void resumePlay() {
        // Only continues after pausePlay (playing still set, started clear); it starts again from
        // frame 0 over whatever frameBitmap already holds.
        if (!playing || started)
            return;
        playing = true;
        if (frameOrder.size() > 0) {
            playIndex = 0;
            started = true;
            if (playListener != null)
                playListener.onPlayStateChanged(started);

            postDelayed(startRunnable, 800);

        } else
            invalidateIf(true);
    }

    public void pausePlay() {
        // Leaves playing set so resumePlay can continue.
        removeCallbacks(startRunnable);
        started = false;
        if (playListener != null)
            playListener.onPlayStateChanged(started);
        handler.removeCallbacks(playRunnable);
    }

    public void stopPlay() {
        removeCallbacks(startRunnable);
        handler.removeCallbacks(playRunnable);

        playing = false;
        started = false;
        playIndex = 0;
        if (playListener != null)
            playListener.onPlayStateChanged(started);
    }

    public void loadSvg(final String jsonPath, final String playKey) {
        // Runs on an io thread; results reach PlayHandler as 1001 (polygon map), 1005 (play order)
        // and 1007 (done), in that order.
        Observable.unsafeCreate(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribeSafely((Subscriber) o);
            }

            public void subscribeSafely(Subscriber<? super Object> subscriber) {
                try {
                    JSONObject obj = new JSONObject(FileUtil.readFileAsString(jsonPath));
                    // Without an svg key nothing is sent, so the view keeps its cleared maps.
                    if (obj.has("svg")) {
                        Matrix m = new Matrix();
                        if (obj.has("boxSize")) {
                            // Optional boxSize gives the drawing's bounds for fitting into the
                            // current view size; without it the polygons keep their raw
                            // coordinates.
                            float[] bounds = SvgParser.parsePoint(obj.getString("boxSize"), 500, 500);
                            MatrixUtil.fitToView(m, bounds, viewWidth, viewHeight);
                        }
                        sendMessage(1001, SvgParser.parsePolygons(obj.getString("svg"), m));

                        SvgPlayData data = DbUtil.readValue("db_play_data", playKey);
                        if (data != null)
                            applyMergeKeys(data);
                        sendMessage(1007, null);

                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any read or parse failure retries with SvgLoader on the same file.
                    loadSvgFallback(jsonPath, playKey);
                }
            }

        }).subscribeOn(Schedulers.io()).subscribe(new LoggingSubscriber());
    }

    private void loadSvgFallback(String jsonPath, String playKey) {
        try {
            sendMessage(1001, SvgLoader.loadScaled(jsonPath, viewWidth, viewHeight));

            SvgPlayData data = DbUtil.readValue("db_play_data", playKey);
            if (data != null)
                applyMergeKeys(data);

            sendMessage(1007, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void applyMergeKeys(SvgPlayData data) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        // Each merge key maps to itself; the map keeps first-seen order and drops repeats, and
        // that order is the playback order.
        for (int i : data.mergeKeys) {
            map.put(i, i);
        }
        sendMessage(1005, map);
    }

    private static class LoggingSubscriber extends Subscriber<Object> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            GameLogger.log("onError", e.getMessage());
        }

        @Override
        public void onNext(Object o) {

        }
    }

    private void sendMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        // The handler delivers the messages in send order, so the maps are filled before the final
        // message is handled.
        handler.sendMessage(msg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The isRecycled check covers reset, which recycles the bitmap without replacing it.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            canvas.drawBitmap(frameBitmap, 0, 0, null);
            // Overlays the trail on the baked frames, from trailLength + frameStep behind up to
            // the newest reached frame, with fading alpha.
            drawFrames(canvas, playIndex - trailLength - frameStep, playIndex, true);
        }
    }

    private void drawBackground(Canvas c) {
        // With no polygons or no bitmap yet there is only clearing to do.
        if (pathMap.size() == 0 || c == null) {
            if (c != null) c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (!drawNormalBg)
            return;

        paint.setColorFilter(grayFilter);

        for (int i : pathMap.keySet()) {
            // Each polygon is drawn grayed at alpha 125 of 255.
            paint.setColor(ColorGeometryUtil.withAlpha(pathMap.get(i).getColor(), 125));
            c.drawPath(pathMap.get(i).getPath(), paint);
        }
    }

    private void invalidateIf(boolean valid) {
        if (valid)
            invalidate();
    }

    private void drawFrames(Canvas c, int startIndex, int endIndex, boolean withEffect) {
        if (c == null)
            return;

        int currIndex = 0;
        paint.setColorFilter(null);
        for (int i : frameOrder.keySet()) {
            // Ids missing from pathMap are skipped and not counted.
            if (!pathMap.containsKey(i))
                continue;

            // currIndex counts only frames in frameOrder, walking them in placement order.
            if (currIndex >= playIndex)
                return;

            if (currIndex > endIndex)
                return;

            if (currIndex >= startIndex) {
                // Only onDraw passes withEffect; baking uses the plain color.
                paint.setColor(withEffect ? getColorForFrame(currIndex, pathMap.get(i).getColor()) : pathMap.get(i).getColor());
                c.drawPath(pathMap.get(i).getPath(), paint);
            }

            currIndex++;
        }
    }

    private int getColorForFrame(int startIndex, int originColor) {
        // Alpha grows with age: trailLength 20 and playIndex 30 give frame 29 an alpha of 55 + 200
        // * 1/20 = 65, and frame 20 an alpha of 155.
        return ColorGeometryUtil.withAlpha(originColor, (int) (55 + 200 * ((playIndex - startIndex) / ((float) trailLength))));
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0)
            return;

        // On a size change the bitmap is rebuilt and only the background is redrawn; loading is
        // left to the layout change listener.
        if ((float) width != viewWidth || (float) height != viewHeight) {
            viewWidth = width;
            viewHeight = height;
            createFrameBitmap(width, height);
            drawBackground(frameCanvas);
        }
    }

    private void createFrameBitmap(int width, int height) {
        ImageUtil.recycle(frameBitmap);
        // ARGB_4444 uses half the memory of ARGB_8888, at a lower color depth.
        frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        frameCanvas = new Canvas(frameBitmap);
    }

    public void reset() {
        stopPlay();
        ImageUtil.recycle(frameBitmap);
        frameOrder.clear();
        pathMap.clear();
    }

    public static interface PlayListener {
        void onPlayStateChanged(boolean playing);
    }

    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // Each message replaces its map wholesale, so ids from an earlier picture do not
                // survive.
                pathMap.clear();
                pathMap.putAll((Map<? extends Integer, ? extends DrawablePolygon>) msg.obj);
            } else if (msg.what == 1005) {
                frameOrder.clear();
                frameOrder.putAll((Map<? extends Integer, ? extends Integer>) msg.obj);
            } else if (msg.what == 1007) {
                drawBackground(frameCanvas);
                // Trail length and step depend on the final frame count, so they are set only here
                // after both maps have arrived; startPlay runs if playback was requested earlier.
                trailLength = getTrailLength();
                frameStep = frameOrder.size() / 300 + 1;
                invalidateIf(true);
                if (playing)
                    startPlay();
            }
        }
    }
}
