package com.mg.ringdroid;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part: on a device prepare() opens the output file, and stop() throws when nothing is
 * being recorded; Robolectric's fake does neither.
 */
@Implements(MediaRecorder.class)
public class HostMediaRecorder extends ShadowMediaRecorder {

	@Implementation
	@Override
	protected void prepare() {
		try {
			new FileOutputStream(getOutputPath()).close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		super.prepare();
	}

	@Implementation
	@Override
	protected void stop() {
		if (getState() != STATE_RECORDING) {
			throw new IllegalStateException("stop() with nothing recorded");
		}
		super.stop();
	}
}
