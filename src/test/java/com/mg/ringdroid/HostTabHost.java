package com.mg.ringdroid;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost fake builds no tab views, so these empty shadows
 * give back the real TabHost and TabSpec.
 */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class TabSpec {
	}
}
