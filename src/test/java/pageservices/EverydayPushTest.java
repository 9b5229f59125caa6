package pageservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.renlenix.zzf.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

	@Test
	public void buyDailyRecommendation() {
		MainActivity main = AppRun.pageApp();
		Ui.login(main, "13800138000", "123456");
		main.findViewById(R.id.view_bottombar_tabpush).performClick();
		final EverydayPushActivity push = Ui.next(main);
		AppRun.idleUntil("the shop's goods and drawer", () -> shown(push).contains("五常大米")
				&& ((ExpandableListView) push.findViewById(R.id.everyday_expendlist)).getExpandableListAdapter() != null);
		assertFalse(shown(push).contains("移动电源"));
		ExpandableListView drawer = (ExpandableListView) push.findViewById(R.id.everyday_expendlist);
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		AppRun.idleUntil("the 休闲零食 goods", () -> shown(push).contains("坚果礼盒") && !shown(push).contains("五常大米"));
		((ListView) push.findViewById(R.id.grid_view_category_mall_product)).performItemClick(null, 0, 0);
		AppRun.idleUntil("the detail", () -> shown(push).contains("掌购价"));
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
}
