/*
 * Drives the list tab of MainActivity under Robolectric, with a MediaStoreProvider registered anew
 * in setUp so that each test starts from an empty store and adds its own rows before launching.
 * ManagerlevelFramentTest reuses the static helpers. addRows writes a small file and a
 * phone-storage row for each title. listTab finds the fragment by its tag string. titles reads the
 * adapter's cursor. assertTitles polls through RecordFramentTest.waitFor, since the list shows its
 * rows only after a background load. menu and pick replay a long-press and a dialog choice, so the
 * item numbers in the tests are positions in those dialog lists.
 */
package com.mg.ringdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mg.ringdroid.module.main.MainActivity;
import com.mg.ringdroid.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list tab as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class ManagerFramentTest {

	/**
	 * Rows that addRows creates go to this phone-storage URI. Tests that also add an external row
	 * check that it stays out of the list until the store is switched.
	 */
	static final Uri INTERNAL = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;

	MediaStoreProvider media;
	MainActivity activity;

	@Before
	public void setUp() {
		// A fresh provider per test means a fresh in-memory database, so row ids start again at 1
		// and no rows leak between tests.
		media = MediaStoreProvider.register();
	}

	/**
	 * Writes three bytes under the app's files directory and returns the path, so each row points
	 * at a real file whose presence delete and share can be checked against. A file of the same
	 * name is overwritten.
	 */
	static String file(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return file.getPath();
	}

	/**
	 * Looks the fragment up by the same string resource the activity uses as its tag; this returns
	 * null if the activity has not added the tab.
	 */
	static ListFragment listTab(MainActivity activity) {
		return (ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(activity.getString(R.string.main_recordmanager));
	}

	static List<String> titles(ListFragment fragment) {
		Cursor c = ((CursorAdapter) fragment.getListAdapter()).getCursor();
		List<String> titles = new ArrayList<String>();
		// The cursor's position is saved and restored because the adapter binds rows from this
		// same cursor, and walking it here must not change which row it points at.
		int position = c == null ? 0 : c.getPosition();
		// moveToPosition returns false past the last row, which ends the loop. A null cursor,
		// meaning nothing has loaded yet, gives an empty list.
		for (int i = 0; c != null && c.moveToPosition(i); i++) {
			titles.add(c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
		}
		if (c != null) {
			c.moveToPosition(position);
		}
		return titles;
	}

	/** Waits for the list's background load to show these titles. */
	static void assertTitles(ListFragment fragment, String... expected) throws InterruptedException {
		// Polls rather than checking once, because an early read can still see the previous cursor
		// or none at all.
		RecordFramentTest.waitFor(() -> titles(fragment).equals(Arrays.asList(expected)));
	}

	/** Long-presses a row as the list does (asking the adapter for its id first) and picks an item of the menu. */
	static void menu(ListFragment fragment, int row, int item) {
		ListView list = fragment.getListView();
		// Row numbers count data rows only. For example, with one header view, row 1 is list
		// position 2.
		int position = row + list.getHeaderViewsCount();
		long id = list.getAdapter().getItemId(position);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, id);
		pick(item);
	}

	/** Picks an item of the list in the dialog that opened last: the long-press menu or the set-as one. */
	static void pick(int item) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.record_listview)).performItemClick(null, item, item);
	}

	/** Adds a phone-storage row and its file for each title, the later ones newer. */
	static void addRows(MediaStoreProvider media, String... titles) throws IOException {
		for (int i = 0; i < titles.length; i++) {
			// Dates 1, 2, 3 in argument order make the last title the newest. Under newest-first
			// order, beta, alpha, gamma therefore lists as gamma, alpha, beta.
			media.add(INTERNAL, file(titles[i] + ".amr"), titles[i], i + 1);
		}
	}

	ListFragment launchWith(String... titles) throws Exception {
		// Rows go in before the launch so that the first load already sees them.
		addRows(media, titles);
		activity = MainActivityTest.launch();
		return listTab(activity);
	}

	@Test
	public void listsTheStoreNewestFirstOrByTitleAfterTheSortChange() throws Exception {
		// This external-storage row must not appear in the phone list checked below.
		media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file("sd.amr"), "sd", 9);
		ListFragment list = launchWith("beta", "alpha", "gamma");
		assertTitles(list, "gamma", "alpha", "beta");
		// This is the value the settings screen stores when title order is chosen (see
		// MoreFramentTest). The broadcast that follows makes the list reload, giving alphabetical
		// order.
		PreferenceUtil.getInstance(activity).setPrefrence("pref_key_record_type", "名称");
		activity.sendBroadcast(new Intent("com.mg.ringdroid.FRESH_LOCAL"));
		assertTitles(list, "alpha", "beta", "gamma");
	}

	@Test
	public void searchFiltersByTitleArtistOrAlbum() throws Exception {
		ListFragment list = launchWith("beta", "alpha", "gamma");
		EditText search = (EditText) list.getView().findViewById(R.id.search_edittext);
		search.setText("gam");
		assertTitles(list, "gamma");
		// Each row's artist is "artist of" plus its title and its album is "album of" plus its
		// title, so these two queries can only match through the artist or album column.
		search.setText("artist of be");
		assertTitles(list, "beta");
		search.setText("album of al");
		assertTitles(list, "alpha");
		// Clearing the search text brings back every row in the default newest-first order.
		search.setText("");
		assertTitles(list, "gamma", "alpha", "beta");
	}

	@Test
	public void firstItemClickEverShowsTheTipOnce() throws Exception {
		ListFragment list = launchWith("alpha");
		assertTitles(list, "alpha");
		ListView view = list.getListView();
		// The position adds the header count, so this clicks the first data row.
		view.performItemClick(null, view.getHeaderViewsCount(), 0);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.common_dialog_content),
				((TextView) tip.findViewById(R.id.textView)).getText().toString());
		// The tip offers only the continue button; its cancel button is hidden.
		assertEquals(View.GONE, tip.findViewById(R.id.button_cancel).getVisibility());
		tip.findViewById(R.id.button_continue).performClick();
		assertFalse(tip.isShowing());
		// A second click opens no new dialog, because the latest dialog is still the tip that was
		// just closed.
		view.performItemClick(null, view.getHeaderViewsCount(), 0);
		assertEquals(tip, ShadowDialog.getLatestDialog());
	}

	@Test
	public void rowPlaysInlineAndStopsOnASecondPress() throws Exception {
		ListFragment list = launchWith("alpha", "beta");
		assertTitles(list, "beta", "alpha");
		// The list reads beta, alpha, so alpha is the data row at header count plus 1, the row
		// fetched below.
		String path = new File(activity.getFilesDir(), "alpha.amr").getPath();
		// A length of 65000 ms is registered for alpha's file, which is why the end time reads
		// 01:05 (65 s is 1 min 5 s).
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)),
				new ShadowMediaPlayer.MediaInfo(65000, 0));
		ListView view = list.getListView();
		View row = view.getAdapter().getView(view.getHeaderViewsCount() + 1, null, view);
		row.findViewById(R.id.recordlist_play).performClick();
		// Idling lets the player's posted callbacks run before the row's views are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, row.findViewById(R.id.recordlist_play_layout).getVisibility());
		assertEquals("01:05", ((TextView) row.findViewById(R.id.recordlist_play_endtime)).getText().toString());
		row.findViewById(R.id.recordlist_play).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.recordlist_play_layout).getVisibility());

		// A file the player cannot read: the player is let go and the row stays stopped.
		ShadowMediaPlayer.addException(DataSource.toDataSource(activity,
				Uri.parse(new File(activity.getFilesDir(), "beta.amr").getPath())), new IOException("unreadable"));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// The listener collects every player created from this point on, so players.get(0) is the
		// one made for beta's press.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		View beta = view.getAdapter().getView(view.getHeaderViewsCount(), null, view);
		beta.findViewById(R.id.recordlist_play).performClick();
		ShadowLooper.idleMainLooper();
		// END is the state a released player reaches, so this shows the player was let go after
		// setting its data source failed.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(View.GONE, beta.findViewById(R.id.recordlist_play_layout).getVisibility());
	}

	@Test
	public void deleteAfterConfirmationRemovesThePressedItemsFileAndRow() throws Exception {
		ListFragment list = launchWith("alpha", "beta", "gamma");
		assertTitles(list, "gamma", "beta", "alpha");
		ListView view = list.getListView();
		// Binding the last row, as scrolling does, leaves the cursor there.
		view.getAdapter().getView(view.getHeaderViewsCount() + 2, null, view);
		// Row 0 is gamma, the newest row, and item 1 is delete. The confirmation names gamma even
		// though the cursor was left on the last row, so the title comes from the pressed row.
		menu(list, 0, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(activity.getString(R.string.confirm_delete_ringdroid), "gamma"),
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTitles(list, "beta", "alpha");
		// Only the pressed row's file is removed; alpha's file stays.
		assertFalse(new File(activity.getFilesDir(), "gamma.amr").exists());
		assertTrue(new File(activity.getFilesDir(), "alpha.amr").exists());
	}

	@Test
	public void shareSendsTheFileAndAMissingFileToastsInstead() throws Exception {
		ListFragment list = launchWith("alpha", "beta");
		assertTitles(list, "beta", "alpha");
		// Row 1 is alpha and item 2 is share. The send intent arrives wrapped inside a chooser.
		menu(list, 1, 2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(activity.getFilesDir(), "alpha.amr")),
				send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Once beta's file is deleted, sharing beta starts no activity and shows the missing-file
		// toast instead.
		new File(activity.getFilesDir(), "beta.amr").delete();
		menu(list, 0, 2);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.record_file_isdelete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailsShowNameFormatSizeLengthAndPath() throws Exception {
		ListFragment list = launchWith("alpha");
		assertTitles(list, "alpha");
		// Item 3 of the long-press menu opens the details dialog.
		menu(list, 0, 3);
		Dialog detail = ShadowDialog.getLatestDialog();
		String path = new File(activity.getFilesDir(), "alpha.amr").getPath();
		// A three-byte file rounds to 0.00M. The length 00:05 comes from the 5000 ms duration that
		// add gives every row.
		String[][] expected = { { "alpha", "amr", "0.00M", "00:05", path } };
		int[] ids = { R.id.file_name, R.id.file_format, R.id.file_size, R.id.file_length, R.id.file_path };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[0][i], ((TextView) detail.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void setAsRingtoneFlagsTheRowAndMakesItTheDefaultAndAllSetsEveryDefault() throws Exception {
		ListFragment list = launchWith("alpha", "beta");
		assertTitles(list, "beta", "alpha");
		// Row 1 is alpha, inserted first into the fresh table, so its id is 1. Item 0 of the
		// set-as dialog sets it as the ringtone.
		menu(list, 1, 4);
		pick(0);
		Uri uri = Uri.withAppendedPath(INTERNAL, "1");
		assertEquals(uri.toString(), Settings.System.getString(activity.getContentResolver(),
				Settings.System.RINGTONE));
		Cursor c = activity.getContentResolver().query(uri, new String[] { "is_ringtone", "is_music" },
				null, null, null);
		c.moveToFirst();
		// The row is flagged as a ringtone and left unflagged as music.
		assertEquals(1, c.getInt(0));
		assertEquals(0, c.getInt(1));
		assertEquals(activity.getString(R.string.ring_seting_success), ShadowToast.getTextOfLatestToast());

		// Row 0 is beta, id 2. Item 3 of the set-as list writes all three defaults checked below.
		menu(list, 0, 4);
		pick(3);
		for (String setting : new String[] { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND,
				Settings.System.ALARM_ALERT }) {
			assertEquals(Uri.withAppendedPath(INTERNAL, "2").toString(),
					Settings.System.getString(activity.getContentResolver(), setting));
		}
	}

	@Test
	public void listTabShownAgainKeepsOneReceiverAndReloadsOnAStoreSwitch() throws Exception {
		media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file("sd.amr"), "sd", 1);
		ListFragment list = launchWith("phone");
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		// Leaving the list tab and coming back must not register a second FRESH_LOCAL receiver.
		tabHost.setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		tabHost.setCurrentTab(0);
		ShadowLooper.idleMainLooper();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.mg.ringdroid.FRESH_LOCAL")).size());
		// Once external storage reports mounted, the classify entry of the top popup switches the
		// list to the external store, leaving only the sd row.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.top_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_classify).performClick();
		assertTitles(list, "sd");
	}
}
