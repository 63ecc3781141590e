/*
 * Sign-in screen. It forwards at once to MainFramentActivity when a session is already stored.
 * Otherwise it builds the form in code, runs the login request on a worker thread and returns to
 * the UI thread to either open the main screen or show a failure toast. Passing whichView 3 forces
 * the form, with a note that the account was signed in elsewhere.
 */
package hk.garlevel.ucall.actpre;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.garlevel.ucall.MainFramentActivity;
import hk.garlevel.ucall.UCallActivity;
import hk.garlevel.ucall.UCallApplication;

public class PrecursorActivity extends UCallActivity implements View.OnClickListener {
	private EditText user, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, whichView is 0, which takes the auto-forward path when checkLogin
		// holds.
		int whichView = getIntent().getIntExtra("whichView", 0);
		if (whichView != 3 && UCallApplication.getEngine().checkLogin(false)) {
			openMain();
			return;
		}
		// Children are added in a fixed order: the optional note, then the user field, the
		// password field and the button. Tests locate them by index, so with the note present each
		// index shifts by one.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (whichView == 3) {
			TextView note = new TextView(this);
			note.setText("您的账号已在其他设备登录, 请重新登录");
			layout.addView(note);
		}
		user = new EditText(this);
		user.setHint("账号");
		layout.addView(user);
		password = new EditText(this);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(password);
		Button login = new Button(this);
		login.setText("登录");
		login.setOnClickListener(this);
		layout.addView(login);
		setContentView(layout);
	}

	public void onClick(View v) {
		// Field values are read here on the UI thread, because the worker thread below must not
		// touch the views.
		String u = user.getText().toString().trim(), p = password.getText().toString();
		new Thread(() -> {
			// Empty input short-circuits before any request is sent, so it shows the same toast as
			// a rejected login.
			boolean ok = u.length() > 0 && p.length() > 0 && UCallApplication.getEngine().login(u, p);
			// Starting an activity and showing a toast must happen on the UI thread, so the result
			// is posted back there.
			runOnUiThread(() -> {
				if (ok)
					openMain();
				else
					Toast.makeText(this, "登录失败, 请输入账号和密码", Toast.LENGTH_SHORT).show();
			});
		}).start();
	}

	private void openMain() {
		startActivity(new Intent(this, MainFramentActivity.class));
		// Finishing removes the sign-in screen from the back stack, so back from the main screen
		// does not return to it.
		finish();
	}
}
