// Stand-in for the Baidu mobile ad service's banner callbacks: the real SDK is not served.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

	void onAdSwitch();

	void onAdShow(JSONObject info);

	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdClick(JSONObject info);
}
