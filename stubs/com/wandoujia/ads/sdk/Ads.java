// Stand-in for the Wandoujia ad service (banners and the recommended-apps wall): the real SDK is
// not served. Banners are empty views and the app wall never opens.
package com.wandoujia.ads.sdk;

import android.content.Context;
import android.view.View;

public class Ads {

	public enum AdFormat {
		banner, appwall
	}

	public static void init(Context context, String appId, String secretKey) {
	}

	public static void preLoad(String placementId, AdFormat format) {
	}

	public static View createBannerView(Context context, String placementId) {
		return new View(context);
	}

	public static void showAppWall(Context context, String placementId) {
	}
}
