package phoneservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bririren.phone.base.BaseWebActivity;
import com.bririren.phone.ui.choujiang.ChoujiangActivity;
import com.bririren.phone.ui.earncoin.EarnCoinActivity;
import com.bririren.phone.ui.hfdk.HFDKActivity;
import com.bririren.phone.ui.main.MainFragmentActivity;
import com.renlenix.zzf.phone.R;
import com.unionpay.UPPayAssistEx;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import activity.App;
import connection.RequestUrl;
import server.Store;
import testsupport.AppRun;

/** The home tab's service panel from start 1: phone top-up, earn coins, lottery and the web service screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServicesTest extends AppRun.ServerTest {
	private MainFragmentActivity main;

	@Before
	public void up() {
		main = AppRun.phoneApp();
	}

	@After
	public void down() {
		UPPayAssistEx.paidForTests = false;
	}

	private <T extends Activity> T open(int service) {
		main.findViewById(service).performClick();
		return AppRun.next(main);
	}

	private Store.Order lastOrder() {
		return s.store.orders.get(s.store.orders.size() - 1);
	}

	@Test
	public void phoneTopUp() throws Exception {
		HFDKActivity hf = open(R.id.phonebill_layout);
		Go.type(hf, R.id.phone_no, "13700137000");
		TableLayout table = (TableLayout) hf.findViewById(R.id.recharge_layout);
		AppRun.idleUntil("the owner and the products", () -> Go.text(hf).contains("中国移动") && table.getChildCount() == 2);
		assertTrue(Go.text(hf).contains("(售价:19.96)"));
		TextView twenty = (TextView) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(1)).getChildAt(0);
		Go.login(hf.findViewById(R.id.vip_pay_layout)::performClick, "13800138000", "123456");
		assertNoPasswordInUrls();
		assertEquals("请选择一个充值面额", Go.toast(hf.findViewById(R.id.vip_pay_layout)));
		twenty.performClick();
		// member card: paid from the balance, then the server's recharge
		assertEquals("话费充值成功!", Go.toast(hf.findViewById(R.id.vip_pay_layout)));
		assertEquals(480.04, s.store.member("13800138000").balance, 0.001);
		assertTrue(lastOrder().paid && lastOrder().done && lastOrder().phone.equals("13700137000"));
		int orders = s.store.orders.size();
		// Alipay: a pre-order, then the billing stand-in answers unpaid
		hf.findViewById(R.id.alipay_layout).performClick();
		AppRun.idleUntil("the Alipay pre-order", () -> s.store.orders.size() == orders + 1);
		AppRun.idleFor(500);
		assertFalse(lastOrder().paid);
		// UnionPay: a trade number, the plugin's unpaid result handed on to the fragment, which tells a failed one
		hf.findViewById(R.id.union_pay_layout).performClick();
		AppRun.idleUntil("the UnionPay trade", () -> s.store.orders.size() == orders + 2 && !lastOrder().tn.isEmpty());
		AppRun.idleFor(500);
		assertFalse(lastOrder().paid);
		ShadowToast.reset();
		Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(hf, 10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void earnCoins() {
		EarnCoinActivity earn = open(R.id.earn_coin_layout);
		// sign-in asks a logged-out user to log in first
		earn.findViewById(R.id.btn_sign_in).performClick();
		Activity login = AppRun.next(earn);
		Go.type(login, R.id.tel, "13800138000");
		Go.type(login, R.id.psw, "123456");
		login.findViewById(R.id.btn_login).performClick();
		AppRun.idleUntil("the login", () -> App.user != null);
		assertEquals("签到成功", Go.toast(earn.findViewById(R.id.btn_sign_in)));
		assertTrue(Go.text(earn).contains("已连续签到1天") && Go.text(earn).contains("今日已签到"));
		assertEquals(3010, (long) s.store.member("13800138000").points);
		// SMS push to typed numbers
		earn.findViewById(R.id.tab_ts).performClick();
		Go.type(earn, R.id.telNo, "1370013700");
		assertEquals("手机号码有错误!", Go.toast(earn.findViewById(R.id.add_tel)));
		Go.type(earn, R.id.telNo, "13700137000");
		assertEquals("添加成功!", Go.toast(earn.findViewById(R.id.add_tel)));
		assertEquals("请输入推送内容！", Go.toast(earn.findViewById(R.id.ts_content)));
		Go.type(earn, R.id.push_content_txt, "注册就送购物券");
		assertEquals("短信推送成功！", Go.toast(earn.findViewById(R.id.ts_content)));
		assertEquals("13800138000", s.store.promoters.get("13700137000"));
	}

	@Test
	public void lotteryAndWebServices() {
		ChoujiangActivity lottery = open(R.id.choujiang_layout);
		String wheel = shadowOf((WebView) lottery.findViewById(R.id.webview_dzp)).getLastLoadedUrl();
		assertTrue(wheel, wheel.startsWith(RequestUrl.HOST_PHONE_LUCK_DRAW + "?"));
		int[] services = { R.id.sdmlife_layout, R.id.jdmp_layout, R.id.train_ticket_layout, R.id.flight_ticket_layout };
		String[] titles = { "水电煤", "景区门票", "火车票", "飞机票" };
		int[] webs = { R.id.webview_pay_cost, R.id.webview_train, R.id.webview_train, R.id.webview_flight_ticket };
		for (int i = 0; i < services.length; i++) {
			BaseWebActivity web = open(services[i]);
			assertEquals(titles[i], ((TextView) web.findViewById(R.id.title_txt)).getText().toString());
			assertTrue(titles[i], shadowOf((WebView) web.findViewById(webs[i])).getLastLoadedUrl().startsWith("http://"));
		}
	}
}
