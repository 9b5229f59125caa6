package pageaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bririren.phone.ui.usercenter.BindBankCardActivity;
import com.renlenix.zzf.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import activity.App;
import activity.MainActivity;
import testsupport.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CentreTest extends AppRun.ServerTest {

	/** The member centre shows the member's figures from the server, and each row opens its page. */
	@Test
	public void memberCentreFiguresAndRows() {
		final MainActivity main = Pages.loggedIn("13800138000", "123456");
		final View centre = main.container.currentPage;
		AppRun.idleUntil("the figures", () -> Pages.text(centre).contains("收益(11.5)") && Pages.text(centre).contains("(3000.0)"));
		String shown = Pages.text(centre);
		assertTrue(shown, shown.contains("金币\n(20.0)") && shown.contains("购物券\n(30.0)") && shown.contains("张伟\nVIP") && shown.contains("排名\n1"));
		int[] rows = { R.id.page_usercenter_set, R.id.page_usercenter_left_item_set_pwd, R.id.page_usercenter_account, R.id.Linear_vouchers,
				R.id.linear_point, R.id.item_recommend_relationship, R.id.item_product_orders, R.id.item_huafei_orders,
				R.id.item_gamepointcard_orders, R.id.Linear_gold, R.id.page_usercenter_left_item3, R.id.prizeRecord_list };
		int[] pages = { 11, 8, 27, 28, 10, 33, 9, 44, 45, 40, 41, 42 };
		for (int i = 0; i < rows.length; i++) {
			Pages.open(main, rows[i], pages[i]);
			main.goBackPage();
			assertEquals(2, main.container.currentPageId);
		}
		Pages.click(centre, R.id.page_usercenter_bind_bankcard);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(BindBankCardActivity.class.getName(), started.getComponent().getClassName());
	}

	/** With no vouchers the voucher row tells so instead of opening page 28. */
	@Test
	public void noVouchersRefused() {
		final MainActivity main = Pages.loggedIn("13900139000", "abc123");
		AppRun.idleUntil("the centre figures", () -> Pages.text(main.container.currentPage).contains("(100.0)"));
		Pages.click(main.container.currentPage, R.id.Linear_vouchers);
		assertTrue(Pages.dialog().contains("购物券为0"));
		assertEquals(2, main.container.currentPageId);
	}

	/** Logging out ends the server session, switches auto-login off and shows the login page. */
	@Test
	public void logOut() {
		MainActivity main = Pages.loggedIn("13800138000", "123456");
		main.getSharedPreferences("userInfo", 0).edit().putBoolean("AUTO_ISCHECK", true).commit();
		Pages.click(main.container.currentPage, R.id.page_usercenter_left_loginout);
		assertEquals(-1, main.container.currentPageId);
		assertNull(App.user);
		assertFalse(main.getSharedPreferences("userInfo", 0).getBoolean("AUTO_ISCHECK", true));
		AppRun.idleUntil("the server session ended", () -> s.store.member("13800138000").loginKey.isEmpty());
	}

	/** Change the password; a wrong old password is refused. */
	@Test
	public void changePassword() {
		final MainActivity main = Pages.loggedIn("13800138000", "123456");
		View page = Pages.open(main, R.id.page_usercenter_left_item_set_pwd, 8);
		assertEquals("账号：13800138000", ((TextView) page.findViewById(R.id.page_set_pwd_login)).getText().toString());
		Pages.type(page, R.id.page_set_pwd_oldPwd, "000000");
		Pages.type(page, R.id.page_set_pwd_newPwd, "n3wpass");
		Pages.click(page, R.id.page_set_pwd_btn);
		assertTrue(Pages.dialog().contains("密码修改失败"));
		Pages.type(page, R.id.page_set_pwd_oldPwd, "123456");
		Pages.click(page, R.id.page_set_pwd_btn);
		assertTrue(Pages.dialog().contains("密码修改成功"));
		assertEquals(2, main.container.currentPageId);
		assertEquals(util.MD5.toMD5("n3wpass").toLowerCase(), s.store.member("13800138000").pwd);
	}

	/** The profile form is filled from the server and saved back; an empty name is refused. */
	@Test
	public void editProfile() {
		final MainActivity main = Pages.loggedIn("13800138000", "123456");
		final View page = Pages.open(main, R.id.page_usercenter_set, 11);
		AppRun.idleUntil("the profile", () -> Pages.text(page).contains("zhangwei@example.com"));
		Pages.type(page, R.id.info_name, "");
		Pages.click(page, R.id.info_btn);
		assertTrue(Pages.dialog().contains("会员姓名不能为空"));
		Pages.type(page, R.id.info_name, "张卫");
		Pages.type(page, R.id.info_qq, "20002");
		((Spinner) page.findViewById(R.id.info_sex)).setSelection(1);
		AppRun.idleFor(100);
		Pages.click(page, R.id.info_btn);
		assertTrue(Pages.dialog().contains("修改成功"));
		server.Store.Member m = s.store.member("13800138000");
		assertEquals("张卫", m.name);
		assertEquals("20002", m.qq);
		assertEquals("女", m.sex);
	}
}
