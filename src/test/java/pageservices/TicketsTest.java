package pageservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renlenix.zzf.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import activity.MainActivity;
import testsupport.AppRun;

/** The ticket type popup and its web pages, and the utilities payment page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TicketsTest extends AppRun.ServerTest {
	private MainActivity main;

	@Before
	public void setUp() {
		main = AppRun.pageApp();
	}

	private static WebView web(View v) {
		if (v instanceof WebView) return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = web(((ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}

	/** Each ticket type opens its page on its site. */
	@Test
	public void ticketTypes() {
		int[] options = { R.id.linear_air, R.id.linear_Train, R.id.linear_scenic, R.id.linear_rental, R.id.linear_travel };
		int[] pages = { 12, 16, 25, 26, 36 };
		String[] sites = { "http://m.ly.com/flight/", "http://m.tieyou.com", "http://m.ly.com/scenery/", "http://m.ly.com/zuche/", "http://m.ly.com/dujia/" };
		for (int i = 0; i < options.length; i++) {
			main.findViewById(R.id.linear_piaowu).performClick();
			Ui.next(main).findViewById(options[i]).performClick();
			AppRun.idleFor(100);
			assertEquals(pages[i], Ui.pageId(main));
			String url = shadowOf(web(Ui.page(main))).getLastLoadedUrl();
			assertTrue(url, url.startsWith(sites[i]));
			main.goBackPage();
		}
	}

	/** 水电煤 loads the pay-cost page with the member parameters; a failed load shows the offline page. */
	@Test
	public void payCostPage() {
		main.findViewById(R.id.linear_shuidianmei).performClick();
		AppRun.idleFor(100);
		assertEquals("水电煤", AppRun.visibleText(main.findViewById(R.id.title_txt)).trim());
		WebView w = web(Ui.page(main));
		String url = shadowOf(w).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://203.0.113.10:813/phone/paycost/paycost.html?partnerId="));
		shadowOf(w).getWebViewClient().onReceivedError(w, -2, "offline", url);
		assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("网络连接失败"));
	}
}
