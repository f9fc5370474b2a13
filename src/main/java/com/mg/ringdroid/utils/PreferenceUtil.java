/*
 * One shared instance wraps a private SharedPreferences file named "ringdroid_preference". Getters
 * return the given default when a key is missing, and each setter commits its single value with
 * apply.
 */
package com.mg.ringdroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项，全部存在一个 SharedPreferences 文件中
 */
public class PreferenceUtil {

	private static PreferenceUtil sInstance;

	private final Context mContext;
	private final SharedPreferences mPreferences;

	private PreferenceUtil(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences("ringdroid_preference", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A different application context replaces the instance instead of reusing one bound to
		// the old context.
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new PreferenceUtil(app);
		}
		return sInstance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void setPrefrence(String key, boolean value) {
		// apply updates the in-memory values at once and writes to disk later, so a get right
		// after sees the new value.
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public void setPrefrence(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}
}
