/*
 * Keeps account settings in the private "account" preferences file, and every getter supplies a
 * default for a missing key. The device id is created once on first construction and kept from
 * then on. All writes use apply, so they reach memory at once and disk later.
 */
package hk.garlevel.ucall.data;

import android.content.Context;
import android.content.SharedPreferences;

import hk.garlevel.ucall.R;

import java.util.UUID;

public class AccountInfo {
	private final SharedPreferences p;
	private final String defaultServer;

	public AccountInfo(Context c) {
		// The same file name is what AppTest writes its "server" override into.
		p = c.getSharedPreferences("account", Context.MODE_PRIVATE);
		defaultServer = c.getString(R.string.server_url);
		// Only the first construction on a device creates the id; later runs reuse the stored one,
		// so the id stays stable across restarts.
		if (!p.contains("device"))
			p.edit().putString("device", UUID.randomUUID().toString()).apply();
	}

	public String getServer() {
		// A stored "server" value overrides the R.string.server_url default; the engine appends
		// request paths directly to it.
		return p.getString("server", defaultServer);
	}

	public String getDeviceId() {
		return p.getString("device", "");
	}

	public String getUser() {
		return p.getString("user", "");
	}

	public void setUser(String user) {
		p.edit().putString("user", user).apply();
	}

	public boolean isLoggedOut() {
		return p.getBoolean("loggedOut", false);
	}

	public void setLoggedOut(boolean loggedOut) {
		p.edit().putBoolean("loggedOut", loggedOut).apply();
	}

	public int getVersionCode() {
		return p.getInt("versionCode", 0);
	}

	public String getVersionUrl() {
		return p.getString("versionUrl", "");
	}

	public String getVersionDesc() {
		return p.getString("versionDesc", "");
	}

	public int getUpdateType() {
		return p.getInt("updateType", 0);
	}

	/**
	 * One editor commits all four values together, so readers never see a new code with an old
	 * URL.
	 */
	public void setVersion(int code, String url, String desc, int updateType) {
		p.edit().putInt("versionCode", code).putString("versionUrl", url).putString("versionDesc", desc)
				.putInt("updateType", updateType).apply();
	}

	public long getLastNotifyTime() {
		return p.getLong("lastNotifyTime", 0L);
	}

	public void setLastNotifyTime(long time) {
		p.edit().putLong("lastNotifyTime", time).apply();
	}

	/**
	 * Only read here; this class has no setter for the key, so it stays false unless other code
	 * writes it.
	 */
	public boolean isRechargeNotifyOff() {
		return p.getBoolean("rechargeNotifyOff", false);
	}
}
