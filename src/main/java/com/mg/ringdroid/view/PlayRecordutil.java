/*
 * Plays one recording through a MediaPlayer and mirrors its state on caller-supplied views: a seek
 * bar, elapsed and total time labels, a play button and a container layout. startMediaplay chooses
 * whether to create, restart, pause or resume the player, and start() loads and prepares a source.
 * State changes are reported through changeButton, which notifies UpdateState, swaps the icon and
 * starts or cancels the updateProgress ticker. Seek bar progress and player positions both count
 * milliseconds.
 */
package com.mg.ringdroid.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mg.ringdroid.R;
import com.mg.ringdroid.utils.Utils;

public class PlayRecordutil {
	private boolean mIsPlaying = false;
	private MediaPlayer mMediaPlayer;
	private TextView mTotalTimeTextView, mCurTimeTextView;
	private SeekBar mSeekBar;
	private int mMaxProgress;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * ticker and its view updates run on that thread.
	 */
	private Handler mHandler = new Handler();
	private RelativeLayout mLayout;
	private ImageView mPlayButton;
	private UpdateState mUpdateState;
	private Context mContext;

	/**
	 * Reposts itself every 100 ms while playing. If reading the position throws, for instance
	 * after the player was released, the catch skips the repost and the loop ends.
	 */
	Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			try {
				mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
				mCurTimeTextView.setText(Utils.playTimeFormat(mMediaPlayer.getCurrentPosition()));
				mHandler.postDelayed(updateProgress, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public PlayRecordutil(Context mContext, TextView mTotalTimeTextView, TextView mCurTimeTextView, SeekBar mSeekBar, ImageView mPlayButton
                            , RelativeLayout mLayout
			, UpdateState updateState) {
		this.mTotalTimeTextView = mTotalTimeTextView;
		this.mCurTimeTextView = mCurTimeTextView;
		this.mSeekBar = mSeekBar;
		this.mLayout = mLayout;
		this.mPlayButton = mPlayButton;
		this.mUpdateState = updateState;
		this.mContext = mContext;
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Progress set by updateProgress also reaches this listener, with fromUser false.
				// Without this check, playback would seek to its own position on every tick.
				if (fromUser) {
					if (mMediaPlayer != null) {
						mCurTimeTextView.setText(Utils.playTimeFormat(progress));
						mMediaPlayer.seekTo(progress);
					}
				}

			}
		});
	}

	/**
	 * With equalsSrc true, any existing player is stopped, released and replaced, so src plays
	 * from a fresh player. With it false, a playing player is paused and a paused one resumes. The
	 * first call always builds a player and loads src, whatever the flag.
	 */
	public void startMediaplay(Uri src, boolean equalsSrc) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			start(src);
		} else if (mMediaPlayer.isPlaying()) {
			if (equalsSrc) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = new MediaPlayer();
				start(src);
			} else {
				mMediaPlayer.pause();
				mIsPlaying = false;
				changeButton(mIsPlaying);
			}
		} else if (equalsSrc) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = new MediaPlayer();
			start(src);
		} else {
			mIsPlaying = true;
			mMediaPlayer.start();
			changeButton(mIsPlaying);
		}
	}

	/**
	 * mMediaPlayer must already be constructed and idle. prepare() blocks until the source is
	 * ready, and getDuration then sets the seek bar maximum, e.g. a 90000 ms clip gives max 90000.
	 */
	public void start(Uri src) {
		try {
			mMediaPlayer.setDataSource(mContext, src);
			mMediaPlayer.prepare();
			mMaxProgress = mMediaPlayer.getDuration();
			mTotalTimeTextView.setText(Utils.playTimeFormat(mMaxProgress));
			mSeekBar.setMax(mMaxProgress);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// The error listener may already have released the player
					if (mMediaPlayer != null) {
						mMediaPlayer.release();
					}
					mMediaPlayer = null;
					mIsPlaying = false;
					mSeekBar.setProgress(0);
					mCurTimeTextView.setText("00:00");
					changeButton(mIsPlaying);

				}
			});
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false tells MediaPlayer the error was not handled, so the
					// completion listener also runs and resets the seek bar and time label.
					mMediaPlayer.release();
					mMediaPlayer = null;
					mIsPlaying = false;
					changeButton(mIsPlaying);
					return false;
				}
			});
		} catch (Exception e) {
			// On any failure the player is released and the controls go back to the stopped state.
			e.printStackTrace();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mIsPlaying = false;
			changeButton(mIsPlaying);
			return;
		}
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				mIsPlaying = true;
				changeButton(mIsPlaying);

			}
		});
	}

	public boolean getPlayState() {
		return mIsPlaying;
	}

	/**
	 * If stop() throws, the catch still releases the player so that the next startMediaplay builds
	 * a new one. On both paths the controls end in the stopped state.
	 */
	public void stop() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (Exception e) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		mIsPlaying = false;
		changeButton(mIsPlaying);
	}

	public void reset() {
		mSeekBar.setProgress(0);
		mCurTimeTextView.setText("00:00");
		mTotalTimeTextView.setText("00:00");
	}

	/**
	 * Stopping also calls reset, so the stopped state always clears the seek bar and both time
	 * labels.
	 */
	public void changeButton(boolean isPlay) {
		if (mUpdateState != null) {
			mUpdateState.update(isPlay);
		}
		if (isPlay) {
			mLayout.setVisibility(View.VISIBLE);
			mPlayButton.setImageResource(R.drawable.stop_n);
			mHandler.post(updateProgress);
		} else {
			mLayout.setVisibility(View.GONE);
			mPlayButton.setImageResource(R.drawable.play_record_button);
			mHandler.removeCallbacks(updateProgress);
			reset();
		}
	}

	public interface UpdateState {
		void update(boolean isPlay);
	}
}
