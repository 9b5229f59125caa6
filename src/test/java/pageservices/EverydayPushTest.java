package pageservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import activity.EverydayPushActivity;
import activity.MainActivity;
import server.Store;
import testsupport.AppRun;

/** The daily recommendation shop from the push tab (page 32): its list, a drawer category, detail, order and pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EverydayPushTest extends AppRun.ServerTest {

	private static String shown(EverydayPushActivity a) {
		return AppRun.visibleText(a.findViewById(R.id.everyday_vpMainActivity));
	}

	/** Logged in, the push tab's shop, its drawer's 休闲零食 goods shown. */
	private static ActivityController<EverydayPushActivity> toSnacks(MainActivity main) {
		Ui.login(main, "13800138000", "123456");
		main.findViewById(R.id.view_bottombar_tabpush).performClick();
		ActivityController<EverydayPushActivity> shop = AppRun.nextController(main);
		final EverydayPushActivity push = shop.get();
		AppRun.idleUntil("the shop's goods and drawer", () -> shown(push).contains("五常大米")
				&& ((ExpandableListView) push.findViewById(R.id.everyday_expendlist)).getExpandableListAdapter() != null);
		assertFalse(shown(push).contains("移动电源"));
		ExpandableListView drawer = (ExpandableListView) push.findViewById(R.id.everyday_expendlist);
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		AppRun.idleUntil("the 休闲零食 goods", () -> shown(push).contains("坚果礼盒") && !shown(push).contains("五常大米"));
		return shop;
	}

	@Test
	public void buyDailyRecommendation() {
		MainActivity main = AppRun.pageApp();
		final EverydayPushActivity push = toSnacks(main).get();
		((ListView) push.findViewById(R.id.grid_view_category_mall_product)).performItemClick(null, 0, 0);
		AppRun.idleUntil("the detail", () -> shown(push).contains("掌购价"));
		// a cleared quantity counts as 1
		Ui.type(push, R.id.page_market_detail_sum, "");
		push.findViewById(R.id.page_market_detail_add).performClick();
		assertEquals("2", ((TextView) push.findViewById(R.id.page_market_detail_sum)).getText().toString());
		push.findViewById(R.id.page_market_detail_del).performClick();
		push.findViewById(R.id.page_market_detail_submit).performClick();
		AppRun.idleUntil("the saved address", () -> shown(push).contains("东长安街1号"));
		push.findViewById(R.id.button_product_order).performClick();
		AppRun.idleUntil("the pay page", () -> shown(push).contains("确认支付"));
		push.findViewById(R.id.button_pay_product_order).performClick();
		Ui.awaitDialog("确定要支付吗");
		Ui.confirm();
		Ui.awaitDialog("支付成功");
		Ui.confirm();
		assertTrue(push.isFinishing());
		assertEquals(9, Ui.pageId(main));
		Store.Order o = s.store.orders.get(s.store.orders.size() - 1);
		assertTrue(o.paid);
		assertEquals(1003, o.lines.get(0).id);
		assertEquals(88.0, o.total, 0.001); // the price shown (掌购价), not the promotion price
		assertEquals(500 - o.total, s.store.member("13800138000").balance, 0.001);
	}

	/** A detail that did not load is not ordered; turned with the detail shown, the shop starts again at its goods. */
	@Test
	public void detailNotLoadedAndScreenTurned() {
		MainActivity main = AppRun.pageApp();
		ActivityController<EverydayPushActivity> shop = toSnacks(main);
		final EverydayPushActivity push = shop.get();
		synchronized (s.store) {
			s.store.products.remove(s.store.product(1003));
		}
		((ListView) push.findViewById(R.id.grid_view_category_mall_product)).performItemClick(null, 0, 0);
		AppRun.idleUntil("the failed detail request", () -> s.requestLines.stream().anyMatch(l -> l.matches(".*shop.asmx/getitem[ ?].*")));
		AppRun.idleFor(500);
		push.findViewById(R.id.page_market_detail_submit).performClick();
		AppRun.idleFor(500);
		assertFalse(shown(push).contains("提交订单"));
		shop.recreate();
		final EverydayPushActivity turned = shop.get();
		AppRun.idleUntil("the shop's goods again", () -> shown(turned).contains("五常大米"));
		assertTrue(turned.findViewById(R.id.everyday_expendlist).isShown());
	}
}
