package ca.fenrinix.messagecenterplus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ca.fenrinix.messagecenter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lite";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "4.5.7";
}
