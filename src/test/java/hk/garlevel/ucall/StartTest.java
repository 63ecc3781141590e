package hk.garlevel.ucall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.garlevel.ucall.actpre.PrecursorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {
	@Test
	public void launcherSignsInAndOpensTheMainScreen() throws Exception {
		PrecursorActivity p = Robolectric.setupActivity(PrecursorActivity.class);
		ViewGroup form = (ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
		((TextView) form.getChildAt(0)).setText("ann");
		form.getChildAt(2).performClick();
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		assertFalse(engine.checkLogin(false));
		((TextView) form.getChildAt(1)).setText("pw");
		form.getChildAt(2).performClick();
		await(p::isFinishing);
		Intent next = shadowOf(p).getNextStartedActivity();
		MainFramentActivity m = Robolectric.buildActivity(MainFramentActivity.class, next).setup().get();
		assertEquals(3, m.leftFragment.getListAdapter().getCount());
		assertEquals("ann", ((TextView) ((ViewGroup) m.rightFragment.getView()).getChildAt(0)).getText().toString());
		assertEquals(0, m.getCenterState());

		p = Robolectric.setupActivity(PrecursorActivity.class);
		assertTrue(p.isFinishing());
		assertEquals(MainFramentActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}
}
