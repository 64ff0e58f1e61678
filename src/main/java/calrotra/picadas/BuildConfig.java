package calrotra.picadas;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "calrotra.picadas";
  public static final String VERSION_NAME = "2.2";
  public static final int VERSION_CODE = 42;
  public static final String BUILD_TYPE = "release";
}
