/*
 * Holds process-wide settings: the server base URL and a debug flag. initialize reads the
 * BUILD_ENV meta-data value from the app's manifest once, sets DEBUG from it, then picks BASE_URL
 * by BUILD_ENV unless SetBaseURL already supplied one, and getBaseUrl returns whatever is current.
 */
package jp.syvoto.legion.constants;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppConstants
{
	private static String BASE_URL;
	
	private static final int __HORTENSIA_AUER_APPCONSTANTS_JAVA_FORCE_DEBUG_20150604__ = 0;	
	
	private static final int __HORTENSIA_AUER_APPCONSTANTS_JAVA_BASE_URL_20150528__ = 1;
	
	public static final int __HORTENSIA_AUER_APPCONSTANTS_JAVA_SET_BASE_URL_20150702__ = 1;
	
	public static final int __HORTENSIA_AUER_APPCONSTANTS_JAVA_PNOTE_20151001__ = 1;
	private static final int __HORTENSIA_AUER_APPCONSTANTS_JAVA_ENABLE_INITILIAZE_20150904__ = 1;

	public static final String PREFERENCE_ID    = "angean";
	public static final String PARAMKEY_ADID_ID = "HA_ADID_FAGE700V7B";
	public static final String PARAMKEY_ALIAS_ID = "HA_AUID_FAGE700V7B" ;
	public static boolean DEBUG = true;
	public static String BUILD_ENV = null;

	/**
	 * Set true only at the end of the success path, so a NameNotFoundException leaves it false and
	 * the next call tries again.
	 */
	private   static boolean initialized = false;
	public static boolean baseURL_IsSet = false;

	public static void initialize(final Context context){
		if(!initialized) {
			final PackageManager pm = context.getPackageManager();
			ApplicationInfo ai;
			try {
				ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				BUILD_ENV = ai.metaData.getString("BUILD_ENV");
				// An empty BUILD_ENV turns DEBUG off; any non-empty value, such as "TEST_IN",
				// turns it on.
				if (BUILD_ENV.isEmpty()) {
					DEBUG = false;
				} else {
					DEBUG = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return;
			}

  		    // SetBaseURL called before initialize wins over the BUILD_ENV choice.
  		    if(baseURL_IsSet) {
  		    	// a URL that SetBaseURL set before is kept
  		    }else if("TEST_IN".equals(BUILD_ENV)) {
  		    	BASE_URL = "http://xxx.xxx.xxx.xxx/legion/";
  		    }else if("TEST_OUT".equals(BUILD_ENV)){
  				BASE_URL = "http://web2.game.example/legion/";
  			}else{
  				BASE_URL = "http://web2.game.example/legion/";
  			}

            initialized = true;
		}
	}


	/**
	 * Also replaces the URL when called after initialize, because initialize never touches
	 * BASE_URL again once it has succeeded.
	 */
	public static void SetBaseURL(final String _Set)
	{
		BASE_URL = _Set;
		baseURL_IsSet = true;
		
	}

	public static String getBaseUrl(){
		return BASE_URL;
	}


}
