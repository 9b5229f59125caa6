package testsupport;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.bririren.phone.ui.main.MainFragmentActivity;

import activity.App;
import activity.MainActivity;
import activity.WelcomeActivity;

import server.Server;

/** Runs the app as a phone would: the server replacement behind the proxy setting, the main looper idled while replies come in. */
public final class AppRun {
	private AppRun() {
	}

	/** Base of the app tests: a fresh server (nobody logged in) for each test, stopped after it. */
	public abstract static class ServerTest {
		protected Server s;

		@Before
		public void serverUp() {
			s = AppRun.startServer();
			App.user = null;
		}

		@After
		public void serverDown() {
			s.stop();
		}

		/** Fails when a request carried a password in its URL rather than in its body. */
		protected void assertNoPasswordInUrls() {
			for (String line : s.requestLines)
				assertFalse(line, line.toLowerCase().contains("password="));
		}
	}

	public static Server startServer() {
		// the location stand-in reports the seeded city, which has ads and merchants; -Dlocation.* given to mvn comes first
		String[][] place = { { "location.lat", "39.915" }, { "location.lng", "116.404" }, { "location.city", "北京市" }, { "location.district", "东城区" } };
		for (String[] setting : place) {
			if (System.getProperty(setting[0]) == null) {
				System.setProperty(setting[0], setting[1]);
			}
		}
		Server server = Server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Start 1 after its first run (the guide seen): WelcomeActivity, its splash delay, then MainFragmentActivity with its home tab loaded. */
	public static MainFragmentActivity phoneApp() {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("first_navi", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idleFor(1500);
		final MainFragmentActivity main = next(welcome);
		idleUntil("the home tab", () -> visibleText(main.getWindow().getDecorView()).contains("首页"));
		return main;
	}

	/** Start 2: MainActivity with its home page shown. */
	public static MainActivity pageApp() {
		return pageAppController().get();
	}

	/** Start 2 as pageApp(), with the controller that can pause and resume it. */
	public static ActivityController<MainActivity> pageAppController() {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = app.get();
		idleUntil("the home page", () -> main.container != null && main.container.currentPageId == 1);
		return app;
	}

	/** Lets the main looper run, real time passing too, until the condition holds; fails after the timeout. */
	public static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Moves the app's clock on (delayed posts run), letting real time pass for background work. */
	public static void idleFor(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that the given one started last, as the system would. */
	public static <T extends Activity> T next(Activity from) {
		return AppRun.<T>nextController(from).get();
	}

	/** As next(), with the controller that can turn (recreate) the activity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> nextController(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Saves a picture of the activity's window under target/ (needs @GraphicsMode(NATIVE)). */
	public static File savePng(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The text of every shown TextView (buttons included), one a line. */
	public static String visibleText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				sb.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
