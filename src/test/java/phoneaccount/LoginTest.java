package phoneaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.bririren.phone.ui.main.MainFragmentActivity;
import com.renlenix.zzf.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import activity.App;
import server.Server;
import testsupport.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest extends AppRun.ServerTest {

	/** The cart and about-me tabs ask for the full-screen login: leaving it keeps home; its checks and the server's error keep the member out. */
	@Test
	public void fullScreenLoginFromTheTabs() {
		MainFragmentActivity main = AppRun.phoneApp();
		main.findViewById(R.id.main_tab_shoppingcart).performClick();
		Activity login = Steps.forResult(main);
		login.findViewById(R.id.title_left_btn).performClick();
		Steps.back(main, login);
		assertTrue(main.findViewById(R.id.main_tab_homepage).isSelected());
		main.findViewById(R.id.main_tab_shoppingcart).performClick();
		login = Steps.forResult(main);
		Steps.type(login, R.id.tel, "13800138000");
		Steps.type(login, R.id.psw, "");
		assertEquals("请输入手机号和密码", Steps.tapForToast(login.findViewById(R.id.btn_login)));
		Steps.type(login, R.id.psw, "654321");
		assertEquals("密码错误", Steps.tapForToast(login.findViewById(R.id.btn_login)));
		assertNull(App.user);
		Steps.login(login, "13800138000", "123456");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNoPasswordInUrls();
		Steps.back(main, login);
		AppRun.idleUntil("the cart tab", () -> Steps.text(main).contains("购物车(0)"));
		main.findViewById(R.id.main_tab_aboutme).performClick();
		AppRun.idleUntil("the about-me tab", () -> Steps.text(main).contains("退出登录") && Steps.text(main).contains("张伟"));
	}

	/** Adding a found product to the cart while logged out opens the login dialog; it logs in inline. */
	@Test
	public void inlineLoginFromTheCartButton() {
		MainFragmentActivity main = AppRun.phoneApp();
		Steps.type(main, R.id.search_good_txt, "大米");
		main.findViewById(R.id.search_shop_img).performClick();
		Activity found = AppRun.next(main);
		ListView list = (ListView) found.findViewById(R.id.grid_view_category_mall_product);
		AppRun.idleUntil("the products", () -> list.getChildCount() > 0);
		View add = list.getChildAt(0).findViewById(R.id.add_into_cart);
		add.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("手机号不能为空", Steps.tapForToast(dialog.findViewById(R.id.btn_login)));
		Steps.type(dialog, R.id.tel, "13800138000");
		assertEquals("密码不能为空", Steps.tapForToast(dialog.findViewById(R.id.btn_login)));
		Steps.type(dialog, R.id.psw, "000000");
		assertEquals("密码错误", Steps.tapForToast(dialog.findViewById(R.id.btn_login)));
		assertNull(App.user);
		add.performClick();
		dialog = ShadowDialog.getLatestDialog();
		Steps.type(dialog, R.id.tel, "13800138000");
		Steps.type(dialog, R.id.psw, "123456");
		assertEquals("登录成功", Steps.tapForToast(dialog.findViewById(R.id.btn_login)));
		assertEquals("13800138000", App.user.name);
		assertNoPasswordInUrls();
		assertEquals("加入购物车成功", Steps.tapForToast(add));
		assertEquals(1, s.store.member("13800138000").cart.size());
	}

	/** "无法登录" then "修改密码": a code by SMS, the new password, then the login takes it. */
	@Test
	public void changePasswordFromTheCannotLoginSheet() {
		MainFragmentActivity main = AppRun.phoneApp();
		main.findViewById(R.id.main_tab_aboutme).performClick();
		Activity login = Steps.forResult(main);
		login.findViewById(R.id.cannot_login).performClick();
		Steps.choose("修改密码");
		Activity psw = AppRun.next(login);
		Steps.type(psw, R.id.tel, "13800138000");
		assertEquals("获取验证码成功", Steps.tapForToast(psw.findViewById(R.id.get_checkcode)));
		Steps.type(psw, R.id.psw, "654321");
		Steps.type(psw, R.id.confirm_psw, "654322");
		Steps.type(psw, R.id.checkcode, Server.lastSmsCode("13800138000"));
		assertEquals("新密码和确认密码不一致", Steps.tapForToast(psw.findViewById(R.id.btn_commit)));
		Steps.type(psw, R.id.confirm_psw, "654321");
		Steps.type(psw, R.id.checkcode, "000000".equals(Server.lastSmsCode("13800138000")) ? "111111" : "000000");
		assertEquals("验证码错误", Steps.tapForToast(psw.findViewById(R.id.btn_commit)));
		Steps.type(psw, R.id.checkcode, Server.lastSmsCode("13800138000"));
		assertEquals("密码修改成功", Steps.tapForToast(psw.findViewById(R.id.btn_commit)));
		assertTrue(psw.isFinishing());
		Steps.type(login, R.id.tel, "13800138000");
		Steps.type(login, R.id.psw, "123456");
		assertEquals("密码错误", Steps.tapForToast(login.findViewById(R.id.btn_login)));
		Steps.login(login, "13800138000", "654321");
		assertEquals("13800138000", App.user.name);
		assertNoPasswordInUrls();
	}

	/** "无法登录" then "短信验证登录": the code sent by SMS logs in, and the tab opens. */
	@Test
	public void smsCodeLoginFromTheCannotLoginSheet() {
		MainFragmentActivity main = AppRun.phoneApp();
		main.findViewById(R.id.main_tab_aboutme).performClick();
		Activity login = Steps.forResult(main);
		login.findViewById(R.id.cannot_login).performClick();
		Steps.choose("短信验证登录");
		Activity sms = Steps.forResult(login);
		Steps.type(sms, R.id.tel, "13700137000");
		assertEquals("该手机号未注册", Steps.tapForToast(sms.findViewById(R.id.get_checkcode)));
		Steps.type(sms, R.id.tel, "13900139000");
		assertEquals("获取验证码成功", Steps.tapForToast(sms.findViewById(R.id.get_checkcode)));
		assertEquals("验证码不能为空", Steps.tapForToast(sms.findViewById(R.id.btn_login)));
		Steps.type(sms, R.id.checkcode, Server.lastSmsCode("13900139000"));
		sms.findViewById(R.id.btn_login).performClick();
		AppRun.idleUntil("the SMS login", sms::isFinishing);
		Steps.back(login, sms);
		assertTrue(login.isFinishing());
		Steps.back(main, login);
		AppRun.idleUntil("the about-me tab", () -> Steps.text(main).contains("李娜"));
	}

	/** "新用户": code, password and referrer register the member, who is then logged in and can log in again. */
	@Test
	public void registerANewMember() {
		MainFragmentActivity main = AppRun.phoneApp();
		main.findViewById(R.id.main_tab_aboutme).performClick();
		Activity login = Steps.forResult(main);
		login.findViewById(R.id.new_user).performClick();
		Activity reg = Steps.forResult(login);
		Steps.type(reg, R.id.tel, "13800138000");
		assertEquals("该手机号已注册", Steps.tapForToast(reg.findViewById(R.id.get_checkcode)));
		Steps.type(reg, R.id.tel, "13700137000");
		assertEquals("获取验证码成功", Steps.tapForToast(reg.findViewById(R.id.get_checkcode)));
		Steps.type(reg, R.id.checkcode, Server.lastSmsCode("13700137000"));
		Steps.type(reg, R.id.psw, "qwe123");
		Steps.type(reg, R.id.confirm_psw, "qwe12");
		assertEquals("密码和确认密码不一致", Steps.tapForToast(reg.findViewById(R.id.btn_commit)));
		Steps.type(reg, R.id.confirm_psw, "qwe123");
		Steps.type(reg, R.id.tjr, "13900139000");
		reg.findViewById(R.id.btn_commit).performClick();
		AppRun.idleUntil("the registration", reg::isFinishing);
		assertEquals("13700137000", App.user.name);
		assertEquals("13900139000", s.store.member("13700137000").introducer);
		assertNoPasswordInUrls();
		Steps.back(login, reg);
		Steps.back(main, login);
		AppRun.idleUntil("the about-me tab", () -> Steps.text(main).contains("13700137000"));
		Steps.aboutMe("13700137000", "qwe123");
	}
}
