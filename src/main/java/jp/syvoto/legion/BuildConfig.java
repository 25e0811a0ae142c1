package jp.syvoto.legion;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calvotor.hortensiasaga.tw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 126;
  public static final String VERSION_NAME = "3.4.9";
  public static final String NOAH_APP_ID = "APP_XXXXXXX";
  public static final String NOAH_ACTION_ID = "OFF_XXXXXXX";
  public static final String NOAH_SECRET_KEY = "KEY_XXXXXXX";
  public static final boolean NOAH_DEBUG_MODE = false;
  public static final String PNOTE_APP_ID = "YOUR_PNOTE_APP_ID";
  public static final String PNOTE_SECRET_KEY = "YOUR_PNOTE_SECRET_KEY";
  public static final String PNOTE_SENDER_ID = "YOUR_PNOTE_SENDER_ID";
  public static final String PURCHASE_DEVELOPER_PAYLOAD = "YOUR_PURCHASE_DEVELOPER_PAYLOAD";
  public static final String PURCHASE_LICENSE_KEY = "YOUR_PURCHASE_LICENSE_KEY";
}
