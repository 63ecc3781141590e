/*
 * Wraps Html.fromHtml for parsing, and sets a TextView's text and link colors. It also installs
 * LinkMovementMethod, without which link spans in the text would show but not respond to taps.
 */
package hk.garlevel.ucall.ui;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class TextColorUtil {
	public Spanned parse(String html) {
		return Html.fromHtml(html);
	}

	public static void setLinkText(CharSequence text, TextView view, int linkColor, int textColor) {
		view.setText(text);
		view.setTextColor(textColor);
		view.setLinkTextColor(linkColor);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
