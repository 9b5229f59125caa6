package phoneservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bririren.phone.ui.locallife.RoutePlanActivity;
import com.bririren.phone.ui.locallife.SingleAllianceDetailActivity;
import com.bririren.phone.ui.main.MainFragmentActivity;
import com.bririren.phone.ui.slidingmenu2.SlidingMenu;
import com.renlenix.zzf.phone.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.AppRun;

/** The local-life tab from start 1: my position and the nearby merchants on the map stand-in, their list, detail, call and route. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalLifeTest extends AppRun.ServerTest {

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void tap(MapView map, LatLng at, int up) {
		Point p = map.getMap().getProjection().toScreenLocation(at);
		assertTrue("on the screen", p.x > 0 && p.x < map.getWidth() && p.y - up > 0 && p.y < map.getHeight());
		touch(map, MotionEvent.ACTION_DOWN, p.x, p.y - up);
		touch(map, MotionEvent.ACTION_UP, p.x, p.y - up);
		AppRun.idleFor(100);
	}

	private static View withText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** The own position the map was given (the stand-in keeps it to draw). */
	private static double myLatitude(BaiduMap map) {
		try {
			Field f = BaiduMap.class.getDeclaredField("myLocation");
			f.setAccessible(true);
			Object data = f.get(map);
			Field lat = MyLocationData.class.getDeclaredField("latitude");
			lat.setAccessible(true);
			return data == null ? 0 : lat.getDouble(data);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void nearbyMerchants() {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613900139000");
		MainFragmentActivity main = AppRun.phoneApp();
		main.findViewById(R.id.main_tab_locallife).performClick();
		AppRun.idleFor(300);
		// tapped again, the tab keeps its sliding menu: a swipe opens it
		main.findViewById(R.id.main_tab_locallife).performClick();
		AppRun.idleFor(300);
		SlidingMenu menu = main.getSlidingMenu();
		touch(menu, MotionEvent.ACTION_DOWN, 20, 600);
		for (int x = 60; x <= 500; x += 40) touch(menu, MotionEvent.ACTION_MOVE, x, 600);
		touch(menu, MotionEvent.ACTION_UP, 500, 600);
		AppRun.idleFor(400);
		assertTrue(menu.isMenuShowing());
		main.showContent();
		// my position and the merchants near it, on the map and in the menu's list
		MapView map = (MapView) ((RelativeLayout) main.findViewById(R.id.map_layout)).getChildAt(0);
		ListView list = (ListView) main.findViewById(R.id.alliance_listview);
		AppRun.idleUntil("my position and the merchants", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		AppRun.idleUntil("my position", () -> myLatitude(map.getMap()) == 39.915);
		main.findViewById(R.id.right_img).performClick();
		AppRun.idleFor(400);
		assertTrue(menu.isMenuShowing());
		shadowOf(list).populateItems();
		assertTrue(AppRun.visibleText(list).startsWith("王府井小吃街"));
		Go.pick(list, 0);
		AppRun.idleUntil("the merchant's page", () -> shadowOf(main).peekNextStartedActivity() != null);
		SingleAllianceDetailActivity detail = AppRun.next(main);
		assertTrue(Go.text(detail).contains("王府井小吃街"));
		main.showContent();
		AppRun.idleFor(400);
		// the marker in the middle (the farthest merchant, where the map moved): its panel, the call, the route
		LatLng shop = new LatLng(39.8993, 116.3976);
		tap(map, shop, 3);
		View panel = ((RelativeLayout) main.findViewById(R.id.map_layout)).getChildAt(1);
		assertTrue(AppRun.visibleText(panel).contains("前门烤鸭店\n电话：010-65120004\n北京市东城区前门大街32号"));
		((ViewGroup) withText(panel, "电话：010-65120004").getParent()).getChildAt(1).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals("tel:010-65120004", call.getData().toString());
		AppRun.idleUntil("the call logged", () -> s.store.callLog.size() == 1);
		withText(panel, "到这去").performClick();
		AppRun.idleUntil("the route logged", () -> s.store.callLog.size() == 2);
		Map<String, String> log = s.store.callLog.get(1);
		assertEquals("13900139000|34|1", log.get("member") + "|" + log.get("merchant") + "|" + log.get("kind"));
		RoutePlanActivity route = AppRun.next(main);
		assertTrue(Go.text(route).contains("起点：我的位置\n终点：前门烤鸭店"));
		// the info window above the marker opens the merchant's page
		tap(map, shop, 62);
		AppRun.idleUntil("the merchant's page", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("http://203.0.113.10:815/merchant/34.html", shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
	}
}
