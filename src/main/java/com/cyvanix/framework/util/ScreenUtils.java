/*
 * Static lookups of screen size in pixels, package name and app name through the application
 * context.
 */
package com.cyvanix.framework.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyvanix.framework.R;
import com.cyvanix.framework.base.AppContextHolder;

/**
 * 屏幕及应用信息工具类
 * 
 */
public class ScreenUtils {
	
	/**
	 * Captured once when the class loads, so AppContextHolder must hold a context before any
	 * method here is first used.
	 */
	private static Context context = AppContextHolder.getContext();

	/**
	 * 获取屏幕宽度
	 * 
	 * @return 屏幕宽度
	 */
	public static int getScreenWidth() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Metrics of the default display in pixels, filled into a fresh DisplayMetrics on each
		// call.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return 屏幕高度
	 */
	public static int getScreenHeight() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 获取包名
	 * 
	 * @return 包名
	 */
	public static String getPackageName() {
		return context.getPackageName();
	}


    public static String getAppName(){
        return context.getResources().getString(R.string.app_name);
    }

}
