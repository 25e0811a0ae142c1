/*
 * Holds the app's custom permission name as a string constant.
 */
package jp.syvoto.legion;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "com.calvotor.hortensiasaga.tw.permission.C2D_MESSAGE";
	}
}
