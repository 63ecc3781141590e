/*
 * A title-less dialog with a fixed tip_dialog layout. Setters fill its top image and title, and
 * append a caller-chosen layout into its content container. The ids used must exist in tip_dialog,
 * or findViewById returns null and the setters throw.
 */
package hk.garlevel.ucall.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import hk.garlevel.ucall.R;

public class TipDialog extends Dialog {
	public TipDialog(Context context, boolean cancelable) {
		super(context);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		setContentView(R.layout.tip_dialog);
	}

	public void setTopImage(int resId) {
		((ImageView) findViewById(R.id.img_top)).setImageResource(resId);
	}

	public void setDialogTitle(String title) {
		((TextView) findViewById(R.id.dialog_title)).setText(title);
	}

	public void setContentLayout(int layoutId) {
		// Passing the container as root attaches the inflated views to it, so each call adds to
		// what is already there.
		getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.content));
	}
}
