/*
 * Pairs an ImageView with a ValueAnimator and two int values, ground and bgType, all held through
 * getters and setters.
 */
package com.raldaria.poly.draw.model;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public class FloatingButtonInfo {

    private ImageView view;
    private ValueAnimator valueAnimator;
    private int ground;
    /**
     * Starts at -1 until setBgType is called, so an unset value differs from type 0.
     */
    private int bgType = -1;

    public ImageView getView() {
        return this.view;
    }

    public void setView(ImageView view) {
        this.view = view;
    }

    public int getGround() {
        return this.ground;
    }

    public void setGround(int ground) {
        this.ground = ground;
    }

    public ValueAnimator getValueAnimator() {
        return this.valueAnimator;
    }

    public void setValueAnimator(ValueAnimator valueAnimator) {
        this.valueAnimator = valueAnimator;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }
}
