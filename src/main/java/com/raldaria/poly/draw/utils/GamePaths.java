/*
 * Adds game-specific directories to the base storage paths. Each getter builds a path under the
 * internal root or the cache root, creates the directories, and returns the path with a trailing
 * separator.
 */
package com.raldaria.poly.draw.utils;

import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.FileUtil;
import com.cyvanix.framework.util.StoragePaths;

import java.io.File;

public class GamePaths extends StoragePaths {

    /**
     * Read once at class load from the manifest meta-data key "root", defaulting to false.
     */
    public static final boolean rootEnabled = (Boolean) AppHelper.getMetaData("root", false);

    /**
     * GameRes
     */
    public static String getGameResDir(){
        String path = getInternalRootDir()+"gameRes"+File.separator;
        // The directories are created on every call, so callers can write into the returned path
        // immediately.
        FileUtil.createDirs(path);
        return path;
    }

    /**
     * 游戏内的资源文件，例如默认图，帮助图
     */
    public static String getGameImageDir(){
        String path = getInternalRootDir()+"gameRes"+File.separator+"image"+File.separator;
        FileUtil.createDirs(path);
        return path;
    }

    /**
     * 分组的预览图
     */
    public static String getGroupImageDir(){
        String path = getInternalRootDir()+"gameRes"+File.separator+"group_image"+File.separator;
        FileUtil.createDirs(path);
        return path;
    }

    /**
     * 分享视频的缓存文件夹
     */
    public static String getShareVideoDir(){
        String path = getCacheRootDir()+ "share"+File.separator+"videos"+File.separator;
        FileUtil.createDirs(path);
        return path;
    }

    /**
     * 获取Firebase 云存储对应的网址
     * @param path 对应的云存储路径
     */
    public static String getFirebaseUrl(String path){
        // Appends path and "?alt=media" to the configured base URL from preferences; no encoding
        // is applied to path.
        return GameConfigUtil.FIREBASE_URL.value() + path + "?alt=media";
    }


}
