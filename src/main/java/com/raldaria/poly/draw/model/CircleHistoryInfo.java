/*
 * One undo step for circle edits: either a single circle's old and new state with a base copy, or
 * a snapshot of one group's circles keyed by layer and id for lookup through groupValue.
 */
package com.raldaria.poly.draw.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleHistoryInfo {

    public int type = 0;

    public CircleInfo circleInfoOld;
    public CircleInfo circleInfoNew;
    public int bgTypeOld;
    public int bgTypeNew;
    public int group;

    public CircleInfo circleInfoBase;
    /**
     * Key is layerPosition * 1000 + id, so layer 2, id 37 gives 2037; keys stay distinct while ids
     * are 0 to 999.
     */
    private Map<Integer, CircleInfo> circleInfoBGMap = new HashMap<>();

    public CircleHistoryInfo(CircleInfo old, CircleInfo now, CircleInfo base) {
        circleInfoOld = old;
        circleInfoNew = now;
        circleInfoBase = base;
    }

    /**
     * The list must be non-empty, since the group is read from its first circle.
     */
    public CircleHistoryInfo(List<CircleInfo> circleInfoList, int bgTypeNew) {
        group = circleInfoList.get(0).groupId;

        this.bgTypeNew = bgTypeNew;

        addGroupAll(circleInfoList);
    }

    public CircleInfo getCircleInfoOld() {
        return circleInfoOld;
    }

    public void setCircleInfoOld(CircleInfo oldCircleInfo) {
        this.circleInfoOld = oldCircleInfo;
    }

    public CircleInfo getCircleInfoNew() {
        return circleInfoNew;
    }

    public void setCircleInfoNew(CircleInfo newCircleInfo) {
        this.circleInfoNew = newCircleInfo;
    }

    public CircleInfo base() {
        return circleInfoBase;
    }

    /**
     * Returns null when the circle belongs to another group or has no stored entry.
     */
    public CircleInfo groupValue(CircleInfo circleInfo) {
        if (circleInfo.groupId == group) {
            int key = circleInfo.layerPosition * 1000 + circleInfo.id;
            if (circleInfoBGMap.containsKey(key)) {
                return circleInfoBGMap.get(key);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * A later circle with the same key replaces the earlier one.
     */
    public void addGroupAll(List<CircleInfo> circleInfoList) {
        for (CircleInfo circleInfo : circleInfoList) {
            int key = circleInfo.layerPosition * 1000 + circleInfo.id;
            circleInfoBGMap.put(key, circleInfo);
        }
    }
}
