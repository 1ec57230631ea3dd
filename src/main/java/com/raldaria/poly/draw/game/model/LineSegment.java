/*
 * Holds one straight edge as two PointF endpoints and copies their coordinates into a four-float
 * array when set.
 */
package com.raldaria.poly.draw.game.model;

import android.graphics.PointF;

public class LineSegment {
    public PointF start;
    public PointF end;
    private float[] coords;

    public void setEndpoints(PointF s, PointF e) {
        this.start = s;
        this.end = e;
        coords = new float[]{start.x, start.y, end.x, end.y};
    }
}
