/*
 * Plain record of one entry's name, image, code, theme, flags and creation and update timestamps.
 */
package com.raldaria.poly.draw.model;

public class ExtrasInfo {

    public String name;
    public String img;
    public String code;
    public String theme;
    public boolean isEncryption;
    public boolean isFree;
    public String encryptionType;
    public long updateAt;
    public long createdAt;
    public boolean isCanVideo;
}
