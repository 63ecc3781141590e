/*
 * Client for the account server. Every request goes through get, which fetches a URL built from
 * the stored server address and parses the whole reply as JSON, or yields null on any failure.
 * login, loadAccount and recharge build query strings from AccountInfo values and write their
 * results back into AccountInfo, SessionState, TipManager and the transferred flag. The network
 * methods block, so the app calls them from background threads (EngineTask, LoadAccountTask,
 * PrecursorActivity), while the volatile flags are read from the UI thread.
 */
package hk.garlevel.ucall;

import android.content.Context;
import android.net.Uri;

import hk.garlevel.ucall.core.task.EngineTask;
import hk.garlevel.ucall.data.AccountInfo;
import hk.garlevel.ucall.data.SessionState;
import hk.garlevel.ucall.data.Tip;
import hk.garlevel.ucall.data.TipManager;
import hk.garlevel.ucall.ui.TextColorUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class UCallEngine {
	private final Context context;
	private final AccountInfo accountInfo;
	private final SessionState sessionState = new SessionState();
	/**
	 * Set only by loadAccount from the server's "transferred" field, and cleared by
	 * resetSessionTransfer.
	 */
	private volatile boolean transferred = false;
	private volatile boolean inBackground = false;

	public UCallEngine(Context context) {
		this.context = context;
		accountInfo = new AccountInfo(context);
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public SessionState getSessionState() {
		return sessionState;
	}

	public TextColorUtil getTextParser() {
		return new TextColorUtil();
	}

	public boolean isSessionTransferred() {
		return transferred;
	}

	public void resetSessionTransfer() {
		transferred = false;
	}

	public boolean isInBackground() {
		return inBackground;
	}

	public void setInBackground(boolean inBackground) {
		this.inBackground = inBackground;
	}

	/**
	 * Compares the server-reported versionCode stored by loadAccount with the installed package's
	 * versionCode, e.g. 2 > 1 gives true. The stored default of 0 never exceeds an installed
	 * version, and any lookup failure gives false.
	 */
	public boolean hasNewVersion() {
		try {
			return accountInfo.getVersionCode() > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Counts as logged in when a non-empty user is stored and the loggedOut flag is false; no
	 * request is made.
	 */
	public boolean checkLogin(boolean openLogin) {
		return accountInfo.getUser().length() > 0 && !accountInfo.isLoggedOut();
	}

	public void reconnect() {
		if (checkLogin(false)) {
			EngineTask.getInstance().start();
		}
	}

	public boolean login(String user, String password) {
		// The device id goes with every login, so the server can record which device holds the
		// user's session.
		JSONObject o = get("login?user=" + Uri.encode(user) + "&password=" + Uri.encode(password) + "&device=" + accountInfo.getDeviceId());
		if (o == null || !o.optBoolean("ok")) {
			return false;
		}
		// Stored only after the server answered ok; a null reply (network or parse failure) leaves
		// the stored user and flags untouched.
		accountInfo.setUser(user);
		accountInfo.setLoggedOut(false);
		sessionState.active = true;
		return true;
	}

	public void loadAccount() {
		// On a null reply, nothing is changed, so the previous version data, tips and transferred
		// flag stay as they were.
		JSONObject o = get("account?user=" + Uri.encode(accountInfo.getUser()) + "&device=" + accountInfo.getDeviceId());
		if (o == null) {
			return;
		}
		// Fields the reply lacks are stored as 0 or "", which resets the saved version data each
		// time.
		accountInfo.setVersion(o.optInt("versionCode"), o.optString("versionUrl"), o.optString("versionDesc"), o.optInt("updateType"));
		List<Tip> tips = new ArrayList<Tip>();
		JSONArray a = o.optJSONArray("tips");
		// The null check lets a reply without a "tips" array yield an empty list rather than
		// keeping the old one.
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject t = a.optJSONObject(i);
			tips.add(new Tip(t.optString("title"), t.optString("content")));
		}
		// Replaces the whole list in one assignment, so readers see either the old list or the new
		// one.
		TipManager.tips = tips;
		transferred = o.optBoolean("transferred");
		// A session moved to another device marks the local session inactive; otherwise it is
		// marked active again.
		sessionState.active = !transferred;
	}

	public boolean recharge(String channel) {
		JSONObject o = get("recharge?user=" + Uri.encode(accountInfo.getUser()) + "&channel=" + channel);
		// True only when the reply arrived and its "paid" field is true; a missing field or a
		// failed request gives false.
		return o != null && o.optBoolean("paid");
	}

	private JSONObject get(String path) {
		try (InputStream in = new URL(accountInfo.getServer() + path).openStream()) {
			// The "\A" delimiter makes Scanner return the whole stream as one token; an empty body
			// throws, which the catch turns into null like any network or JSON error.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			return null;
		}
	}
}
