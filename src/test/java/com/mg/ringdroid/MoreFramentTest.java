/*
 * Drives the third tab of MainActivity and the settings and about screens it starts. moreTab
 * launches the activity unless a test already set one, then switches to the tab and idles the
 * looper so that the fragment's view exists. settings clicks the settings entry and follows the
 * started intent through MainActivityTest.follow, so calling it again reopens the screen on the
 * same activity.
 */
package com.mg.ringdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.mg.ringdroid.module.main.MainActivity;
import com.mg.ringdroid.module.setting.AboutActivity;
import com.mg.ringdroid.module.setting.SettingActivity;
import com.mg.ringdroid.utils.PreferenceUtil;
import com.mg.ringdroid.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The more tab and the settings and about screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MoreFramentTest {

	MainActivity activity;

	View moreTab() throws Exception {
		// A test may build the activity itself through a controller and set this field first; only
		// then is the launch skipped.
		if (activity == null) {
			activity = MainActivityTest.launch();
		}
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		return activity.getSupportFragmentManager()
				.findFragmentByTag(activity.getString(R.string.main_more)).getView();
	}

	@Test
	public void rateOpensTheMarketOrToastsWithoutOne() throws Exception {
		View tab = moreTab();
		tab.findViewById(R.id.more_discuss_layout).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.mg.ringdroid"), market.getData());
		// With checkActivities on, starting an intent that no activity matches fails, and the tab
		// answers with a toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tab.findViewById(R.id.more_discuss_layout).performClick();
		assertEquals(activity.getString(R.string.pingjia_error_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closingBeforeTheAdsAreSetUpLeavesTheirResultUnused() throws Exception {
		List<Runnable> background = new ArrayList<Runnable>();
		// Background tasks are queued rather than run, so the activity can be destroyed before any
		// of them finishes.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		moreTab();
		controller.destroy();
		assertFalse(background.isEmpty());
		// The queued tasks run only after destroy, and idling then delivers their results to the
		// destroyed activity. The test passes if nothing throws.
		for (Runnable task : background) {
			task.run();
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void versionCheckToastsWhenUpToDate() throws Exception {
		moreTab().findViewById(R.id.more_version_layout).performClick();
		assertEquals(activity.getString(R.string.version_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsItsTitleAndBackCloses() throws Exception {
		moreTab().findViewById(R.id.more_about_layout).performClick();
		AboutActivity about = MainActivityTest.follow(activity);
		assertEquals(about.getString(R.string.record_about),
				((TextView) about.findViewById(R.id.top_title)).getText().toString());
		about.findViewById(R.id.top_back).performClick();
		assertTrue(about.isFinishing());
	}

	SettingActivity settings() throws Exception {
		moreTab().findViewById(R.id.more_setting_layout).performClick();
		return MainActivityTest.follow(activity);
	}

	@Test
	public void settingsShowDirectoryVersionAndSaveTheSortAndRecordSwitch() throws Exception {
		SettingActivity settings = settings();
		assertEquals(Utils.getRecordFileDirectory(settings),
				((TextView) settings.findViewById(R.id.setting_record_mulu)).getText().toString());
		// The version label shows "1.0".
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.setting_record_version)).getText().toString());
		assertEquals(View.GONE, settings.findViewById(R.id.banner_ad_container).getVisibility());

		settings.findViewById(R.id.settting_record_type_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the sort dialog stores the value the list tests use for title order, updates
		// the label and broadcasts FRESH_LOCAL.
		dialog.getListView().performItemClick(null, 1, 1);
		assertEquals("名称", PreferenceUtil.getInstance(settings).getString("pref_key_record_type", null));
		assertEquals("名称", ((TextView) settings.findViewById(R.id.settting_record_type_text)).getText().toString());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.mg.ringdroid.FRESH_LOCAL", sent.get(sent.size() - 1).getAction());

		settings.findViewById(R.id.switch_check).performClick();
		// The default of true means this assertion fails if the switch stored nothing at all.
		assertFalse(PreferenceUtil.getInstance(settings).getBoolean("pref_key_record_switch", true));
	}

	@Test
	public void hideIconDisablesTheLauncherEntryStaysTickedOnReopeningAndShowEnablesIt() throws Exception {
		SettingActivity settings = settings();
		PackageManager pm = settings.getPackageManager();
		// The launcher component is taken from the package's launch intent, so the check follows
		// whichever activity the manifest marks as the launcher.
		ComponentName launcher = pm.getLaunchIntentForPackage("com.mg.ringdroid").getComponent();
		settings.findViewById(R.id.hiddle_icon_check).performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcher));
		// Reopening settings reads the disabled state back, so the box starts ticked.
		settings.findViewById(R.id.top_back).performClick();
		CheckBox hide = (CheckBox) settings().findViewById(R.id.hiddle_icon_check);
		assertTrue(hide.isChecked());
		hide.performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(launcher));
	}

	@Test
	public void lockBoxShowsWhetherAPatternIsSaved() throws Exception {
		SettingActivity settings = settings();
		CheckBox lock = (CheckBox) settings.findViewById(R.id.lock_switch_check);
		assertFalse(lock.isChecked());
		// onResume is called directly so that the screen re-reads the preference after a pattern
		// has been saved.
		PreferenceUtil.getInstance(settings).setPrefrence("pref_key_lock", "0123");
		settings.onResume();
		assertTrue(lock.isChecked());
	}
}
