package pageservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.renlenix.zzf.phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.unionpay.UPPayAssistEx;

import activity.MainActivity;
import activity.MallReciprocityActivity;
import server.Store;
import testsupport.AppRun;

/** The mall from the home tile 商城 (page 29): drawer, list, search, load more, detail, order and pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MallTest extends AppRun.ServerTest {
	private MainActivity main;

	@Before
	public void setUp() {
		main = AppRun.pageApp();
	}

	@After
	public void tearDown() {
		UPPayAssistEx.paidForTests = false;
	}

	private MallReciprocityActivity openMall() {
		return openMallToTurn().get();
	}

	private ActivityController<MallReciprocityActivity> openMallToTurn() {
		main.findViewById(R.id.linear_shangcheng).performClick();
		ActivityController<MallReciprocityActivity> turn = AppRun.nextController(main);
		final MallReciprocityActivity mall = turn.get();
		AppRun.idleUntil("the mall's list and drawer", () -> shown(mall).contains("五常大米")
				&& ((ExpandableListView) mall.findViewById(R.id.expendlist)).getExpandableListAdapter() != null);
		return turn;
	}

	static String shown(Activity a) {
		return AppRun.visibleText(a.findViewById(R.id.vpMainActivity));
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The first listed product ordered to the saved address, up to the pay page. */
	private static void toPayPage(final MallReciprocityActivity mall) {
		list(mall, R.id.grid_view_category_mall_product).performItemClick(null, 0, 0);
		AppRun.idleUntil("the product detail", () -> shown(mall).contains("掌购价"));
		mall.findViewById(R.id.page_market_detail_submit).performClick();
		AppRun.idleUntil("the saved address", () -> shown(mall).contains("东长安街1号"));
		mall.findViewById(R.id.button_product_order).performClick();
		AppRun.idleUntil("the pay page", () -> shown(mall).contains("确认支付"));
	}

	/** A drawer category lists its goods, "load more" appends the next page, the mall's search box finds goods. */
	@Test
	public void browseCategoriesLoadMoreAndSearch() {
		synchronized (s.store) {
			for (int i = 1; i <= 24; i++) {
				Store.Product p = new Store.Product();
				p.id = 2000 + i;
				p.cat = 104;
				p.name = "电子券" + i + "号";
				p.price = i;
				p.stock = 10;
				s.store.products.add(p);
			}
		}
		MallReciprocityActivity mall = openMall();
		ExpandableListView drawer = (ExpandableListView) mall.findViewById(R.id.expendlist);
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 3)), 0);
		AppRun.idleUntil("the 电子券 list", () -> shown(mall).contains("电子券1号") && !shown(mall).contains("五常大米"));
		final ListView goods = list(mall, R.id.grid_view_category_mall_product);
		assertEquals(21, goods.getAdapter().getCount());
		goods.setSelection(20);
		AppRun.idleFor(200);
		mall.findViewById(R.id.bt_load).performClick();
		AppRun.idleFor(2100);
		AppRun.idleUntil("the next page", () -> goods.getAdapter().getCount() == 26);
		assertTrue(AppRun.visibleText(goods).contains("电子券24号"));

		Ui.type(mall, R.id.search_q, "牛奶");
		mall.findViewById(R.id.search_btn).performClick();
		AppRun.idleUntil("the search result", () -> shown(mall).contains("进口全脂牛奶") && !shown(mall).contains("电子券"));
	}

	/** Buying needs a login; then a new address, the order, and payment from the member card. */
	@Test
	public void orderWithNewAddressAndPayByCard() {
		MallReciprocityActivity mall = openMall();
		ListView goods = list(mall, R.id.grid_view_category_mall_product);
		goods.performItemClick(null, 0, 0);
		AppRun.idleUntil("the product detail", () -> shown(mall).contains("掌购价: 45.0"));
		mall.findViewById(R.id.page_market_detail_submit).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppRun.visibleText(ask.getWindow().getDecorView()).contains("请先登录"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleFor(100);
		assertTrue(mall.isFinishing());
		assertEquals(-1, Ui.pageId(main));
		Ui.login(main, "13800138000", "123456");

		final MallReciprocityActivity again = openMall();
		list(again, R.id.grid_view_category_mall_product).performItemClick(null, 0, 0);
		AppRun.idleUntil("the product detail", () -> shown(again).contains("五常大米") && shown(again).contains("掌购价"));
		Ui.type(again, R.id.page_market_detail_sum, ""); // counts as 1
		again.findViewById(R.id.page_market_detail_add).performClick();
		again.findViewById(R.id.page_market_detail_submit).performClick();
		AppRun.idleUntil("the order form with the saved address", () -> shown(again).contains("东长安街1号"));
		assertTrue(shown(again).contains("90.0"));
		again.findViewById(R.id.new_address).performClick();
		AppRun.idleFor(200);
		View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Ui.type(form, R.id.name, "李娜");
		Ui.type(form, R.id.address, "建国路88号");
		Ui.type(form, R.id.postal_code, "100022");
		Ui.type(form, R.id.mobilephone, "13900139000");
		form.findViewById(R.id.submit).performClick();
		AppRun.idleUntil("the new address", () -> shown(again).contains("建国路88号"));
		again.findViewById(R.id.button_product_order).performClick();
		AppRun.idleUntil("the pay page", () -> shown(again).contains("确认支付"));
		again.findViewById(R.id.button_pay_product_order).performClick();
		Ui.awaitDialog("确定要支付吗");
		Ui.confirm();
		Ui.awaitDialog("支付成功");
		Ui.confirm();
		assertTrue(again.isFinishing());
		assertEquals(9, Ui.pageId(main));
		Store.Member m = s.store.member("13800138000");
		assertEquals(410.0, m.balance, 0.001);
		Store.Order o = s.store.orders.get(s.store.orders.size() - 1);
		assertTrue(o.paid);
		assertEquals("建国路88号", m.addresses.get(1).street);
		assertEquals(m.addresses.get(1).id, o.address);
	}

	/** Points short of the price show the server's refusal; UnionPay comes back unpaid, and paid when the test says so. */
	@Test
	public void payByPointsAndUnionPay() {
		Ui.login(main, "13800138000", "123456");
		final MallReciprocityActivity mall = openMall();
		toPayPage(mall);
		String[] expected = { "积分不足,需要4500积分,当前3000积分", "您取消了支付", "支付成功" };
		int[] way = { R.id.rb_recharge_phone_type_four, R.id.rb_recharge_phone_type_two, R.id.rb_recharge_phone_type_two };
		for (int i = 0; i < 3; i++) {
			UPPayAssistEx.paidForTests = i == 2;
			mall.findViewById(way[i]).performClick();
			mall.findViewById(R.id.button_pay_product_order).performClick();
			Ui.awaitDialog("确定要支付吗");
			Ui.confirm();
			Ui.awaitDialog(expected[i]);
			if (i < 2) Ui.confirm();
		}
		assertEquals(3000, s.store.member("13800138000").points, 0.001);
	}

	/** Virtual goods hide the balance payment: confirming with no way chosen takes nothing from the balance; UnionPay pays. */
	@Test
	public void virtualGoodsPayOnlyTheShownWay() {
		Ui.login(main, "13800138000", "123456");
		final MallReciprocityActivity mall = openMall();
		ExpandableListView drawer = (ExpandableListView) mall.findViewById(R.id.expendlist);
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 3)), 0);
		AppRun.idleUntil("the 电子券 list", () -> shown(mall).contains("电影兑换券") && !shown(mall).contains("五常大米"));
		toPayPage(mall);
		assertTrue(!shown(mall).contains("余额支付") && shown(mall).contains("银联支付"));
		mall.findViewById(R.id.button_pay_product_order).performClick();
		Ui.awaitDialog("确定要支付吗");
		Ui.confirm();
		AppRun.idleFor(1000);
		assertEquals(500, s.store.member("13800138000").balance, 0.001);
		UPPayAssistEx.paidForTests = true;
		mall.findViewById(R.id.rb_recharge_phone_type_two).performClick();
		mall.findViewById(R.id.button_pay_product_order).performClick();
		Ui.awaitDialog("确定要支付吗");
		Ui.confirm();
		Ui.awaitDialog("支付成功");
		assertEquals(500, s.store.member("13800138000").balance, 0.001);
	}

	/** Turned on the pay page, the mall starts again at its goods and drawer. */
	@Test
	public void payPageTurned() {
		Ui.login(main, "13800138000", "123456");
		ActivityController<MallReciprocityActivity> turn = openMallToTurn();
		toPayPage(turn.get());
		turn.recreate();
		final MallReciprocityActivity turned = turn.get();
		AppRun.idleUntil("the mall's list again", () -> shown(turned).contains("五常大米") && turned.findViewById(R.id.expendlist).isShown());
	}
}
