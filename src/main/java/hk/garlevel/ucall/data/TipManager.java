/*
 * A static holder for the latest tip list; it is null until the engine's first successful account
 * load replaces it.
 */
package hk.garlevel.ucall.data;

import java.util.List;

public class TipManager {
	public static List<Tip> tips = null;

	public static List<Tip> getTips() {
		return tips;
	}
}
