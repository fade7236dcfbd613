package it.tommaso.labolletta;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
