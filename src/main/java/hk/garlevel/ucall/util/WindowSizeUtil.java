/*
 * Scales the display's pixel width or height by a factor and truncates toward zero, e.g. 1080
 * pixels times 0.8 gives 864.
 */
package hk.garlevel.ucall.util;

import android.content.Context;

public class WindowSizeUtil {
	public static int getScaledWidth(Context c, double factor) {
		return (int) (c.getResources().getDisplayMetrics().widthPixels * factor);
	}

	public static int getScaledHeight(Context c, double factor) {
		return (int) (c.getResources().getDisplayMetrics().heightPixels * factor);
	}
}
