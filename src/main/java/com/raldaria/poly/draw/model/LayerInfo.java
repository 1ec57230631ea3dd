/*
 * Runtime layer holding its circles, a declared circle count, an id and a visibility flag.
 */
package com.raldaria.poly.draw.model;

import java.util.ArrayList;
import java.util.List;

public class LayerInfo {

    public boolean isShow = true;

    public int circleNum = 0;

    public int id = 0;

    private List<CircleInfo> circleInfoList = new ArrayList<>();

    public List<CircleInfo> values() {
        return circleInfoList;
    }

    public void add(CircleInfo circleInfo) {
        if (circleInfoList != null) {
            circleInfoList.add(circleInfo);
        }
    }

    public void values(List<CircleInfo> circleInfoList) {
        this.circleInfoList = circleInfoList;
    }

    /**
     * Each converted circle gets this layer's id as its layerPosition, so id must be set before
     * calling.
     */
    public void valuesTo(List<GameResCircleInfo> circleInfoList) {
        for (GameResCircleInfo circleInfo : circleInfoList) {
            CircleInfo info = circleInfo.toCircleInfo();
            info.layerPosition = this.id;
            info.id = circleInfo.id;

            add(info);
        }
    }
}
