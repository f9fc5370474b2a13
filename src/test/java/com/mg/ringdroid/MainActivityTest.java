/*
 * Robolectric tests of the main screen: the tab titles and more button, the double back press to
 * exit, the more popup switching the listed store by storage state, and the exit broadcast. Other
 * test classes share launch and follow to reach MainActivity and the screens it starts.
 */
package com.mg.ringdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.mg.ringdroid.module.main.MainActivity;
import com.mg.ringdroid.module.setting.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the activity that the launcher entry of the manifest names. */
	static MainActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The package's launcher intent, as a home screen would send it.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		// targetActivity is set only when the resolved entry is an activity-alias, so this relies
		// on the launcher entry being one whose class is MainActivity or a subclass.
		Class<?> target = Class.forName(info.activityInfo.targetActivity);
		// setup runs the activity through create, start and resume, so its views exist on return.
		return (MainActivity) Robolectric.buildActivity(target.asSubclass(MainActivity.class), intent)
				.setup().get();
	}

	/** Opens the screen that the given one last started, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so a second call takes the start
		// after it; the intent must name an explicit component.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void startsWithThreeTabsWhoseTitleAndMoreButtonFollowTheTab() throws Exception {
		MainActivity activity = launch();
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		String[] titles = activity.getResources().getStringArray(R.array.tab_title);
		assertEquals(3, tabHost.getTabWidget().getTabCount());
		TextView title = (TextView) activity.findViewById(R.id.top_title);
		View more = activity.findViewById(R.id.top_more);
		assertEquals(titles[0], title.getText().toString());
		// Visits tabs 1 and 2, then returns to 0; the more button must be visible only on tab 0.
		for (int i : new int[] { 1, 2, 0 }) {
			tabHost.setCurrentTab(i);
			// Runs queued main-looper work, so anything the tab change posts has happened before
			// the title is read.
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
		// More than two seconds pass, so the next press counts as a first press again and only
		// shows the toast.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		// A second press within two seconds of the previous one finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void morePopupSwitchesTheListedStoreOnlyWhenTheSdCardIsUsable() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.register();
		media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ManagerFramentTest.file("sd.amr"), "sd", 1);
		media.add(ManagerFramentTest.INTERNAL, ManagerFramentTest.file("phone.amr"), "phone", 1);
		// With the card removed before launch, the list starts on the internal store and shows
		// only "phone".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity activity = launch();
		ListFragment list = ManagerFramentTest.listTab(activity);
		ManagerFramentTest.assertTitles(list, "phone");
		activity.findViewById(R.id.top_more).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		String[][] unusable = { { Environment.MEDIA_MOUNTED_READ_ONLY, activity.getString(R.string.sdcard_readonly) },
				{ Environment.MEDIA_SHARED, activity.getString(R.string.sdcard_shared) },
				{ Environment.MEDIA_REMOVED, activity.getString(R.string.no_sdcard) } };
		// Each unusable state shows its own toast and leaves the popup open, so the list does not
		// switch.
		for (String[] state : unusable) {
			ShadowEnvironment.setExternalStorageState(state[0]);
			popup.getContentView().findViewById(R.id.pop_classify).performClick();
			assertEquals(state[1], ShadowToast.getTextOfLatestToast());
			assertTrue(popup.isShowing());
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once the card is mounted, pop_classify closes the popup and the list shows the external
		// store.
		popup.getContentView().findViewById(R.id.pop_classify).performClick();
		assertFalse(popup.isShowing());
		ManagerFramentTest.assertTitles(list, "sd");

		activity.findViewById(R.id.top_more).performClick();
		// The earlier popup was dismissed, so the newest one is fetched again.
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.pop_showall).performClick();
		assertFalse(popup.isShowing());
		ManagerFramentTest.assertTitles(list, "phone");
	}

	@Test
	public void exitBroadcastClosesEveryScreen() throws Exception {
		MainActivity main = launch();
		// A second screen, to check that the broadcast reaches more than the main one.
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		main.sendBroadcast(new Intent("com.mg.ringdroid.exit.app"));
		// Broadcasts are delivered on the main looper, so it is run before the checks.
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
		assertTrue(about.isFinishing());
	}
}
