package com.mg.ringdroid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
