package pageservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import activity.AboutActivity;
import activity.MainActivity;
import activity.MallReciprocityActivity;
import activity.SelectCtiyActivity;
import testsupport.AppRun;

/** The page app's title bar: product search, city choice, the more menu and the about screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TitleBarTest extends AppRun.ServerTest {
	private ActivityController<MainActivity> app;
	private MainActivity main;

	@Before
	public void setUp() {
		app = AppRun.pageAppController();
		main = app.get();
	}

	/** The typed words open the mall's search list; an empty box starts nothing. */
	@Test
	public void searchProducts() {
		main.findViewById(R.id.search_btn).performClick();
		assertNull(Ui.started(main));
		Ui.type(main, R.id.search_q, "大米");
		main.findViewById(R.id.search_btn).performClick();
		final MallReciprocityActivity mall = Ui.next(main);
		AppRun.idleUntil("the search result", () -> AppRun.visibleText(mall.findViewById(R.id.vpMainActivity)).contains("五常大米"));
		assertFalse(AppRun.visibleText(mall.findViewById(R.id.vpMainActivity)).contains("花生调和油"));
		assertEquals("大米", ((TextView) mall.findViewById(R.id.search_q)).getText().toString());
	}

	/** A province, then a city; the title bar shows it when the home screen is back. */
	@Test
	public void chooseCity() {
		main.findViewById(R.id.select_city_manager).performClick();
		SelectCtiyActivity pick = Ui.next(main);
		pickItem(pick, "广东省");
		pickItem(pick, "深圳市");
		assertTrue(pick.isFinishing());
		app.pause().resume();
		assertEquals("深圳市", ((TextView) main.findViewById(R.id.current_city)).getText().toString());
	}

	private static void pickItem(SelectCtiyActivity pick, String name) {
		ListView list = (ListView) pick.findViewById(R.id.citys_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
		AppRun.idleFor(100);
	}

	/** The more menu's 版本信息 opens the about screen with the version; 点评 opens page 35. */
	@Test
	public void moreMenuAndAbout() {
		main.findViewById(R.id.btn_showlayer_iv).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView items = (ListView) menu.getContentView().findViewById(R.id.lvGroup);
		assertEquals(3, items.getAdapter().getCount());
		items.performItemClick(null, 2, 2);
		Intent about = Ui.started(main);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertTrue(((TextView) a.findViewById(R.id.version_tv)).getText().toString().startsWith("版本号："));
		main.findViewById(R.id.btn_showlayer_iv).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup)).performItemClick(null, 1, 1);
		AppRun.idleFor(100);
		assertEquals(35, Ui.pageId(main));
		assertEquals("活动", ((TextView) main.findViewById(R.id.title_txt)).getText().toString());
	}
}
