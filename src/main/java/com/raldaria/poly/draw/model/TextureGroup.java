/*
 * Holds one texture group in public fields with accessors. Some of the fields match
 * tb_texture_group columns: code, name, isFree, price, subKey, isBuy, type and changeTime. Others,
 * such as groupCode, url, circleNum and colorGroupSize, have no column in that table. state starts
 * at 0 and subKey at a preset dash-separated value until they are set.
 */
package com.raldaria.poly.draw.model;

 public class TextureGroup {

    public String code;
    public String name;
    public String groupCode;
    public String indexPath;
    public String url;
    public int state=0;
    /**
     * Starting with a value means getSubKey returns non-null unless setSubKey(null) is called.
     */
    public String subKey="0000-0000-0000-0000";
    public int type;
    public int isBuy;
    public int circleNum;
    public int colorGroupSize;
    public int isFree;
    public int typeCode;
    public float price;
    public long changeTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

     public String getSubKey() {
         return subKey;
     }

     public void setSubKey(String subKey) {
         this.subKey = subKey;
     }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

     public float getPrice() {
         return price;
     }

     public void setPrice(float price) {
         this.price = price;
     }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

     public int getTypeCode() {
         return typeCode;
     }

     public void setTypeCode(int typeCode) {
         this.typeCode = typeCode;
     }


     public String getUrl() {
         return url;
     }

     public void setUrl(String url) {
         this.url = url;
     }

     public int getCircleNum() {
         return circleNum;
     }

     public void setCircleNum(int circleNum) {
         this.circleNum = circleNum;
     }

     public int getColorGroupSize() {
         return colorGroupSize;
     }

     public void setColorGroupSize(int colorGroupSize) {
         this.colorGroupSize = colorGroupSize;
     }

     public void setIndexPath(String indexPath) {
         this.indexPath = indexPath;
     }

     public int getIsFree() {
         return isFree;
     }

     public void setIsFree(int isFree) {
         this.isFree = isFree;
     }
 }
