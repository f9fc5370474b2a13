/*
 * Hides or shows the home screen icon by switching the launcher alias in this package between
 * disabled and enabled through PackageManager; both public methods go through setLauncherState.
 */
package com.mg.ringdroid.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 隐藏或显示桌面图标：启用或禁用清单中 MainActivity 的启动别名
 */
public class IconMananger {

	private static final String LAUNCHER_ALIAS = "com.mg.ringdroid.module.main.Launcher";

	private final Context mContext;

	public IconMananger(Context context) {
		mContext = context;
	}

	/**
	 * @param dontKillApp true 时不结束应用进程
	 */
	public void hidden(boolean dontKillApp) {
		setLauncherState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, dontKillApp);
	}

	public void show(boolean dontKillApp) {
		setLauncherState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, dontKillApp);
	}

	private void setLauncherState(int state, boolean dontKillApp) {
		// Without DONT_KILL_APP the flag is 0, and the system may stop the app's process when the
		// setting changes.
		mContext.getPackageManager().setComponentEnabledSetting(
				new ComponentName(mContext.getPackageName(), LAUNCHER_ALIAS), state,
				dontKillApp ? PackageManager.DONT_KILL_APP : 0);
	}
}
