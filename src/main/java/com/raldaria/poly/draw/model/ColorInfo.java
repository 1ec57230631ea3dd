/*
 * Per-color palette entry with its color value, group, background type, a list of layer positions,
 * and visibility, selection and finished flags; the accessors read and write the same public
 * fields.
 */
package com.raldaria.poly.draw.model;

import java.util.ArrayList;
import java.util.List;

public class ColorInfo {

    public int color;
    public int group;
    public boolean isShow;
    public int bgType;
    public boolean isFinish;
    public boolean isSelect;
    /**
     * Starts empty; the constructor sets only color and group, leaving the flags false and bgType
     * 0.
     */
    public List<Integer> layerPosition = new ArrayList<>();

    public ColorInfo(int color, int group) {
        this.color = color;
        this.group = group;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getGroup() {
        return this.group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getBgType() {
        return this.bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public boolean getIsFinish() {
        return this.isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
