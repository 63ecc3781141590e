/*
 * Robolectric tests that drive the app against a local AccountServer over loopback. setUp points
 * the "server" preference at it and resets the notice and tips, so each test starts from an empty
 * "{}" reply. Helpers wait on background work while idling the main looper, pick views by child
 * index, send synthetic touch swipes and confirm exit dialogs. The tests cover sign-in, session
 * transfer, broadcast receivers across pause and resume, update and tip dialogs, the cutoff dialog
 * and recharge.
 */
package hk.garlevel.ucall;

import static hk.garlevel.ucall.MainFramentActivity.isLeftMenuOpen;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.*;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.*;
import android.widget.TextView;

import hk.garlevel.ucall.actother.VersionDialogActivity;
import hk.garlevel.ucall.actpre.PrecursorActivity;
import hk.garlevel.ucall.data.*;

import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import server.AccountServer;

/**
 * The engine field reads the singleton that the application's onCreate built when Robolectric set
 * up the application.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Static, so one server, started on a free port chosen by port 0, serves every test in the
	 * run; its sessions map carries over between tests.
	 */
	static AccountServer server;
	Application app = RuntimeEnvironment.getApplication();
	UCallEngine engine = UCallApplication.getEngine();

	@Before
	public void setUp() throws Exception {
		if (server == null)
			server = new AccountServer().start(0);
		// commit writes synchronously, so the engine's next getServer call already sees the local
		// address.
		app.getSharedPreferences("account", 0).edit().putString("server", "http://localhost:" + server.port() + "/").commit();
		server.notice = "{}";
		TipManager.tips = null;
	}

	// ' stands for "
	void load(String notice) {
		// Requests made after this return the new notice, and loadAccount applies it synchronously
		// on the test thread.
		server.notice = notice.replace('\'', '"');
		engine.loadAccount();
	}

	static void await(BooleanSupplier done) throws Exception {
		// Polls up to 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each
		// round so runOnUiThread posts and broadcasts get delivered; the final assert fails the
		// test if the condition never became true.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static TextView child(Activity a, int i) {
		// Indexes into the first child of the content frame, which for PrecursorActivity is its
		// LinearLayout: 0 user, 1 password, 2 button when no note is shown.
		return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
	}

	// down at x, move and up at x + dx
	static void swipe(Activity m, float x, float dx) {
		// Action codes 0, 2 and 1 are DOWN, MOVE and UP, all at y 200.
		for (int action : new int[] {0, 2, 1})
			m.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? x : x + dx, 200, 0));
		idleMainLooper();
	}

	static void exit(Activity a) {
		// Button -1 is the positive one, which in the exit dialog is the button that finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		idleMainLooper();
		assertTrue(a.isFinishing());
	}

	@Test
	public void launcherSignsInToTheMenus() throws Exception {
		PrecursorActivity p = setupActivity(PrecursorActivity.class);
		// Both fields are empty, so the failure toast appears without any request.
		child(p, 2).performClick();
		await(() -> shownToastCount() == 1);
		child(p, 0).setText("ann");
		child(p, 1).setText("pw");
		child(p, 2).performClick();
		// The server accepts any non-empty user and password, so the login succeeds and the screen
		// finishes after opening the main screen.
		await(p::isFinishing);
		// Now that a user is stored and not logged out, a fresh sign-in screen is expected to
		// forward at once and finish.
		assertTrue(setupActivity(PrecursorActivity.class).isFinishing());
		// The main screen is built from the intent the sign-in screen started.
		MainFramentActivity m = buildActivity(MainFramentActivity.class, next(p)).setup().get();
		assertEquals("ann", ((TextView) ((ViewGroup) m.rightFragment.getView()).getChildAt(0)).getText());
		// The menu key is expected to open the left menu.
		m.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_MENU));
		assertTrue(isLeftMenuOpen());
		// A touch with no movement is expected to close the open left menu.
		swipe(m, 300, 0);
		assertFalse(isLeftMenuOpen());
		swipe(m, 50, 100);
		assertTrue(isLeftMenuOpen());
		// Choosing list position 2 is expected to close the left menu.
		m.leftFragment.getListView().performItemClick(null, 2, 2);
		idleMainLooper();
		assertFalse(isLeftMenuOpen());
		// After the page choice, the same rightward swipe is expected to leave the menu closed.
		swipe(m, 50, 100);
		assertFalse(isLeftMenuOpen());
		// A tap at x 150 is expected to start some activity.
		swipe(m, 150, 0);
		assertNotNull(next(m));
		// Back is expected to raise the exit dialog, which exit then confirms.
		m.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		exit(m);
	}

	@Test
	public void sessionMovedToAnotherDevice() throws Exception {
		// Signs in bob with this device's id, which the server records as bob's session.
		engine.login("bob", "pw");
		// A raw login from the device "other" moves bob's session, so the next account request
		// from this device is answered with transferred true.
		new URL(engine.getAccountInfo().getServer() + "login?user=bob&password=pw&device=other").openStream().close();
		// This sets the engine's transferred flag and marks the session inactive before the main
		// screen is created.
		engine.loadAccount();
		MainFramentActivity m = setupActivity(MainFramentActivity.class);
		assertTrue(engine.getAccountInfo().isLoggedOut());
		// The main screen is expected to mark the account logged out and start the sign-in screen
		// with the note as its first child.
		assertTrue(child(buildActivity(PrecursorActivity.class, next(m)).setup().get(), 0).getText().toString().contains("其他设备"));
	}

	@Test
	public void receiversLeavingAndReturning() throws Exception {
		ArrayList<Integer> got = new ArrayList<>();
		// One handler serves both slots and records each message's what value, so the count covers
		// both screens.
		DialActivity.dialHandler = ContactActivity.contactHandler = new Handler(msg -> got.add(msg.what));
		ActivityController<MainFramentActivity> c = buildActivity(MainFramentActivity.class).setup();
		// Three events follow: a call-log broadcast, a contacts change and a connectivity change
		// after dee logs in; together they are expected to yield three messages and a tip reload.
		app.sendBroadcast(new Intent("hk.garlevel.ucall.updatecalllog"));
		app.getContentResolver().notifyChange(android.provider.ContactsContract.Contacts.CONTENT_URI, null);
		engine.login("dee", "pw");
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> TipManager.getTips() != null && got.size() == 3);
		// An empty process list makes DialogUtil.isAppOnForeground return false, so stopping the
		// activity can mark the engine as being in the background.
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
		c.pause().stop();
		assertTrue(engine.isInBackground());
		// One tip with no fields, so the next reload stores a list of size 1.
		server.notice = "{\"tips\":[{}]}";
		// Returning to the foreground is expected to show some dialog.
		c.restart().resume();
		await(() -> getLatestDialog() != null);
		AppFlags.backgrounded = true;
		TipManager.tips = null;
		// With the flag set and the tips cleared, creating the version dialog is expected to
		// trigger a reload.
		setupActivity(VersionDialogActivity.class);
		await(() -> TipManager.getTips() != null);
		// Port 1 refuses connections, so get returns null and loadAccount keeps the previous
		// single tip, as the next assertion shows.
		app.getSharedPreferences("account", 0).edit().putString("server", "http://localhost:1/").commit();
		engine.loadAccount();
		assertEquals(1, TipManager.getTips().size());
		// The logout broadcast is expected to finish the main screen, and destroying it to
		// unregister every receiver.
		app.sendBroadcast(new Intent("hk.garlevel.ucall.logout"));
		idleMainLooper();
		assertTrue(c.get().isFinishing());
		c.destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void updatePromptThenSystemNotices() throws Exception {
		// The server reports version 2 with a URL, a description and updateType 1.
		load("{'versionCode':2,'versionUrl':'u.apk','versionDesc':'新版','updateType':1}");
		MainFramentActivity m = setupActivity(MainFramentActivity.class);
		// The main screen is expected to start the version dialog carrying the description.
		Activity v = buildActivity(VersionDialogActivity.class, next(m)).setup().get();
		assertEquals("新版", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		exit(v);
		// Confirming the dialog is expected to lead the main screen to start an intent whose data
		// is the download URL.
		assertEquals("u.apk", next(m).getDataString());
		m.showNotifications();
		assertNotNull(next(m));
		// Without updateType, which is stored as 0, showNotifications is expected to start
		// nothing.
		load("{'versionCode':2,'versionUrl':'u.apk'}");
		m.showNotifications();
		assertNull(next(m));

		// Three tips: one whose content is an HTML link, one empty and one with only a title.
		load("{'versionCode':2,'tips':[{'content':'<a href=x>a</a>'},{},{'title':'三'}]}");
		m.showNotifications();
		idleMainLooper();
		Dialog d = getLatestDialog();
		View up = d.findViewById(R.id.btn_up), down = d.findViewById(R.id.btn_down);
		// Expected paging: up disabled on the first page, and after one step down the indicator
		// reads "2/2" with only up enabled.
		assertFalse(up.isEnabled());
		down.performClick();
		assertEquals("2/2", ((TextView) d.findViewById(R.id.txt_page)).getText().toString());
		assertTrue(up.isEnabled() && !down.isEnabled());
		TextView body = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) d.findViewById(R.id.vp_notifies)).getChildAt(0)).getChildAt(0)).getChildAt(1);
		// The link in the first tip is expected to render as exactly one URL span in that page's
		// body.
		assertEquals(1, body.getUrls().length);
		idleMainLooper(1000);
		// After one second of looper time, the countdown label is expected to read "28秒", and
		// after 29 more seconds showNotifications is expected to leave the dialog closed.
		assertEquals("28秒", ((TextView) d.findViewById(R.id.txt_nofitytime)).getText());
		idleMainLooper(29000);
		m.showNotifications();
		assertFalse(getLatestDialog().isShowing());
	}

	@Test
	@Config(instrumentedPackages = "hk.garlevel.ucall")
	public void cutoffDialogBeforeTheCutoffDate() {
		// The instrumentedPackages setting makes the app's own clock reads follow this shadowed
		// system clock, which is moved two days ahead.
		ShadowSystemClock.advanceBy(java.time.Duration.ofDays(2));
		setupActivity(MainFramentActivity.class);
		// Clicking the frame is expected to dismiss the cutoff dialog.
		getLatestDialog().findViewById(R.id.frame).performClick();
		assertFalse(getLatestDialog().isShowing());
	}

	@Test
	public void rechargeScreen() throws Exception {
		ActivityController<RechargeActivity> c = buildActivity(RechargeActivity.class).setup();
		RechargeActivity r = c.get();
		// The server starts unpaid, so each of the five channel clicks is expected to end in the
		// unpaid toast.
		for (int id : new int[] {R.id.linear_mobile, R.id.linear_ucall, R.id.linear_telecom, R.id.linear_unicom, R.id.linear_alipay})
			r.findViewById(id).performClick();
		await(() -> shownToastCount() == 5 && getTextOfLatestToast().equals("未支付, 充值未完成"));
		// Once the server reports paid, the next click is expected to show the success toast.
		server.paid = true;
		r.findViewById(R.id.linear_ucall).performClick();
		await(() -> showedToast("充值成功"));
		idleMainLooper(5000);
		// After five seconds, the flipper is expected to be back on its first child.
		assertEquals(0, r.flipper.getDisplayedChild());
		c.pause();
		idleMainLooper(10000);
		// After a pause and ten seconds, a click is expected to move the flipper to its second
		// child.
		r.flipper.performClick();
		assertEquals(1, r.flipper.getDisplayedChild());
		r.networkSetView.performClick();
		assertNotNull(next(r));
		// With no active network, DialogUtil.isNetworkAvailable returns false for the handler
		// messages that follow.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		RechargeActivity.refreshHandler.sendEmptyMessage(103);
		RechargeActivity.refreshHandler.sendEmptyMessage(104);
		idleMainLooper();
		// The two handler messages are expected to show the network-settings view and post exactly
		// one notification.
		assertEquals(View.VISIBLE, r.networkSetView.getVisibility());
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
		// Back is expected to raise the exit dialog, which exit confirms.
		r.onBackPressed();
		exit(r);
	}
}
