/*
 * Base activity that caches the engine's session state and account info in onCreate and tracks
 * trips to other apps the same way MainFramentActivity does. onStop sets AppFlags.backgrounded
 * when the app leaves the foreground. onResume clears the flag and, with network and a passing
 * checkLogin(false), runs LoadAccountTask.
 */
package hk.garlevel.ucall;

import android.app.Activity;
import android.os.Bundle;

import hk.garlevel.ucall.data.AccountInfo;
import hk.garlevel.ucall.data.AppFlags;
import hk.garlevel.ucall.data.SessionState;
import hk.garlevel.ucall.util.DialogUtil;

/* *
 * 此类是为了获取sessionState和accountInfo
 *
 */

public class UCallActivity extends Activity {
public SessionState sessionState;
public AccountInfo accountInfo;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	sessionState = UCallApplication.getEngine().getSessionState();
	accountInfo = UCallApplication.getEngine().getAccountInfo();
}
@Override
protected void onResume() {
	super.onResume();
	if (UCallApplication.getEngine().getSessionState().isActive()) {
		UCallApplication.getEngine().setInBackground(false);
	}
	if (AppFlags.backgrounded) { // returned from other apps
		DialogUtil.log();
		AppFlags.backgrounded = false;
		if (DialogUtil.isNetworkAvailable()) {
			// LoadAccountTask receives an empty string as its only argument.
			if (UCallApplication.getEngine().checkLogin(false)) {
				(new LoadAccountTask(this)).execute("");
			}
		}
	}
}
@Override
protected void onStop() {
super.onStop();
boolean isForeground = DialogUtil.isAppOnForeground(this);
if (UCallApplication.getEngine().getSessionState().isActive() && !isForeground) {
	UCallApplication.getEngine().setInBackground(true);
}
if (!isForeground) {
	DialogUtil.log();
	AppFlags.backgrounded = true;
}
}

}
