/*
 * Main screen that hosts three fragments (left, center and right) inside a SlidingMenu and routes
 * app-wide events to them. onCreate builds the menu and the fragments, then registers one
 * broadcast receiver per custom action plus a contacts observer; onDestroy unregisters the same
 * set, so the two lists must stay in step. Most receivers are inner classes that reach back into
 * the activity's fields: they reconnect the engine, finish the screen, forward refresh messages to
 * other screens' static handlers, or rerun showNotifications. showNotifications chooses between an
 * update prompt, a time-gated dialog and a paged tip dialog whose countdown is driven by handler
 * and secondsLeft. The lifecycle methods share AppFlags.backgrounded with other activities to
 * detect a return from another app.
 */
package hk.garlevel.ucall;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Window;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hk.garlevel.ucall.actother.VersionDialogActivity;
import hk.garlevel.ucall.actpre.PrecursorActivity;
import hk.garlevel.ucall.core.task.EngineTask;
import hk.garlevel.ucall.data.AppFlags;
import hk.garlevel.ucall.data.Tip;
import hk.garlevel.ucall.data.TipManager;
import hk.garlevel.ucall.fragment.CenterFragment;
import hk.garlevel.ucall.fragment.LeftFragment;
import hk.garlevel.ucall.fragment.RightFragment;
import hk.garlevel.ucall.fragment.MainCallback;
import hk.garlevel.ucall.ui.TextColorUtil;
import hk.garlevel.ucall.util.DialogUtil;
import hk.garlevel.ucall.util.WindowSizeUtil;
import hk.garlevel.ucall.view.SlidingMenu;
import hk.garlevel.ucall.view.TipDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/* *
 * 此界面是主界面
 *
 */

public class MainFramentActivity extends FragmentActivity implements MainCallback{

	/**
	 * Read once in onCreate from UCallApplication, so every later method assumes it is non-null.
	 */
	UCallEngine engine = null;
	/**
	 * Main-looper handler that runs the countdown and delivers ContactsObserver callbacks, so it
	 * must exist before the observer is built.
	 */
	Handler handler = null;
	LeftFragment leftFragment;
	RightFragment rightFragment;
	CenterFragment centerFragment;
	/**
	 * Static so that the static isLeftMenuOpen, openMenu and closeMenu can reach it from other
	 * classes. It holds the menu of the most recently created instance, and those helpers need
	 * onCreate to have run first.
	 */
	static SlidingMenu slidingMenu;
	
	ConnectivityReceiver connectivityReceiver;
	private CallLogReceiver callLogReceiver = null;
	private DownloadReceiver downloadReceiver = null;
	private TipsReceiver tipsReceiver = null;
	private LogoutReceiver logoutReceiver = null;
	private ContactsObserver contactsObserver;
	private AccountReceiver accountReceiver = null;
	private PageSelectReceiver pageSelectReceiver;

	/**
	 * Seconds shown on the tip dialog's countdown; set to 29 each time the dialog opens and
	 * decremented by CountdownTask.
	 */
	int secondsLeft = 0;
	/**
	 * The currently scheduled CountdownTask, kept so that a new dialog, a cancel or onDestroy can
	 * remove it from handler.
	 */
	Runnable countdownTask = null;
	/**
	 * Per-instance flag: once the update prompt has been launched, this activity shows it again
	 * only when the account's update type is 1.
	 */
	private boolean updateShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.main_activity);
		engine = UCallApplication.getEngine();
		handler = new UiHandler(this);
		slidingMenu = (SlidingMenu) findViewById(R.id.main_slidingMenu);
		
		// The three frames must be attached before the transaction below, because it replaces
		// fragments into these frame ids.
		slidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null));
		slidingMenu.setRightView(getLayoutInflater().inflate(R.layout.right_frame, null));
		slidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame, null));
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		leftFragment = new LeftFragment();
		transaction.replace(R.id.left_frame, leftFragment);
		rightFragment = new RightFragment();
		transaction.replace(R.id.right_frame, rightFragment);
		centerFragment = new CenterFragment();
		transaction.replace(R.id.center_frame, centerFragment);
		// One commit places all three fragments at once.
		transaction.commit();
		
        // create and register as the network change receiver
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each receiver below is kept in a field so that onDestroy can unregister exactly that
        // instance.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, filter);

        // Logout receiver
        IntentFilter filterLogout = new IntentFilter("hk.garlevel.ucall.logout");
        logoutReceiver = new LogoutReceiver(this);
        registerReceiver(logoutReceiver, filterLogout);

        // create and register the call log receiver
        IntentFilter filterCallLog = new IntentFilter("hk.garlevel.ucall.updatecalllog");
        callLogReceiver = new CallLogReceiver(this);
        registerReceiver(callLogReceiver, filterCallLog);

        // tips (notifications) update receiver
        tipsReceiver = new TipsReceiver(this);
        IntentFilter filterTips = new IntentFilter("hk.garlevel.ucall.tipsupdate");
        registerReceiver(tipsReceiver, filterTips);
        
        // create and register the contact observer
        contactsObserver = new ContactsObserver(this);
    	// With notifyForDescendants set to true, a change to any row under the contacts URI
    	// triggers ContactsObserver.
    	getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);

    	// download receiver
    	downloadReceiver = new DownloadReceiver(this);
    	IntentFilter filterDownload = new IntentFilter("hk.garlevel.ucall.DownLoadReceiver");
    	registerReceiver(downloadReceiver, filterDownload);
    	
    	accountReceiver = new AccountReceiver(this);
    	IntentFilter filterAccount = new IntentFilter("hk.garlevel.ucall.updateaccount");
    	registerReceiver(accountReceiver, filterAccount);
    	
		pageSelectReceiver = new PageSelectReceiver(this);
		IntentFilter filterPageSelect = new IntentFilter("hk.garlevel.ucall.pageselect");
		registerReceiver(pageSelectReceiver, filterPageSelect);
    	
        // check for sys-notifications
        showNotifications();

        // check for session transfer
        if (engine.isSessionTransferred()) {
        	// logout other views from here
        	DialogUtil.log();
        	// This activity's own LogoutReceiver was registered above, so this broadcast also
        	// finishes this screen, along with any other screen listening for the action.
        	sendBroadcast(new Intent("hk.garlevel.ucall.logout"));
            UCallApplication.getEngine().getAccountInfo().setLoggedOut(true);
        	// Hands over to PrecursorActivity with whichView set to 3. The transfer flag is reset
        	// afterwards so that a later onCreate does not log out again.
        	Intent intent = new Intent(MainFramentActivity.this , PrecursorActivity.class);
        	intent.putExtra("whichView", 3);
        	startActivity(intent);
        	engine.resetSessionTransfer();
        }
	
        centerFragment.setCenterCallback(new CenterCallback(this));
        centerFragment.setMainCallback(this);
		// Matches CenterCallback's rule for page 0: the first flag is on and the second is off.
		slidingMenu.setCanSliding(true, false);
	}
	
	/**
	 * Shows at most one popup per call, checked in this order: the update prompt, the once-per-day
	 * gate, a time-gated dialog, then the tip pager. It is called from onCreate, from onResume
	 * after a return from another app, and from the tips and account broadcasts.
	 */
	final void showNotifications() {
    	// check for update first
        if (engine.hasNewVersion()) {
        	// The prompt repeats on every call only for update type 1; otherwise it appears once
        	// per activity instance.
        	if (!updateShown || UCallApplication.getEngine().getAccountInfo().getUpdateType() == 1) {
            	boolean isUpdateShown = false;
            	// With an empty version URL nothing is launched, and control falls through to the
            	// daily notices even though an update exists.
            	if (engine.getAccountInfo().getVersionUrl().length() > 0) {
                    Intent intent = new Intent (this, VersionDialogActivity.class);
                    intent.putExtra("hasNew", true);
                    intent.putExtra("verdesc", engine.getAccountInfo().getVersionDesc());
                    intent.putExtra("verurl", engine.getAccountInfo().getVersionUrl());
                    startActivity(intent);
                    updateShown = true;
                    isUpdateShown = true;
            	}
            	//如果有更新就不显示系统通知了
            	if(isUpdateShown)
            		return;
            }
        }
        //每天只显示一次系统通知
     	long lastShown = engine.getAccountInfo().getLastNotifyTime();
     	long currentTime = System.currentTimeMillis();
     	long oneDayMillis = 24*60*60*1000L;
     	// Within 24 hours of the last recorded time, in either direction, nothing more is shown.
     	// For example, a last show 10 hours ago gives 36,000,000 ms, which is under 86,400,000, so
     	// the method returns.
     	boolean shownToday = Math.abs(currentTime-lastShown) <= oneDayMillis;
     	if(shownToday){
     		return;
     	}
     	
     	//如果当前日期在12月25日之前就不显示系统通知
    	String cutoff = "2013-12-25 00:00:00";
		// Stays false if parsing throws, so a parse failure skips the dialog and moves on to the
		// tips.
		boolean before = false;
		try {
			before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cutoff).getTime() > System.currentTimeMillis();
		} catch (Exception e) {
		}
		if (before) {
			LogoutDialog dialog = new LogoutDialog(this);
			dialog.getWindow().setWindowAnimations(R.style.dialog);
			dialog.show();
			dialog.findViewById(R.id.frame).setOnClickListener(new LogoutDialogListener(this, dialog));
			// Recording the time here makes this dialog count as the day's notice.
			engine.getAccountInfo().setLastNotifyTime(System.currentTimeMillis());
			return;
		}
		// A null list and an empty list both return without touching the last-notify time, so the
		// check runs again on the next call.
		List<Tip> listTips = TipManager.getTips();
		if (null == listTips)
			return;
		int count = listTips.size();
		DialogUtil.log();
		if (count == 0) {
			return;
		}
		// The time is stored as soon as at least one tip exists, even if every tip is later
		// skipped as blank.
		engine.getAccountInfo().setLastNotifyTime(System.currentTimeMillis());
		List<ScrollView> list = new ArrayList<ScrollView>();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Each non-blank tip becomes one page: a ScrollView around a vertical LinearLayout that
		// holds a centred title and the parsed body.
		for (int i = 0; i < count; i++) {
			Tip tip = listTips.get(i);

			// A tip is skipped only when both title and content are empty; if just one field is
			// empty, the tip still yields a page.
			if ("".equals(tip.title) && "".equals(tip.content)) {
				continue;
			}
			TextView tv_title = new TextView(MainFramentActivity.this);
			RelativeLayout.LayoutParams lpTxt = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			tv_title.setLayoutParams(lpTxt);
			tv_title.setPadding(0, 10, 0, 10);
			tv_title.setGravity(Gravity.CENTER);
			tv_title.setTextColor(Color.parseColor("#09ceff"));
			tv_title.setTextSize(24);
			tv_title.setText(tip.title);

			TextView tv_body = new TextView(MainFramentActivity.this);
			tv_body.setLineSpacing(1f, 1.2f);
			RelativeLayout.LayoutParams lpTxt2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			tv_body.setLayoutParams(lpTxt2);
			tv_body.setGravity(Gravity.TOP);
			// The body text goes through the engine's text parser, then TextColorUtil.setLinkText
			// with the two colour resources.
			TextColorUtil.setLinkText(engine.getTextParser().parse(tip.content), tv_body,
					getResources().getColor(R.color.notifypop), getResources().getColor(R.color.white));

			LinearLayout linear = new LinearLayout(MainFramentActivity.this);
			RelativeLayout.LayoutParams lpLinear = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			linear.setOrientation(LinearLayout.VERTICAL);
			linear.setGravity(Gravity.TOP);
			linear.setLayoutParams(lpLinear);
			linear.setPadding(10, 0, 10, 10);
			linear.addView(tv_title);
			linear.addView(tv_body);
			
			ScrollView scroll = new ScrollView(MainFramentActivity.this);
			RelativeLayout.LayoutParams lpScroll = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			scroll.setLayoutParams(lpScroll);
			scroll.addView(linear);
			list.add(scroll);
		}

		// Page count after blank tips are dropped; it drives the bottom bar, the counter text and
		// the arrow states.
		final int size = list.size();
		TipDialog dialog = new TipDialog(this, true);
		dialog.setTopImage(R.drawable.notifies_img_top);
		dialog.setDialogTitle("优客系统公告");
		((TextView) dialog.findViewById(R.id.dialog_title)).setTextColor(Color.WHITE);
		dialog.setContentLayout(R.layout.dialog_notifies);
		LinearLayout linear = (LinearLayout) dialog.findViewById(R.id.linear);
		linear.setBackgroundResource(R.drawable.sys_notify_bg);
		final ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.vp_notifies);
		final LinearLayout linearBottom = (LinearLayout) dialog.findViewById(R.id.linear_bottom);
		final TextView tv = (TextView) dialog.findViewById(R.id.txt_page);
		// The bar holding the counter and arrows is hidden when there is only one page.
		linearBottom.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
		if (size > 1) {
			// Initial counter text is "1/size" with the leading "1" coloured, e.g. "1/3" for three
			// pages. TipPageChangeListener rewrites it on each page change.
			SpannableStringBuilder style = new SpannableStringBuilder("1/"+ size);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textHighLight)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(style);
		}
		final ImageButton btn_up = (ImageButton) dialog.findViewById(R.id.btn_up);
		btn_up.setOnClickListener(new NavUpListener(this, viewPager));
		final ImageButton btn_down = (ImageButton) dialog.findViewById(R.id.btn_down);
		btn_down.setOnClickListener(new NavDownListener(this, viewPager));
		// The adapter receives the ScrollViews in build order, so a list index equals a pager
		// position.
		final TipPagerAdapter adapter = new TipPagerAdapter(this, list);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new TipPageChangeListener(this, size, tv, btn_up, btn_down));
		// The dialog fills 95% of the window width and 60% of its height, as computed by
		// WindowSizeUtil.
		dialog.getWindow().setLayout(WindowSizeUtil.getScaledWidth(this, 0.95),
				WindowSizeUtil.getScaledHeight(this, 0.6));
		dialog.getWindow().setWindowAnimations(R.style.dialog);
		// Cancelling stops the countdown so it no longer posts ticks for a closed dialog.
		dialog.setOnCancelListener(new TipCancelListener(this));
		dialog.show();
		
		final TextView tvtime  = (TextView) dialog.findViewById(R.id.txt_nofitytime);
		// Starting at 29 with the first tick one second later, the labels run from 28 down to 0,
		// and the dialog is dismissed on the 0 tick, about 28 seconds after it appears.
		secondsLeft = 29;
		// Removes any countdown left from an earlier dialog so that two tasks never decrement
		// secondsLeft together.
		if (countdownTask != null)
			handler.removeCallbacks(countdownTask);
		countdownTask = new CountdownTask(this, tvtime,dialog);
		handler.postDelayed(countdownTask, 1000);

	}

	/**
	 * Page index from CenterFragment, the same index that PageSelectReceiver sets.
	 */
	public final int getCenterState() {
		return centerFragment.getCurrentPage();
	}
	
	/**
	 * Runs before any view sees the key. It first syncs CenterFragment's menu-open flag with the
	 * sliding menu, then handles the menu and back keys itself.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(slidingMenu.isLeftViewShowing()||slidingMenu.isRightViewShowing()){
			centerFragment.setMenuOpened(true);
		}else{
			centerFragment.setMenuOpened(false);
		}
		
		boolean consumed = false;
		// Only an initial ACTION_DOWN (repeat count 0) of menu or back is handled here, and it
		// returns false. All other events, including key-up and repeats of those keys, go to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			slidingMenu.toggleLeftView();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			// Back closes whichever side menu is open, checking left first; with both closed it
			// shows the exit dialog.
			if (slidingMenu.isLeftViewShowing()) {
				slidingMenu.toggleLeftView();
			} else if (slidingMenu.isRightViewShowing()) {
				slidingMenu.toggleRightView();
			} else {
				DialogUtil.showExitDialog(this);
			}
		} else {
			consumed = super.dispatchKeyEvent(event);
		}
		return consumed;
	}
	/**
	 * Same menu-open sync as in dispatchKeyEvent, followed by normal touch dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(slidingMenu.isLeftViewShowing()||slidingMenu.isRightViewShowing()){
			centerFragment.setMenuOpened(true);
		}else{
			centerFragment.setMenuOpened(false);
		}
		return super.dispatchTouchEvent(event);
	}
		
	/**
	 * Closes whichever side menu is showing, checking left first; does nothing when both are
	 * closed.
	 */
	@Override
	public final void onClickLeftObject() {
		if (slidingMenu.isLeftViewShowing()) {
			slidingMenu.toggleLeftView();
		} else if(slidingMenu.isRightViewShowing()){
			slidingMenu.toggleRightView();
		}
	}
	
	@Override
	public void onBackPressed() {	//actually not called
		DialogUtil.showExitDialog(this);
	}
	
	/**
	 * These static helpers act on the last created instance's menu and need onCreate to have run.
	 * openMenu toggles the right view and closeMenu toggles the left.
	 */
	static public boolean isLeftMenuOpen()
	{ 
		return slidingMenu.isLeftViewShowing();
	}
	public static void openMenu() {
		slidingMenu.toggleRightView();
	}
	public static void closeMenu() {
		slidingMenu.toggleLeftView();
	}
	/**
	 * Releases everything onCreate registered. Each release is guarded by a null check and the
	 * field is nulled, so it runs only once.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogUtil.log();

		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		if (tipsReceiver != null) {
			unregisterReceiver(tipsReceiver);
			tipsReceiver = null;
		}
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		if (logoutReceiver != null) {
			unregisterReceiver(logoutReceiver);
			logoutReceiver = null;
		}
		if (contactsObserver != null) {
			getContentResolver().unregisterContentObserver(contactsObserver);
			contactsObserver = null;
		}
		if (callLogReceiver != null) {
			unregisterReceiver(callLogReceiver);
			callLogReceiver = null;
		}
		
		if (accountReceiver != null) {
			unregisterReceiver(accountReceiver);
			accountReceiver = null;
		}
		
		if (pageSelectReceiver != null) {
			unregisterReceiver(pageSelectReceiver);
			pageSelectReceiver = null;
		}
		
		// Pending countdown ticks hold references to the dialog and its TextView, so they are
		// removed here as well.
		if (countdownTask != null) {
			handler.removeCallbacks(countdownTask);
			countdownTask = null;
		}

		// Nulling these static handlers makes the null checks elsewhere in this class skip sending
		// them messages.
		DialActivity.dialHandler = null;
		ContactActivity.contactHandler = null;
		RechargeActivity.refreshHandler = null;
	}

	/**
	 * Undoes onStop: marks the engine as foreground when a session is active. On a return from
	 * another app it restarts EngineTask and rechecks notices, but only with network and a passing
	 * checkLogin(false).
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (engine.getSessionState().isActive()) {
			engine.setInBackground(false);
		}
		
		// AppFlags.backgrounded is shared with UCallActivity; whichever activity resumes first
		// clears it, so only that one does the return work.
		if (AppFlags.backgrounded) { // returned from other apps
			AppFlags.backgrounded = false;
			if (DialogUtil.isNetworkAvailable()) {
				if (UCallApplication.getEngine().checkLogin(false)) {
					EngineTask.getInstance().start();
					showNotifications();
				}
			}
		}
	}

    @Override
    protected void onStop() {
    	DialogUtil.log();
		super.onStop();
		// When DialogUtil reports the app is not in the foreground, the engine is marked as
		// background (if a session is active) and AppFlags.backgrounded is set for the next
		// onResume.
		boolean isForeground = DialogUtil.isAppOnForeground(this);
		if (engine.getSessionState().isActive() && !isForeground) {
			engine.setInBackground(true);
		}
		if (!isForeground) {
			AppFlags.backgrounded = true;
		}
		// Message 104 makes RechargeActivity's handler post a notification that reopens it, unless
		// the account has recharge notifications turned off.
		if (RechargeActivity.refreshHandler != null && !engine.getAccountInfo().isRechargeNotifyOff()) {
		RechargeActivity.refreshHandler.sendEmptyMessage(104);
		}
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Reconnects on start when a network is available; ConnectivityReceiver does the same on
    	// later network changes.
    	if (DialogUtil.isNetworkAvailable()) {
	    	engine.reconnect();
    	}
    	
    	// Message 103 makes RechargeActivity show or hide its network-settings link; the dial
    	// handler receives the same code.
    	if (RechargeActivity.refreshHandler != null) {
			RechargeActivity.refreshHandler.sendEmptyMessage(103);
		}

    	if (DialActivity.dialHandler != null) {
    		DialActivity.dialHandler.sendEmptyMessage(103);
    	}
    }

	/**
	 * Handler on the main looper with no handleMessage of its own; it only runs posted runnables
	 * and carries the contacts observer callbacks.
	 */
	class UiHandler extends Handler {
		UiHandler(MainFramentActivity a) {
			super(Looper.getMainLooper());
		}
	}

	class ConnectivityReceiver extends BroadcastReceiver {
		ConnectivityReceiver(MainFramentActivity a) {
		}

		/**
		 * Fires on every connectivity broadcast but reconnects only when DialogUtil reports an
		 * available network.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (DialogUtil.isNetworkAvailable())
				engine.reconnect();
		}
	}

	class LogoutReceiver extends BroadcastReceiver {
		LogoutReceiver(MainFramentActivity a) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ends this activity on the logout broadcast, including the one sent from onCreate
			// after a session transfer.
			finish();
		}
	}

	class CallLogReceiver extends BroadcastReceiver {
		CallLogReceiver(MainFramentActivity a) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards a call-log update as message 103 to the dial screen's handler when that
			// handler exists.
			if (DialActivity.dialHandler != null)
				DialActivity.dialHandler.sendEmptyMessage(103);
		}
	}

	class ContactsObserver extends ContentObserver {
		ContactsObserver(MainFramentActivity a) {
			// Passing the main-looper handler makes onChange run on the main thread.
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Forwards any contacts change as message 103 to the contact screen's handler when
			// that handler exists.
			if (ContactActivity.contactHandler != null)
				ContactActivity.contactHandler.sendEmptyMessage(103);
		}
	}

	class TipsReceiver extends BroadcastReceiver {
		TipsReceiver(MainFramentActivity a) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reruns the full notice check, so the once-per-day rule also applies to pushed tips.
			showNotifications();
		}
	}

	/**
	 * Inherits TipsReceiver's onReceive, so the account-update broadcast also reruns
	 * showNotifications.
	 */
	class AccountReceiver extends TipsReceiver {
		AccountReceiver(MainFramentActivity a) {
			super(a);
		}
	}

	class DownloadReceiver extends BroadcastReceiver {
		DownloadReceiver(MainFramentActivity a) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry a "verurl" extra, which is opened with ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("verurl"))));
		}
	}

	class PageSelectReceiver extends BroadcastReceiver {
		PageSelectReceiver(MainFramentActivity a) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Switches CenterFragment to the "page" extra (default 0), then closes any open side
			// menu so that the chosen page is visible.
			centerFragment.setCurrentPage(intent.getIntExtra("page", 0));
			onClickLeftObject();
		}
	}

	class CenterCallback extends ViewPager.SimpleOnPageChangeListener {
		CenterCallback(MainFramentActivity a) {
		}

		@Override
		public void onPageSelected(int page) {
			// The first flag is true only on page 0 and the second only on the last page, counted
			// from the pages array. With three pages, page 1 turns both flags off.
			slidingMenu.setCanSliding(page == 0, page == getResources().getStringArray(R.array.pages).length - 1);
		}
	}

	/**
	 * Moves the tip pager by step pages from the current page; the subclass reuses this with a
	 * step of 1.
	 */
	class NavUpListener implements View.OnClickListener {
		final ViewPager pager;
		int step = -1;

		NavUpListener(MainFramentActivity a, ViewPager pager) {
			this.pager = pager;
		}

		public void onClick(View v) {
			pager.setCurrentItem(pager.getCurrentItem() + step);
		}
	}

	class NavDownListener extends NavUpListener {
		NavDownListener(MainFramentActivity a, ViewPager pager) {
			super(a, pager);
			// Overrides the inherited step after the super constructor, turning a move of -1 into
			// a move of +1.
			step = 1;
		}
	}

	/**
	 * Keeps the counter text and the arrow states in step with the tip pager.
	 */
	class TipPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		final int size;
		final TextView tv;
		final View up, down;

		TipPageChangeListener(MainFramentActivity a, int size, TextView tv, View up, View down) {
			this.size = size;
			this.tv = tv;
			this.up = up;
			this.down = down;
			// Page 0 is current at construction, so the up arrow starts disabled; the down arrow
			// keeps its initial state until the first page change.
			up.setEnabled(false);
		}

		@Override
		public void onPageSelected(int page) {
			String n = String.valueOf(page + 1);
			SpannableStringBuilder style = new SpannableStringBuilder(n + "/" + size);
			// Colours only the current page number; e.g. page 11 of 12 gives "12/12" with the
			// first "12" coloured.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textHighLight)), 0, n.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(style);
			// Up is enabled on every page except the first, and down on every page except the
			// last.
			up.setEnabled(page > 0);
			down.setEnabled(page < size - 1);
		}
	}

	class TipCancelListener implements DialogInterface.OnCancelListener {
		TipCancelListener(MainFramentActivity a) {
		}

		public void onCancel(DialogInterface dialog) {
			// Stops further countdown ticks when the dialog is cancelled.
			handler.removeCallbacks(countdownTask);
		}
	}

	class CountdownTask implements Runnable {
		final TextView tv;
		final Dialog dialog;

		CountdownTask(MainFramentActivity a, TextView tv, Dialog dialog) {
			this.tv = tv;
			this.dialog = dialog;
		}

		public void run() {
			// Decrements first, then shows the value with the 秒 suffix. The task reschedules
			// itself each second while the value is above zero, and the tick that reaches 0
			// dismisses the dialog.
			tv.setText(--secondsLeft + "秒");
			if (secondsLeft > 0)
				handler.postDelayed(this, 1000);
			else
				dialog.dismiss();
		}
	}

	/**
	 * Untitled dialog using the logout_dialog layout, shown by showNotifications.
	 */
	static class LogoutDialog extends Dialog {
		LogoutDialog(MainFramentActivity a) {
			super(a);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.logout_dialog);
		}
	}

	/**
	 * Dismisses its dialog when the frame view is clicked.
	 */
	static class LogoutDialogListener implements View.OnClickListener {
		final Dialog dialog;

		LogoutDialogListener(MainFramentActivity a, Dialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
