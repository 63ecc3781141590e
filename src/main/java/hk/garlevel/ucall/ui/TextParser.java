package hk.garlevel.ucall.ui;

import android.text.Html;
import android.text.Spanned;

public class TextParser {
	public Spanned parse(String html) {
		return Html.fromHtml(html);
	}
}
