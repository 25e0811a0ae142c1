/*
 * Connects Java platform features to the native game code in the cocos2dcpp library. Native
 * methods are declared here and implemented in that library. Static methods forward to `legion`
 * and its `legion.Legion` object, NoahUtils settings, Misc helpers and the PartyTrack `Track` SDK.
 * It also holds small file helpers for the external storage root and for app-private storage. The
 * shared state is the lazily created singleton and the static `dictionary` of PartyTrack intents.
 * Work that touches views or dialogs is posted to the UI thread with `runOnUiThread`.
 */
package jp.syvoto.legion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import it.partytrack.sdk.Track;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import jp.syvoto.legion.constants.Settings;
import jp.syvoto.legion.util.Misc;
import jp.syvoto.legion.util.NoahUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LbBridge {
	/**
	 * Selects the currency in partyTrackRegistPayment: the value 1 sends "TWD" and any other value
	 * sends "JPY". It is public and non-final, so changing it at run time switches later payments.
	 */
	public static int __HORTENSIA_AUER_LBBRIDGE_PARTY_TRACK_20150709__ = 1;
	
    private static LbBridge smInstance = null;

    /**
     * Creates the instance on first call and returns the same one afterwards. Because the
     * constructor loads the native library, this must run before any native method here is used.
     */
    public static LbBridge getInstance() {
        if (smInstance == null) {
            smInstance = new LbBridge();
        }
        return smInstance;
    }

    public native void dlgChangeSceneWithRequest(String request);
    public native String getLocalizedString(int key);
    public native void setBase64Image(String base_64);
    public native boolean parseCommand(String json_string);
    public native void saveMessage(String message);
    /**
     * Until the library is loaded, calling any native method of this class, including the static
     * nativePartyTrackInit, throws UnsatisfiedLinkError.
     */
    LbBridge() {
        System.loadLibrary("cocos2dcpp");
    }

	public static void requestWebView(String url) {
		legion.requestWebView(url);
	}

	public static void sendRequestHeadersWebPage() {
		legion.sendRequestHeadersWebPage();
	}

    public static void setWebViewAlpha(float alpha) {
        legion.setWebViewAlpha(alpha);
    }

    public static void setWebViewTouchEnabled(boolean enabled) {
        legion.setWebViewTouchEnabled(enabled);
    }

    public static void excuteWebViewJavaScript(String script) {
        legion.excuteWebViewJavaScript(script);
    }

    public static void copyToClipboard(String text) {
        legion.copyToClipboard(text);
    }

    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    public static String getUserId() {
        return NoahUtils.get().getGameUserId();
    }
    // ネイティブ側にログイン成功を通知する
    public native void GoogleLoginSucceed(String PlayerID, String OneTimeToken );

    public native void nativeSetOneTimeToken(String token);

    /**
     * Reads a file named by key from the root of external storage. It returns an empty string when
     * the file does not exist or cannot be read.
     */
    public static String getStringFromKeyChain(String key, String default_value) {
        FileReader reader = null;
        String user_id = "";
        File file = Environment.getExternalStorageDirectory();
        File userid_file = new File(file, key);
        if (userid_file.exists()) {
            try {
                reader = new FileReader(userid_file);
                BufferedReader buffreader = new BufferedReader(reader);
                StringBuilder builder = new StringBuilder();
                String fragment;
                // readLine strips line breaks, so a file holding "ab\ncd" yields "abcd".
                while ((fragment = buffreader.readLine()) != null) {
                    builder.append(fragment);
                }
                user_id = builder.toString();
            } catch (IOException ex) {
                // 読み込めなかった場合は空文字を返す
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return user_id;
    }

    /**
     * Stores value as the whole content of a file named by key in the external storage root, the
     * same place getStringFromKeyChain reads. Any IOException is swallowed, so the caller is never
     * told when a write fails.
     */
    public static void setStringToKeyChain(String key, String value) {
        FileWriter writer = null;
        File file = Environment.getExternalStorageDirectory();
        File userid_file = new File(file, key);
        try {
            // FileWriter creates the file or truncates an existing one, so the previous value is
            // replaced rather than appended to.
            writer = new FileWriter(userid_file);
            writer.write(value);
        } catch (IOException ex) {
            // 書き込めなかった場合は何もしない
        } finally {
            try {
                if (writer != null) {
                    // Closing flushes the buffered characters. A value written without reaching
                    // this close may never reach the file.
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static String createUserId() {
        return Misc.getUUID();
    }

    public static void setUserToken(String token) {
        legion.setUserToken(token);
    }

    public static void setUserIdTemp(String user_id) {
        NoahUtils.get().getSettings().setString(Settings.GAME_USER_ID, user_id);
    }

    public static String getClientVersion() {
        return Misc.getClientVersion(legion.Legion);
    }

    public static void clearWebviewCache() {
        legion.clearWebviewCache();
    }

    public static void forceCauseWebviewLoadingTimeout() {
        // onTimeout is posted to the UI thread instead of being called directly, so this method
        // returns before the timeout handling runs.
        legion.Legion.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    legion.Legion.onTimeout();
                }
            });
    }

    public static void setIsInWebViewState(boolean is_in_web_view_state) {
        legion.setIsInWebViewState(is_in_web_view_state);
    }

    public static void showNoahBanner() {
    }

    public static void closeNoahBanner() {
    }

    public static void showNoahOffer() {
        legion.showNoahOffer();
    }

    public static void showWidget() {
        legion.showWidget();
    }

    public static void googleConnect() {
        legion.googleConnect();
    }

    public static void googleUnlockAchievement(String achievement) {
        legion.googleUnlockAchievement(achievement);
    }

    public static String getExternalStorageDirectory() {
        return legion.getExternalStorageDirectory();
    }

    public static void androidAlertDialog(String context) {
        legion.androidNativeDialog(context);
    }

    public static void openBrowserWithUrl(String url) {
        Misc.openBrowser(legion.getContext(), url);
    }

    /*
     * プッシュノーティフィケーションの登録、未登録
     * ====================================================*/
    public static void pnoteRegistDevice() {
        legion.pnoteRegistDevice();
    }
    public static void pnoteUnregistDevice() {
        legion.pnoteUnregistDevice();
    }
    public static void pnoteSendTags(String _gid) {
        legion.pnoteSendTags(_gid);
    }
    public static void pnoteSetSender(String _sid) {
        legion.pnoteSetSender(_sid);
    }
    public static void pnoteSetReceivers(String _receivers) {
        legion.pnoteSetReceivers(_receivers);
    }
    public static void pnoteRegistMessage(String _message) {
        legion.pnoteRegistMessage(_message);
    }

    public static void partyTrackEnableDebugMode() {
        Track.setDebugMode(true);
    }

    /**
     * Maps an Intent's hash code to the Intent, so native code can refer to it by a plain int. An
     * Intent with an equal hash code replaces the earlier entry.
     */
    public static Map<Integer,Intent> dictionary = new HashMap<Integer,Intent>();
    public static native void nativePartyTrackInit(int param);

    /**
     * The Intent is stored before the native call, so the key handed to native code can already be
     * looked up when the native side calls back with it.
     */
    public static void partyTrackInit(Intent intent) {
        dictionary.put(intent.hashCode(), intent);
        nativePartyTrackInit(intent.hashCode());
    }

    public static void partyTrackStartUp(int ptr) {
        // Returns null for a key that partyTrackInit never stored.
        Intent intent = dictionary.get(ptr);
    }

    public static void partyTrackRegistPayment(String item_name, float item_price) {
        if ( 1 == __HORTENSIA_AUER_LBBRIDGE_PARTY_TRACK_20150709__ ) {
            // The last argument is passed as 1 for every payment, whichever currency is chosen.
            Track.payment(item_name, item_price, "TWD", 1);
        } else {
            Track.payment(item_name, item_price, "JPY", 1);
        }

    }

    public static void partyTrackSendEvent(int event_id) {
        Track.event(event_id);
    }

    public static void SetBaseURL(String url) {
        legion.SetBaseURL(url);
    }

    public static void SetAliasUIDToSettingTemp(String alias_uid) {
        NoahUtils.get().getSettings();
        NoahUtils.get().getSettings().setString(Settings.ALIAS_UID, alias_uid);
    }

    public static void SetEmailMd5ToSettingTemp(String email_md5) {
        NoahUtils.get().getSettings();
        NoahUtils.get().getSettings().setString(Settings.EMAIL_MD5, email_md5);
    }

    public static void googleAuthorize() {
        legion.googleAuthorize();
    }

    public static void googleSignout() {
        legion.googleSignout();
    }

    public static String GetADIDFromDevice() {
        return legion.getADIDFromDevice();
    }

    public static void SetADIDToSettingTemp(String ad_id) {
        NoahUtils.get().getSettings();
        NoahUtils.get().getSettings().setString(Settings.AD_ID, ad_id);
    }



    public static void completeTutorial_EventLog() {
        legion.completeTutorial_EventLog();
    }

    public static void enterGuildBattle_EventLog(){
        legion.enterGuildBattle_EventLog();
    }

    public static void purchased_EventLog(int numOfItems, String contentType, String contentId, String currency, double price) {
        legion.purchased_EventLog(numOfItems, contentType, contentId, currency, price);
    }

    public static void addedPaymentInfo_EventLog(boolean status) {
        legion.addedPaymentInfo_EventLog(status);
    }


    /* Notificationの登録
    * ----------------------------------------------------------------------*/
    public static void notificationRegisterClanConflict(String nofityAt) {
        legion.Legion.notificationRegisterClanConflict(nofityAt);
    }

    public static void notificationRegisterRaid(String nofityAt) {
        legion.Legion.notificationRegisterRaid(nofityAt);
    }

    public static void notificationRegisterSimple(final int seconds, String type, String message) {
        legion.Legion.notificationRegisterSimple(seconds, type, message);

    }

    public static boolean capture(String _file_name) {
        return legion.Legion.capture(_file_name);
    }
    // 画面スリープ抑止の切り替え
    public static void notSleep(boolean _bool) {
        legion.Legion.notSleep(_bool);
    }


    /* Permission 操作
    * ----------------------------------------------------------------------*/
    public static boolean isRequestCodeOfPermissionEnd() {
        return legion.isRequestCodeOfPermissionEnd();
    }


    /* アプリ内部ストレージのファイルへ書き込む
    * ----------------------------------------------------------------------*/
    public static void saveFile(String _file_name, String _value) {
        FileOutputStream fileOutputstream = null;
        try {
            // MODE_PRIVATE creates the file in app-private storage, or overwrites it if it exists,
            // so each save replaces the whole content.
            fileOutputstream = legion.Legion.openFileOutput(_file_name, legion.Legion.MODE_PRIVATE);
            // getBytes() uses the platform default charset, which on Android is UTF-8. This
            // matches the UTF-8 decoding in loadFile.
            fileOutputstream.write(_value.getBytes());
            fileOutputstream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void setSBLog(String _log) {
    }
    public static void setSBLogData(String _key, String _value) {
        Map<String,String> map = new HashMap<String,String>();
        map.put(_key,_value);
    }


    /* アプリ内部ストレージのファイルを読み込む
    * ----------------------------------------------------------------------*/
    public static String loadFile(String _file_name) {
        // Stays empty when the file is missing (FileNotFoundException is an IOException) or
        // unreadable, so callers cannot tell a missing file from an empty one.
        String result = "";
        try {
            FileInputStream fileInputStream = legion.Legion.openFileInput(_file_name);
            BufferedReader reader= new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String lineBuffer;

            // Lines are joined without separators, so saved content "a\nb" loads back as "ab".
            while( (lineBuffer = reader.readLine()) != null ) {
                result += lineBuffer;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
    /* DialogをUI_Threadで操作させる
    * ----------------------------------------------------------------------*/
    public static void nativeDialog(String _message, String _title) {
        // The copies are final so the anonymous Runnable can capture them and use them later on
        // the UI thread.
        final String title          = _title;
        final String message        = _message;
        legion.Legion.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int theme;
                // Below API 21 the dark AppCompat alert theme is used; from 21 on, the light one
                // is used.
                if (Build.VERSION.SDK_INT < 21) {
                    theme = R.style.Theme_AppCompat_Dialog_Alert;
                } else {
                    theme = R.style.Theme_AppCompat_Light_Dialog_Alert;
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(legion.Legion, theme);
                // The button label comes from the native library, so the singleton must already
                // have loaded it. Tapping the button only dismisses the dialog.
                String buttonStr = LbBridge.getInstance().getLocalizedString(105);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setPositiveButton(buttonStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
    /* 購入日時が基準時刻より前のレシートのログを保存する
    * ----------------------------------------------------------------------*/
    public static boolean saveReceiptLog(String _log_place, String _info, String _receipt) {
        boolean result = false;
        try {
            // Throws JSONException if _receipt is not a JSON object. The catch below turns that
            // into a false result.
            JSONObject jsonObject   = new JSONObject(_receipt);
            // purchaseTime is in milliseconds and is divided down to seconds to compare with the
            // cutoff. For example, 1500000000000 becomes 1500000000. A missing or non-numeric
            // field throws JSONException.
            long purchase_time      = jsonObject.getLong("purchaseTime") / 1000;

            if ( purchase_time < 1504191600 ) {
                // logPlace and info are quoted as JSON strings. The receipt is embedded raw, which
                // keeps the result valid JSON because the receipt has already parsed as an object
                // above.
                String log = "{\"logPlace\":" + JSONObject.quote(_log_place) +",\"info\":"+ JSONObject.quote(_info) +",\"receipt\":"+ _receipt +"}";
                LbBridge.getInstance().saveMessage(log);
                result = true;
            }
        } catch (JSONException e) {}
        // True only when the log was handed to saveMessage. Receipts at or after the cutoff, and
        // receipts that fail to parse, give false.
        return result;
    }
}
