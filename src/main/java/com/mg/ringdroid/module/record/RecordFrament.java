/*
 * Drives the recording screen through broadcasts. Button clicks become action-only broadcasts for
 * RecorderService, which this fragment starts. The service's update_animation broadcasts come back
 * through an inner receiver into updateState, which enables buttons, shows the VU meter or the
 * play bar, and rewrites the timer. A record_info broadcast stores the latest RecordVO, which the
 * edit button needs to open the editor. updateState and updateTimeView rely on initView having
 * found the views and initData having loaded the timer format first.
 */
package com.mg.ringdroid.module.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mg.ringdroid.R;
import com.mg.ringdroid.service.RecorderService;
import com.mg.ringdroid.utils.Utils;
import com.mg.ringdroid.view.VUMeter;
import com.mg.ringdroid.vo.RecordVO;

public class RecordFrament extends Fragment implements View.OnClickListener {
	private ImageButton mStartImageButton;
	private ImageButton mPlayImageButton;
	private ImageButton mStopImageButton;
	private TextView mTryPlayButton;
	private TextView mEditButton;
	private TextView mDiscardButton;
	private TextView mTimeTextView;
	private TextView mNameTextView;

	private RelativeLayout mPlayLayout;
	private TextView mPlayStartTimeTextView;
	private TextView mPlayEndTimeTextView;
	private SeekBar mSeekBar;

	private VUMeter mVuMeter;
	private RelativeLayout mEditLinearLayout;
	/**
	 * Registered in initData for both service actions and unregistered in onDestroyView; because
	 * it is registered without a handler, onReceive runs on the main thread and may touch views
	 * directly.
	 */
	private UpdateTimeBroadcastReceiver mUpdateTimeBroadcastReceiver;
	private IntentFilter mIntentFilter;
	/**
	 * Holds only the intent from the latest sendBroadcast call; each call replaces it.
	 */
	private Intent mIntent;
	/**
	 * Format from the timer_format string, filled with minutes and seconds by updateTimeView; it
	 * must be loaded before the first updateState call or formatting has no pattern.
	 */
	private String mFormat;
	/**
	 * Set only by a record_info broadcast and null until one arrives; while it is null the edit
	 * button does nothing.
	 */
	private RecordVO mRecordVO;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.record_layout, container, false);
		// Views are found first because initData ends with updateState, which writes to them, and
		// setFontSize needs mTimeTextView.
		initView(view);
		initData();
		setFontSize();
		return view;
	}

	/**
	 * 设置字体大小
	 */
	public void setFontSize() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		float density = metric.density; // 密度

		// Only densities below 2 are resized: exactly 1.5 gets 90sp, exactly 1.0 gets 60sp, and
		// anything under 1.0 gets 50sp. Other values, such as 1.33 or anything 2.0 and above, keep
		// the size from the layout.
		if (density < 2) {
			if (density == 1.5) {
				if (null != mTimeTextView) {
					mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
				}
			} else if (density == 1.0) {
				if (null != mTimeTextView) {
					mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
				}
			} else if (density < 1.0) {
				if (null != mTimeTextView) {
					mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
				}
			}
		}
	}

	public void initData() {
		// Loaded before the updateState call below, since updateTimeView formats with it.
		mFormat = getResources().getString(R.string.timer_format);
		mUpdateTimeBroadcastReceiver = new UpdateTimeBroadcastReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.mg.ringdroid.update_animation");
		mIntentFilter.addAction("com.mg.ringdroid.record_info");
		// Registered before the service is started, so broadcasts the service sends after start-up
		// reach this fragment.
		getActivity().registerReceiver(mUpdateTimeBroadcastReceiver,
				mIntentFilter);
		getActivity().startService(
				new Intent(getActivity(), RecorderService.class));
		// Puts the screen into its initial look: timer at zero, only start enabled, and the play
		// bar, edit row and VU meter hidden.
		updateState(0, 0, 0, "", 0);
	}

	public void initView(View view) {
		mTimeTextView = (TextView) view.findViewById(R.id.record_time);
		mNameTextView = (TextView) view.findViewById(R.id.record_title);
		mStartImageButton = (ImageButton) view
				.findViewById(R.id.record_start_button);
		mPlayImageButton = (ImageButton) view
				.findViewById(R.id.record_play_button);
		mStopImageButton = (ImageButton) view
				.findViewById(R.id.record_stop_button);
		mStartImageButton.setOnClickListener(this);
		mPlayImageButton.setOnClickListener(this);
		mStopImageButton.setOnClickListener(this);

		mTryPlayButton = (TextView) view.findViewById(R.id.record_tryplay);
		mEditButton = (TextView) view.findViewById(R.id.record_edit);
		mDiscardButton = (TextView) view.findViewById(R.id.record_giveup);

		mTryPlayButton.setOnClickListener(this);
		mEditButton.setOnClickListener(this);
		mDiscardButton.setOnClickListener(this);

		mSeekBar = (SeekBar) view.findViewById(R.id.record_seekbar);
		mPlayLayout = (RelativeLayout) view
				.findViewById(R.id.record_play_layout);
		mPlayStartTimeTextView = (TextView) view
				.findViewById(R.id.record_play_starttime);
		mPlayEndTimeTextView = (TextView) view
				.findViewById(R.id.record_play_endtime);
		mVuMeter = (VUMeter) view.findViewById(R.id.uvMeter);
		mEditLinearLayout = (RelativeLayout) view
				.findViewById(R.id.record_ed_layout);
	}

	/**
	 * 更新状态
	 * 
	 * @param state
	 * @param maxAmplitude
	 * @param progress
	 * @param name
	 * @param length
	 */
	public void updateState(final int state, final int maxAmplitude,
			final int progress, final String name, final int length) {
		// The timer is rewritten for every state, including unknown values that fall through to
		// default.
		updateTimeView(progress);
		switch (state) {
		// State 0 with progress 0 is the empty screen. With a nonzero progress a take exists, so
		// its name, the play button and the edit row are shown.
		case 0:
			if (progress == 0) {
				mNameTextView.setVisibility(View.INVISIBLE);
				mStartImageButton.setEnabled(true);
				mStartImageButton.setFocusable(true);
				mPlayImageButton.setEnabled(false);
				mPlayImageButton.setFocusable(false);
				mStopImageButton.setEnabled(false);
				mStopImageButton.setFocusable(false);
				mStartImageButton.requestFocus();
				mPlayLayout.setVisibility(View.GONE);
				mEditLinearLayout.setVisibility(View.GONE);
				mVuMeter.setVisibility(View.GONE);
			} else {
				mNameTextView.setVisibility(View.VISIBLE);
				mNameTextView.setText(name);
				mStartImageButton.setEnabled(true);
				mStartImageButton.setFocusable(true);
				mPlayImageButton.setEnabled(true);
				mPlayImageButton.setFocusable(true);
				mStopImageButton.setEnabled(false);
				mStopImageButton.setFocusable(false);
				mStartImageButton.requestFocus();
				mPlayImageButton.requestFocus();

				mPlayLayout.setVisibility(View.GONE);
				mEditLinearLayout.setVisibility(View.VISIBLE);
				mVuMeter.setVisibility(View.GONE);
			}
			break;
		// State 1 leaves only stop usable and passes the amplitude to the VU meter, which is the
		// only one of the optional views shown.
		case 1:
			mNameTextView.setVisibility(View.INVISIBLE);
			mStartImageButton.setEnabled(false);
			mStartImageButton.setFocusable(false);
			mPlayImageButton.setEnabled(false);
			mPlayImageButton.setFocusable(false);
			mStopImageButton.setEnabled(true);
			mStopImageButton.setFocusable(true);
			mStopImageButton.requestFocus();
			mPlayLayout.setVisibility(View.GONE);
			mEditLinearLayout.setVisibility(View.GONE);
			mVuMeter.setVisibility(View.VISIBLE);
			mVuMeter.setMaxAmplitude(state, maxAmplitude);
			break;
		// State 2 shows the play bar. The seek bar's range is length and its position is progress,
		// in the same seconds that the timer shows. The labels get both values multiplied by 1000,
		// so a progress of 42 reaches playTimeFormat as 42000.
		case 2:
			mNameTextView.setVisibility(View.VISIBLE);
			mNameTextView.setText(name);
			mStartImageButton.setEnabled(true);
			mStartImageButton.setFocusable(true);
			mPlayImageButton.setEnabled(false);
			mPlayImageButton.setFocusable(false);
			mStopImageButton.setEnabled(true);
			mStopImageButton.setFocusable(true);
			mStartImageButton.requestFocus();
			mStopImageButton.requestFocus();
			mVuMeter.setVisibility(View.GONE);
			mPlayLayout.setVisibility(View.VISIBLE);
			mSeekBar.setMax(length);
			mSeekBar.setProgress(progress);
			mPlayStartTimeTextView.setText(Utils.playTimeFormat(progress * 1000));
			mPlayEndTimeTextView.setText(Utils.playTimeFormat(length * 1000));
            
			mEditLinearLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新时间
	 * 
	 * @param elapseSeconds
	 */
	public void updateTimeView(int elapseSeconds) {
		// Splits whole seconds into minutes and a remainder, e.g. 125 gives 2 and 5, which fill
		// the two slots of mFormat.
		long minutes = elapseSeconds / 60;
		long seconds = elapseSeconds % 60;
		String timeString = String.format(mFormat, minutes, seconds);
		mTimeTextView.setText(timeString);
	}

	private class UpdateTimeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			// Missing extras fall back to 0, so a bare update_animation broadcast returns the
			// screen to its initial look; name may be null.
			if (action
					.equals("com.mg.ringdroid.update_animation")) {
				int state = intent.getIntExtra("state", 0);
				int progress = intent.getIntExtra("recorder_progress", 0);
				int maxAmplitude = intent.getIntExtra("max_amplitude", 0);
				int length = intent.getIntExtra("length", 0);
				String name = intent.getStringExtra("name");
				updateState(state, maxAmplitude, progress, name, length);
			} else if (action.equals("com.mg.ringdroid.record_info")) {
				// Replaces any earlier record; the edit button reads it later.
				mRecordVO = (RecordVO) intent.getSerializableExtra("record");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_start_button:
			// Other music players are asked to pause before the service is asked to start
			// recording.
			stopAudioPlayback();
			sendBroadcast("com.mg.ringdroid.start_recording");
			break;
		case R.id.record_play_button:
			// The play button and the try-play text send the same action.
			sendBroadcast("com.mg.ringdroid.play_music");
			break;
		case R.id.record_stop_button:
			sendBroadcast("com.mg.ringdroid.stop_recording");
			break;
		case R.id.record_tryplay:
			sendBroadcast("com.mg.ringdroid.play_music");
			break;
		case R.id.record_edit:
			// Without a record_info broadcast there is no path to edit, so the click is ignored.
			if (mRecordVO == null) {
				return;
			} else {
				try {
					// The edit intent names the editor activity by explicit class and carries the
					// record path as its data. Any launch failure is caught and logged, so the
					// click cannot crash the fragment.
					Intent intent = new Intent(
							Intent.ACTION_EDIT,
							Uri.parse(mRecordVO.getRecordPath()));
					intent.setClassName("com.mg.ringdroid",
							"com.mg.ringdroid.module.edit.RingdroidEditActivity");
					startActivity(intent);
				} catch (Exception e) {
					Log.e("Ringdroid", "Couldn't start editor");
				}
			}
			break;
		case R.id.record_giveup:
			stopAudioPlayback();
			sendBroadcast("com.mg.ringdroid.delete_recording");
			// The screen is reset here at once rather than waiting for the service to report the
			// deletion.
			updateState(0, 0, 0, "", 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initData registers the receiver again each time the view is made
		if (mUpdateTimeBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mUpdateTimeBroadcastReceiver);
		}
	}

	private void stopAudioPlayback() {
		// Broadcasts a pause command on the music-service command action; any player listening for
		// it pauses, and the fragment gets no reply.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Sends an action-only broadcast with no extras, so the receiver has only the action string to
	 * act on.
	 */
	public void sendBroadcast(String action) {
		mIntent = new Intent(action);
		getActivity().sendBroadcast(mIntent);
	}
}
