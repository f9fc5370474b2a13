/*
 * Drives the editor activity under Robolectric through whole user paths: it writes synthetic AMR
 * files into the app's files directory, opens the editor from the list menu, the record tab or an
 * edit intent, sets start and end times, saves through the dialog and checks the written bytes,
 * toasts and media-store rows. The helpers run in order: write, then open or follow, then select,
 * then save, each acting on what the previous step left.
 */
package com.mg.ringdroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mg.ringdroid.module.edit.RingdroidEditActivity;
import com.mg.ringdroid.module.main.MainActivity;
import com.mg.ringdroid.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The editor, opened from the list menu and from the record tab. */
@RunWith(RobolectricTestRunner.class)
public class RingdroidEditActivityTest {

	static final int FRAME = 32; // a 12.2 kbit/s frame: its header byte and 31 bytes

	/**
	 * Set before every test so the list tab and the assertions query the same media provider.
	 */
	MediaStoreProvider media;

	@Before
	public void setUp() {
		media = MediaStoreProvider.register();
	}

	/** An AMR-NB file of 20 ms frames whose bytes tell them apart. */
	static byte[] amr(int frames) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The header is six bytes, which is why every expected offset below starts at 6.
		out.write('#'); out.write('!'); out.write('A'); out.write('M'); out.write('R'); out.write('\n');
		for (int i = 0; i < frames; i++) {
			// The header byte's frame-type bits hold 7 and its quality bit is set, so each frame
			// is FRAME bytes.
			out.write(7 << 3 | 4);
			for (int j = 1; j < FRAME; j++) {
				// Each payload byte is the frame index. Only its low 8 bits are written, so frames
				// 0 and 256 would match, but up to 256 frames stay distinct.
				out.write(i);
			}
		}
		return out.toByteArray();
	}

	static String write(String name, byte[] data) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Files.write(file.toPath(), data);
		return file.getPath();
	}

	static RingdroidEditActivity open(String path) {
		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(path));
		// setup() runs create, start and resume, so the file has been loaded, or its error toast
		// shown, before the editor is returned.
		return Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
	}

	static void select(RingdroidEditActivity editor, String start, String end) {
		((EditText) editor.findViewById(R.id.starttext)).setText(start);
		((EditText) editor.findViewById(R.id.endtext)).setText(end);
	}

	static void save(RingdroidEditActivity editor, String name, int type) {
		editor.findViewById(R.id.save).performClick();
		// The latest dialog is the one the save click just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.filename)).setText(name);
		((Spinner) dialog.findViewById(R.id.ringtone_type)).setSelection(type);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted save work so the file, toast and finish are in place before the caller
		// checks them.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void savesTheChosenFramesFromTheListMenuAndTheListShowsThem() throws Exception {
		String path = write("song.amr", amr(250));
		media.add(ManagerFramentTest.INTERNAL, path, "song", 1);
		MainActivity main = MainActivityTest.launch();
		ListFragment list = ManagerFramentTest.listTab(main);
		ManagerFramentTest.assertTitles(list, "song");
		ManagerFramentTest.menu(list, 0, 0);
		RingdroidEditActivity editor = MainActivityTest.follow(main);
		assertEquals("song.amr", ((TextView) editor.findViewById(R.id.recordname)).getText().toString());
		assertEquals("0.00", ((TextView) editor.findViewById(R.id.starttext)).getText().toString());
		// 250 frames of 20 ms give 5 s.
		assertEquals("5.00", ((TextView) editor.findViewById(R.id.endtext)).getText().toString());

		select(editor, "1", "2.5");
		save(editor, "cut", 3);
		File saved = new File(Utils.getRecordFileDirectory(editor), "cut.amr");
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(amr(250), 0, 6);
		// 1 s to 2.5 s covers frames 50 to 124, so 75 frames starting at byte 6 + 50 × 32 = 1606
		// follow the copied header.
		expected.write(amr(250), 6 + 50 * FRAME, 75 * FRAME);
		assertArrayEquals(expected.toByteArray(), Files.readAllBytes(saved.toPath()));
		assertEquals(editor.getString(R.string.save_success_message), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());

		ManagerFramentTest.assertTitles(list, "cut", "song");
		Cursor c = media.query(ManagerFramentTest.INTERNAL, new String[] { "is_ringtone", "is_music", "duration" },
				"title = ?", new String[] { "cut" }, null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		assertEquals(0, c.getInt(1));
		// 75 frames × 20 ms = 1500 ms.
		assertEquals(1500, c.getInt(2));
	}

	@Test
	public void opensTheRecordTabsRecordingAndPlaysTheSelection() throws Exception {
		MainActivity main = MainActivityTest.launch();
		View tab = RecordFramentTest.recordTab(main);
		String path = RecordFramentTest.record(tab, media);
		Files.write(new File(path).toPath(), amr(100)); // what the microphone would have written
		tab.findViewById(R.id.record_edit).performClick();
		RingdroidEditActivity editor = MainActivityTest.follow(main);
		// 100 frames of 20 ms give 2 s.
		assertEquals("2.00", ((TextView) editor.findViewById(R.id.endtext)).getText().toString());

		// Gives the shadow player a 2000 ms length and no preparation delay for this path, so
		// playback can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
		select(editor, "0.5", "1");
		TextView play = (TextView) editor.findViewById(R.id.play);
		play.performClick();
		assertEquals(editor.getString(R.string.stop), play.getText().toString());
		// The selection lasts 0.5 s, so after 500 ms of looper time playback has ended and the
		// button reads play again.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(editor.getString(R.string.play), play.getText().toString());
	}

	@Test
	public void errorsShowTheirMessages() throws Exception {
		RingdroidEditActivity editor = open(write("song.mp3", amr(10)));
		assertEquals(editor.getString(R.string.bad_extension_error), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());

		// These bytes lack the AMR header, so reading fails.
		editor = open(write("broken.amr", "not audio".getBytes()));
		assertEquals(editor.getString(R.string.read_error), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());

		editor = open(write("song.amr", amr(100)));
		// An empty selection is refused before the save dialog opens.
		select(editor, "1", "1");
		editor.findViewById(R.id.save).performClick();
		assertEquals(editor.getString(R.string.too_small_error), ShadowToast.getTextOfLatestToast());

		select(editor, "0", "1");
		// Slashes in the name point into missing directories, so writing fails and the editor
		// stays open for another try.
		save(editor, "no/such/dir", 0);
		assertEquals(editor.getString(R.string.write_error), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}
}
