package com.welvavex.lying.maingameXM;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
