package hk.garlevel.ucall.ui;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class TextColorUtil {
	public static void setLinkText(CharSequence text, TextView view, int linkColor, int textColor) {
		view.setText(text);
		view.setTextColor(textColor);
		view.setLinkTextColor(linkColor);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
