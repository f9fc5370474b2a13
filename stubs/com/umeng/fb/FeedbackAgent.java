// Stand-in for the Umeng feedback service: the real SDK is not served. There is no conversation
// to sync and no feedback screen to open.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
