package hk.garlevel.ucall;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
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
	 * Replaced on each onCreate. MainFramentActivity sends it 103 and 104 and sets it to null in
	 * its own onDestroy.
	 */
	public static Handler refreshHandler = null;

	MainFramentActivity parentActivity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getParent() is null unless this activity is embedded. onBackPressed also passes the
		// parent on.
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

	private final int flipMessage = 1;
	private final int flipIntervalMs = 5000;

	// shows the next banner and schedules the following flip
	final void flipToNext() {
		flipper.showNext();
		refreshHandler.sendEmptyMessageDelayed(flipMessage, flipIntervalMs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		flipToNext();
	}

	View.OnClickListener rechargeClickListener = new RechargeClickListener(this);

	@Override
	protected void onPause() {
		super.onPause();

		// Dropping the pending flip ends the chain while paused, and onResume starts it again, so
		// chains do not pile up.
		refreshHandler.removeMessages(flipMessage);
	}
	
	@Override
	public void onBackPressed() {
		DialogUtil.showExitDialog(getParent());
	};
}
