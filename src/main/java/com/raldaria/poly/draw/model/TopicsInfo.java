/*
 * Plain record of a topic's names, image, two background colors, platform flag and timestamps.
 */
package com.raldaria.poly.draw.model;

public class TopicsInfo {

    public String name;
    public String nameLanguage;
    public String img;
    public String bgColor1;
    public String bgColor2;
    public boolean isIOS;

    public String title;
    public long updatedAt;
    public long createdAt;
}
