package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.bririren.phone.ui.NavigateActivity;
import com.bririren.phone.ui.main.MainFragmentActivity;
import com.renlenix.zzf.phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import activity.MainActivity;
import activity.WelcomeActivity;
import server.Server;
import testsupport.AppRun;

/**
 * The two starts, as the README runs them: the server replacement behind the proxy setting, the launcher
 * activity started as a phone would, a picture of the screen it lands on in target/ and its text printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	private Server server;

	@Before
	public void startServer() {
		server = AppRun.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void phoneApp() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppRun.idleFor(1500);
		NavigateActivity guide = AppRun.next(welcome);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.navigate_pagers);
		pager.setCurrentItem(3, false);
		AppRun.idleFor(200);
		Button enter = findButton(guide, "立即体验");
		enter.performClick();
		final MainFragmentActivity main = AppRun.next(guide);
		AppRun.idleUntil("the home tab's hot goods", () -> AppRun.visibleText(main.getWindow().getDecorView()).contains("五常大米"));
		land(main, "start-phone");
		assertTrue(main.findViewById(R.id.main_tab_homepage).isSelected() || main.findViewById(R.id.main_tab_homepage).isShown());
	}

	@Test
	public void pageApp() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.idleUntil("the home page's city", () -> AppRun.visibleText(main.getWindow().getDecorView()).contains("北京"));
		land(main, "start-page");
		assertEquals(1, main.container.currentPageId);
		int[] tabs = { R.id.view_bottombar_tabuser, R.id.view_bottombar_bririren, R.id.view_bottombar_anovice };
		int[] pages = { -1, 38, 39 };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			AppRun.idleFor(300);
			assertEquals(pages[i], main.container.currentPageId);
		}
		main.findViewById(R.id.view_bottombar_tabhome).performClick();
		AppRun.idleFor(300);
		assertEquals(1, main.container.currentPageId);
	}

	private static void land(Activity activity, String name) throws Exception {
		System.out.println("Landed on " + activity.getClass().getName() + ", picture in " + AppRun.savePng(activity, name));
		System.out.println(AppRun.visibleText(activity.getWindow().getDecorView()));
	}

	private static Button findButton(Activity activity, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no button " + text, !found.isEmpty());
		return (Button) found.get(0);
	}
}
