package phonemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririren.phone.common.widget.ProvinceWheel.widget.WheelView;
import com.bririren.phone.ui.main.MainFragmentActivity;
import com.bririren.phone.ui.main.view.ImageGallery;
import com.bririren.phone.ui.mall.CategoryProductListActivity;
import com.bririren.phone.ui.mall.SingleProductDetailActivity;
import com.bririren.phone.ui.provincewheel.CitiesActivity;
import com.renlenix.zzf.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import activity.MallReciprocityActivity;
import db.AdvertisementDBHelper;
import db.SingleAdDbHelper;
import server.Store;
import testsupport.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest extends AppRun.ServerTest {

	@Before
	public void freshInstall() {
		// the app's database singletons outlive a test on this host: start from a fresh install
		AdvertisementDBHelper.getInstance().deleteAll();
		SingleAdDbHelper.getInstance().delete();
	}

	private static ViewGroup dots(Activity a) {
		return (ViewGroup) a.findViewById(R.id.dot_lay);
	}

	private static int currentDot(Activity a) {
		for (int i = 0; i < dots(a).getChildCount(); i++) {
			if (!dots(a).getChildAt(i).isEnabled()) return i;
		}
		return -1;
	}

	/** The located city's banners with their dots, moving on every 5 s, kept for a start without network. */
	@Test
	public void locatedBanners() {
		MainFragmentActivity first = AppRun.phoneApp();
		assertEquals(2, dots(first).getChildCount());
		final MainFragmentActivity m = AppRun.phoneApp();
		AppRun.idleUntil("the city's banners", () -> dots(m).getChildCount() == 3);
		assertEquals(0, currentDot(m));
		AppRun.idleFor(5000);
		assertEquals(1, currentDot(m));
		s.stop();
		MainFragmentActivity offline = AppRun.phoneApp();
		AppRun.idleFor(500);
		assertEquals(3, dots(offline).getChildCount());
	}

	/** A banner opens a product list, a product or a web page, by its link type. */
	@Test
	public void openBanners() {
		Store.Ad web = new Store.Ad();
		web.id = web.sort = 9;
		web.title = "会员专享";
		web.img = "img/banner_vip_720x300.png";
		web.position = "PHONE_HOME_BANNER";
		web.urlType = "goto_http";
		web.url = "http://www.example.com/vip.html";
		s.store.ads.add(web);
		final MainFragmentActivity m = Steps.located();
		AppRun.idleUntil("the banners", () -> dots(m).getChildCount() == 4);
		ImageGallery g = (ImageGallery) m.findViewById(R.id.pager_view);
		int at = g.getSelectedItemPosition();
		assertEquals(g.getWidth(), g.getSelectedView().getWidth());
		g.performItemClick(g.getSelectedView(), at, at);
		Intent list = Steps.started(m);
		assertEquals(MallReciprocityActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("202", list.getStringExtra("productCateId"));
		g.performItemClick(null, at + 1, at + 1);
		SingleProductDetailActivity detail = AppRun.next(m);
		Steps.waitText(detail, "进口全脂牛奶");
		g.performItemClick(null, at + 3, at + 3);
		Intent page = Steps.started(m);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(web.url, page.getDataString());
	}

	/** The fixed ad is fetched and stored, and shown from the next start; hot goods open their product. */
	@Test
	public void singleAdAndHotGoods() {
		MainFragmentActivity first = AppRun.phoneApp();
		AppRun.idleUntil("the single ad stored", () -> SingleAdDbHelper.getInstance().queryAll().size() == 1);
		assertEquals(View.GONE, first.findViewById(R.id.single_ad_loading_layout).getVisibility());
		assertNull(((ImageView) first.findViewById(R.id.single_ad_img)).getDrawable());
		MainFragmentActivity m = AppRun.phoneApp();
		assertNotNull(((ImageView) m.findViewById(R.id.single_ad_img)).getDrawable());
		Steps.waitText(m, "进口全脂牛奶");
		ListView hot = (ListView) m.findViewById(R.id.hotgood_listview);
		hot.performItemClick(hot.getChildAt(2), 2, 2);
		SingleProductDetailActivity detail = AppRun.next(m);
		Steps.waitText(detail, "进口全脂牛奶");
		assertTrue(Steps.text(detail).contains("139.0"));
	}

	/** Keyword search; a chosen city reloads the banners; pull to refresh reloads, keeping that city. */
	@Test
	public void searchCityAndRefresh() {
		final MainFragmentActivity m = Steps.located();
		m.findViewById(R.id.search_shop_img).performClick();
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		((EditText) m.findViewById(R.id.search_good_txt)).setText("牛奶");
		m.findViewById(R.id.search_shop_img).performClick();
		CategoryProductListActivity found = AppRun.next(m);
		Steps.waitText(found, "进口全脂牛奶");
		assertFalse(Steps.text(found).contains("五常大米"));

		m.findViewById(R.id.locate_setting).performClick();
		ShadowActivity.IntentForResult pick = Steps.startedForResult(m, CitiesActivity.class);
		CitiesActivity cities = Robolectric.buildActivity(CitiesActivity.class, pick.intent).setup().get();
		((WheelView) cities.findViewById(R.id.wheelcity_country)).setCurrentItem(8);
		cities.findViewById(R.id.confirm_click).performClick();
		assertTrue(cities.isFinishing());
		shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		TextView label = (TextView) m.findViewById(R.id.locate_setting);
		assertEquals("上海市-黄浦区", label.getText().toString());
		AppRun.idleUntil("Shanghai's banners", () -> dots(m).getChildCount() == 2);

		s.store.hot.add(0, 1006);
		Steps.pullDown(m.findViewById(R.id.refresh_root));
		AppRun.idleFor(2100);
		Steps.waitText(m, "电热水壶");
		assertEquals("上海市-黄浦区", label.getText().toString());
		assertEquals(2, dots(m).getChildCount());
	}

	/** The services grid opens each service, and says the three of its second page are not open yet; scroll to top. */
	@Test
	public void servicesAndScrollToTop() {
		MainFragmentActivity m = Steps.located();
		int[] ids = { R.id.phonebill_layout, R.id.sdmlife_layout, R.id.earn_coin_layout, R.id.jdmp_layout, R.id.choujiang_layout,
				R.id.coach_ticket_layout, R.id.train_ticket_layout, R.id.flight_ticket_layout };
		String[] opens = { "ui.hfdk.HFDKActivity", "ui.sdm.SdmLifeActivity", "ui.earncoin.EarnCoinActivity", "ui.jdmp.ScenicActivity",
				"ui.choujiang.ChoujiangActivity", "ui.coach.CoachMainActivity", "ui.train.TrainTicketActivity", "ui.plane.FlightTicketActivity" };
		for (int i = 0; i < ids.length; i++) {
			m.findViewById(ids[i]).performClick();
			Activity service = AppRun.next(m);
			assertEquals("com.bririren.phone." + opens[i], service.getClass().getName());
		}
		ImageGallery panels = (ImageGallery) m.findViewById(R.id.pager_view_bmfw);
		assertEquals(panels.getWidth(), panels.getSelectedView().getWidth());
		panels.onFling(null, null, -3000, 0);
		AppRun.idleFor(500);
		for (int id : new int[] { R.id.tczx_layout, R.id.film_ticket_layout, R.id.hjf_layout }) {
			ShadowToast.reset();
			m.findViewById(id).performClick();
			assertEquals("功能暂未开放，敬请期待...", ShadowToast.getTextOfLatestToast());
		}

		View scroll = m.findViewById(R.id.scroll_view);
		View toTop = m.findViewById(R.id.scroll_to_top);
		MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 300, 0);
		scroll.dispatchTouchEvent(move);
		AppRun.idleFor(100);
		assertEquals(View.GONE, toTop.getVisibility());
		scroll.scrollTo(0, 400);
		scroll.dispatchTouchEvent(move);
		AppRun.idleFor(100);
		assertEquals(View.VISIBLE, toTop.getVisibility());
		toTop.performClick();
		AppRun.idleFor(100);
		assertEquals(0, scroll.getScrollY());
		assertEquals(View.GONE, toTop.getVisibility());
	}

	/** Turned on the mall tab, the app shows its home tab alone, and the tabs switch one page at a time. */
	@Test
	public void tabsAfterTurning() {
		ActivityController<MainFragmentActivity> turn = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		turn.get().findViewById(R.id.main_tab_mall).performClick();
		AppRun.idleFor(500);
		turn.recreate();
		MainFragmentActivity m = turn.get();
		AppRun.idleFor(500);
		assertEquals(1, shownPages(m));
		m.findViewById(R.id.main_tab_mall).performClick();
		AppRun.idleFor(500);
		assertEquals(1, shownPages(m));
		assertTrue(m.findViewById(R.id.main_tab_mall).isSelected());
	}

	private static int shownPages(Activity a) {
		ViewGroup root = (ViewGroup) a.findViewById(R.id.fg_root);
		int shown = 0;
		for (int i = 0; i < root.getChildCount(); i++) if (root.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
		return shown;
	}
}
