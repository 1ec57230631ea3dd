/*
 * Turns a saved coloring game into a video that fills its shapes one by one. The constructor finds
 * the game record by name and starts loading on an RxJava io thread: the picture's JSON is parsed
 * into scaled polygons, with SvgLoader as the fallback, and the saved play data then supplies the
 * filled keys. Each result is posted through sendResult to RenderHandler, which swaps shapes and
 * mergedKeys on the handler's thread. On the last message it makes getFrameSize non-null and calls
 * the listener. The overridden VideoFrameRenderer hooks then draw the frames: drawIntro shows the
 * finished picture, drawStep adds fills in shape order, and onFrameDrawn stamps a logo when the
 * user is not subscribed.
 */
package com.raldaria.poly.draw.game.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.game.model.DrawablePolygon;
import com.raldaria.poly.draw.game.model.SvgPlayData;
import com.raldaria.poly.draw.game.svg.SvgLoader;
import com.raldaria.poly.draw.game.util.ColorGeometryUtil;
import com.raldaria.poly.draw.game.util.DbUtil;
import com.raldaria.poly.draw.game.util.DensityUtil;
import com.raldaria.poly.draw.game.util.FileUtil;
import com.raldaria.poly.draw.game.util.MatrixUtil;
import com.raldaria.poly.draw.game.util.SvgParser;
import com.raldaria.poly.draw.model.Size;
import com.raldaria.poly.draw.utils.GameConfigUtil;
import com.raldaria.poly.draw.utils.GamePaths;
import com.raldaria.poly.draw.utils.VideoFrameRenderer;
import com.cyvanix.framework.base.AppContextHolder;
import com.cyvanix.framework.util.ImageUtil;
import com.cyvanix.framework.util.AppHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SvgVideoRecorder extends VideoFrameRenderer {
    private final String name;
    private ColorMatrixColorFilter grayFilter;
    private float strokeWidth = 0.6f;
    private RenderHandler handler;
    private Bitmap logo;

    private Paint paint;
    private float[] size;
    /**
     * Set only by the ALL_DRAWABLES_READY message, after size has been computed on the loader
     * thread; getFrameSize returns null until then.
     */
    private boolean sizeReady = false;

    /**
     * Keyed by shape key in parse order. drawShapes walks this order, so it decides which filled
     * shape appears at which step.
     */
    private Map<Integer, DrawablePolygon> shapes;
    /**
     * Used as a set of filled shape keys, each mapping to itself, and replaced as a whole by the
     * FILLED_ALL message.
     */
    private Map<Integer, Integer> mergedKeys;
    private final LoadCallback listener;
    private final Context context;
    /**
     * Gap in pixels between the logo and the frame edges, also used when reserving room for the
     * logo during loading.
     */
    private static final int logoPadding = AppHelper.dpToPx(8);
    private boolean showOutline = true;
    private boolean noAd;

    public SvgVideoRecorder(Context context, String name, LoadCallback listener) {
        this.logo = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.video_logo);
        this.listener = listener;
        this.context = context;
        this.name = name;

        // Converts the 0.6 dp default to pixels. This must run before initPaint, which copies
        // strokeWidth into the paint.
        strokeWidth = DensityUtil.dpToPx(context, strokeWidth);
        initMaps();
        initPaint();

        // Created before loadSavedState starts the background load, because every load result is
        // posted through it. A Handler built with no Looper argument binds to the calling thread's
        // Looper, so the constructor must run on a thread that has one.
        handler = new RenderHandler();

        loadSavedState();
    }

    public void setNoAd(boolean noAd) {
        this.noAd = noAd;
    }

    public void setShowOutline(boolean show) {
        this.showOutline = show;
    }

    private void initMaps() {
        mergedKeys = new LinkedHashMap<>();
        shapes = new LinkedHashMap<>();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);

        ColorMatrix matrix = new ColorMatrix();
        // Zero saturation turns any color gray; unfilled shapes are drawn with this filter.
        matrix.setSaturation(0f);
        grayFilter = new ColorMatrixColorFilter(matrix);
    }

    private void loadSvg(String svgJsonPath, String saveId) {
        // Errors never reach the subscriber: every Throwable is caught here and passed on to
        // loadLocalSvg, which runs on the same io thread.
        Observable.unsafeCreate((Subscriber<? super Object> subscriber) -> {
            try {
                String json = FileUtil.readFileAsString(svgJsonPath);
                JSONObject target = new JSONObject(json);
                // If "svg" is absent, loadLocalSvg is tried instead.
                if (target.has("svg")) {
                    String plainVector = target.getString("svg");
                    Matrix gameScaleMatrix = new Matrix();

                    String boxSizeStr = target.optString("boxSize");
                    // Falls back to a 500 by 500 box when the box size string is absent or
                    // cannot be parsed.
                    float[] boxFloat = SvgParser.parsePoint(boxSizeStr, 500, 500);
                    // Frame size for the box; the default 500 by 500 box gives 1024 by 1024.
                    size = fitSize(boxFloat);
                    // Without a subscription, room is left for the logo
                    float offsetPaddingWithLogo = (size[1] - (logoPadding * 2 + logo.getHeight()) * 2);
                    float offsetPaddingForTranslateY = (GameConfigUtil.IS_SUBSCRIBE.value()) ? size[1] - logoPadding * 2 : offsetPaddingWithLogo;
                    // Say logoPadding is 24 px and the logo is 100 px high on a 1024 px frame.
                    // Unsubscribed, the usable height passed to fitToView is 1024 - (48 + 100) * 2
                    // = 728 and the image moves down 148, leaving equal bands above and below.
                    // Subscribed, the usable height is 976 and the image moves down 24.
                    MatrixUtil.fitToView(gameScaleMatrix, boxFloat, size[0], offsetPaddingForTranslateY);
                    float translateY = (logoPadding * 2 + logo.getHeight());
                    gameScaleMatrix.postTranslate(0, (GameConfigUtil.IS_SUBSCRIBE.value()) ? logoPadding : translateY);

                    Map<Integer, DrawablePolygon> map = SvgParser.parsePolygons(plainVector, gameScaleMatrix);
                    sendResult(RenderHandler.MsgType.SIMPLE, map);

                    SvgPlayData playData = DbUtil.readValue("db_play_data", saveId);
                    // Without saved play data no FILLED_ALL is sent and mergedKeys stays empty, so
                    // no shape is filled.
                    if (playData != null) {
                        applyPlayData(playData);
                    }
                    // Messages reach RenderHandler in the order sent, so by the time this one
                    // calls the listener, shapes and mergedKeys already hold this load's data.
                    sendResult(RenderHandler.MsgType.ALL_DRAWABLES_READY, null);
                } else {
                    loadLocalSvg(svgJsonPath, saveId);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                loadLocalSvg(svgJsonPath, saveId);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Reads the picture through SvgLoader, with the same frame fitting and logo layout as loadSvg.
     * A failure here is only printed, so ALL_DRAWABLES_READY is not sent, getFrameSize stays null
     * and the listener is not called.
     */
    private void loadLocalSvg(String svgJsonPath, String saveId) {
        try {
            Matrix gameScaleMatrix = new Matrix();
            float[] mBoxSize = SvgLoader.readViewBox(null, false, svgJsonPath);
            size = fitSize(mBoxSize);
            float offsetPaddingWithLogo = (size[1] - (logoPadding * 2 + logo.getHeight()) * 2);
            float offsetPaddingForTranslateY = (GameConfigUtil.IS_SUBSCRIBE.value()) ? size[1] - logoPadding * 2 : offsetPaddingWithLogo;
            MatrixUtil.fitToView(gameScaleMatrix, mBoxSize, size[0], offsetPaddingForTranslateY);

            float translateY = (logoPadding * 2 + logo.getHeight());
            gameScaleMatrix.postTranslate(0, (GameConfigUtil.IS_SUBSCRIBE.value()) ? logoPadding : translateY);
            Map<Integer, DrawablePolygon> map = SvgLoader.loadTransformed(svgJsonPath, gameScaleMatrix);
            sendResult(RenderHandler.MsgType.SIMPLE, map);

            SvgPlayData playData = DbUtil.readValue("db_play_data", saveId);
            if (playData != null) {
                applyPlayData(playData);
            }
            sendResult(RenderHandler.MsgType.ALL_DRAWABLES_READY, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the saved merge keys into the filled-key map. A key listed twice keeps one entry, and
     * LinkedHashMap keeps first-seen order.
     */
    private void applyPlayData(SvgPlayData playData) {
        Map<Integer, Integer> filledList = new LinkedHashMap<>();
        for (int i : playData.mergeKeys) {
            filledList.put(i, i);
        }
        sendResult(RenderHandler.MsgType.FILLED_ALL, filledList);
    }

    public interface LoadCallback {
        void onLoaded();
    }

    /**
     * Runs on the Looper of the thread that built the recorder, so after construction shapes,
     * mergedKeys and sizeReady change only there. Each cast of obj matches what sendResult was
     * given for that message type.
     */
    private class RenderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MsgType.SIMPLE) {
                shapes.clear();
                shapes.putAll((Map<Integer, DrawablePolygon>) msg.obj);
            } else if (msg.what == MsgType.FILLED_ALL) {
                mergedKeys.clear();
                mergedKeys.putAll((Map<Integer, Integer>) msg.obj);
            } else if (msg.what == MsgType.ALL_DRAWABLES_READY) {
                sizeReady = true;
                listener.onLoaded();
            }
        }

        private class MsgType {
            public static final int SIMPLE = 1001;
            public static final int FILLED_ALL = 1005;
            public static final int ALL_DRAWABLES_READY = 1007;
        }
    }

    @Override
    protected void drawIntro(Canvas canvas) {
        // Step -1 means the finished picture: every filled shape in its own color, and the rest
        // gray at alpha 0x7D when outlines are shown.
        drawShapes(canvas, -1);
    }

    @Override
    protected boolean drawStep(Canvas canvas, int step) {
        // Always reports the frame as drawn; the step is passed straight on as the number of
        // filled shapes to color.
        drawShapes(canvas, step);
        return true;
    }

    private void drawShapes(Canvas canvas, int step) {
        canvas.drawColor(Color.WHITE);
        if (step >= 0) {
            // i counts the filled shapes met so far in shape order. The first step of them are
            // colored through fadeColor, while later filled shapes and all unfilled ones are drawn
            // gray at alpha 0x70. With step 2 and filled keys A, B, C in that order, A and B are
            // colored and C stays gray.
            int i = 0;
            for (int key : shapes.keySet()) {
                if (mergedKeys.containsKey(key)) {
                    if (i < step) {
                        // The filter must be cleared because gray shapes drawn earlier in this
                        // loop leave grayFilter set on the shared paint.
                        paint.setColorFilter(null);
                        paint.setColor(fadeColor(i, step, shapes.get(key).getColor()));
                        canvas.drawPath(shapes.get(key).getPath(), paint);
                        i++;
                    } else if (showOutline) {
                        paint.setColor(ColorGeometryUtil.withAlpha(shapes.get(key).getColor(), 0x70));
                        paint.setColorFilter(grayFilter);
                        canvas.drawPath(shapes.get(key).getPath(), paint);
                    }
                } else if (showOutline) {
                    paint.setColor(ColorGeometryUtil.withAlpha(shapes.get(key).getColor(), 0x70));
                    paint.setColorFilter(grayFilter);
                    canvas.drawPath(shapes.get(key).getPath(), paint);
                }
            }
        } else {
            for (int key : shapes.keySet()) {
                if (mergedKeys.containsKey(key)) {
                    paint.setColorFilter(null);
                    paint.setColor(shapes.get(key).getColor());
                    canvas.drawPath(shapes.get(key).getPath(), paint);
                } else if (showOutline) {
                    paint.setColor(ColorGeometryUtil.withAlpha(shapes.get(key).getColor(), 0x7D));
                    paint.setColorFilter(grayFilter);
                    canvas.drawPath(shapes.get(key).getPath(), paint);
                }
            }
        }
    }

    // Adds an overlay value to the shapes filled last, depending on their distance to the current step
    private int fadeColor(int index, int step, int color) {
        // The value is added to the color int as a whole: 0x80FF0000 at distance 0 becomes
        // 0xB3FF0000. With step 4, index 3 gets #4D000000 and index 0 gets #bd000000, and shapes
        // more than five steps back keep their color.
        int currentColor = color;
        if (index == step) {
            currentColor += Color.parseColor("#33000000");
        } else if (index == step - 1) {
            currentColor += Color.parseColor("#4D000000");
        } else if (index == step - 2) {
            currentColor += Color.parseColor("#66000000");
        } else if (index == step - 3) {
            currentColor += Color.parseColor("#8A000000");
        } else if (index == step - 4) {
            currentColor += Color.parseColor("#bd000000");
        } else if (index == step - 5) {
            currentColor += Color.parseColor("#E6000000");
        }
        return currentColor;
    }


    @Override
    protected void drawBackground(Canvas canvas) {

    }

    @Override
    protected void initFrames() {

    }

    @Override
    protected void drawForeground(Canvas canvas) {

    }

    @Override
    protected void drawEnding(Canvas canvas) {

    }

    @Override
    protected void onFrameDrawn(Canvas canvas, Bitmap frame) {
        super.onFrameDrawn(canvas, frame);
        // The logo is drawn only while IS_SUBSCRIBE is false. It sits in the bottom band reserved
        // during loading, inset by logoPadding from the right and bottom edges.
        if (!(boolean) GameConfigUtil.IS_SUBSCRIBE.value()) {
            // release hands the logo to ImageUtil.recycle, so it is decoded again whenever
            // ImageUtil reports it unusable.
            if (!ImageUtil.isUsable(logo)) {
                logo = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.video_logo);
            }
            int bw = frame.getWidth();
            int bh = frame.getHeight();
            int lw = logo.getWidth();
            canvas.drawBitmap(logo, bw - lw - logoPadding, bh - logo.getHeight() - logoPadding, null);
        }
    }

    @Override
    protected int getFrameTotal() {
        // One count per filled shape plus five, so 20 filled keys report 25.
        return mergedKeys.size() + 5;
    }

    // Computes the frame size from the box size, rounded up to even values
    private float[] fitSize(float[] size) {
        // Only the first two entries are set; any further entries of the input length stay 0.
        float[] newSize = new float[size.length];
        float width = size[0];
        float height = size[1];
        int newWidth = 1024;
        int newHeight = 1024;
        // The longer side becomes 1024 and the other keeps the ratio, truncated. A 500 by 250 box
        // gives 1024 by 512, 300 by 500 gives 614 by 1024, and a square box gives 1024 by 1024.
        if (width > height) {
            int calcHeight = (int) (newWidth * height / width);
            if (calcHeight > newHeight) {
                newWidth = (int) (newHeight * width / height);
            } else {
                newHeight = calcHeight;
            }
        } else if (width < height) {
            int calcWidth = (int) (newHeight * width / height);
            if (calcWidth > newWidth) {
                newHeight = (int) (newWidth * height / width);
            } else {
                newWidth = calcWidth;
            }
        } else {
            int outSideSize = 1024;
            newWidth = Math.min(outSideSize, newWidth);
            newHeight = Math.min(outSideSize, newHeight);
        }

        // A 3 by 1 box gives a height of 341, which is raised here to 342.
        if (newWidth % 2 == 1) {
            newWidth += 1;
        }

        if (newHeight % 2 == 1) {
            newHeight += 1;
        }
        newSize[0] = newWidth;
        newSize[1] = newHeight;
        return newSize;
    }

    @Override
    protected Size getFrameSize() {
        // Null until loading has finished; size is set on the loader thread before
        // ALL_DRAWABLES_READY is sent.
        if (sizeReady) {
            return new Size((int) size[0], (int) size[1]);
        }
        return null;
    }

    @Override
    protected String getOutputPath() {
        // The recorder name serves both as the video file name and as the game record code.
        return GamePaths.getShareVideoDir() + name + ".mp4";
    }

    private void loadSavedState() {
        // When no record is found nothing is loaded, no messages are sent and the listener is
        // never called.
        GameConfig record = GameConfigDao.findByCode(name);
        if (record != null) {
            // The path is the svg JSON file and the code is the play data save id.
            loadSvg(record.path, record.code);
        }
    }

    @Override
    public void release() {
        super.release();
        // The base class is released first, then the logo bitmap is recycled.
        ImageUtil.recycle(logo);
    }

    private void sendResult(int msgType, Object object) {
        // Message.obtain takes a message from the shared pool, and sending it to handler moves the
        // result from the io thread to the handler's thread.
        Message message = Message.obtain();
        message.what = msgType;
        message.obj = object;
        handler.sendMessage(message);
    }
}
