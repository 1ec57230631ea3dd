/*
 * Stored form of one layer: an id, a declared circle count and its circles, with conversions to
 * CircleInfo lists and to LayerInfo.
 */
package com.raldaria.poly.draw.model;

import java.util.ArrayList;
import java.util.List;

public class GameResLayerInfo {

    public int circleNum = 0;

    public int id = 0;

    private List<GameResCircleInfo> circleInfoList = new ArrayList<>();

    public List<GameResCircleInfo> values() {
        return circleInfoList;
    }

    /**
     * Builds new CircleInfo objects, leaving their layerPosition as toCircleInfo sets it.
     */
    public List<CircleInfo> valuesTo() {
        List<CircleInfo> infoList = new ArrayList<>();
        for (GameResCircleInfo circleInfo : circleInfoList) {
            infoList.add(circleInfo.toCircleInfo());
        }
        return infoList;
    }

    /**
     * Skipped when the list was replaced by null through values(List).
     */
    public void add(GameResCircleInfo circleInfo) {
        if (circleInfoList != null) {
            circleInfoList.add(circleInfo);
        }
    }

    public void values(List<GameResCircleInfo> circleInfoList) {
        this.circleInfoList = circleInfoList;
    }

    /**
     * Appends to the existing list rather than replacing it.
     */
    public void valuesTo(List<CircleInfo> circleInfoList) {
        if (this.circleInfoList != null) {
            for (CircleInfo circleInfo : circleInfoList) {
                this.circleInfoList.add(new GameResCircleInfo(circleInfo));
            }
        }
    }

    /**
     * circleNum is copied as declared rather than counted, and each circle's layerPosition becomes
     * this layer's id.
     */
    public LayerInfo toLayerInfo() {
        LayerInfo layerInfo = new LayerInfo();

        layerInfo.id = this.id;
        layerInfo.circleNum = this.circleNum;

        layerInfo.valuesTo(this.circleInfoList);

        return layerInfo;
    }
}
