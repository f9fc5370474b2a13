/*
 * Drives the second tab of MainActivity and the RecorderService it starts, using real waits
 * because recording runs off the main thread. waitFor polls a condition for up to about five
 * seconds, idling the main looper between checks; the list tests use it too. recordTab must run
 * first. It switches tabs and builds the service from the intent the activity started, keeping the
 * service's controller in a static field that a test later destroys. record then runs one
 * start-and-stop cycle and checks the single row the store gains.
 */
package com.mg.ringdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.mg.ringdroid.module.main.MainActivity;
import com.mg.ringdroid.service.RecorderService;
import com.mg.ringdroid.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The record tab: RecordFrament and the RecorderService it starts. */
@RunWith(RobolectricTestRunner.class)
public class RecordFramentTest {

	/**
	 * Static so that the helpers and the tests share it; each call to recordTab replaces it.
	 */
	static ServiceController<RecorderService> service;

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of a looper idle plus a 10 ms sleep give roughly five seconds. The final
		// assert fails with the condition still false.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Opens the record tab and starts its service, which Robolectric only records. */
	static View recordTab(MainActivity activity) {
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		// Robolectric only records startService, so the service is built from that recorded
		// intent; only create runs, not onStartCommand.
		service = Robolectric.buildService(RecorderService.class, shadowOf(activity).getNextStartedService()).create();
		return activity.getSupportFragmentManager()
				.findFragmentByTag(activity.getString(R.string.main_record)).getView();
	}

	/** Records for a little over a second and stops; returns the saved row's path. */
	static String record(View tab, MediaStoreProvider media) throws InterruptedException {
		tab.findViewById(R.id.record_start_button).performClick();
		waitFor(() -> tab.findViewById(R.id.uvMeter).getVisibility() == View.VISIBLE);
		assertTrue(tab.findViewById(R.id.record_stop_button).isEnabled());
		// Sleeping past one second makes the saved duration at least 1000 ms, as checked below.
		Thread.sleep(1100);
		tab.findViewById(R.id.record_stop_button).performClick();
		waitFor(() -> tab.findViewById(R.id.record_ed_layout).getVisibility() == View.VISIBLE);
		Cursor c = media.query(ManagerFramentTest.INTERNAL, new String[] { "_data", "title", "is_music", "duration" },
				null, null, null);
		// record expects the store to be empty beforehand, so exactly one row means this stop
		// saved once.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(((TextView) tab.findViewById(R.id.record_title)).getText().toString(), c.getString(1));
		// The file name is the row's title plus .amr, and is_music is set to 1.
		assertTrue(c.getString(0).endsWith(c.getString(1) + ".amr"));
		assertEquals(1, c.getInt(2));
		assertTrue(c.getLong(3) >= 1000);
		return c.getString(0);
	}

	@Test
	public void recordsSavesPlaysBackAndDiscards() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.register();
		MainActivity activity = MainActivityTest.launch();
		View tab = recordTab(activity);
		assertFalse(tab.findViewById(R.id.record_play_button).isEnabled());
		String path = record(tab, media);
		assertTrue(path.startsWith(activity.getFilesDir().getPath()));

		// A length of 5000 ms is registered for the recorded file, which makes the end time read
		// 00:05.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		tab.findViewById(R.id.record_play_button).performClick();
		waitFor(() -> tab.findViewById(R.id.record_play_layout).getVisibility() == View.VISIBLE);
		waitFor(() -> "00:05".equals(((TextView) tab.findViewById(R.id.record_play_endtime)).getText().toString()));
		tab.findViewById(R.id.record_stop_button).performClick();
		waitFor(() -> tab.findViewById(R.id.record_play_layout).getVisibility() == View.GONE);

		// Giving up deletes the saved row and hides the result layout and the title.
		tab.findViewById(R.id.record_giveup).performClick();
		waitFor(() -> rows(media) == 0);
		assertEquals(View.GONE, tab.findViewById(R.id.record_ed_layout).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.record_title).getVisibility());
	}

	static int rows(MediaStoreProvider media) {
		return media.query(ManagerFramentTest.INTERNAL, null, null, null, null).getCount();
	}

	@Test
	public void playingWithNoRecordingOrAfterAPlaybackErrorGoesOnAndTheServiceEndsCleanly() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.register();
		MainActivity activity = MainActivityTest.launch();
		View tab = recordTab(activity);
		// A play broadcast before any recording exists leaves the play button disabled.
		activity.sendBroadcast(new Intent("com.mg.ringdroid.play_music"));
		ShadowLooper.idleMainLooper();
		assertFalse(tab.findViewById(R.id.record_play_button).isEnabled());

		String path = record(tab, media);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		tab.findViewById(R.id.record_play_button).performClick();
		waitFor(() -> tab.findViewById(R.id.record_play_layout).getVisibility() == View.VISIBLE);
		// An error from the first player hides the play layout. Pressing play again must still
		// start playback.
		players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		waitFor(() -> tab.findViewById(R.id.record_play_layout).getVisibility() == View.GONE);
		tab.findViewById(R.id.record_play_button).performClick();
		waitFor(() -> tab.findViewById(R.id.record_play_layout).getVisibility() == View.VISIBLE);

		// Ending the service saves the recording under way and stops listening.
		tab.findViewById(R.id.record_start_button).performClick();
		waitFor(() -> tab.findViewById(R.id.uvMeter).getVisibility() == View.VISIBLE);
		service.destroy();
		// The first recording plus the one saved on destroy make two rows, and the start-recording
		// receiver is gone.
		assertEquals(2, rows(media));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.mg.ringdroid.start_recording")).isEmpty());
	}

	@Test
	public void aStartThatFailsSavesNothingAgain() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.register();
		MainActivity activity = MainActivityTest.launch();
		View tab = recordTab(activity);
		record(tab, media);
		// A file in place of the record folder: the next recording cannot open its output file.
		File folder = new File(Utils.getRecordFileDirectory(activity));
		assertTrue(folder.renameTo(new File(folder.getPath() + ".old")) && folder.createNewFile());
		// The start fails to open its output, so the store keeps only the first recording's row.
		tab.findViewById(R.id.record_start_button).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows(media));
	}
}
