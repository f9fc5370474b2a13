package com.mg.ringdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.mg.ringdroid.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the activity that the launcher entry of the manifest names. */
	static MainActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		Class<?> target = Class.forName(info.activityInfo.targetActivity);
		return (MainActivity) Robolectric.buildActivity(target.asSubclass(MainActivity.class), intent)
				.setup().get();
	}

	@Test
	public void startsWithThreeTabsWhoseTitleAndMoreButtonFollowTheTab() throws Exception {
		MainActivity activity = launch();
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		String[] titles = activity.getResources().getStringArray(R.array.tab_title);
		assertEquals(3, tabHost.getTabWidget().getTabCount());
		TextView title = (TextView) activity.findViewById(R.id.top_title);
		View more = activity.findViewById(R.id.top_more);
		for (int i : new int[] { 1, 2, 0 }) {
			tabHost.setCurrentTab(i);
			ShadowLooper.idleMainLooper();
			assertEquals(titles[i], title.getText().toString());
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, more.getVisibility());
		}
		assertEquals(activity.getString(R.string.main_recordmanager), titles[0]);
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() throws Exception {
		MainActivity activity = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(activity.getString(R.string.main_back_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
