/*
 * Base activity inherited by subclasses. Each instance registers a receiver so that one broadcast
 * with action com.mg.ringdroid.exit.app finishes every live instance. Resume and pause are
 * reported to the Umeng MobclickAgent. On stop, it records whether the app has left the
 * foreground.
 */
package com.mg.ringdroid.module;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.mg.ringdroid.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * baseActivity
 */
public class BaseActivity extends Activity {

	/**
	 * Registered in onCreate and unregistered in onDestroy, so an instance listens for the exit
	 * broadcast for its whole lifetime.
	 */
	private ExitBrocastCast mExitBrocastCast;

	// 是否在前台
	private boolean isActive = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExitBrocastCast = new ExitBrocastCast();
		IntentFilter filter = new IntentFilter("com.mg.ringdroid.exit.app");
		registerReceiver(mExitBrocastCast, filter);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reset to true first and cleared only when Utils.isAppOnForeground reports false.
		// Subclasses can then read the result through isActive after this activity stops.
		isActive = true;

		if (!Utils.isAppOnForeground(getApplicationContext())) {
			isActive = false;
			System.out.println("进入后台...");
		}
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean active) {
		this.isActive = active;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mExitBrocastCast != null)
			unregisterReceiver(mExitBrocastCast);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void showToast(String msg) {
		// A null message is replaced with an empty string before reaching Toast.
		if (msg == null) {
			msg = "";
		}
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public class ExitBrocastCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mg.ringdroid.exit.app".equals(action)) {
				finish();
			}
		}
	}

}
