/*
 * Item for the home list: viewType is one of the four constants 0 to 3, spanSize the span it
 * takes, and imageInfo its image data.
 */
package com.raldaria.poly.draw.model;

public class IndexHomeInfo {

    public static final int TOPBANNER = 0;
    public static final int TITLE = 1;
    public static final int ALL = 2;
    public static final int RECOMMEND = 3;
    public int viewType;
    public int spanSize;

    public IndexHomeInfo(int viewType, int spanSize) {
        this.viewType = viewType;
        this.spanSize = spanSize;
    }

    public IndexImageInfo imageInfo;
}
