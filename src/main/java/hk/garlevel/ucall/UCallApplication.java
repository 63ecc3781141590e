/*
 * Builds the single engine when the process starts and hands the application context to
 * DialogUtil. Until onCreate has run, getEngine returns null.
 */
package hk.garlevel.ucall;

import android.app.Application;

import hk.garlevel.ucall.util.DialogUtil;

public class UCallApplication extends Application {
	private static UCallEngine engine = null;

	public static UCallEngine getEngine() {
		return engine;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DialogUtil.context = this;
		engine = new UCallEngine(this);
	}
}
