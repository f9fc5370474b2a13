package com.mg.ringdroid;

import android.app.Application;

/**
 * 应用的 Application，清单中以 android:name 指定
 */
public class MyApplication extends Application {
}
