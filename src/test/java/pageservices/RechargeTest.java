package pageservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.renlenix.zzf.phone.R;
import com.unionpay.UPPayAssistEx;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import activity.MainActivity;
import server.Store;
import testsupport.AppRun;

/** Phone recharge and game cards from 话费点卡, and the lottery entry from 彩票. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RechargeTest extends AppRun.ServerTest {
	private ActivityController<MainActivity> app;
	private MainActivity main;

	@Before
	public void setUp() {
		app = AppRun.pageAppController();
		main = app.get();
	}

	@After
	public void tearDown() {
		UPPayAssistEx.paidForTests = false;
	}

	private void choose(int tile, int option) {
		main.findViewById(tile).performClick();
		Ui.next(main).findViewById(option).performClick();
		AppRun.idleFor(100);
	}

	private String shown() {
		return AppRun.visibleText(Ui.page(main));
	}

	/** The number typed twice (checked by the page), the products, pay by balance (recharged) or UnionPay (unpaid). */
	@Test
	public void rechargePhone() {
		Ui.login(main, "13800138000", "123456");
		String[][] typed = { { "1380013", "13900139000", "第一个输入框号码输入有误" }, { "13900139000", "13900139001", "两次输入号码不一致" },
				{ "19000000000", "19000000000", "获取充值面值失败" } }; // a number the server has no products for
		for (String way : new String[] { "balance", "unionpay" }) {
			choose(R.id.linear_huafeidianka, R.id.linear_huafei);
			assertEquals(4, Ui.pageId(main));
			for (String[] t : typed) {
				Ui.type(Ui.page(main), R.id.tel_phone, t[0]);
				Ui.type(Ui.page(main), R.id.tel_phone_reinput, t[1]);
				Ui.page(main).findViewById(R.id.button_next).performClick();
				Ui.awaitDialog(t[2]);
				Ui.confirm();
			}
			Ui.type(Ui.page(main), R.id.tel_phone, "13900139000");
			Ui.type(Ui.page(main), R.id.tel_phone_reinput, "13900139000");
			Ui.page(main).findViewById(R.id.button_next).performClick();
			AppRun.idleUntil("the products", () -> Ui.pageId(main) == 5 && shown().contains("中国移动"));
			((Spinner) Ui.page(main).findViewById(R.id.phone_charge_kind)).setSelection(3);
			AppRun.idleFor(100);
			if (way.equals("unionpay")) Ui.page(main).findViewById(R.id.rb_recharge_phone_type_two).performClick();
			Ui.page(main).findViewById(R.id.button_pay).performClick();
			Ui.awaitDialog(way.equals("balance") ? "话费充值成功" : "您取消了支付");
			assertEquals(4, Ui.pageId(main));
			main.container.openDefaultPage();
		}
		assertEquals(450.2, s.store.member("13800138000").balance, 0.001);
		Store.Order paid = s.store.orders.get(s.store.orders.size() - 2), unpaid = s.store.orders.get(s.store.orders.size() - 1);
		assertTrue(paid.done && paid.paid && "13900139000".equals(paid.phone) && paid.lines.get(0).title.equals("话费充值50元"));
		assertTrue(!unpaid.paid && unpaid.total == 49.8);
	}

	/** A card class, its items (still there after the app is paused and resumed), pay by balance. */
	@Test
	public void buyGameCard() {
		Ui.login(main, "13800138000", "123456");
		choose(R.id.linear_huafeidianka, R.id.linear_game);
		AppRun.idleUntil("the card classes", () -> Ui.pageId(main) == 6 && shown().contains("网易一卡通"));
		Ui.tap(Ui.page(main), "腾讯Q币");
		AppRun.idleUntil("the items", () -> Ui.pageId(main) == 15 && shown().contains("Q币30元"));
		app.pause().resume();
		AppRun.idleFor(100);
		assertEquals(2, ((ViewGroup) Ui.page(main).findViewById(R.id.page_gamecard_childgroup)).getChildCount());
		Ui.tap(Ui.page(main), "Q币30元");
		Ui.page(main).findViewById(R.id.page_gamecard_childgroup_buy).performClick();
		Ui.awaitDialog("点卡购买成功");
		Store.Order o = s.store.orders.get(s.store.orders.size() - 1);
		assertTrue(o.done && o.lines.get(0).id == 202 && o.phone.equals("13800138000"));
		assertEquals(500 - 29.4, s.store.member("13800138000").balance, 0.001);
		main.goBackPage();
		AppRun.idleUntil("the card classes again", () -> shown().contains("网易一卡通"));
		Ui.tap(Ui.page(main), "网易一卡通");
		AppRun.idleFor(300);
		Ui.page(main).findViewById(R.id.page_gamecard_childgroup_buy).performClick();
		Ui.awaitDialog("请选择要购买的点卡");
	}

	/**
	 * The lottery app not installed is offered and downloaded from the address of the server's upgrade answer; an older one is
	 * offered as an update once start 1 has saved the server's version; a logged-out user logs in first; then the hand-off.
	 */
	@Test
	public void lotteryEntry() {
		choose(R.id.linear_caipiao, R.id.linear_lottery);
		assertTrue(AppRun.visibleText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("安装彩票"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil("the downloaded lottery app", () -> shadowOf(main).peekNextStartedActivity() != null);
		File apk = new File(Ui.started(main).getData().getPath());
		assertTrue(apk.getName().equals("lotteryApp.apk") && apk.length() > 0);
		assertEquals("kept where no other app can replace it", main.getFilesDir(), apk.getParentFile());
		PackageInfo lottery = new PackageInfo();
		lottery.packageName = "com.cpbao.lottery";
		lottery.versionCode = 1;
		shadowOf(main.getPackageManager()).installPackage(lottery);
		main.getSharedPreferences("updateInfo", Context.MODE_PRIVATE).edit().putInt("serverPhoneLotteryVersion", 2).commit();
		choose(R.id.linear_caipiao, R.id.linear_lottery);
		assertTrue(AppRun.visibleText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("彩票更新"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		lottery.versionCode = 2;
		shadowOf(main.getPackageManager()).installPackage(lottery);
		choose(R.id.linear_caipiao, R.id.linear_lottery);
		assertEquals(-1, Ui.pageId(main));
		Ui.login(main, "13800138000", "123456");
		choose(R.id.linear_caipiao, R.id.linear_lottery);
		Intent hand = Ui.started(main);
		assertEquals("com.cpbao.lottery.auth.AuthMainActivity", hand.getComponent().getClassName());
		assertEquals("13800138000", hand.getStringExtra("tel"));
	}
}
