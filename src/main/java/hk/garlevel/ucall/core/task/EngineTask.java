/*
 * A process-wide singleton that starts at most one background account reload at a time. When the
 * reload ends, it broadcasts a tips-update intent through DialogUtil.context.
 */
package hk.garlevel.ucall.core.task;

import android.content.Intent;

import hk.garlevel.ucall.UCallApplication;
import hk.garlevel.ucall.UCallEngine;
import hk.garlevel.ucall.util.DialogUtil;

public class EngineTask {
	private static final EngineTask instance = new EngineTask();
	private volatile boolean running = false;

	public static EngineTask getInstance() {
		return instance;
	}

	public synchronized void start() {
		final UCallEngine engine = UCallApplication.getEngine();
		// Does nothing while a reload is still running or while the engine is marked as being in
		// the background. start is synchronized, so the check and the flag set below cannot
		// interleave.
		if (running || engine.isInBackground())
			return;
		running = true;
		new Thread(() -> {
			engine.loadAccount();
			// Cleared whether or not loadAccount got a reply, because loadAccount returns silently
			// on failure.
			running = false;
			DialogUtil.context.sendBroadcast(new Intent("hk.garlevel.ucall.tipsupdate"));
		}).start();
	}
}
