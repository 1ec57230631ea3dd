package com.raldaria.poly.draw.model;

/**
 * One circle of a layer: position, radius, colour and its group.
 */
public class CircleInfo {

    public float x;
    public float y;
    public float r;
    public int color;
    public int groupId;
    public int id;
    public int layerPosition;

    /**
     * groupId, id and layerPosition start at 0 and are set by the caller.
     */
    public CircleInfo(float x, float y, float r, int color) {
        this.x = x;
        this.y = y;
        this.r = r;
        this.color = color;
    }
}
