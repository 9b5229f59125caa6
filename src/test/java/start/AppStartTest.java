package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.bririren.phone.ui.NavigateActivity;
import com.bririren.phone.ui.login.LoginActivity;
import com.bririren.phone.ui.main.MainFragmentActivity;
import com.renlenix.zzf.phone.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import activity.EverydayPushActivity;
import activity.MainActivity;
import activity.WelcomeActivity;
import db.AdvertisementDBHelper;
import db.SingleAdDbHelper;
import db.SplashDB;
import entity.bo.SplashImg;
import testsupport.AppRun;

/**
 * The two starts, as the README runs them: the server replacement behind the proxy setting, the launcher
 * activity started as a phone would, a picture of the screen it lands on in target/ and its text printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppRun.ServerTest {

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
		final MainFragmentActivity first = AppRun.next(guide);
		AppRun.idleUntil("the home tab's hot goods", () -> AppRun.visibleText(first.getWindow().getDecorView()).contains("五常大米"));
		// the server's upgrade answer is saved, and names no newer app or UnionPay plugin: no update dialog
		AppRun.idleUntil("the upgrade answer", () -> first.getSharedPreferences("updateInfo", 0).getInt("serverPhoneLotteryVersion", 0) == 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AppRun.idleUntil("the splash picture", () -> splashShown().equals("spring2015_480x800"));
		synchronized (s.store) {
			s.store.splash = "upload/splash/summer2015_480x800.png";
		}
		// the next start skips the guide; the located city's banner ads and the single ad come from the server
		final MainFragmentActivity main = AppRun.phoneApp();
		AppRun.idleUntil("the new splash picture", () -> splashShown().equals("summer2015_480x800"));
		assertEquals("[summer2015_480x800.img]", java.util.Arrays.toString(new File(Environment.getExternalStorageDirectory(), "com.bririren.zhangzhongfu/splash").list()));
		AppRun.idleUntil("the banner ads and the single ad", () -> !AdvertisementDBHelper.getInstance().queryAll().isEmpty()
				&& SingleAdDbHelper.getInstance().queryAll().size() == 1 && !main.findViewById(R.id.single_ad_loading_layout).isShown());
		land(main, "start-phone");
		int[] tabs = { R.id.main_tab_mall, R.id.main_tab_locallife, R.id.main_tab_homepage };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			AppRun.idleFor(500);
			assertTrue(main.findViewById(tab).isSelected());
		}
		for (int tab : new int[] { R.id.main_tab_shoppingcart, R.id.main_tab_aboutme }) {
			main.findViewById(tab).performClick();
			AppRun.idleFor(300);
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
	}

	@Test
	public void pageApp() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.idleUntil("the home page's city", () -> AppRun.visibleText(main.getWindow().getDecorView()).contains("北京"));
		AppRun.idleUntil("the home page galleries", () -> galleryCount(main, R.id.page_home_gallerwidget_layout) > 0
				&& galleryCount(main, R.id.page_home_gallerwidget_activity) > 0);
		land(main, "start-page");
		assertEquals(1, main.container.currentPageId);
		View cms = main.findViewById(R.id.page_home_gallerwidget_activity);
		assertEquals(cms.getWidth(), cms.findViewById(R.id.gallery_widget).getWidth());
		int[] tabs = { R.id.view_bottombar_tabuser, R.id.view_bottombar_bririren, R.id.view_bottombar_anovice };
		int[] pages = { -1, 38, 39 };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			AppRun.idleFor(300);
			assertEquals(pages[i], main.container.currentPageId);
		}
		main.findViewById(R.id.view_bottombar_tabpush).performClick();
		AppRun.idleFor(300);
		assertEquals(EverydayPushActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.view_bottombar_tabhome).performClick();
		AppRun.idleFor(300);
		assertEquals(1, main.container.currentPageId);
	}

	/** The splash picture that the next start shows: the recorded one, once its file is whole. */
	private static String splashShown() {
		List<SplashImg> rows = SplashDB.getInstance().queryAll();
		if (rows.isEmpty()) {
			return "";
		}
		File file = new File(Environment.getExternalStorageDirectory(), "com.bririren.zhangzhongfu/splash/" + rows.get(0).getName() + ".img");
		return file.length() > 0 && String.valueOf(file.length()).equals(rows.get(0).getSize()) ? rows.get(0).getName() : "";
	}

	/** How many pictures the gallery of that widget holds (0 until its reply is in). */
	private static int galleryCount(Activity activity, int widgetId) {
		return galleryCount(activity.findViewById(widgetId));
	}

	private static int galleryCount(android.view.View view) {
		if (view instanceof AdapterView) {
			return ((AdapterView<?>) view).getCount();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			int count = galleryCount(((ViewGroup) view).getChildAt(i));
			if (count > 0) {
				return count;
			}
		}
		return 0;
	}

	private static void land(Activity activity, String name) throws Exception {
		AppRun.idleFor(2000); // the screen's own delayed steps (loading views hidden after their replies)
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
