/*
 * Turns touch events into pan and pinch-zoom gestures on one Matrix holding a uniform scale and a
 * translation, and reports scale, translation x and translation y to a Listener. onTouchEvent
 * routes each masked action: one pointer pans from lastX/lastY, two pointers scale about their
 * moving midpoint by the change in their distance, and lifting the second pointer springs the
 * scale back up to minScale if the pinch went below it. Until setContentSize and setScaleRange are
 * called, translation is unbounded and the scale limits are the extremes of float. setTransform,
 * zoomAt, applyTransform and animateReset change the matrix from code.
 */
package com.raldaria.poly.draw.game.ui.zoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.raldaria.poly.draw.game.util.ColorGeometryUtil;
import com.raldaria.poly.draw.game.util.MatrixUtil;
import com.raldaria.poly.draw.game.ui.activity.DrawPolyActivity;
import com.raldaria.poly.draw.game.ui.animation.ElasticInterpolator;
import com.cyvanix.framework.util.AppHelper;

public class ZoomController {

    /**
     * Every handler edits this matrix in place and then reports its scale and translation values.
     */
    private Matrix matrix;

    /**
     * Last single-pointer position; onMove pans by the difference to it, and onDown and
     * onSecondPointerUp reset it.
     */
    private float lastX;

    private float lastY;

    /**
     * Pointer distance at the previous pinch event, so each move yields a step ratio rather than
     * one against the gesture start.
     */
    private double lastPinchDistance;

    /**
     * Midpoint of the two pointers; pinch scaling and the snap-back animation both scale about it.
     */
    private float pivotX;

    private float pivotY;
    private float minScale;
    private float maxScale;
    /**
     * Half of this is the translation allowance at minScale. The Float.MAX_VALUE defaults make
     * clampTranslation's bounds too large to clamp until setContentSize runs.
     */
    private float minContentSize = Float.MAX_VALUE;

    private float contentWidth = Float.MAX_VALUE, contentHeight = Float.MAX_VALUE;
    private final ZoomController.Listener listener;

    public ZoomController(ZoomController.Listener listener) {
        this.listener = listener;
        // Float.MIN_VALUE is the smallest positive float, so by default no scale is below minScale
        // and snapToMinScale does not animate.
        this.minScale = Float.MIN_VALUE;
        this.maxScale = Float.MAX_VALUE;
        this.matrix = new Matrix();
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setScaleRange(float min, float max) {
        this.maxScale = max;
        this.minScale = min;
    }

    /**
     * Replaces the whole matrix; the translation is applied after the scale, so tX and tY are
     * screen pixels not multiplied by scale.
     */
    public void setTransform(float scale, float tX, float tY) {
        matrix.setScale(scale, scale);
        matrix.postTranslate(tX, tY);
        dispatchMatrix();
    }

    public void zoomAt(float zoom, float focusX, float focusY, float tX, float tY) {
        // Only uniform scales are applied, so MSCALE_X stands for the whole scale.
        float current = MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X);
        float factor = ColorGeometryUtil.clampScale(current, zoom, minScale, maxScale);
        // Scaling about the focus point keeps it fixed on screen; the extra translation follows in
        // screen pixels.
        matrix.postScale(factor, factor, focusX, focusY);
        matrix.postTranslate(tX, tY);
        dispatchMatrix();
    }

    private boolean dispatchMatrix() {
        return listener.onTransform(
                MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X),
                MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_X),
                MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_Y)
        );
    }

    public void applyTransform(float scale, float x, float y) {
        matrix.setScale(scale, scale);
        // Unlike setTransform, y is shifted by DrawPolyActivity.bannerOffset; animateReset adds
        // that offset to its y so the two cancel.
        matrix.postTranslate(x, y - DrawPolyActivity.bannerOffset);
        listener.onTransform(
                MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X),
                MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_X),
                MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_Y)
        );
    }

    public void setContentSize(float left, float top, float right, float bottom) {
        contentWidth = right - left;
        contentHeight = bottom - top;
        // E.g. 1000 wide and 800 tall keeps 800.
        minContentSize = contentWidth < contentHeight ? contentWidth : contentHeight;
    }

    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;

        // get masked (not specific to a pointer) action
        int maskedAction = e.getAction() & MotionEvent.ACTION_MASK;
        final int pointerCount = e.getPointerCount();
        switch (maskedAction) {

            case MotionEvent.ACTION_DOWN: {
                handled = onDown(e);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                handled = onSecondPointerDown(e);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Any move with two or more pointers is a pinch; only pointers 0 and 1 are read.
                if (pointerCount > 1) {
                    handled = onPinchMove(e);
                } else {
                    handled = onMove(e);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                handled = onUp(e);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                handled = onSecondPointerUp(e);
                break;
            }
        }
        return handled;
    }

    private boolean onDown(MotionEvent e) {
        lastX = e.getX();
        lastY = e.getY();
        // The listener's answer becomes onTouchEvent's result for the down event.
        return listener.onDown(lastX, lastY);
    }

    private boolean onMove(MotionEvent e) {

        // ignore moves that fall within the bottom bars area
        if (AppHelper.getScreenHeight() - e.getY() <= DrawPolyActivity.getBarsHeight()) {
            // lastX and lastY are left as they were, so the next accepted move pans by the whole
            // distance from the last accepted point. E.g. screen height 1920 and bars 120 ignore
            // touches at y 1800 or more.
            return false;
        }

        // Pan is a post-translation in screen pixels, whatever the current scale.
        matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
        // Clamped before the listener is told, so it never sees an out-of-range translation.
        clampTranslation();
        lastX = e.getX();
        lastY = e.getY();

        return listener.onMove(
                MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X),
                MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_X),
                MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_Y)
        );
    }

    private boolean onUp(MotionEvent e) {
        return notifyTouchUp(e);
    }

    private boolean notifyTouchUp(MotionEvent e) {
        return listener.onUp(e.getX(), e.getY());
    }

    private boolean onSecondPointerDown(MotionEvent e) {
        // Only the change from one to two pointers starts a pinch; a third pointer does not reset
        // the baselines.
        if (e.getPointerCount() == 2) {
            // two pointers down
            notifyTouchUp(e);

            // The listener has just got onUp, ending its single-pointer gesture; this distance and
            // midpoint are the baselines for the first onPinchMove.
            lastPinchDistance = pointerDistance(e);
            pivotX = (e.getX(0) + e.getX(1)) / 2;
            pivotY = (e.getY(0) + e.getY(1)) / 2;
        }

        return false;
    }

    private boolean onPinchMove(MotionEvent e) {
        // Ratio of the new distance to the previous one: 200 px then 250 px gives 1.25, and the
        // next move is measured from 250.
        float scale = (float) (pointerDistance(e) / lastPinchDistance);
        lastPinchDistance = pointerDistance(e);

        float focusX = (e.getX(0) + e.getX(1)) / 2;
        float focusY = (e.getY(0) + e.getY(1)) / 2;
        // Moving the midpoint pans before scaling, so two fingers dragged together pan without
        // zooming.
        matrix.postTranslate(focusX - pivotX, focusY - pivotY);
        pivotX = focusX;
        pivotY = focusY;

        float currentScale = MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X);

        // The lower bound is Float.MIN_VALUE rather than minScale, so a pinch can shrink below
        // minScale and only maxScale limits it here; release snaps back.
        float scaleFactor = ColorGeometryUtil.clampScaleFactor(
                currentScale,
                scale * currentScale,
                Float.MIN_VALUE,
                maxScale
        );
        matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
        clampTranslation();

        return notifyMatrixChanged();
    }

    private boolean onSecondPointerUp(MotionEvent e) {
        // During ACTION_POINTER_UP the lifted pointer is still counted, so 2 means one pointer
        // stays down.
        if (e.getPointerCount() == 2) {
            snapToMinScale();
            // getActionIndex is the lifted pointer; the other becomes the pan anchor, and onDown
            // tells the listener a single-pointer gesture begins.
            final int remainingActiveIndex = e.getActionIndex() == 0 ? 1 : 0;
            lastX = e.getX(remainingActiveIndex);
            lastY = e.getY(remainingActiveIndex);

            listener.onDown(lastX, lastY);
        }
        return false;
    }

    private void snapToMinScale() {
        float current = MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X);
        // At or above minScale nothing happens, so lifting a finger after zooming in keeps the
        // zoom.
        if (current < minScale) {
            animateScale(current, minScale);
        }
    }

    // keeps the translation within bounds that grow with the zoom above the minimum scale
    private void clampTranslation() {
        float current = MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X);

        // Below minScale, during a pinch or the snap-back, translation is left free.
        if (current >= minScale) {
            float transX = MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_X);
            float transY = MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_Y);

            // Allowance is half the shorter content side at minScale and grows by the content size
            // per unit of scale above it. E.g. width 1000, shorter side 800, minScale 1, scale
            // 1.5: maxTransX = 1000·0.5 + 400 = 900, so a translation of 1200 is pulled back by
            // 300.
            float maxTransX = contentWidth * (current - minScale) + minContentSize / 2f;
            float maxTransY = contentHeight * (current - minScale) + minContentSize / 2f;

            float dX = 0;
            float dY = 0;

            if (transX < 0 && transX < -maxTransX) {
                dX = -maxTransX - transX;
            }
            if (transX > 0 && transX > maxTransX) {
                dX = maxTransX - transX;
            }

            if (transY < 0 && transY < -maxTransY) {
                dY = -maxTransY - transY;
            }
            if (transY > 0 && transY > maxTransY) {
                dY = maxTransY - transY;
            }

            matrix.postTranslate(dX, dY);
        }
    }


    private void animateScale(float start, float end) {
        // Runs 560 ms on the elastic curve with tension 0.8, which overshoots before settling: at
        // 40% of the time it reads about 1.06.
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.setDuration(560)
                .setInterpolator(new ElasticInterpolator(0.8f));

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an absolute scale; the helper gets the current and wanted
                // absolute scale, and its result is applied as a relative factor about the last
                // pinch midpoint.
                float f = (float) animation.getAnimatedValue();
                float currentScale = MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X);
                float scaleFactor = ColorGeometryUtil.clampScaleFactor(
                        currentScale,
                        f,
                        Float.MIN_VALUE,
                        maxScale
                );
                matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
                notifyMatrixChanged();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Forces the final scale to minScale whatever value the last update frame left.
                float currentScale = MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X);
                float scaleFactor = ColorGeometryUtil.clampScaleFactor(
                        currentScale,
                        minScale,
                        Float.MIN_VALUE,
                        maxScale
                );
                matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
                notifyMatrixChanged();
            }
        });
        anim.start();
    }

    private boolean notifyMatrixChanged() {
        return listener.onTransform(
                MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X),
                MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_X),
                MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_Y)
        );
    }

    /**
     * onDown, onMove and onUp answers become onTouchEvent's result; onTransform receives pinch and
     * programmatic changes as scale, translation x and translation y.
     */
    public interface Listener {

        boolean onDown(float x, float y);

        boolean onMove(float scale, float x, float y);

        boolean onUp(float x, float y);

        boolean onTransform(float scale, float x, float y);
    }

    private double pointerDistance(MotionEvent e) {
        double x = e.getX(1) - e.getX(0);
        double y = e.getY(1) - e.getY(0);
        // Euclidean distance between pointers 0 and 1; callers need at least two pointers.
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public void animateReset(long duration, final AnimationEndListener animationEndListener) {
        final float startScale = MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X);
        final float startX = MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_X);
        // bannerOffset is added here because applyTransform subtracts it again.
        final float startY = MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_Y) + DrawPolyActivity.bannerOffset;

        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("x", startX);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("y", startY);
        // Each holder gets only its end value. At the end the update gives scale startScale +
        // (minScale - startScale) = minScale, x startX - startX = 0 and y 0, which applyTransform
        // turns into -bannerOffset.
        PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scale", minScale - startScale);
        ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(x, y, scale).setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float s = (float) animation.getAnimatedValue("scale");
                float x = (float) animation.getAnimatedValue("x");
                float y = (float) animation.getAnimatedValue("y");

                applyTransform(startScale + s, startX - x, startY - y);
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end callback is optional; null is skipped.
                if (animationEndListener != null) {
                    animationEndListener.onFinished();
                }
            }
        });
        anim.start();
    }

    /**
     * Notified when the animateReset animation ends.
     */
    public interface AnimationEndListener {
        void onFinished();
    }
}
