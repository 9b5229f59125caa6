package pageaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.renlenix.zzf.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import activity.App;
import activity.MainActivity;
import server.Server;
import testsupport.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest extends AppRun.ServerTest {

	/** Log in with remember and auto-login; the next start logs in by itself. */
	@Test
	public void logInRememberedThenAutomatically() {
		MainActivity main = Pages.userTab();
		assertEquals(-1, main.container.currentPageId);
		View page = main.container.currentPage;
		Pages.type(page, R.id.view_login_edit_username, "13800138000");
		Pages.type(page, R.id.view_login_edit_pwd, "123456");
		Pages.click(page, R.id.cb_mima);
		Pages.click(page, R.id.cb_auto);
		Pages.click(page, R.id.view_login_btn_login);
		AppRun.idleUntil("the member centre", () -> main.container.currentPageId == 2);
		assertEquals("13800138000", App.user.name);
		SharedPreferences sp = main.getSharedPreferences("userInfo", 0);
		assertEquals("13800138000", sp.getString("USER_ACCOUNT", ""));
		assertTrue(sp.getBoolean("AUTO_ISCHECK", false));
		main.finish();
		App.user = null;
		final MainActivity again = Pages.userTab();
		AppRun.idleUntil("the automatic login", () -> again.container.currentPageId == 2);
		assertEquals("13800138000", App.user.name);
	}

	/** An empty field is refused by the page, a wrong password shows the server's message. */
	@Test
	public void emptyFieldAndWrongPassword() {
		MainActivity main = Pages.userTab();
		View page = main.container.currentPage;
		Pages.type(page, R.id.view_login_edit_username, "13800138000");
		Pages.click(page, R.id.view_login_btn_login);
		assertTrue(Pages.dialog().contains("请填写登录密码"));
		Pages.type(page, R.id.view_login_edit_pwd, "654321");
		Pages.click(page, R.id.view_login_btn_login);
		assertTrue(Pages.dialog().contains("密码错误"));
		assertNull(App.user);
		assertEquals(-1, main.container.currentPageId);
	}

	/** The SMS code, registering, then the automatic login lands on the member centre. A wrong code is refused and logs nobody in. */
	@Test
	public void registerWithSmsCodeThenLoggedIn() {
		final MainActivity main = Pages.userTab();
		View page = Pages.open(main, R.id.view_login_btn_reg, 3);
		Pages.type(page, R.id.regist_username, "13700137000");
		Pages.click(page, R.id.system_verify);
		assertTrue(Pages.dialog().contains("获取验证码成功"));
		Pages.type(page, R.id.regist_userpassword, "pass77");
		Pages.type(page, R.id.regist_userpassword1, "pass77");
		Pages.type(page, R.id.regist_verify, "000000".equals(Server.lastSmsCode("13700137000")) ? "111111" : "000000");
		Pages.click(page, R.id.regist_btn);
		assertTrue(Pages.dialog().contains("验证码错误"));
		assertNull(App.user);
		Pages.type(page, R.id.regist_verify, Server.lastSmsCode("13700137000"));
		Pages.click(page, R.id.regist_btn);
		assertTrue(Pages.dialog().contains("注册成功"));
		AppRun.idleUntil("the member centre", () -> main.container.currentPageId == 2);
		assertEquals("13700137000", App.user.name);
		assertEquals("13700137000", s.store.member("13700137000").phone);
	}

	/** A forgotten password is reset with the SMS code; the server keeps the new one. */
	@Test
	public void resetForgottenPassword() {
		final MainActivity main = Pages.userTab();
		View page = Pages.open(main, R.id.view_ForgetPassword, 7);
		Pages.type(page, R.id.forgetpwd_username, "13900139000");
		Pages.click(page, R.id.forgetpwd_btn_sms_verify);
		assertNull("the reply is awaited off the main thread", ShadowDialog.getLatestDialog());
		assertTrue(Pages.dialog().contains("获取验证码成功"));
		Pages.type(page, R.id.forgetpwd_sms_verify, Server.lastSmsCode("13900139000"));
		Pages.type(page, R.id.forgetpwd_userpassword, "newpw9");
		Pages.type(page, R.id.forgetpwd_userpassword1, "newpw9");
		Pages.click(page, R.id.forgetpwd_btn);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Pages.dialog().contains("密码修改成功"));
		AppRun.idleUntil("the home page", () -> main.container.currentPageId == 1);
		assertEquals(util.MD5.toMD5("newpw9").toLowerCase(), s.store.member("13900139000").pwd);
	}
}
