/*
 * Exposes a static Handler slot that starts null and that other code, such as AppTest, assigns.
 */
package hk.garlevel.ucall;

import android.os.Handler;

public class DialActivity extends UCallActivity {
	public static Handler dialHandler = null;
}
