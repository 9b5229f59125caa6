package phoneaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.bririren.phone.ui.main.MainFragmentActivity;
import com.bririren.phone.ui.usercenter.SubOrderDetailListActivity;
import com.renlenix.zzf.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import activity.App;
import server.Store;
import testsupport.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserCentreTest extends AppRun.ServerTest {
	private MainFragmentActivity main;

	@Before
	public void start() {
		main = Steps.aboutMe("13800138000", "123456");
	}

	private android.view.View view(int id) {
		return main.getSupportFragmentManager().findFragmentByTag("aboutme").getView().findViewById(id);
	}

	private Activity open(int id) {
		view(id).performClick();
		return AppRun.next(main);
	}

	/** The summary after login: name, points, coins and vouchers; a pull reloads them. */
	@Test
	public void summaryAndPullToRefresh() {
		String shown = Steps.text(main);
		assertTrue(shown, shown.contains("张伟") && shown.contains("(3000.0)") && shown.contains("(20.0)") && shown.contains("(30.0)"));
		s.store.member("13800138000").points = 3100;
		Steps.pull(view(R.id.refresh_root));
		AppRun.idleFor(2100);
		AppRun.idleUntil("the new points", () -> Steps.text(main).contains("(3100.0)"));
	}

	/** Vouchers, coins, points history and the referral page of the member. */
	@Test
	public void vouchersCoinsPointsAndReferral() {
		Activity vouchers = open(R.id.shopping_ticket_layout);
		AppRun.idleUntil("the vouchers", () -> Steps.rows(vouchers, R.id.point_list) == 2);
		AppRun.idleUntil("the voucher rows", () -> Steps.text(vouchers).contains("注册赠送"));
		Activity coins = open(R.id.coin_layout);
		assertTrue(Steps.text(coins).contains("金币总数：20.0"));
		String url = shadowOf((WebView) coins.findViewById(R.id.webview_gold)).getLastLoadedUrl();
		assertTrue(url, url.contains("/phone/u/gold.html?") && url.contains("mAccount=13800138000"));
		Activity points = open(R.id.score_layout);
		AppRun.idleUntil("the points history", () -> Steps.rows(points, R.id.point_list) == 2);
		AppRun.idleUntil("the point rows", () -> Steps.text(points).contains("每日签到"));
		Activity profit = open(R.id.relationship_layout);
		url = shadowOf((WebView) profit.findViewById(R.id.webview_introduce)).getLastLoadedUrl();
		assertTrue(url, url.contains("recommendRelationship.html?") && url.contains("mAccount=13800138000"));
	}

	private void addOrders(String type, int n) {
		for (int i = 0; i < n; i++) {
			Store.Order o = s.store.newOrder(type, s.store.member("13800138000"));
			Store.Line line = new Store.Line();
			line.title = type + i;
			line.qty = 1;
			line.price = o.total = 10;
			o.lines.add(line);
		}
	}

	/** The first 20 orders, then the rest once the list is scrolled to its end. */
	private ListView paged(Activity orders, int total) {
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		AppRun.idleUntil("the first page", () -> Steps.rows(orders, R.id.order_list) == 20);
		Steps.scrollToEnd(list);
		AppRun.idleUntil("the next page", () -> Steps.rows(orders, R.id.order_list) == total);
		return list;
	}

	/** Goods, phone-bill and point-card orders page by 20; a goods order opens its lines; the coach-ticket screen. */
	@Test
	public void myOrders() {
		addOrders("itembuy", 24);
		addOrders("huafei", 20);
		addOrders("gamepointcard", 21);
		Activity menu = open(R.id.orders_layout);
		menu.findViewById(R.id.good_order_layout).performClick();
		Activity goods = AppRun.next(menu);
		ListView list = paged(goods, 25);
		Steps.scrollToEnd(list);
		int last = 24 - list.getFirstVisiblePosition();
		list.performItemClick(list.getChildAt(last), 24, 24);
		Activity lines = Steps.await(goods, SubOrderDetailListActivity.class);
		assertTrue(Steps.text(lines), Steps.text(lines).contains("订单号：S2014050100001") && Steps.text(lines).contains("五常大米"));
		menu.findViewById(R.id.phonebill_order_layout).performClick();
		paged(AppRun.next(menu), 21);
		menu.findViewById(R.id.pointcard_order_layout).performClick();
		paged(AppRun.next(menu), 21);
		menu.findViewById(R.id.coachticket_order_layout).performClick();
		Activity coach = AppRun.next(menu);
		coach.findViewById(R.id.choose_state2).performClick();
		assertEquals(0xFFD8505C, ((android.widget.TextView) coach.findViewById(R.id.choose_state2)).getCurrentTextColor());
		assertEquals(0xFF999999, ((android.widget.TextView) coach.findViewById(R.id.choose_state1)).getCurrentTextColor());
	}

	/** The lottery history of the member. */
	@Test
	public void lotteryHistory() {
		Activity prizes = open(R.id.choujiang_layout);
		AppRun.idleUntil("the prize records", () -> Steps.rows(prizes, R.id.order_list) == 2);
		AppRun.idleUntil("the prize rows", () -> Steps.text(prizes).contains("幸运大转盘") && Steps.text(prizes).contains("5金币"));
	}

	/** A list the server refuses shows its dialog on screen, from the worker thread's reply. */
	@Test
	public void refusedListsShowTheirDialog() {
		s.store.members.remove(s.store.member("13800138000"));
		Activity menu = open(R.id.orders_layout);
		int[] lists = { R.id.good_order_layout, R.id.phonebill_order_layout, R.id.pointcard_order_layout, 0 };
		for (int id : lists) {
			ShadowDialog.reset();
			if (id == 0) {
				open(R.id.choujiang_layout);
			} else {
				menu.findViewById(id).performClick();
				AppRun.next(menu);
			}
			AppRun.idleUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& AppRun.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("获取订单信息失败"));
		}
	}

	private static void fillCard(Activity add, String no) {
		Steps.type(add, R.id.bank_card_no_txt, no);
		Steps.type(add, R.id.bank_card_owner_txt, "张伟");
		Steps.type(add, R.id.bank_card_phone_txt, "13800138000");
		Steps.type(add, R.id.bank_card_idcard_txt, "110101199001011234");
	}

	/** Bank cards: the list, binding (with the server's -2 and -1 refusals), the withdrawal card, unbinding. */
	@Test
	public void bankCards() {
		Activity cards = open(R.id.my_bankcards_layout);
		ListView list = (ListView) cards.findViewById(R.id.cards_listview);
		AppRun.idleUntil("the cards", () -> Steps.text(cards).contains("**********00001(提现卡)"));
		cards.findViewById(R.id.add_bank_card).performClick();
		Activity add = Steps.forResult(cards);
		assertEquals("银行卡号不能为空", Steps.tapForToast(add.findViewById(R.id.submit)));
		fillCard(add, "6227000000000000001");
		assertEquals("该银行卡已经绑定", Steps.tapForToast(add.findViewById(R.id.submit)));
		fillCard(add, "6222021234567890123");
		assertEquals("绑定银行卡成功", Steps.tapForToast(add.findViewById(R.id.submit)));
		Steps.back(cards, add);
		AppRun.idleUntil("the new card", () -> list.getChildCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Steps.choose("是");
		AppRun.idleUntil("the new withdrawal card", () -> Steps.text(cards).contains("**********90123(提现卡)")
				&& Steps.text(cards).contains("**********00001\n"));
		list.getChildAt(0).performLongClick();
		Steps.choose("是");
		AppRun.idleUntil("the card unbound", () -> list.getChildCount() == 1);
		assertEquals("6222021234567890123", s.store.member("13800138000").cards.get(0).MBankCard);
		s.store.members.remove(s.store.member("13800138000"));
		cards.findViewById(R.id.add_bank_card).performClick();
		add = Steps.forResult(cards);
		fillCard(add, "6222021234567890999");
		assertEquals("手机号不存在", Steps.tapForToast(add.findViewById(R.id.submit)));
	}

	/** Logging out opens the login screen; the next member's summary shows after logging in (no vouchers: refused). */
	@Test
	public void logOutAndInAsAnotherMember() {
		view(R.id.log_out).performClick();
		assertEquals(null, App.user);
		Activity login = Steps.forResult(main);
		Steps.login(login, "13900139000", "abc123");
		Steps.back(main, login);
		AppRun.idleUntil("the next member's summary", () -> Steps.text(main).contains("李娜") && Steps.text(main).contains("(100.0)"));
		assertTrue(!Steps.text(main).contains("张伟"));
		assertEquals("购物券为0,请至商城自助充值区办理自助充值!", Steps.tapForToast(view(R.id.shopping_ticket_layout)));
	}
}
