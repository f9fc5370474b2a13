// Stand-in for the Umeng update service: the real SDK is not served. No update is ever found.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void setDefault() {
	}

	public static void forceUpdate(Context context) {
	}
}
