/*
 * Static helpers that share one application context, assigned in UCallApplication.onCreate.
 * isNetworkAvailable depends on that context, so it fails with a null pointer if called earlier.
 * The other methods take their context or activity as an argument.
 */
package hk.garlevel.ucall.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.List;

public class DialogUtil {
	/**
	 * EngineTask also broadcasts through this field, so it too needs the application to have
	 * started.
	 */
	public static Context context = null;

	public static void log() {
		// Index 0 of a new Throwable's stack trace is log itself, so index 1 is the caller, and
		// its method name is what gets logged.
		Log.d("UCall", new Throwable().getStackTrace()[1].getMethodName());
	}

	public static void showExitDialog(final Activity activity) {
		// The positive button calls finishAffinity, which closes this activity and the ones below
		// it in the task that share its affinity; cancel only dismisses the dialog.
		new AlertDialog.Builder(activity).setMessage("确定要退出吗?")
				.setPositiveButton("退出", (dialog, which) -> activity.finishAffinity()).setNegativeButton("取消", null).show();
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	public static boolean isAppOnForeground(Context c) {
		// Returns the importance of the first process whose name equals the package name. A null
		// list or no matching process counts as not in the foreground.
		List<RunningAppProcessInfo> list = ((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (list != null) {
			for (RunningAppProcessInfo p : list) {
				if (p.processName.equals(c.getPackageName()))
					return p.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
