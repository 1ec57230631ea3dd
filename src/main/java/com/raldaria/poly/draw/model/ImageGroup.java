/*
 * Holds one image group and mirrors the tb_image_group columns: code, name, the nameLanguage text,
 * img, title, two colour strings, and creation and update times. The fields are public and also
 * have getters and setters, and both forms reach the same value. createdAt and updatedAt are
 * longs, matching the table's INTEGER columns; the code does not fix their unit.
 */
package com.raldaria.poly.draw.model;

 public class ImageGroup {
    /**
     * The table has no uniqueness on code, so several groups can share one.
     */
    public String code;
    public String name;
    /**
     * The second gradient colour; it and bgColor are both stored in varchar(9) columns.
     */
    public String btColor;
    public String nameLanguage;
    public String img;
    public String title;
     /**
      * The first gradient colour.
      */
     public String bgColor;
    public long createdAt;
    public long updatedAt;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

     public String getBgColor() {
         return bgColor;
     }

     public void setBgColor(String bgColor) {
         this.bgColor = bgColor;
     }

    public String getBtColor() {
        return btColor;
    }

    public void setBtColor(String btColor) {
        this.btColor = btColor;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }


    public String getNameLanguage() {
        return nameLanguage;
    }

    public void setNameLanguage(String nameLanguage) {
        this.nameLanguage = nameLanguage;
    }
}
