package com.evterix.fpsstrike;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
