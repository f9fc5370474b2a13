package com.mg.ringdroid;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part: a device posts the prepared event of a synchronous prepare() to the looper, so
 * a listener set just after prepare() hears it; Robolectric's fake calls it inside prepare(). A
 * device's stop() also throws after an error, where the fake only reports another error.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected void prepare() {
		super.prepare();
		new Handler(Looper.getMainLooper()).post(this::invokePreparedListener);
	}

	@Implementation
	@Override
	protected void _stop() {
		if (getState() == State.ERROR) {
			throw new IllegalStateException("stop() after an error");
		}
		super._stop();
	}
}
