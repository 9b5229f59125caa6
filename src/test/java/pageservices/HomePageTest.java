package pageservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.renlenix.zzf.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import activity.MainActivity;
import activity.MallReciprocityActivity;
import activity.SelectGoldActivity;
import activity.SelectHuafeidiankaActivity;
import activity.SelectLotteryLuckydraw;
import activity.SelectTicketActivity;
import testsupport.AppRun;

/** Page app home page (start 2): galleries, day's product, pull to refresh, links, tiles and Select* popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomePageTest extends AppRun.ServerTest {
	private MainActivity main;

	@Before
	public void setUp() {
		main = AppRun.pageApp();
		AppRun.idleUntil("both galleries and the day's product", () -> gallery(R.id.page_home_gallerwidget_layout) != null
				&& gallery(R.id.page_home_gallerwidget_activity) != null && main.findViewById(R.id.imageView_dayofrecomand).hasOnClickListeners());
	}

	private AdapterView<?> gallery(int widget) {
		return (AdapterView<?>) main.findViewById(widget).findViewById(R.id.gallery_widget);
	}

	private Intent tapGallery(int widget, int position) {
		AdapterView<?> g = gallery(widget);
		g.performItemClick(null, position, g.getAdapter().getItemId(position));
		AppRun.idleFor(100);
		return Ui.started(main);
	}

	/** The strip, the banner and the day's product come from the server; a pull refreshes the day's product. */
	@Test
	public void browseHomeAndOpenDaysProduct() {
		assertEquals(4, ((ImageView) gallery(R.id.page_home_gallerwidget_layout).getAdapter().getView(3, null, null)).getId() + 1);
		assertEquals(1, gallery(R.id.page_home_gallerwidget_activity).getAdapter().getItemId(3));
		View day = main.findViewById(R.id.imageView_dayofrecomand);
		day.performClick();
		Intent i = Ui.started(main);
		assertEquals(MallReciprocityActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1001", i.getStringExtra("goToPruductDetailFragment"));
		final MallReciprocityActivity mall = Robolectric.buildActivity(MallReciprocityActivity.class, i).setup().get();
		AppRun.idleUntil("the day's product detail", () -> AppRun.visibleText(mall.findViewById(R.id.vpMainActivity)).contains("五常大米"));

		synchronized (s.store) {
			s.store.contents.get(2).intro = "1004";
		}
		View root = main.findViewById(R.id.refresh_root);
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 100; y <= 900; y += 400) root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
		AppRun.idleFor(2500);
		AppRun.idleUntil("the refreshed day's product", () -> {
			main.findViewById(R.id.imageView_dayofrecomand).performClick();
			Intent again = Ui.started(main);
			return again != null && "1004".equals(again.getStringExtra("goToPruductDetailFragment"));
		});
		assertTrue(AppRun.visibleText(root).contains("上次刷新时间"));
	}

	/** A banner ad or CMS item opens its target by link type. */
	@Test
	public void openBannerAndCmsLinks() {
		Intent list = tapGallery(R.id.page_home_gallerwidget_layout, 0);
		assertEquals(MallReciprocityActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("202", list.getStringExtra("productCateId"));
		Intent detail = tapGallery(R.id.page_home_gallerwidget_layout, 5);
		assertEquals("1007", detail.getStringExtra("goToPruductDetailFragment"));
		Intent cms = tapGallery(R.id.page_home_gallerwidget_activity, 0);
		assertEquals("1003", cms.getStringExtra("goToPruductDetailFragment"));
		assertEquals("http://www.example.com/newmember.html", tapGallery(R.id.page_home_gallerwidget_activity, 1).getDataString());
		tapGallery(R.id.page_home_gallerwidget_layout, 2);
		assertEquals(-1, Ui.pageId(main));
	}

	/** An empty ad or CMS list leaves the placeholders and no crash. */
	@Test
	public void emptyGalleryListsKeepPlaceholders() {
		synchronized (s.store) {
			s.store.ads.clear();
			s.store.contents.clear();
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.idleUntil("the day's product reply", () -> main.findViewById(R.id.imageView_dayofrecomand) != null && Ui.pageId(main) == 1);
		AppRun.idleFor(1000);
		assertEquals(null, gallery(R.id.page_home_gallerwidget_layout));
		assertEquals(null, gallery(R.id.page_home_gallerwidget_activity));
	}

	/** Each home tile, and the choices of the Select* popups. */
	@Test
	public void homeTilesAndSelectPopups() {
		int[] tiles = { R.id.linear_shuidianmei, R.id.linear_sousuo, R.id.linear_jifen };
		int[] pages = { 31, 30, 35 };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			AppRun.idleFor(100);
			assertEquals(pages[i], Ui.pageId(main));
			main.goBackPage();
		}
		main.findViewById(R.id.linear_shangcheng).performClick();
		assertEquals(MallReciprocityActivity.class.getName(), Ui.started(main).getComponent().getClassName());

		Ui.login(main, "13800138000", "123456");
		Object[][] popups = { { R.id.linear_huafeidianka, SelectHuafeidiankaActivity.class, R.id.linear_huafei, 4, R.id.linear_game, 6 },
				{ R.id.linear_jinbi, SelectGoldActivity.class, R.id.linear_sign_in, 34, R.id.linear_push, 17 },
				{ R.id.linear_piaowu, SelectTicketActivity.class, R.id.linear_Train, 16, R.id.linear_bus, 46 },
				{ R.id.linear_caipiao, SelectLotteryLuckydraw.class, R.id.linear_luckydraw, 37, R.id.btn_cancel, 37 } };
		for (Object[] p : popups) {
			for (int c = 2; c < 6; c += 2) {
				main.findViewById((Integer) p[0]).performClick();
				android.app.Activity popup = Ui.next(main);
				assertEquals(p[1], popup.getClass());
				popup.findViewById((Integer) p[c]).performClick();
				AppRun.idleFor(100);
				assertTrue(popup.isFinishing());
				assertEquals(p[c + 1], Ui.pageId(main));
				if (c == 4) main.container.openDefaultPage();
			}
		}
	}
}
