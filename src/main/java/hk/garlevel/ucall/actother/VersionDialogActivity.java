/*
 * Shows the update prompt with the description passed as "verdesc". Choosing update broadcasts a
 * download request carrying "verurl". Every way out of the dialog (either button or cancelling)
 * finishes the activity, so no empty screen is left behind.
 */
package hk.garlevel.ucall.actother;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import hk.garlevel.ucall.UCallActivity;

public class VersionDialogActivity extends UCallActivity implements DialogInterface.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cancel listener finishes the activity when the dialog is dismissed by back or an
		// outside touch, cases in which onClick is not called.
		new AlertDialog.Builder(this).setTitle("发现新版本").setMessage(getIntent().getStringExtra("verdesc"))
				.setPositiveButton("立即更新", this).setNegativeButton("以后再说", this).setOnCancelListener(d -> finish()).show();
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button sends the download broadcast; the negative button just closes.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			sendBroadcast(new Intent("hk.garlevel.ucall.DownLoadReceiver").putExtra("verurl", getIntent().getStringExtra("verurl")));
		}
		finish();
	}
}
