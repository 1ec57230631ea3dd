/*
 * Stored form of one circle, converted to and from CircleInfo field by field.
 */
package com.raldaria.poly.draw.model;

public class GameResCircleInfo {

    public int groupId;
    public int color;
    public float r;
    public float x;
    public float y;

    public int id;

    /**
     * Copies every field, so a round trip through toCircleInfo keeps the original id.
     */
    public GameResCircleInfo(CircleInfo circleInfo) {
        this.groupId = circleInfo.groupId;
        this.color = circleInfo.color;
        this.r = circleInfo.r;
        this.x = circleInfo.x;
        this.y = circleInfo.y;
        this.id = circleInfo.id;
    }

    /**
     * layerPosition is not set here; LayerInfo.valuesTo fills it in when building a layer.
     */
    public CircleInfo toCircleInfo() {
        CircleInfo circleInfo = new CircleInfo(0, 0, 0, 0);

        circleInfo.groupId = this.groupId;
        circleInfo.color = this.color;
        circleInfo.x = this.x;
        circleInfo.y = this.y;
        circleInfo.r = this.r;

        circleInfo.id = this.id;

        return circleInfo;
    }
}
