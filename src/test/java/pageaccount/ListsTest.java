package pageaccount;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renlenix.zzf.phone.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import activity.MainActivity;
import server.Store;
import testsupport.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListsTest extends AppRun.ServerTest {
	private Store.Member member;

	@Before
	public void start() {
		member = s.store.member("13800138000");
	}

	/** Opens the list from its member-centre row: 20 rows, then "load more" brings the rest into view; a second visit lists again. */
	private void pagedList(MainActivity main, int row, int pageId, String first, String last) {
		final View page = Pages.open(main, row, pageId);
		AppRun.idleUntil("the first rows", () -> shown(page).contains(first));
		assertFalse(shown(page).contains(last));
		Pages.click(page, R.id.bt_load);
		AppRun.idleFor(2100);
		AppRun.idleUntil("the last row", () -> shown(page).contains(last));
		Pages.click(page, R.id.bt_load);
		AppRun.idleFor(2100);
		AppRun.idleUntil("the end of the list", () -> shown(page).contains("没有更多数据了"));
		main.goBackPage();
		Pages.open(main, row, pageId);
		AppRun.idleUntil("the rows on a second visit", () -> shown(page).contains(first));
		main.goBackPage();
	}

	private static String shown(View page) {
		AppRun.idleFor(20);
		return Pages.text(page);
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new java.util.LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** The points history and both account ledgers list the member's rows. */
	@Test
	public void pointsAndLedgers() {
		MainActivity main = Pages.loggedIn("13800138000", "123456");
		int[] rows = { R.id.linear_point, R.id.page_usercenter_account, R.id.Linear_vouchers };
		int[] pages = { 10, 27, 28 };
		String[] expect = { "商城购物赠送", "活动赠送", "订单S2014050100001抵扣" };
		for (int i = 0; i < rows.length; i++) {
			final View page = Pages.open(main, rows[i], pages[i]);
			final String text = expect[i];
			AppRun.idleUntil(text, () -> shown(page).contains(text));
			main.goBackPage();
		}
	}

	/** Profit detail, paged. */
	@Test
	public void profitDetail() {
		for (int i = 1; i <= 24; i++)
			member.profits.add(row("pdOrderNo", "P" + (1000 + i), "pdInBeneficiaryTypeName", "会员", "pdInBeneficiaryName", "王五",
					"pdInBeneficiaryAccount", "13700137000", "pdMoney", "1.00", "pdAddTime", "2014-06-01 10:00:00"));
		pagedList(Pages.loggedIn("13800138000", "123456"), R.id.page_usercenter_left_item3, 41, "S2014050300003", "P1024");
	}

	/** Prize records, paged. */
	@Test
	public void prizeRecords() {
		for (int i = 1; i <= 24; i++)
			member.prizes.add(row("prPoint", "1", "prTime", "2014-06-01 10:00:00", "prGetState", "已领取", "prState", "中奖",
					"prShopName", "奖品" + (100 + i), "prMemo", "", "prDefrayType", "积分"));
		pagedList(Pages.loggedIn("13800138000", "123456"), R.id.prizeRecord_list, 42, "刮刮乐", "奖品124");
	}

	/** Shop, phone-bill and game-card orders, paged, newest first. */
	@Test
	public void orderLists() {
		String[] types = { "itembuy", "huafei", "gamepointcard" };
		String[] lastNo = new String[3];
		for (int t = 0; t < 3; t++)
			for (int i = 0; i < 22; i++) {
				Store.Order o = s.store.newOrder(types[t], member);
				Store.Line l = new Store.Line();
				l.title = "订单商品" + i;
				l.qty = 1;
				l.price = o.total = 10;
				o.lines.add(l);
				if (i == 0) lastNo[t] = o.no;
			}
		MainActivity main = Pages.loggedIn("13800138000", "123456");
		pagedList(main, R.id.item_product_orders, 9, "订单商品21", lastNo[0]);
		pagedList(main, R.id.item_huafei_orders, 44, "订单商品21", lastNo[1]);
		pagedList(main, R.id.item_gamepointcard_orders, 45, "订单商品21", lastNo[2]);
	}
}
