/*
 * Display data for one picture entry: paths, names, codes, progress and purchase flags; bgColor
 * and bgType start at -1 and tag at null.
 */
package com.raldaria.poly.draw.model;

public class IndexImageInfo {

    public String path;
    public String name;
    public String configCode;
    public String imagePath;
    public int bgColor = -1;
    public int bgType = -1;
    public float progress;
    public boolean isFinish = false;
    public boolean isFree;
    public boolean canVideo;
    public boolean isBuy;
    public boolean isMoreLayer = false;

    public String imageCode;
    public boolean isUpdate = false;

    public String tag = null;
}
