/*
 * Shows one polygon path scaled to fit and centered in the view. setPath copies the path and
 * color; once the view has a size, updatePath builds a translate-then-scale matrix and renders the
 * transformed path, filled and outlined, into an offscreen bitmap that onDraw only copies.
 * onLayout rebuilds the bitmap on size changes and re-renders, so a path set before layout still
 * appears.
 */
package com.raldaria.poly.draw.game.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.raldaria.poly.draw.game.util.ColorGeometryUtil;
import com.cyvanix.framework.util.ImageUtil;

public class FragmentPolyView extends View {

    private Context context;
    private RectF bounds;
    private Path path;
    private Path scaledPath;
    private Matrix matrix;
    private Paint paint;


    private int color = 0;

    private Bitmap bitmap;
    private Canvas canvas;

    public FragmentPolyView(Context context) {
        super(context);
        init(context);
    }

    public FragmentPolyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FragmentPolyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        path = new Path();
        scaledPath = new Path();
        matrix = new Matrix();
        bounds = new RectF();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1);
    }

    /**
     * Zero until the first layout; updatePath does nothing while the width is zero.
     */
    private int viewWidth = 0, viewHeight = 0;

    public void setPath(Path path, int color) {
        // Path.set copies the contents, so later changes to the caller's path do not reach this
        // view.
        this.path.set(path);
        this.color = color;

        updatePath(true);
    }

    private void updatePath(boolean invalidate) {
        if (viewWidth > 0) {

            path.computeBounds(bounds, false);
            float scale = computeScale(bounds);
            // Moves the path's center to the view center, then scales about that center by the
            // smaller axis ratio, e.g. bounds 50x100 in a 200x200 view give min(4, 2) = 2, so the
            // path fills the height.
            float dx = -bounds.centerX() + viewWidth / 2;
            float dy = -bounds.centerY() + viewHeight / 2;
            matrix.setTranslate(dx, dy);
            matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);

            path.transform(matrix, scaledPath);
            drawPathToBitmap();

            if (invalidate)
                invalidate();


        }
    }

    private void drawPathToBitmap() {
        if (canvas != null) {
            // The bitmap is reused, so the previous polygon is cleared first; the outline color is
            // the fill passed through ColorGeometryUtil.subtractColor.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(scaledPath, paint);

            canvas.save();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ColorGeometryUtil.subtractColor(color, 0, 16, 24, 16));
            canvas.drawPath(scaledPath, paint);
            canvas.restore();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, null);
    }

    private float computeScale(RectF bounds) {
        float wS = getWidth() / bounds.width();
        float hS = getHeight() / bounds.height();
        return Math.min(wS, hS);
    }

    private void createBitmap(int w, int h) {
        ImageUtil.recycle(bitmap);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real size change rebuilds the bitmap; updatePath(false) re-renders without
        // requesting another draw.
        if ((getWidth() != viewWidth) || (getHeight() != viewHeight)) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            createBitmap(viewWidth, viewHeight);
            updatePath(false);
        }
    }
}
