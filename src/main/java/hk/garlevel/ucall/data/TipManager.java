package hk.garlevel.ucall.data;

import java.util.List;

public class TipManager {
	private static List<Tip> tips = null;

	public static List<Tip> getTips() {
		return tips;
	}

	public static void setTips(List<Tip> list) {
		tips = list;
	}
}
