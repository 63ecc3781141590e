package hk.garlevel.ucall;

import android.content.Context;
import android.content.Intent;

import hk.garlevel.ucall.actpre.PrecursorActivity;
import hk.garlevel.ucall.core.task.EngineTask;
import hk.garlevel.ucall.data.AccountInfo;
import hk.garlevel.ucall.data.SessionState;
import hk.garlevel.ucall.data.Tip;
import hk.garlevel.ucall.data.TipManager;
import hk.garlevel.ucall.ui.TextParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

// Its network calls block, so callers run them off the UI thread.
public class UCallEngine {
	private final Context context;
	private final AccountInfo accountInfo;
	private final SessionState sessionState = new SessionState();
	private final TextParser textParser = new TextParser();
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

	public TextParser getTextParser() {
		return textParser;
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

	public boolean hasNewVersion() {
		try {
			return accountInfo.getVersionCode() > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean checkLogin(boolean openLogin) {
		boolean ok = accountInfo.getUser().length() > 0 && !accountInfo.isLoggedOut();
		if (!ok && openLogin) {
			context.startActivity(new Intent(context, PrecursorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		return ok;
	}

	public void reconnect() {
		if (checkLogin(false)) {
			EngineTask.getInstance().start();
		}
	}

	public boolean login(String user, String password) {
		try {
			if (!get("login?user=" + encode(user) + "&password=" + encode(password) + "&device=" + encode(accountInfo.getDeviceId())).optBoolean("ok")) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		accountInfo.setUser(user);
		accountInfo.setLoggedOut(false);
		sessionState.setActive(true);
		return true;
	}

	public void loadAccount() {
		JSONObject o;
		try {
			o = get("account?user=" + encode(accountInfo.getUser()) + "&device=" + encode(accountInfo.getDeviceId()));
		} catch (Exception e) {
			return;
		}
		accountInfo.setVersion(o.optInt("versionCode"), o.optString("versionUrl"), o.optString("versionDesc"), o.optInt("updateType"));
		List<Tip> tips = new ArrayList<Tip>();
		JSONArray a = o.optJSONArray("tips");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject t = a.optJSONObject(i);
			tips.add(new Tip(t.optString("title"), t.optString("content")));
		}
		TipManager.setTips(tips);
		transferred = o.optBoolean("transferred");
		sessionState.setActive(!transferred);
	}

	public boolean recharge(String channel) {
		try {
			return get("recharge?user=" + encode(accountInfo.getUser()) + "&channel=" + encode(channel)).optBoolean("paid");
		} catch (Exception e) {
			return false;
		}
	}

	private JSONObject get(String path) throws Exception {
		InputStream in = new URL(accountInfo.getServer() + path).openStream();
		try {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
	}

	private static String encode(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
