/*
 * Maps animation progress to a decaying sine offset by 1, starting at 0 and overshooting before it
 * settles near 1, like a spring.
 */
package com.raldaria.poly.draw.game.ui.animation;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    private float tension;

    public ElasticInterpolator(float tension) {
        this.tension = tension;

    }

    @Override
    public float getInterpolation(float t) {
        float f = tension;
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - f / 4) * (2 * Math.PI) / f) + 1);
    }
}
