/*
 * Application subclass whose onCreate only runs the framework's default startup, adding no shared
 * setup.
 */
package jp.syvoto;

import android.app.Application;

public class AppApplication extends Application {

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate() {

		super.onCreate();

		return;
	}

}
