package com.raldaria.poly.draw.utils;

import com.cyvanix.framework.util.n;

import java.io.File;

public class GamePaths extends com.cyvanix.framework.g.e {

    /**
     * Read once at class load; later changes to the stored "root" value are not seen.
     */
    public static final boolean rootEnabled = (Boolean) n.c("root", Boolean.valueOf(false));

    /**
     * GameRes
     */
    public static String getGameResDir(){
        // Each getter also calls the directory helper on the path, so callers get a path ending in
        // a separator with that helper already run.
        String path = e()+"gameRes"+File.separator;
        com.cyvanix.framework.g.j.b(path);
        return path;
    }

    /**
     * 游戏内的资源文件，例如默认图，帮助图
     */
    public static String getGameImageDir(){
        String path = e()+"gameRes"+File.separator+"image"+File.separator;
        com.cyvanix.framework.g.j.b(path);
        return path;
    }

    /**
     * 分组的预览图
     */
    public static String getGroupImageDir(){
        String path = e()+"gameRes"+File.separator+"group_image"+File.separator;
        com.cyvanix.framework.g.j.b(path);
        return path;
    }

    /**
     * 分享视频的缓存文件夹
     */
    public static String getShareVideoDir(){
        String path = f()+ "share"+File.separator+"videos"+File.separator;
        com.cyvanix.framework.g.j.b(path);
        return path;
    }

    /**
     * 获取Firebase 云存储对应的网址
     * @param path 对应的云存储路径
     */
    public static String getFirebaseUrl(String path){
        // The path is appended as is and is not URL-encoded, so any "/" inside it must already be
        // written as %2F.
        return "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/android%2F" + path + "?alt=media";
    }


}
