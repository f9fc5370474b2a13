package com.mg.ringdroid;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part: a device posts the prepared event of a synchronous prepare() to the looper, so
 * a listener set just after prepare() hears it; Robolectric's fake calls it inside prepare().
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected void prepare() {
		super.prepare();
		new Handler(Looper.getMainLooper()).post(this::invokePreparedListener);
	}
}
