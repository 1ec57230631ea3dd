package com.raldaria.poly.draw.model;

/**
 * One saved drawing, a tb_game_config row looked up by code. indexPath starts as "" rather than
 * null, so it can be compared before it is ever set.
 */
public class GameConfig implements Cloneable {
    public String indexPath = "";
    /**
     * Nonzero means saved progress exists: IndexBeginDialog then shows the new icon and a continue
     * button, and passes this value on as the circle index to resume from.
     */
    public int state;
    public String sharePath;
    public String code;
    public String imageCode;
    /**
     * Stored in the circle_num column of tb_game_config.
     */
    public int circleNum;
    public int gameTime;
    /**
     * Stored in the game_progress column.
     */
    public float progress;
    /**
     * Kept as a single string; the colors column holds up to 255 characters.
     */
    public String colors;
    public String bgColor;
    /**
     * Up to 255 characters. bgColor and the two gradient colours are capped at 9 characters.
     */
    public String bgImage;
    public String bgGradientHead;
    /**
     * Kept as a single string; the path column holds up to 255 characters.
     */
    public String path;
    /**
     * firstTime and changeTime are stored as text of at most 19 characters, not as numbers.
     */
    public String firstTime;
    public String changeTime;
    /**
     * Capped at 9 characters in the bgGradient_foot column.
     */
    public String bgGradientFoot;
    /**
     * Written to the integer bgType column.
     */
    public int bgType;


    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    public int getCircleNum() {
        return circleNum;
    }
    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
    }

    public String getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public int getGameTime() {
        return gameTime;
    }

    public void setGameTime(int gameTime) {
        this.gameTime = gameTime;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getBgGradientHead() {
        return bgGradientHead;
    }

    public void setBgGradientHead(String bgGradientHead) {
        this.bgGradientHead = bgGradientHead;
    }

    public String getBgGradientFoot() {
        return bgGradientFoot;
    }

    public void setBgGradientFoot(String bgGradientFoot) {
        this.bgGradientFoot = bgGradientFoot;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }
}
