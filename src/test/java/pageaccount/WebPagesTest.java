package pageaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.renlenix.zzf.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import activity.MainActivity;
import testsupport.AppRun;

/** The pages that show the service's web pages: each loads its page with the session of the member (pages are not fetched under Robolectric). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebPagesTest extends AppRun.ServerTest {

	private String loaded(View page, int webViewId, String path) {
		String url = shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
		assertTrue(url, url.contains(path) && url.contains("mAccount=13800138000") && url.contains("memberLoginKey=" + s.store.member("13800138000").loginKey));
		return url;
	}

	/** The gold record and the recommendation relationship from the member centre. */
	@Test
	public void goldRecordAndRecommendation() {
		MainActivity main = Pages.loggedIn("13800138000", "123456");
		loaded(Pages.open(main, R.id.Linear_gold, 40), R.id.webview_gold, "/phone/u/gold.html?");
		main.goBackPage();
		loaded(Pages.open(main, R.id.item_recommend_relationship, 33), R.id.webview_introduce, "/phone/recommendRelationship/recommendRelationship.html?");
	}

	/** Sign-in from the home page's gold popup asks a logged-out user to log in first; the lucky draw from the lottery popup. */
	@Test
	public void signInAndLuckyDraw() {
		final MainActivity main = AppRun.pageApp();
		Pages.click(main.container.currentPage, R.id.linear_jinbi);
		Pages.click(AppRun.next(main), R.id.linear_sign_in);
		AppRun.idleUntil("the login page", () -> main.container.currentPageId == -1);
		View login = main.container.currentPage;
		Pages.type(login, R.id.view_login_edit_username, "13800138000");
		Pages.type(login, R.id.view_login_edit_pwd, "123456");
		Pages.click(login, R.id.view_login_btn_login);
		AppRun.idleUntil("the home page", () -> main.container.currentPageId == 1);
		Pages.click(main.container.currentPage, R.id.linear_jinbi);
		Activity gold = AppRun.next(main);
		Pages.click(gold, R.id.linear_sign_in);
		assertTrue(gold.isFinishing());
		assertEquals(34, main.container.currentPageId);
		loaded(main.container.currentPage, R.id.webview_sign_in, "/phone/membersign/member_sign.html?");
		main.goBackPage();
		Pages.click(main.container.currentPage, R.id.linear_caipiao);
		Pages.click(AppRun.next(main), R.id.linear_luckydraw);
		assertEquals(37, main.container.currentPageId);
		loaded(main.container.currentPage, R.id.webview_luck_draw, "/phone/luckydraw/lucky_draw.html?");
	}

	/** The two CMS tabs list their categories. */
	@Test
	public void cmsTabs() {
		MainActivity main = Pages.loggedIn("13800138000", "123456");
		main.findViewById(R.id.view_bottombar_bririren).performClick();
		assertEquals(38, main.container.currentPageId);
		assertTrue(loaded(main.container.currentPage, R.id.webview_cms_bririren, "/phone/cms/cms_content_list.html?").endsWith("&cateEname=PHONE_BRIRIREN"));
		main.findViewById(R.id.view_bottombar_anovice).performClick();
		assertEquals(39, main.container.currentPageId);
		assertTrue(loaded(main.container.currentPage, R.id.webview_cms_green_hand, "/phone/cms/cms_content_list.html?").endsWith("&cateEname=PHONE_GREEN_HAND"));
	}
}
