/*
 * Abstract template that renders an animation frame by frame into an offscreen bitmap and encodes
 * selected frames to video through VideoEncoder. render allocates frame-sized bitmaps on first
 * use, opens the encoder, and starts a RenderTask thread. That thread draws an optional intro,
 * each drawStep frame, a run of hold frames and an optional ending, then finishes the encoder.
 * Each encoded frame is the frame bitmap plus onFrameDrawn and drawForeground, drawn on the
 * encoder canvas. The cancelled flag is shared by the caller and the render thread, and is checked
 * between phases.
 */
package com.raldaria.poly.draw.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;

import com.raldaria.poly.draw.model.Size;
import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.ImageUtil;
import com.cyvanix.framework.util.ScreenUtils;
import com.cyvanix.framework.util.StoragePaths;

/**
 * 逐帧绘制画面，并通过编码器写入视频
 * Draws the picture frame by frame and writes it to a video through the encoder
 */
public abstract class VideoFrameRenderer {

    /**
     * Screen size is read once at class load.
     */
    protected static final int defaultWidth = ScreenUtils.getScreenWidth();
    protected static final int defaultHeight = ScreenUtils.getScreenHeight();
    private static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

    private Canvas frameCanvas;
    private Canvas backCanvas;
    private Canvas tempCanvas;
    private Bitmap frameBitmap;
    private Bitmap backBitmap;
    private Bitmap tempBitmap;
    private int frameTotal;
    private Size frameSize;


    /**
     * 是否已经取消
     */
    boolean cancelled = false;

    /**
     * 是否显示上一帧，默认显示
     * Is the previous frame displayed, default is displayed
     */
    boolean showPreviousFrame = true;

    /**
     * 是否使用编码器
     * Whether to use an encoder
     */
    private boolean useEncoder = true;

    /**
     * 编码器
     * The encoder
     */
    private VideoEncoder encoder = null;





    public VideoFrameRenderer() {
        // initFrames runs from this superclass constructor, before the subclass's field
        // initializers, so values it assigns to subclass fields with initializers are overwritten
        // afterwards.
        initFrames();
    }


    protected abstract void initFrames();
    protected abstract void drawBackground(Canvas canvas);
    protected void onFrameDrawn(Canvas canvas, Bitmap frameBitmap) {}
    protected abstract boolean drawStep(Canvas canvas, int step);
    protected abstract int getFrameTotal();
    protected abstract void drawForeground(Canvas canvas);
    protected abstract Size getFrameSize();
    protected abstract void drawEnding(Canvas canvas);
    protected abstract String getOutputPath();
    protected abstract void drawIntro(Canvas canvas);

    /**
     * 获取清屏颜色
     */
    protected int getClearColor(){
        return Color.WHITE;
    }

    public void render(boolean withIntro, boolean withOutro, RenderListener listener) {
        // cancelled is never reset, so after any cancellation every later render only reports
        // onCancelled.
        if(!cancelled){
            frameTotal = getFrameTotal();
            frameSize = getFrameSize();

            // Existing bitmaps are reused while usable, even if getFrameSize now returns a
            // different size.
            if(!ImageUtil.isUsable(frameBitmap)){
                frameBitmap = Bitmap.createBitmap(frameSize.getWidth(), frameSize.getHeight(), Bitmap.Config.ARGB_8888);
                frameCanvas = new Canvas(frameBitmap);

                backBitmap = Bitmap.createBitmap(frameSize.getWidth(), frameSize.getHeight(), Bitmap.Config.ARGB_8888);
                backCanvas = new Canvas(backBitmap);

                tempBitmap = Bitmap.createBitmap(frameSize.getWidth(), frameSize.getHeight(), Bitmap.Config.ARGB_8888);
                tempCanvas = new Canvas(tempBitmap);


            }

            if(useEncoder){
                try {
                    encoder = VideoEncoder.create(getOutputPath(), frameSize.width, frameSize.height);
                } catch (Exception e) {
                    // With a listener, a failed encoder reports onCancelled and sets cancelled, so
                    // the thread started below exits at its first check.
                    if(listener!=null){
                        listener.onCancelled();
                        cancelled = true;
                    }
                }

            }

            // Rendering runs on a plain new thread, so all listener callbacks arrive off the main
            // thread.
            new Thread(new RenderTask(withIntro, withOutro, listener)).start();
        }else{
            if(listener!=null){
                listener.onCancelled();
            }
        }

    }

    /**
     * 测试是否可以编码视频
     */
    public boolean testVideoSupport(){
        // Below API 18, video is reported as unsupported without trying the encoder.
        if (Build.VERSION.SDK_INT < 18) {
            return false;
        }

        Size size = getFrameSize();
        if (size == null) {
            return false;
        }

        String testPath = StoragePaths.getExternalVideoDir() + "test.mp4";
        try {
            // Builds a real encoder writing test.mp4, pushes one blank frame and finishes it; any
            // Throwable counts as unsupported.
            VideoEncoder testEncoder = VideoEncoder.create(testPath, size.width, size.height);
            testEncoder.releaseCanvas(testEncoder.getCanvas());
            testEncoder.finish();
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }


    public void setShowPreviousFrame(boolean showPreviousFrame) {
        this.showPreviousFrame = showPreviousFrame;
    }

    public void release() {
        // Nulling the canvases makes a running RenderTask return at its next frameCanvas null
        // check.
        frameCanvas = null;
        backCanvas = null;
        tempCanvas = null;
        ImageUtil.recycle(frameBitmap);
        ImageUtil.recycle(backBitmap);
        ImageUtil.recycle(tempBitmap);
    }


    public interface RenderListener {
        void onProgress(float value);

        void onFrame(Bitmap frame);

        void onComplete(String filePath);

        void onCancelled();
    }

    public class RenderTask implements Runnable {

        private boolean withIntro;
        private boolean withOutro;
        private RenderListener listener;

        RenderTask(boolean withIntro, boolean withOutro, RenderListener listener) {
            this.withIntro = withIntro;
            this.withOutro = withOutro;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (!cancelled) {
                // 添加这个过滤器来平滑绘图
                // Add this filter to smooth the drawing
                frameCanvas.setDrawFilter(drawFilter);
                // Each render starts from the clear color; with showPreviousFrame, the background
                // is drawn on backCanvas and copied in.
                frameCanvas.drawColor(getClearColor());

                if (showPreviousFrame) {
                    drawBackground(backCanvas);
                    frameCanvas.drawBitmap(backBitmap, 0, 0, null);
                }

                // 添加片头
                // Add leader
                if (withIntro) {
                    if (frameCanvas == null) return;    // Exit gracefully 优雅退出
                    drawIntro(frameCanvas);
                    notifyFrame(frameBitmap);
                    // The intro image is held for 15 encoded frames.
                    for (int i = 0; i < 15; i++) {
                        writeFrame(frameBitmap);
                    }
                }

                if (cancelled) return;

                for (int i = 0; i < frameTotal; i++) {
                    // 回调渲染过程
                    // Callback rendering process
                    notifyProgress((float) i / frameTotal);

                    if (frameCanvas == null) return;    // Exit gracefully 优雅退出

                    boolean isRender = drawStep(frameCanvas, i);
                    notifyFrame(frameBitmap);

                    // 不使用编码器时帧间保持40毫秒
                    // Not using the encoder interframe to maintain 40ms
                    if(!useEncoder && isRender){
                        // Without the encoder, a 40 ms pause per drawn step paces the onFrame
                        // preview.
                        AppHelper.sleep(40L);
                    }

                    // 写入帧
                    // Write frame
                    if (isRender && (i % 3 == 0 || i >= frameTotal - 1)) {
                        writeFrame(frameBitmap);
                    }

                    if (cancelled) return;
                }


                // The final drawn state is repeated 64 times as a hold before the ending.
                for (int i = 0; i < 64; i++) {
                    writeFrame(frameBitmap);
                }

                // 添加片尾动画
                // Add the end of the animation
                if (withOutro) {
                    if (frameCanvas == null) return;    // Exit gracefully 优雅退出
                    drawEnding(frameCanvas);
                    notifyFrame(frameBitmap);
                    writeFrame(frameBitmap);
                }

                if (cancelled) return;


                // If finishing fails, cancel sets the flag, so onComplete is skipped below.
                finishEncoding();

                if (cancelled) return;
                notifyComplete();
            }
        }

        /**
         * 写入帧,写入操作帧
         * Write frame, write operation frame
         */
        private void writeFrame(Bitmap srcBitmap){
            // 加锁画布，添加当前bitmap对应的图
            // Locking the canvas and adding a map corresponding to the current bitmap
            Canvas canvas = lockCanvas();
            // A frame is dropped when there is no encoder canvas or the source bitmap has been
            // recycled.
            if(canvas!=null
                    &&!srcBitmap.isRecycled()){
                canvas.setDrawFilter(drawFilter);
                canvas.drawBitmap(srcBitmap, 0, 0, null);

                // 其他绘制处理
                // Other drawing processing
                onFrameDrawn(canvas,srcBitmap);

                // 叠加前景处理
                // Overlay foreground processing
                drawForeground(canvas);

                // 释放画布，说明一张帧已经画完，其具体写入逻辑在这里处理或者在其他对象中处理
                // Release the canvas, indicating that a frame has been painted, whose specific writing logic is handled here or in other objects
                unlockCanvas(canvas);

            }
        }



        /**
         * 获取画布
         */
        private Canvas lockCanvas() {
            if (encoder != null) {
                try {
                    return encoder.getCanvas();
                } catch (Exception e) {
                    // An encoder exception cancels the render and reports onCancelled; the loops
                    // stop at their next cancelled check.
                    cancel();
                }
            }

            return null;
        }

        /**
         * 释放画布
         */
        private void unlockCanvas(Canvas canvas) {
            if (encoder != null) {
                try {
                    encoder.releaseCanvas(canvas);
                } catch (Exception e) {
                    cancel();
                }
            }

        }

        /**
         * 完成编码
         */
        private void finishEncoding() {
            if (encoder != null) {
                try {
                    encoder.finish();
                } catch (Exception e) {
                    cancel();
                }
            }

        }



        /**
         * 通知帧
         */
        private void notifyFrame(Bitmap frame) {
            if (listener != null) {
                listener.onFrame(frame);
            }
        }

        /**
         * 通知完成
         */
        private void notifyComplete() {
            if (listener != null) {
                // getOutputPath is called again here, so it must return the same path that was
                // given to the encoder in render.
                listener.onComplete(getOutputPath());
            }
        }

        /**
         * 取消操作
         */
        private void cancel() {
            cancelled = true;
            if (listener != null) {
                listener.onCancelled();
            }
        }

        /**
         * 通知处理进度
         */
        private void notifyProgress(float value) {
            if (listener != null) {
                listener.onProgress(value);
            }
        }

    }


}
