/*
 * Runs the ManagerFramentTest helpers against the list variant the activity picks when the
 * reported SDK level is Gingerbread MR1. launchWith lowers Build.VERSION.SDK_INT only around the
 * launch, then checks the fragment's type. restoreSdk also runs after every test, so a failure
 * during the launch cannot leave the lowered level for other tests.
 */
package com.mg.ringdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.widget.EditText;

import com.mg.ringdroid.module.main.MainActivity;
import com.mg.ringdroid.module.manager.ManagerlevelFrament;
import com.mg.ringdroid.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The list that MainActivity shows where Utils.isChangeMethod() holds (before Honeycomb). */
@RunWith(RobolectricTestRunner.class)
public class ManagerlevelFramentTest {

	/**
	 * Holds the real level, read when the test instance is created; JUnit makes one instance per
	 * test.
	 */
	private final int mSdk = Build.VERSION.SDK_INT;

	@After
	public void restoreSdk() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", mSdk);
	}

	ListFragment launchWith(MediaStoreProvider media, String... titles) throws Exception {
		ManagerFramentTest.addRows(media, titles);
		// Rows are added before the level is lowered, so only the activity's launch sees the old
		// level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.GINGERBREAD_MR1);
		MainActivity activity = MainActivityTest.launch();
		// The level is restored straight after the launch so that later framework calls see the
		// real SDK again.
		restoreSdk();
		ListFragment list = ManagerFramentTest.listTab(activity);
		assertTrue(list instanceof ManagerlevelFrament);
		return list;
	}

	@Test
	public void listsSortsFiltersAndReloads() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.register();
		ListFragment list = launchWith(media, "beta", "alpha");
		ManagerFramentTest.assertTitles(list, "alpha", "beta");
		EditText search = (EditText) list.getView().findViewById(R.id.search_edittext);
		search.setText("artist of be");
		ManagerFramentTest.assertTitles(list, "beta");
		// The activity requeries each cursor it manages when the app comes back: none may be closed.
		for (Cursor managed : shadowOf(list.getActivity()).getManagedCursors()) {
			assertFalse(managed.isClosed());
		}
		search.setText("");
		PreferenceUtil.getInstance(list.getActivity()).setPrefrence("pref_key_record_type", "名称");
		// This row is added after the launch, so it can only appear through the broadcast's
		// reload, which also applies the title order.
		media.add(ManagerFramentTest.INTERNAL, ManagerFramentTest.file("gamma.amr"), "gamma", 3);
		list.getActivity().sendBroadcast(new Intent("com.mg.ringdroid.FRESH_LOCAL"));
		ManagerFramentTest.assertTitles(list, "alpha", "beta", "gamma");
	}

	@Test
	public void settingAnItemOfAnotherStoreThanTheListedOneFails() throws Exception {
		ListFragment list = launchWith(MediaStoreProvider.register(), "alpha");
		// With MainActivity.mState set to true, setting the phone-store row as the ringtone ends
		// in the error toast.
		MainActivity.mState = true;
		ManagerFramentTest.menu(list, 0, 4);
		ManagerFramentTest.pick(0);
		assertEquals(list.getString(R.string.ring_seting_error), ShadowToast.getTextOfLatestToast());
	}
}
