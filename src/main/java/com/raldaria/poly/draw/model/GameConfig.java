package com.raldaria.poly.draw.model;

/**
 * Settings for one game, looked up by code. code starts as "" rather than null, so it can be
 * compared before it is ever set.
 */
public class GameConfig implements Cloneable {
    public String code = "";
    /**
     * Nonzero means saved progress exists: IndexBeginDialog then shows the new icon and a continue
     * button, and passes this value on as the circle index to resume from.
     */
    public int newFlag;
    public String imagePath;
    public String videoPath;
    public String sharePath;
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
     * The schema stores it as varchar(9), so it holds a colour string of at most 9 characters.
     */
    public String bgColor;
    public String bgImage;
    /**
     * Also capped at 9 characters in the bgGradient_foot column.
     */
    public String bgGradientFoot;
    public String path;
    /**
     * Kept as a single string; the colors column holds up to 255 characters.
     */
    public String colors;
    public String indexPath;
    public String previewPath;
    /**
     * Stored as text of at most 19 characters, not as a number.
     */
    public String changeTime;
    /**
     * Written to the integer bgType column.
     */
    public int bgType;


    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }


    public int getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }
    public int getCircleNum() {
        return circleNum;
    }
    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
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

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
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

    public String getBgGradientFoot() {
        return bgGradientFoot;
    }

    public void setBgGradientFoot(String bgGradientFoot) {
        this.bgGradientFoot = bgGradientFoot;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }
}
