package cn.renvelor.social;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
