/*
 * Runtime state of one picture: its layers of circles, box size, background settings, progress and
 * the current layer index. Lookups by layer index return null or false when the index is out of
 * range rather than throwing.
 */
package com.raldaria.poly.draw.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameConfigInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 8961474334571451511L;
    public String code;
    private List<LayerInfo> layerInfoList = new ArrayList<>();
    public float boxWidth;
    public float boxHeight;
    public int chooseGroup = 0;
    public String bgImage;
    public String bgColor;
    public int finishNum = 0;
    public String bgColorArray;
    public String bgGradient_head;
    public String bgGradient_foot;
    public int bgType;

    public float progress;

    /**
     * Defaults to 1, so with a single layer getNowLayerCircleList returns null until this is set
     * to 0.
     */
    public int layerPosition = 1;
    public int textureId = 1;

    public List<LayerInfo> values() {
        return layerInfoList;
    }

    /**
     * Skipped when the list was replaced by null through values(List).
     */
    public void add(LayerInfo layerInfo) {
        if (layerInfoList != null) {
            layerInfoList.add(layerInfo);
        }
    }

    public void values(List<LayerInfo> layerInfoList) {
        this.layerInfoList = layerInfoList;
    }

    /**
     * Converts each resource layer and appends it, keeping any layers already present.
     */
    public void valuesTo(List<GameResLayerInfo> layerInfoList) {
        for (GameResLayerInfo layerInfo : layerInfoList) {
            add(layerInfo.toLayerInfo());
        }
    }

    public List<CircleInfo> getNowLayerCircleList() {
        return layerPosition >= 0 && layerPosition < layerInfoList.size() ? layerInfoList.get(layerPosition).values() : null;
    }

    public List<CircleInfo> getLayerCircleList(int layerPosition) {
        return layerPosition >= 0 && layerPosition < layerInfoList.size() ? layerInfoList.get(layerPosition).values() : null;
    }

    /**
     * Sums each layer's declared circleNum, not the sizes of their circle lists.
     */
    public int getCircleNum() {
        int maxCircleSize = 0;
        for (LayerInfo layerInfo : values()) {
            maxCircleSize += layerInfo.circleNum;
        }
        return maxCircleSize;
    }

    /**
     * Object.clone is shallow, so the copy shares layerInfoList and its layers with the original.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    // 是否显示该图层
    public boolean isShow(int layer) {
        return layer >= 0 && layer < layerInfoList.size() ? layerInfoList.get(layer).isShow : false;
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public void setShow(int layer, boolean isShow) {
        if (layer >= 0 && layer < layerInfoList.size()) {
            layerInfoList.get(layer).isShow = isShow;
        }
    }

    /**
     * Returns a new list with every layer's circles in layer order; the circle objects themselves
     * are shared.
     */
    public List<CircleInfo> valuesAll() {
        List<CircleInfo> circleInfoList = new ArrayList<>();
        for (LayerInfo layerInfo : values()) {
            circleInfoList.addAll(layerInfo.values());
        }
        return circleInfoList;
    }
}
