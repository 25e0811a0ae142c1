/*
 * Reads the host app's generated resource IDs and debug flag by reflection, finding its R$string,
 * R$drawable and BuildConfig classes through the Context's package name, and keeps them in static
 * fields that other code reads after initialize runs.
 */
package jp.syvoto.legion.util;

import java.lang.reflect.Field;

import android.content.Context;

public class GenClassReference {
	private static boolean initialized = false;
	public static int app_name;
	public static String app_name_string;
	public static int app_id;
	public static String app_id_string;
	public static int ic_launcher;
	public static int ic_stat_notify;
	public static boolean DEBUG;

	public static void initialize(Context context) {
		if (!initialized) {
			try {
				// Nested generated classes are loaded with a $ separator, so this resolves the
				// string resources of whichever package the context belongs to.
				Class<?> string = Class.forName(context.getPackageName() + ".R$string");
				Field field = string.getField("app_name");
				app_name = field.getInt(null);
				app_name_string = context.getString(app_name);
				field = string.getField("app_id");
				app_id = field.getInt(null);
				app_id_string = context.getString(app_id);

				Class<?> drawable = Class.forName(context.getPackageName() + ".R$drawable");
				field = drawable.getField("ic_launcher");
				ic_launcher = field.getInt(null);
				field = drawable.getField("ic_stat_notify");
				ic_stat_notify = field.getInt(null);
				
				// DEBUG
				Class<?> buildConfig = Class.forName(context.getPackageName() + ".BuildConfig");
				field = buildConfig.getField("DEBUG");
				DEBUG = field.getBoolean(null);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

		}
	}
}
