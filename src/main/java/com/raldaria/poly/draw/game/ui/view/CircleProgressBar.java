/*
 * Custom view that draws a progress ring starting at the top, plus the value as centered percent
 * text. Radius, stroke width and colors come from XML attributes and are read before initPaints,
 * which uses them; onLayout then sizes the arc rectangle, and setProgress triggers a redraw.
 */
package com.raldaria.poly.draw.game.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.raldaria.poly.draw.R;

public class CircleProgressBar extends View {

    private Paint textPaint;
    private Paint arcPaint;

    private int max = 100;
    private int progress;
    private float strokeWidth;
    private int progressColor;
    private int textColor;
    private float radius;

    private RectF bounds;
    private float textWidth;
    private float textHeight;


    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        initPaints();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Defaults apply when an attribute is missing: radius 100 px, stroke 1 px, green ring,
        // white text.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0);
        radius = ta.getDimension(R.styleable.CircleProgressbar_radius, 100);
        strokeWidth = ta.getDimension(R.styleable.CircleProgressbar_strokeWidth, 1);
        progressColor = ta.getColor(R.styleable.CircleProgressbar_ringColor, Color.GREEN);
        textColor = ta.getColor(R.styleable.CircleProgressbar_textColor, Color.WHITE);
        ta.recycle();
    }

    private void initPaints() {
        bounds = new RectF();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setColor(progressColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(radius / 2f);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Text size is half the radius; the full text height is measured once here, and onDraw
        // moves the baseline a quarter of it below center to roughly center the digits.
        textHeight = metrics.descent + Math.abs(metrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Negative progress draws nothing. The sweep is progress/max of a full turn from -90
        // degrees, e.g. 25 of 100 gives 90 degrees clockwise from the top.
        if (progress >= 0) {
            canvas.drawArc(bounds, -90, (float) progress / max * 360, false, arcPaint);
            String text = progress + "%";
            textWidth = textPaint.measureText(text, 0, text.length());
            canvas.drawText(text, getWidth() / 2 - textWidth / 2f, getHeight() / 2 + textHeight / 4f, textPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets progress be set from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A square of side 2 * (radius - strokeWidth) centered in the view, e.g. radius 100 and
        // stroke 4 in a 300 px view spans 54 to 246 on each axis.
        bounds.set(getWidth() / 2 - radius + strokeWidth, getHeight() / 2 - radius + strokeWidth, getWidth() / 2 + radius - strokeWidth, getHeight() / 2 + radius - strokeWidth);
    }
}
