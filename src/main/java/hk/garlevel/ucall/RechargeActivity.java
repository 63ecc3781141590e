/*
 * Recharge screen: five channel buttons each start a payment on a background thread, and a
 * ViewAnimator banner advances every five seconds through messages on the static refreshHandler.
 * The same handler takes codes 103 and 104 from MainFramentActivity, to update the
 * network-settings link and to post a notification that reopens this screen. Flipping starts in
 * onResume, and its pending message is removed in onPause.
 */
package hk.garlevel.ucall;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import hk.garlevel.ucall.util.DialogUtil;

public class RechargeActivity extends Activity {
	
	private LinearLayout mobileButton,
						 ucallButton,
						 telecomButton,
						 unicomButton,
						 alipayButton;
	TextView networkSetView;
	ViewAnimator flipper = null;

	/**
	 * Static so that MainFramentActivity can message this screen. Each onCreate replaces it, and
	 * MainFramentActivity.onDestroy sets it to null.
	 */
	public static Handler refreshHandler = null;

	MainFramentActivity parentActivity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getParent() is null unless this activity is embedded.
		parentActivity = (MainFramentActivity)this.getParent();
		
		setContentView(R.layout.recharge);
		refreshHandler = new RechargeHandler(this);
		mobileButton = (LinearLayout) findViewById(R.id.linear_mobile);
		ucallButton = (LinearLayout) findViewById(R.id.linear_ucall);
		telecomButton = (LinearLayout) findViewById(R.id.linear_telecom);
		unicomButton = (LinearLayout) findViewById(R.id.linear_unicom);
		alipayButton = (LinearLayout) findViewById(R.id.linear_alipay);

		mobileButton.setOnClickListener(rechargeClickListener);
		ucallButton.setOnClickListener(rechargeClickListener);
		telecomButton.setOnClickListener(rechargeClickListener);
		unicomButton.setOnClickListener(rechargeClickListener);
		alipayButton.setOnClickListener(rechargeClickListener);

		flipper = (ViewAnimator) findViewById(R.id.gameFlipper);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_out));
		flipper.setOnClickListener(new RechargeFlipListener(this));

		networkSetView = (TextView) findViewById(R.id.tv_networkset);
		networkSetView.setOnClickListener(new NetworkSetListener(this));

	}

	/**
	 * Message code for banner flips, distinct from 103 and 104.
	 */
	private final int flipMessage = 1;
	private final int flipIntervalMs = 5000;

	// shows the next banner and schedules the following flip
	final void flipToNext() {
		flipper.showNext();
		// Each flip schedules the next, so flips repeat every 5000 ms until onPause removes the
		// message.
		refreshHandler.sendEmptyMessageDelayed(flipMessage, flipIntervalMs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first flip happens immediately on resume rather than after one interval.
		flipToNext();
	}

	/**
	 * One listener instance is shared by all five buttons and tells them apart by view id.
	 */
	View.OnClickListener rechargeClickListener = new RechargeClickListener(this);

	@Override
	protected void onPause() {
		super.onPause();

		refreshHandler.removeMessages(flipMessage);
	}
	
	@Override
	public void onBackPressed() {
		DialogUtil.showExitDialog(this);
	}

	class RechargeHandler extends Handler {
		RechargeHandler(RechargeActivity a) {
			super(getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == flipMessage) {
				flipToNext();
			} else if (msg.what == 103) {
				// Shows the settings link only while no network is available.
				networkSetView.setVisibility(DialogUtil.isNetworkAvailable() ? View.GONE : View.VISIBLE);
			} else if (msg.what == 104) {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Creating a channel that already exists does nothing, so repeating this on every
				// message is harmless.
				nm.createNotificationChannel(new NotificationChannel("recharge", "充值", NotificationManager.IMPORTANCE_DEFAULT));
				PendingIntent open = PendingIntent.getActivity(RechargeActivity.this, 0, new Intent(RechargeActivity.this, RechargeActivity.class), PendingIntent.FLAG_IMMUTABLE);
				// The fixed id 104 means a later post replaces the earlier notification instead of
				// adding another.
				nm.notify(104, new Notification.Builder(RechargeActivity.this, "recharge").setSmallIcon(android.R.drawable.stat_notify_more)
						.setContentTitle("点此回到充值").setContentIntent(open).build());
			}
		}
	}

	class RechargeClickListener implements View.OnClickListener {
		RechargeClickListener(RechargeActivity a) {
		}

		public void onClick(View v) {
			// The channel name is the view's resource entry name minus "linear_"; e.g.
			// R.id.linear_alipay gives "alipay".
			String channel = getResources().getResourceEntryName(v.getId()).substring("linear_".length());
			// recharge runs off the main thread, and the result toast is posted back with
			// runOnUiThread.
			new Thread(() -> {
				boolean paid = UCallApplication.getEngine().recharge(channel);
				runOnUiThread(() -> Toast.makeText(RechargeActivity.this, paid ? "充值成功" : "未支付, 充值未完成", Toast.LENGTH_SHORT).show());
			}).start();
		}
	}

	class RechargeFlipListener implements View.OnClickListener {
		RechargeFlipListener(RechargeActivity a) {
		}

		public void onClick(View v) {
			flipper.showNext();
		}
	}

	class NetworkSetListener implements View.OnClickListener {
		NetworkSetListener(RechargeActivity a) {
		}

		public void onClick(View v) {
			// Opens the system wireless settings screen.
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
