package com.raldaria.poly.draw.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.cyvanix.framework.util.AppHelper;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Page indicator for MagicIndicator: a centred row of dots, the current page's in the selected
 * colour; tapping a dot reports its index.
 */
public class CircleNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius = AppHelper.dpToPx(3);
    private final int step = AppHelper.dpToPx(14);
    private int circleCount;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.DKGRAY;
    /**
     * Starts at 0 and is never clamped to circleCount.
     */
    private int currentIndex;
    private OnCircleClickListener circleClickListener;

    public CircleNavigator(Context context) {
        super(context);
    }

    /**
     * currentIndex is not reset; if it is past the new count, no dot is highlighted.
     */
    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        invalidate();
    }

    public void setNormalCircleColor(int normalCircleColor) {
        this.normalCircleColor = normalCircleColor;
        invalidate();
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        this.selectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        this.circleClickListener = circleClickListener;
    }

    /**
     * Centres the row. For example, a width of 400, 3 dots and a step of 28 give (400 - 56) / 2 =
     * 172 for dot 0.
     */
    private float firstCircleX() {
        return (getWidth() - step * (circleCount - 1)) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < circleCount; i++) {
            paint.setColor(i == currentIndex ? selectedCircleColor : normalCircleColor);
            canvas.drawCircle(firstCircleX() + i * step, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Rounds to the nearest dot centre, so a tap up to half a step away still counts; taps
            // outside the row are dropped below.
            int index = Math.round((event.getX() - firstCircleX()) / step);
            if (index >= 0 && index < circleCount) {
                circleClickListener.onCircleClick(index);
            }
        }
        // Returning false on ACTION_DOWN means no ACTION_UP ever arrives, so taps work only while
        // a listener is set.
        return circleClickListener != null;
    }

    /**
     * Only onPageSelected moves the highlight; scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnCircleClickListener {
        void onCircleClick(int index);
    }
}
