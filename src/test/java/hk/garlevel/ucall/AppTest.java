package hk.garlevel.ucall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import hk.garlevel.ucall.data.TipManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AccountServer;

// Runs the app as Android does, against the server stand-in on a free port.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static AccountServer server;
	Application app;
	UCallEngine engine;

	@Before
	public void setUp() throws Exception {
		if (server == null)
			server = new AccountServer().start(0);
		server.setPaid(false);
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("account", 0).edit().putString("server", url("")).commit();
		engine = UCallApplication.getEngine();
		TipManager.setTips(null);
		publish("{}");
	}

	static String url(String path) {
		return "http://localhost:" + server.port() + "/" + path;
	}

	static void publish(String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url("notice")).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.replace('\'', '"').getBytes("UTF-8"));
		c.getInputStream().close();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
