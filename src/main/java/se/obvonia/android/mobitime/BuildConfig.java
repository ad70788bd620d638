package se.obvonia.android.mobitime;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "se.obvonia.android.mobitime.r.vl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vl";
  public static final int VERSION_CODE = 293;
  public static final String VERSION_NAME = "4.2.67";
  public static final String MAPS_API_KEY = "YOUR_MAPS_API_KEY";
}
