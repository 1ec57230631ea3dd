/*
 * Static helpers built on one application Context, read from AppContextHolder once when the class
 * is first loaded. A preferences store named "app" and a single reused Toast depend on that
 * context. The resource, display, asset, toast and meta-data helpers return a neutral value (0,
 * false, -1, empty string, null or the given default) when no context was captured, so
 * AppContextHolder must be set up before this class is first used. Preference and meta-data
 * lookups choose the typed getter from the runtime type of the default value. Press feedback for
 * views and a click debounce round it out.
 */
package com.cyvanix.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvanix.framework.R;
import com.cyvanix.framework.base.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressWarnings("WeakerAccess,unused")
public class AppHelper {
    private static Context context;
    private static SharedPreferences preferences;
    private static Toast toast;
    static{
        // Runs only once, on class load; nothing else assigns context or preferences, so if the
        // holder is empty at that moment both stay null for the life of the process and an error
        // is logged instead.
        context = AppContextHolder.getContext();
        if(context!=null) {
            preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        }else{
            LogUtil.error("请调用AppContextHolder.init()初始化框架！");
        }
    }
    public static void log(String msg){
        LogUtil.info(msg);
    }
    public static void sleep(long millis){
        // An interruption ends the sleep early and is swallowed, so the method returns normally
        // either way.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    public static void setRipple(final View button, final boolean isSetBackground){
        if(isSetBackground) {
            button.setBackgroundResource(R.drawable.fw_ripple);
        }
        // The listener returns false, so the touch is not consumed and the view's normal click
        // handling still runs; with isSetBackground false the existing background is kept and only
        // the alpha feedback is added.
        button.setOnTouchListener((v, event) -> onRippleTouch(button, v, event));
    }
    public static void showToast(String msg){
        showToast(msg,Toast.LENGTH_SHORT);
    }
    public static void showToast(String msg, int length) {
        if(context==null){
            return;
        }
        // One Toast is reused: a call while it is showing replaces its text instead of queuing
        // another, and the duration is fixed by the first call because later calls only set the
        // text.
        if(toast==null){
            toast = Toast.makeText(context, msg, length);
        }else{
            toast.setText(msg);
        }
        toast.show();
    }

    public static Object getPref(String key, Object defValue){
        // The default's type picks the getter, e.g. getPref("count", 0) boxes an Integer and
        // returns the stored int or 0; a null default reads a String, and any other type such as
        // Double returns null without reading.
        if(defValue==null || defValue instanceof String) {
            return preferences.getString(key,(String) defValue);
        }else if(defValue instanceof Integer){
            return preferences.getInt(key,(int)defValue);
        }else if(defValue instanceof Float){
            return preferences.getFloat(key,(float)defValue);
        }else if(defValue instanceof Long){
            return preferences.getLong(key,(Long)defValue);
        }else if(defValue instanceof Boolean){
            return preferences.getBoolean(key,(Boolean)defValue);
        }else {
            return null;
        }
    }

    public static void putPref(String key,Object value){
        // Same type dispatch as getPref; a null value goes through putString, which
        // SharedPreferences treats as removing the key, and unsupported types write nothing though
        // commit still runs.
        SharedPreferences.Editor editor = preferences.edit();
        if(value==null || value instanceof String) {
            editor.putString(key,(String) value);
        }else if(value instanceof Integer){
            editor.putInt(key,(int)value);
        }else if(value instanceof Float){
            editor.putFloat(key,(float)value);
        }else if(value instanceof Long){
            editor.putLong(key,(Long)value);
        }else if(value instanceof Boolean){
            editor.putBoolean(key,(Boolean)value);
        }
        // commit writes synchronously before returning, on the calling thread.
        editor.commit();
    }
    public static int dpToPx(int dp){
        if(context!=null){
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5
            // = 5.0, so 5 px rather than 4.
            return (int) (dp * scale + 0.5f);
        }
        return 0;
    }
    public static String getStringRes(int id) {
        // -1 is treated as "no resource" and yields an empty string instead of a lookup.
        if (id == -1 || context == null) {
            return "";
        }
        return context.getResources().getString(id);
    }

    public static int getColorRes(int id) {
        if (context == null) {
            // -1 as ARGB is opaque white, so callers cannot tell it apart from a real white color.
            return -1;
        }
        return context.getResources().getColor(id);
    }


    public static int getScreenWidth(){
        if(context==null){
            return 0;
        }
        //获取屏幕的宽
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills the metrics of the default display; the width and height follow the current
        // orientation.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    public static int getScreenHeight(){
        if(context==null){
            return 0;
        }
        //获取屏幕的高
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
    public static InputStream openAsset(String assetName){
        if(context!=null){
            try {
                AssetManager assetManager = context.getAssets();
                if(assetManager!=null){
                    // The caller owns the returned stream and must close it; a missing asset is
                    // logged and null returned.
                    return assetManager.open(assetName);
                }
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
        return null;
    }
    /**
     * Uses the passed context, not the stored one.
     */
    public static boolean sendEmail(Context context,String email,String subject){
        if(context==null){
            return false;
        }
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:"+email));
        // Checking that some activity handles mailto: before startActivity avoids an
        // ActivityNotFoundException when no mail app is installed.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(data, 0);
        if(!activities.isEmpty()){
            data.putExtra(Intent.EXTRA_SUBJECT, subject);
            context.startActivity(data);
            return true;
        }else{
            return false;
        }

    }
    private static long lastClickTime;
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        // A click within 550 ms of the last accepted one is "fast" and does not move
        // lastClickTime, so the window counts from the accepted click: accepted at 1000, then 1300
        // gives true, 1600 gives false and becomes the new base. The first call and a clock moved
        // backwards both give false.
        if ( 0 <elapsed && elapsed < 550) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    private static boolean onRippleTouch(View button,View v, MotionEvent event) {
        // button and v are the same view as set up in setRipple; CANCEL also restores alpha so a
        // gesture taken over by a parent, such as a scroll, does not leave the view dimmed.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            button.setAlpha(0.7f);
        }else if(event.getAction() == MotionEvent.ACTION_UP) {
            button.setAlpha(1f);
        }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
            button.setAlpha(1f);
        }
        return false;
    }
    public static boolean isTablet(){
        if(context==null){
            return false;
        }else{
            // Only the size bits of screenLayout are compared, so large and xlarge screens count
            // as tablets.
            return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
    }

    public static Object getMetaData(String key,Object defValue){
        if(context==null){
            return defValue;
        }
        try {
            // Reads meta-data from the app's own manifest entry; with none, or a failed lookup,
            // the default comes back.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = ai != null ? ai.metaData : null;
            if(data!=null){
                // Same dispatch as getPref; each Bundle getter returns the default for a missing
                // key, while an unsupported default type returns null rather than the default.
                if(defValue==null || defValue instanceof String) {
                    return data.getString(key,(String) defValue);
                }else if(defValue instanceof Integer){
                    return data.getInt(key,(int)defValue);
                }else if(defValue instanceof Float){
                    return data.getFloat(key,(float)defValue);
                }else if(defValue instanceof Long){
                    return data.getLong(key,(Long)defValue);
                }else if(defValue instanceof Boolean){
                    return data.getBoolean(key,(Boolean)defValue);
                }else {
                    return null;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }

}
