/*
 * Holds one volatile active flag, which the engine sets on login and account load and which any
 * thread may read.
 */
package hk.garlevel.ucall.data;

public class SessionState {
	public volatile boolean active;

	public boolean isActive() {
		return active;
	}
}
