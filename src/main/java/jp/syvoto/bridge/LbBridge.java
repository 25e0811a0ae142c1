/*
 * Static entry points that the native game calls into Android. They cover app exit, clipboard,
 * device and version info, browser and store links, and small text values kept in files on
 * external storage. Calls for settings writes, Google sign-in, event logging, screen keep-on and
 * asset or file listing are also forwarded to AppActivity. Most calls go through
 * AppActivity.getActivity(), and UI work is posted with runOnUiThread so it runs on the main
 * thread whatever thread the caller is on. The native methods here resolve from the MyGame
 * library, which the lazily created singleton loads in its constructor, so Java code reaches them
 * through getInstance().
 */
package jp.syvoto.bridge;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import jp.syvoto.AppActivity;
import jp.syvoto.permission.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LbBridge {

	private static LbBridge smInstance = null;

	/**
	 * Lazily creates the single instance; the first call is the one that loads the native library.
	 */
	public static LbBridge getInstance() {
		if (smInstance == null)
			smInstance = new LbBridge();
		return smInstance;
	}

	LbBridge() {
		// Must run before any native method of this class is invoked, or the call fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("MyGame");
	}

    public static void appEnd() {
        // API 21 added finishAndRemoveTask, which also drops the task from the recents list; older
        // versions can only finish the Activity. Both branches then end the process.
        if ( Build.VERSION.SDK_INT >= 21 ) {
            AppActivity.getActivity().finishAndRemoveTask();
            System.exit( 0 );
        }else {
            AppActivity.getActivity().finish();
            System.exit( 0 );
        }
    }

	public static void copyToClipboard(final String text) {
		AppActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager)AppActivity.getActivity().getSystemService(AppActivity.CLIPBOARD_SERVICE);
				// The copied text is also used as the clip's label.
				ClipData clip = ClipData.newPlainText(text , text );
				clipboard.setPrimaryClip(clip);
			}
		});
	}

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getClientVersion() {
        PackageManager pm = AppActivity.getActivity().getPackageManager();
        // Stays empty if the package lookup fails.
        String appVersion = "";
        try {
            PackageInfo packageInfo;
            packageInfo = pm.getPackageInfo(AppActivity.getActivity().getPackageName(), PackageManager.GET_META_DATA);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return appVersion;
    }

	public static void googleConnect() {
		AppActivity.googleConnect();
	}

    public static void googleUnlockAchievement(String achievementId) {
        AppActivity.googleUnlockAchievement(achievementId);
    }

    public static void openBrowserWithUrl(final String url) {
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    AppActivity.getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void openLineApp(final String url) {
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    AppActivity.getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the URL, the app's store page is opened in the browser
                    // instead.
                    LbBridge.openBrowserWithUrl("https://play.google.com/store/apps/details?id=jp.naver.line.android");
                }
            }
        });
    }

    /**
     * Reads a file named key in the external storage root. Returns default_value if the file is
     * absent or a read error occurs; otherwise returns all lines joined with line breaks removed,
     * e.g. lines "ab" and "cd" give "abcd".
     */
    public static String getStringFromKeyChain(String key, String default_value) {
        String user_id = default_value;
        File file = Environment.getExternalStorageDirectory();
        File userid_file = new File(file,key);
        if (userid_file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(userid_file));
                StringBuilder buffer = new StringBuilder();
                for ( ; ; ) {
                    String fragment = reader.readLine();
                    if (fragment == null)
                        break;

                    buffer.append(fragment);
                }
                user_id = buffer.toString();

            } catch(IOException e) {
            } finally {
                try {
                    if(reader != null) {
                        reader.close();
                    }
                } catch(IOException e) {
                }
            }
        }
        return user_id;
    }

    /**
     * Creates or overwrites the file named key in the external storage root; write errors are
     * swallowed, so the caller gets no signal of failure.
     */
    public static void setStringToKeyChain(String key, String value) {
        File file = Environment.getExternalStorageDirectory();
        File userid_file = new File(file,key);
        FileWriter writer = null;

        try {
            writer = new FileWriter(userid_file);
            writer.write(value);
        } catch(IOException e) {
        } finally {
            try {
                if(writer != null) {
                    writer.close();
                }
            } catch(IOException e) {
            }
        }
    }

    public static void SetAliasUIDToSettingTemp(String _Set) {
        AppActivity.getActivity().getSettingUtils().setString( "ALIAS_UID", _Set);
    }

    public static void SetEmailMd5ToSettingTemp(String _Set) {
        AppActivity.getActivity().getSettingUtils().setString( "EMAIL_MD5", _Set);
    }

    public static void googleAuthorize() {
        AppActivity.googleAuthorize();
    }

    public static void googleSignout() {
        AppActivity.googleSignout();
    }

    public static String GetADIDFromDevice() {
        return AppActivity.getADIDFromDevice();
    }

    public static void SetADIDToSettingTemp(String _Set) {
        AppActivity.getActivity().getSettingUtils().setString( "AD_ID", _Set);
    }

    public static void Set_StartFirebaseIsEnable() {
        AppActivity.Set_StartFirebaseIsEnable(true);
    }

    public static void Start_Firebase() {
        AppActivity.Start_Firebase();
    }

    public static void completeTutorial_EventLog() {
        AppActivity.completeTutorial_EventLog();
    }

    public static void enterGuildBattle_EventLog() {
        AppActivity.enterGuildBattle_EventLog();
    }

    public static void purchased_EventLog(int numItems, String contentType, String contentId, String currency, double price) {
        AppActivity.purchased_EventLog( numItems, contentType, contentId, currency, price);
    }

    public static void addedPaymentInfo_EventLog(boolean success) {
        AppActivity.addedPaymentInfo_EventLog( success );
    }

    public native void saveMessage(String message);
    public native void setBase64Image(String base64Image);
    public native void touchBackBtn();
    public native void GoogleLoginSucceed(String userName, String accountToken);

    public static boolean capture(String filePath) {
        return AppActivity.getActivity().capture(filePath);
    }

    /**
     * true clears FLAG_KEEP_SCREEN_ON so the screen may sleep; false keeps the screen on.
     */
    public static void setSleepOpetion(final boolean flag) {
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(flag) {
                    AppActivity.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }else {
                    AppActivity.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    public static boolean hasPermission() {
        return PermissionHelper.hasPermission();
    }

    public static void setSBLog( String value ) {

    }

    public static void setSBLogData( String key, String value ) {
        HashMap<String,String> data = new HashMap<String,String>();
        data.put(key,value);
    }

    /**
     * Forwards a receipt to native saveMessage only if its purchaseTime, converted from
     * milliseconds to seconds, is earlier than a fixed cutoff; returns true only in that case.
     */
    public static boolean saveReceiptLog( String logPlace, String info, String receipt ) {
        boolean result = false;

        try {
            JSONObject receiptJson = new JSONObject( receipt );

            // getLong throws JSONException when purchaseTime is absent or not numeric, which lands
            // in the catch and returns false.
            long timeMillis = receiptJson.getLong( "purchaseTime" )/ 1000L;
            if ( timeMillis < 1504191600L ) {
                // logPlace and info are quoted as JSON strings, while receipt is inserted raw; the
                // result is still valid JSON because the constructor above already parsed receipt.
                String strJson = "{\"logPlace\":" + JSONObject.quote( logPlace ) + ",\"info\":" + JSONObject.quote( info ) + ",\"receipt\":" + receipt + "}";
                // saveMessage is an instance native method, so it is reached through the
                // singleton.
                LbBridge.getInstance().saveMessage( strJson );
                result = true;
            }
        } catch (JSONException e) {
        }

        return result;
    }

    public static String getExternalStoragePath() {
        // Always ends with a slash, so it can be passed as downloadDirectory to loadFileName.
        String root = Environment.getExternalStorageDirectory().getPath() + "/";
        return root;
    }

    /**
     * Builds one comma-separated list: names in downloadDirectory+directoryName first, then names
     * under directoryName in the APK assets, with duplicates kept. E.g. downloaded a,b and asset c
     * give "a,b,c".
     */
    public static String loadFileName(String directoryName, String downloadDirectory) {

        StringBuffer strBuf = new StringBuffer();

        // No separator is inserted, so downloadDirectory needs a trailing slash.
        File dir = new File(downloadDirectory+directoryName);
        File[] files = dir.listFiles();
        // listFiles returns null when the directory does not exist, leaving the downloaded part
        // empty.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (i != 0 ) {
                    strBuf.append(",");
                }
                strBuf.append(files[i].getName());
            }
        }

        AssetManager am = AppActivity.getActivity().getResources().getAssets();

        if(am != null) {
            try {
                String[] fileList = am.list(directoryName);
                for ( String fileName : fileList ) {
                    // Checks the buffer rather than the index, so no leading comma appears when
                    // there were no downloaded files.
                    if ( strBuf.length() != 0 ) {
                        strBuf.append(",");
                    }
                    strBuf.append(fileName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return strBuf.toString();
    }
}
