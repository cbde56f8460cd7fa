package com.beltavan.fuelmeter;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
