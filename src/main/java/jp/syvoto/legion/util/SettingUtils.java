/*
 * Wraps a Context to read and write strings, booleans and integers in the single preferences file
 * named by AppConstants.PREFERENCE_ID. Each read or write reopens that file through
 * openPreferences, and writes use commit, which writes synchronously. Boolean and integer keys are
 * the Settings constant's name(). The game user id alone comes from UserIdHelper rather than this
 * file.
 */
package jp.syvoto.legion.util;

import android.content.Context;
import android.content.SharedPreferences;

import jp.syvoto.config.UserIdHelper;
import jp.syvoto.legion.constants.AppConstants;
import jp.syvoto.legion.constants.Settings;

public class SettingUtils {
	private final Context context;



    public SettingUtils(final Context context) {
		this.context = context;
	}

	/** 設定ファイルをオープンする。 */
    private SharedPreferences openPreferences(String identifier) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(identifier, Context.MODE_PRIVATE);
	}

	/** 設定ファイルから文字列を取得する。 */
	public String getString(String key, String defaultValue) {
		SharedPreferences pref = openPreferences(AppConstants.PREFERENCE_ID);
		return pref.getString(key, defaultValue);
	}

	/** 設定ファイルに文字列を保存する。 */
	public void setString(String key, String value) {
		// Writes go to the same file that getString reads. commit() writes synchronously
		// and its boolean result is ignored.
		SharedPreferences pref = openPreferences(AppConstants.PREFERENCE_ID);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}


	public String getAliasUID() {
		// Yields null when ALIAS_UID was never stored, because null is passed as the default.
		String aliasUid = getString("ALIAS_UID", null);
		return aliasUid;
	}

	public String getGameUserId() {
		// Read outside the preferences file, so setString cannot change this value.
		return UserIdHelper.loadExternalFile("USER_ID_FBA9X88MAE");
	}

	/** 設定ファイルから真偽値を取得する。 */
	public boolean getBoolean(Settings key, boolean defaultValue) {
		// Stored under the enum name, so renaming a Settings constant loses its saved value.
		return openPreferences(AppConstants.PREFERENCE_ID).getBoolean(key.name(), defaultValue);
	}

	/** 設定ファイルから整数値を取得する。 */
	public int getInteger(Settings key, int defaultValue) {
		return openPreferences(AppConstants.PREFERENCE_ID).getInt(key.name(), defaultValue);
	}

	/** 設定ファイルに真偽値を保存する。 */
	public void setBoolean(Settings key, boolean value) {
		SharedPreferences.Editor editor = openPreferences(AppConstants.PREFERENCE_ID).edit();
		editor.putBoolean(key.name(), value);
		editor.commit();
	}

	public static final int __HORTENSIA_AUER_ADID_20150702__ = 1;
	public static final int __HORTENSIA_AUER_ALIASUID_20150702__ = 1;	
}
