/*
 * Loads a whole AMR-NB file into memory, records where each frame starts, and lets the user pick a
 * start and end time in seconds, play that range and save it as a new file. The two text fields
 * become frame numbers through frameAt at 20 ms per frame. Playback turns those frames into
 * milliseconds for MediaPlayer. save uses the same frame numbers to cut bytes out of mData through
 * mFrameOffsets. Playback state is mPlayer plus one delayed stop task on mHandler, and
 * stopPlayback clears both together.
 */
package com.mg.ringdroid.module.edit;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mg.ringdroid.R;
import com.mg.ringdroid.module.BaseActivity;
import com.mg.ringdroid.utils.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 铃声编辑：打开 AMR-NB 文件（"#!AMR\n" 头，之后是 20 ms 一帧），选择开始和结束，试听并另存
 */
public class RingdroidEditActivity extends BaseActivity implements View.OnClickListener {

	private static final byte[] AMR_HEADER = { '#', '!', 'A', 'M', 'R', '\n' };
	/** Bytes after the header byte, by the frame type in its bits 3-6; -1 for types not stored. */
	private static final int[] FRAME_SIZES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, -1, -1, -1, -1, -1, -1, 0 };
	private static final int FRAME_MILLIS = 20;

	private String mPath;
	private byte[] mData;
	/** Where each frame starts in mData; the last entry is the end of the data. */
	private int[] mFrameOffsets;
	private int mFrameCount;

	private EditText mStartText;
	private EditText mEndText;
	private TextView mPlayButton;
	private MediaPlayer mPlayer;
	private Handler mHandler = new Handler();
	/**
	 * Runs stopPlayback once the chosen range has played; startPlayback posts it and stopPlayback
	 * removes it.
	 */
	private Runnable mStopRunnable = new Runnable() {
		@Override
		public void run() {
			stopPlayback();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPath = getIntent().getData().toString();
		// Checked before reading, so showSaveDialog can later strip exactly four characters as the
		// extension.
		if (!mPath.toLowerCase(Locale.US).endsWith(".amr")) {
			showToast(getString(R.string.bad_extension_error));
			finish();
			return;
		}
		try {
			readFile();
		} catch (IOException e) {
			showToast(getString(R.string.read_error));
			finish();
			return;
		}
		// The info line below shows the length in whole seconds, truncated: 249 frames give 4980
		// ms and so 4.
		setContentView(R.layout.editor);
		((TextView) findViewById(R.id.recordname)).setText(new File(mPath).getName());
		((TextView) findViewById(R.id.info)).setText(Utils.callTimeFormat(mFrameCount * FRAME_MILLIS / 1000));
		mStartText = (EditText) findViewById(R.id.starttext);
		mEndText = (EditText) findViewById(R.id.endtext);
		mStartText.setText(formatSeconds(0));
		mEndText.setText(formatSeconds(mFrameCount));
		mPlayButton = (TextView) findViewById(R.id.play);
		mPlayButton.setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	/**
	 * Reads the whole file and finds its frames; a missing header or a broken frame is a read error.
	 */
	private void readFile() throws IOException {
		File file = new File(mPath);
		mData = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(mData);
		} finally {
			in.close();
		}
		for (int i = 0; i < AMR_HEADER.length; i++) {
			if (mData.length <= i || mData[i] != AMR_HEADER[i]) {
				throw new IOException("no AMR header");
			}
		}
		// Sized by byte count: each frame takes at least one byte after the six-byte header, so
		// all frames plus the end entry always fit.
		mFrameOffsets = new int[mData.length];
		int offset = AMR_HEADER.length;
		mFrameCount = 0;
		while (offset < mData.length) {
			// Example: a header byte 0x3C gives (0x3C >> 3) & 0x0F = 7, so 31 bytes follow and the
			// next frame begins 32 bytes on; the mask also keeps a negative byte's index within 0
			// to 15.
			int size = FRAME_SIZES[(mData[offset] >> 3) & 0x0F];
			if (size < 0 || offset + 1 + size > mData.length) {
				throw new IOException("bad frame at " + offset);
			}
			mFrameOffsets[mFrameCount++] = offset;
			offset += 1 + size;
		}
		// The end entry lets save take the last frame's length as a difference; for a file that is
		// only a header, mFrameCount stays 0 and this entry is 6.
		mFrameOffsets[mFrameCount] = offset;
	}

	private static String formatSeconds(int frames) {
		return String.format(Locale.US, "%.2f", frames * FRAME_MILLIS / 1000.0);
	}

	/** The frame at the field's time in seconds, kept within the file; text that is no number is 0. */
	private int frameAt(EditText field) {
		double seconds;
		try {
			seconds = Double.parseDouble(field.getText().toString());
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		// Rounds to the nearest frame: "1.23" is 1230 ms, 61.5 frames, rounded to 62; values below
		// zero or past the end are clamped to 0 or mFrameCount.
		int frame = (int) Math.round(seconds * 1000 / FRAME_MILLIS);
		return Math.max(0, Math.min(mFrameCount, frame));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:
			if (mPlayer != null) {
				stopPlayback();
			} else if (hasSelection()) {
				startPlayback();
			}
			break;
		case R.id.save:
			if (hasSelection()) {
				showSaveDialog();
			}
			break;
		default:
			break;
		}
	}

	/** Whether the end comes after the start; if not, says so. */
	private boolean hasSelection() {
		if (frameAt(mEndText) > frameAt(mStartText)) {
			return true;
		}
		showToast(getString(R.string.too_small_error));
		return false;
	}

	private void startPlayback() {
		// Both values are milliseconds on frame boundaries: start 1.00 and end 3.00 give 1000 and
		// 3000, so the stop task runs after 2000 ms.
		int start = frameAt(mStartText) * FRAME_MILLIS;
		int end = frameAt(mEndText) * FRAME_MILLIS;
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mPath);
			mPlayer.prepare();
			mPlayer.seekTo(start);
			mPlayer.start();
		} catch (IOException e) {
			stopPlayback();
			showToast(getString(R.string.play_error));
			return;
		}
		mPlayButton.setText(R.string.stop);
		mHandler.postDelayed(mStopRunnable, end - start);
	}

	private void stopPlayback() {
		// Removing the pending stop keeps an earlier task from cutting a later playback short.
		mHandler.removeCallbacks(mStopRunnable);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPlayButton.setText(R.string.play);
	}

	private void showSaveDialog() {
		View view = getLayoutInflater().inflate(R.layout.file_save, null);
		final EditText nameText = (EditText) view.findViewById(R.id.filename);
		String name = new File(mPath).getName();
		// Drops the four-character extension checked in onCreate: "song.amr" becomes "song_edit".
		nameText.setText(name.substring(0, name.length() - 4) + "_edit");
		final Spinner typeSpinner = (Spinner) view.findViewById(R.id.ringtone_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] {
						getString(R.string.type_music), getString(R.string.type_alarm),
						getString(R.string.type_notification), getString(R.string.type_ringtone) });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		new AlertDialog.Builder(this)
				.setTitle(R.string.file_save_title)
				.setView(view)
				.setPositiveButton(R.string.file_save_button_save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						save(nameText.getText().toString(), typeSpinner.getSelectedItemPosition());
					}
				})
				.setNegativeButton(R.string.file_save_button_cancel, null)
				.show();
	}

	/**
	 * Writes the chosen frames into a new file in the record directory and adds it to MediaStore.
	 *
	 * @param type 0 music, 1 alarm, 2 notification, 3 ringtone
	 */
	private void save(String title, int type) {
		int startFrame = frameAt(mStartText);
		int endFrame = frameAt(mEndText);
		File file = new File(Utils.getRecordFileDirectory(this), title + ".amr");
		// Taken names get a counter: "a.amr", then "a_1.amr", "a_2.amr", until a free one is
		// found.
		for (int i = 1; file.exists(); i++) {
			file = new File(file.getParent(), title + "_" + i + ".amr");
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(AMR_HEADER);
				// Copies frames startFrame up to but not including endFrame: with 50 and 150 it
				// writes frames 50 to 149, 2000 ms; endFrame may equal mFrameCount, which reads
				// the end entry.
				out.write(mData, mFrameOffsets[startFrame],
						mFrameOffsets[endFrame] - mFrameOffsets[startFrame]);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
			showToast(getString(R.string.write_error));
			return;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getPath());
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/amr");
		values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.DURATION, (endFrame - startFrame) * FRAME_MILLIS);
		values.put(MediaStore.Audio.Media.IS_MUSIC, type == 0);
		values.put(MediaStore.Audio.Media.IS_ALARM, type == 1);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == 2);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, type == 3);
		getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getPath()), values);
		showToast(getString(R.string.save_success_message));
		sendBroadcast(new Intent("com.mg.ringdroid.FRESH_LOCAL"));
		finish();
	}

	@Override
	protected void onDestroy() {
		// mPlayer is null whenever onCreate returned early, so this check also keeps stopPlayback
		// from touching a play button that was never set up.
		if (mPlayer != null) {
			stopPlayback();
		}
		super.onDestroy();
	}
}
