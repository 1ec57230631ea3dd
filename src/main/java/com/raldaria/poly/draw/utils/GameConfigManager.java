/*
 * Singleton that stores a callback and, unless loadState is 1, deletes game.config in the internal
 * config directory. start returns whether that delete step ran. dispose ends the held subscription
 * only if one is set.
 */
package com.raldaria.poly.draw.utils;

import com.cyvanix.framework.util.FileUtil;
import com.cyvanix.framework.util.StoragePaths;

import io.reactivex.disposables.Disposable;

/**
 * 游戏配置管理类
 */
public class GameConfigManager {

    public interface ConfigCallback{

    }

    private static final GameConfigManager instance = new GameConfigManager();
    private static final String configPath = StoragePaths.getInternalConfigDir() + "game.config";


    private ConfigCallback callback;
    private Disposable subscription;

    public static int loadState = 0;

    private GameConfigManager(){
    }

    public static boolean start(ConfigCallback callback){
        instance.callback = callback;
        return instance.loadFile();
    }

    private boolean loadFile(){

        // When loadState is 1, deletion is skipped and start returns false; nothing in this class
        // changes loadState.
        if(loadState==1){
            return false;
        }
        FileUtil.deleteFile(configPath);
        return true;

    }


    public static void dispose(){
        if(instance.subscription!=null){
            instance.subscription.dispose();
        }
    }
}
