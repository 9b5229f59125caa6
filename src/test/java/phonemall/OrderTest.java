package phonemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.bririren.phone.ui.main.MainFragmentActivity;
import com.bririren.phone.ui.mall.PayOrderActivity;
import com.bririren.phone.ui.mall.ProductOrderActivity;
import com.bririren.phone.ui.mall.ShoppingcartOrderActivity;
import com.renlenix.zzf.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import testsupport.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest extends AppRun.ServerTest {

	/** Picks a way to pay, confirms it and waits for the toast the screen answers with. */
	private static void pay(PayOrderActivity p, int way, String answer) {
		ShadowToast.reset();
		p.findViewById(way).performClick();
		Steps.dialogButton("确定");
		AppRun.idleUntil(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A cart order goes out with the chosen address and a message; the member card pays it from the balance. */
	@Test
	public void cartOrderPaidByCard() {
		Store.CartLine c = new Store.CartLine();
		c.id = ++s.store.seq;
		c.product = 1001;
		c.qty = 1;
		s.store.members.get(0).cart.add(c);
		final MainFragmentActivity m = AppRun.phoneApp();
		Steps.loginFromTab(m, R.id.main_tab_shoppingcart, "13800138000", "123456");
		Steps.waitText(m, "五常大米");
		Steps.in(m, "shoppingcart", R.id.select_all).performClick();
		Steps.in(m, "shoppingcart", R.id.calculate).performClick();
		ShoppingcartOrderActivity confirm = Steps.next(m, ShoppingcartOrderActivity.class);
		Steps.waitText(confirm, "东长安街1号");
		((EditText) confirm.findViewById(R.id.submit_product_order_message)).setText("工作日送货");
		confirm.findViewById(R.id.button_product_order).performClick();
		ShadowActivity.IntentForResult toPay = Steps.startedForResult(confirm, PayOrderActivity.class);
		PayOrderActivity p = Robolectric.buildActivity(PayOrderActivity.class, toPay.intent).setup().get();
		Store.Order order = s.store.orders.get(s.store.orders.size() - 1);
		assertEquals("工作日送货", order.message);
		assertTrue(Steps.text(p).contains("总价：￥45.0"));
		pay(p, R.id.vip_pay_layout, "支付成功");
		assertTrue(order.paid && p.isFinishing());
		assertEquals(455.0, s.store.members.get(0).balance, 0.001);
		shadowOf(confirm).receiveResult(toPay.intent, shadowOf(p).getResultCode(), null);
		assertTrue(confirm.isFinishing());
	}

	/** Buy now; with no address the code's own check stops it, a new province / city / county address is added; card and points refused by the server. */
	@Test
	public void buyNowWithNewAddress() {
		final ProductOrderActivity buy = Steps.buyNow("13900139000", "abc123", 1001, 1);
		buy.findViewById(R.id.button_product_order).performClick();
		assertEquals("收获地址为空", ShadowToast.getTextOfLatestToast());
		buy.findViewById(R.id.new_address).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		AppRun.idleFor(200);
		form.findViewById(R.id.submit).performClick();
		assertTrue(Steps.text(ShadowDialog.getLatestDialog()).contains("填写信息不完全!!!"));
		((Spinner) form.findViewById(R.id.province_spinner)).setSelection(8);
		AppRun.idleFor(200);
		((Spinner) form.findViewById(R.id.county_spinner)).setSelection(1);
		AppRun.idleFor(200);
		((EditText) form.findViewById(R.id.name)).setText("李娜");
		((EditText) form.findViewById(R.id.address)).setText("漕溪北路88号");
		((EditText) form.findViewById(R.id.postal_code)).setText("200030");
		((EditText) form.findViewById(R.id.mobilephone)).setText("13900139000");
		form.findViewById(R.id.submit).performClick();
		AppRun.idleUntil("the new address", () -> !form.isShowing());
		Store.Address a = s.store.members.get(1).addresses.get(0);
		assertEquals("上海市 上海市 徐汇区 漕溪北路88号", a.province + " " + a.city + " " + a.county + " " + a.street);
		buy.findViewById(R.id.button_product_order).performClick();
		PayOrderActivity p = Robolectric.buildActivity(PayOrderActivity.class, Steps.startedForResult(buy, PayOrderActivity.class).intent).setup().get();
		Store.Order order = s.store.orders.get(s.store.orders.size() - 1);
		assertEquals(a.id, order.address);
		pay(p, R.id.vip_pay_layout, "会员卡余额不足,当前余额20.00元");
		pay(p, R.id.jifen_pay_layout, "积分不足,需要4500积分,当前100积分");
		assertFalse(order.paid || p.isFinishing());
	}

	/** UnionPay and Alipay come back unpaid from the billing stand-ins and the screen says so; points pay; a refused trade number is said. */
	@Test
	public void billingStandInsAndPoints() {
		final ProductOrderActivity buy = Steps.buyNow("13800138000", "123456", 1004, 1);
		Steps.waitText(buy, "东长安街1号");
		buy.findViewById(R.id.button_product_order).performClick();
		PayOrderActivity p = Robolectric.buildActivity(PayOrderActivity.class, Steps.startedForResult(buy, PayOrderActivity.class).intent).setup().get();
		Store.Order order = s.store.orders.get(s.store.orders.size() - 1);
		pay(p, R.id.union_pay_layout, "您取消了支付");
		pay(p, R.id.alipay_layout, "支付失败用户中途取消");
		assertFalse(order.paid || p.isFinishing());
		pay(p, R.id.jifen_pay_layout, "支付成功");
		assertTrue(order.paid);
		assertEquals(1010, s.store.members.get(0).points, 0.001);
		pay(p, R.id.union_pay_layout, "支付失败！"); // the server gives a paid order no trade number
	}
}
