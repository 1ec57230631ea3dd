/*
 * Draws one filled polygon path that follows the finger and animates between positions.
 * setPolyPath copies a shape and its center, and updateMatrix builds a scale-then-translate matrix
 * that puts the path's center at the touch point plus an offset. onDraw then paints the
 * transformed copy. Touch events move the shape directly, while animateTo and animateFromTouch
 * tween position and scale over 160 ms and then report to OnMovePolyListener, which must be set
 * before either animation ends. Until the first layout gives a nonzero width, only the target
 * position is stored and nothing is drawn; onLayout then applies it.
 */
package com.raldaria.poly.draw.game.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MovePolyView extends View {

    private Paint paint;
    private Path path;
    /**
     * Receives path mapped through matrix; this copy is what gets drawn, while path keeps the
     * untransformed source.
     */
    private Path transformedPath;
    private Matrix matrix;

    /**
     * Size cached by onLayout; stays 0 until the first layout, and while it is 0 updateMatrix
     * skips building the matrix.
     */
    private int width = 0;
    private int height = 0;
    private int color;

    /**
     * Added to every position so the shape's center sits this far from the touch point.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Pivot for scaling, in the source path's coordinates; the matrix moves this point to the
     * target position.
     */
    private float centerX;
    private float centerY;

    /**
     * Last position given to updateMatrix outside a touch-held animation, reused by onLayout and
     * setScale.
     */
    private float transX;
    private float transY;

    /**
     * Scale applied on touch, layout and setScale; animations pass their own value per frame
     * without changing this field.
     */
    private float scale = 1f;

    private RectF bounds;

    private Context context;

    private OnMovePolyListener listener;
    
    /**
     * Set by any touch event and cleared when animateTo starts, so a touch arriving during that
     * animation keeps control of the position.
     */
    private boolean isTouching = false;

    public MovePolyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MovePolyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MovePolyView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        path = new Path();
        transformedPath = new Path();
        matrix = new Matrix();
        bounds = new RectF();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    public void setOnMovePolyListener(OnMovePolyListener listener) {
        this.listener = listener;
    }

    public interface OnMovePolyListener {

        void onNoMatch();

        void clearSelection();
    }

    /**
     * Copies srcPath, so later edits to the caller's path have no effect here. The current scale
     * field is used, and a redraw is requested only if the view is already laid out.
     */
    public void setPolyPath(Path srcPath, int color, float x, float y, float offsetX, float offsetY, float centerX, float centerY) {
        path.reset();
        transformedPath.reset();

        path.set(srcPath);

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.centerX = centerX;
        this.centerY = centerY;

        this.color = color;

        paint.setColor(this.color);

        updateMatrix(true, scale, x, y, this.offsetX, this.offsetY, false);
    }

    public int getCurWidth() {
        return width;
    }

    public int getCurHeight() {
        return height;
    }

    /**
     * Maps the source center through the current matrix, giving (x + offsetX, y + offsetY) of the
     * last update; before layout the matrix is still identity and the raw center comes back.
     */
    public float[] getCenterPoint() {
        float[] center = new float[]{centerX, centerY};

        matrix.mapPoints(center);

        return center;
    }

    /**
     * isFull true leaves transX/transY untouched, which is how a touch overrides an animation.
     * Example: centerX 50, x 200, offsetX -30; scaling about the center keeps it at 50, then the
     * translation -50 + 200 - 30 = 120 moves it to 170, which is x + offsetX.
     */
    private void updateMatrix(boolean redraw, float scale, float x, float y, float offsetX, float offsetY, boolean isFull) {

        if (!isFull) {
            this.transX = x;
            this.transY = y;
        }

        // Without a size yet, the matrix and transformedPath are left as they are; onLayout calls
        // back in once width is known.
        if (width > 0) {
            matrix.setScale(scale, scale, centerX, centerY);
            matrix.postTranslate(-centerX + x + offsetX, -centerY + y + offsetY);
            path.transform(matrix, transformedPath);

                if (redraw) {
                    invalidate();
                }

        }
    }

    /**
     * isClear wipes the whole canvas to transparent first; onDraw passes false, so only the path
     * is drawn.
     */
    private void drawPolyPath(Canvas canvas, Paint paint, boolean isClear) {
        if (isClear) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        canvas.drawPath(transformedPath, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawPolyPath(canvas, paint, false);
    }

    /**
     * Every action, including down, move and up, recenters the shape on the event point; returning
     * true keeps the gesture's later events coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isTouching = true;
        float x = event.getX();
        float y = event.getY();

        updateMatrix(true, scale, x, y, offsetX, offsetY, false);

        return true;
    }

    class ReturnAnimEndListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            listener.clearSelection();
        }
    }

    /**
     * Each holder ends at target minus source, and the update listener adds the source back, so x
     * ends at targetX, y at targetY and the scale argument at the scale field. A redraw is posted
     * per frame because updateMatrix gets redraw false, and clearSelection runs when the animation
     * ends.
     */
    public void animateTo(float targetX, float targetY, final float srcX, final float srcY, final float srcScale) {
        isTouching = false;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", targetX - srcX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", targetY - srcY);
        PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("scale", scale - srcScale);

        ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(pvhX, pvhY, pvhScale).setDuration(160);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue("x") + srcX;
                float y = (float) animation.getAnimatedValue("y") + srcY;
                float s = (float) animation.getAnimatedValue("scale") + srcScale;
                // While a touch is active, the position stays at the last touch point and only the
                // scale keeps animating.
                float targetX = isTouching ? transX : x;
                float targetY = isTouching ? transY : y;

                updateMatrix(false, s, targetX, targetY, offsetX, offsetY, isTouching);
                MovePolyView.this.postInvalidate();
            }
        });
        anim.addListener(new ReturnAnimEndListener());
        anim.start();
    }

    class MoveAnimEndListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Posted, so onNoMatch runs after the current frame's callbacks rather than
            // inside the animator's end event.
            MovePolyView.this.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoMatch();
                }
            });
        }
    }

    /**
     * Animates from the touch start toward (targetX, targetY) and targetScale over 160 ms.
     * The scale field itself is not changed.
     */
    public void animateFromTouch(float touchStartX, float touchStartY, float targetX, float targetY, float targetScale) {
        // Start values include the offset while the frames pass offset 0, so the center itself
        // ends exactly at targetX, targetY.
        final float srcX = touchStartX + offsetX;
        final float srcY = touchStartY + offsetY;

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", targetX - srcX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", targetY - srcY);
        // Ending at targetScale - scale and adding scale back each frame makes the final scale
        // exactly targetScale.
        PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("scale", targetScale - scale);

        ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(pvhX, pvhY, pvhScale).setDuration(160);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float s = scale + (float) animation.getAnimatedValue("scale");
                float x = srcX + (float) animation.getAnimatedValue("x");
                float y = srcY + (float) animation.getAnimatedValue("y");

                updateMatrix(false, s, x, y, 0, 0, false);
                MovePolyView.this.postInvalidate();
            }
        });
        anim.addListener(new MoveAnimEndListener());
        anim.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recompute only when the size changed; this is also where a position stored before the
        // first layout is first applied.
        if (width != getWidth() || this.height != getHeight()) {
            width = getWidth();
            this.height = getHeight();

            updateMatrix(false, this.scale, transX, transY, offsetX, offsetY, false);
        }
    }

    /**
     * With isIn false, the new scale is only stored and takes effect at the next touch or
     * setPolyPath call.
     */
    public void setScale(float curScale, boolean isIn) {
        this.scale = curScale;

        if (isIn) {
            updateMatrix(true, this.scale, transX, transY, offsetX, offsetY, false);
        }
    }
}
