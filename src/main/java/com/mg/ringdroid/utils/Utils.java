/*
 * Static helpers with no shared state: a process foreground check, network status, time and date
 * strings, the record directory and this package's version.
 */
package com.mg.ringdroid.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.mg.ringdroid.module.main.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 应用是否在前台
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		// No process list is treated as not in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only a process whose name equals the package name counts, and only at foreground
			// importance.
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Before Honeycomb the list is queried with managedQuery (ManagerlevelFrament); from it on,
	 * through a CursorLoader (ManagerFrament).
	 */
	public static boolean isChangeMethod() {
		// True below API level 11.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetWorkAvaiable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 是否是WiFi网络
	 */
	public static boolean isWIFINetWork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both give null, which both callers read as
		// false.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * 播放时间格式 mm:ss，参数为毫秒
	 */
	public static String playTimeFormat(int millis) {
		// Truncates to whole seconds, and minutes are not capped at 59: 125000 gives "02:05" and
		// 3600000 gives "60:00".
		int seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 时长格式，参数为秒：mm:ss，满一小时为 h:mm:ss
	 */
	public static String callTimeFormat(int seconds) {
		// From one hour on, the hour field appears unpadded: 3725 gives "1:02:05", while 125 gives
		// "02:05".
		if (seconds >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600,
					seconds % 3600 / 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 当前时间，可用作文件名
	 */
	public static String formatCurTime() {
		// Fourteen digits in the default time zone at second resolution, so two calls in the same
		// second give the same name.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * 录音目录：MainActivity.mState 为 true 时在外部存储，否则在应用自己的存储中
	 */
	public static String getRecordFileDirectory(Context context) {
		// MainActivity.mState is read on each call, so the directory follows its current value.
		File root = MainActivity.mState ? Environment.getExternalStorageDirectory()
				: context.getFilesDir();
		File dir = new File(root, "record");
		// The directory and any missing parents are created on first use.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	public static String getVersionName(Context context)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static int getVersionCode(Context context)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
}
