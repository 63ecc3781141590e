package hk.garlevel.ucall.actother;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.garlevel.ucall.UCallActivity;

public class VersionDialogActivity extends UCallActivity implements View.OnClickListener {
	private Button update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("发现新版本");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		TextView desc = new TextView(this);
		desc.setText(getIntent().getStringExtra("verdesc"));
		layout.addView(desc);
		update = new Button(this);
		update.setText("立即更新");
		update.setOnClickListener(this);
		layout.addView(update);
		Button cancel = new Button(this);
		cancel.setText("以后再说");
		cancel.setOnClickListener(this);
		layout.addView(cancel);
		setContentView(layout);
	}

	public void onClick(View v) {
		if (v == update) {
			sendBroadcast(new Intent("hk.garlevel.ucall.DownLoadReceiver").putExtra("verurl", getIntent().getStringExtra("verurl")));
		}
		finish();
	}
}
