/*
 * Runs the engine's blocking account fetch on a background thread. Afterwards, on the UI thread,
 * it broadcasts the update-account intent through the given activity, which happens whether or not
 * the fetch succeeded.
 */
package hk.garlevel.ucall;

import android.content.Intent;
import android.os.AsyncTask;

class LoadAccountTask extends AsyncTask<String, Void, Void> {
	private final UCallActivity activity;

	LoadAccountTask(UCallActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... params) {
		UCallApplication.getEngine().loadAccount();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.sendBroadcast(new Intent("hk.garlevel.ucall.updateaccount"));
	}
}
