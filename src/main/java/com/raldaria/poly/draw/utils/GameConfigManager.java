package com.raldaria.poly.draw.utils;

import io.reactivex.disposables.Disposable;

/**
 * 游戏配置管理类
 */
public class GameConfigManager {

    /**
     * Empty marker interface; start stores it but nothing calls it here.
     */
    public interface ConfigCallback{

    }

    private static final GameConfigManager instance = new GameConfigManager();
    private com.cyvanix.framework.g.i preferences;
    private static final String configPath = com.cyvanix.framework.g.e.i() + "game.config";


    private ConfigCallback callback;
    private Disposable subscription;

    /**
     * While it equals 1, start returns false and the config file step is skipped.
     */
    public static int loadState = 0;

    private GameConfigManager(){
        preferences = com.cyvanix.framework.g.i.a();
    }

    public static boolean start(ConfigCallback callback){
        instance.callback = callback;
        return instance.loadFile();
    }

    private boolean loadFile(){

        if(loadState==1){
            return false;
        }
        com.cyvanix.framework.g.j.a(configPath);
        return true;

    }


    public static void dispose(){
        // The preference call runs only when a subscription exists.
        if(instance.subscription!=null){
            instance.subscription.dispose();
            instance.preferences.b();
        }
    }
}
