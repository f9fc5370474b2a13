// Stand-in for the Baidu mobile ad service's banner view: the real SDK is not served. It is an
// empty view that never loads an ad, so its listener is never called.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, String adPlaceId) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
	}

	public void destroy() {
	}
}
