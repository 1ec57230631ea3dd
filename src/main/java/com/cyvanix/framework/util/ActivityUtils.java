/*
 * Static helpers for reading resources through an activity and for starting activities, optionally
 * finishing the caller, passing extras, or waiting for a result.
 */
package com.cyvanix.framework.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class ActivityUtils {

	public static int getColor(Activity activity,int resId){
		// Reads through the activity's Resources, so an unknown id throws
		// Resources.NotFoundException.
		return activity.getResources().getColor(resId);
	}
	
	public static String getString(Activity activity,int resId){
		return activity.getResources().getString(resId);
	}

	/**
	 * startActivity
	 */
	public static void startActivity(Activity activity, Class<? extends Activity> clazz) {
		activity.startActivity(new Intent(activity, clazz));
	}

	/**
	 * startActivity and finish current activity
	 *
	 * @param activity current activity
	 */
	public static void startActivityAndFinish(Activity activity, Class<? extends Activity> clazz) {
		startActivity(activity, clazz);
		// finish runs right after startActivity, so the new activity is already requested when
		// this one closes.
		activity.finish();
	}

	/**
	 * startActivity with args
	 *
	 * @param activity    current activity
	 * @param keyArray    key array
	 * @param objectArray object array
	 */
	public static void startActivityWithExtras(Activity activity, Class<? extends Activity> clazz, String[] keyArray, Object... objectArray) {
		Intent intent = new Intent(activity, clazz);
		// Keys and values pair by position: the i-th key gets objectArray[i]. Fewer values than
		// keys throws ArrayIndexOutOfBoundsException; surplus values are ignored.
		int i = 0;
		for (String key : keyArray) {
			Object object = objectArray[i];
			// The first matching type wins, so order matters: a String goes in as a CharSequence,
			// a Bundle before the general Parcelable check, and an object that is both Parcelable
			// and Serializable as Parcelable. A null value or a type matching none of the checks
			// adds no extra for its key.
			if(object instanceof Integer){
				intent.putExtra(key, (Integer)object);
			}else if(object instanceof Byte){
				intent.putExtra(key, (Byte)object);
			}else if(object instanceof Long){
				intent.putExtra(key, (Long)object);
			}else if(object instanceof Float){
				intent.putExtra(key, (Float)object);
			}else if(object instanceof Integer[]){
				intent.putExtra(key, (Integer[])object);
			}else if(object instanceof Short){
				intent.putExtra(key, (Short)object);
			}else if(object instanceof Bundle){
				intent.putExtra(key, (Bundle)object);
			}else if(object instanceof Byte[]){
				intent.putExtra(key, (Byte[])object);
			}else if(object instanceof char[]){
				intent.putExtra(key, (char[])object);
			}else if(object instanceof Double){
				intent.putExtra(key, (Double)object);
			}else if(object instanceof String[]){
				intent.putExtra(key, (String[])object);
			}else if(object instanceof Boolean){
				intent.putExtra(key, (Boolean)object);
			}else if(object instanceof Float[]){
				intent.putExtra(key, (Float[])object);
			}else if(object instanceof Short[]){
				intent.putExtra(key, (Short[])object);
			}else if(object instanceof Long[]){
				intent.putExtra(key, (Long[])object);
			}else if(object instanceof Parcelable){
				intent.putExtra(key, (Parcelable)object);
			}else if(object instanceof Parcelable[]){
				intent.putExtra(key, (Parcelable[])object);
			}else if(object instanceof CharSequence){
				intent.putExtra(key, (CharSequence)object);
			}else if(object instanceof CharSequence[]){
				intent.putExtra(key, (CharSequence[])object);
			}else if(object instanceof Serializable){
				intent.putExtra(key, (Serializable)object);
			}
			i++;
		}
		activity.startActivity(intent);
	}

	/**
	 * startActivityForResult.
	 *
	 * @param activity    current activity
	 * @param requestCode request code
	 */
	public static void startActivityForResult(Activity activity, Class<? extends Activity> clazz, int requestCode) {
		activity.startActivityForResult(new Intent(activity, clazz), requestCode);
	}

	
}
