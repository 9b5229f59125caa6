package pageservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;
import com.zjszpay.plugin.ZJSZAliPayPlugin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import activity.BusTicketSelectCityActivity;
import activity.LocationApplication;
import activity.MainActivity;
import activity.OrderDetailActivity;
import activity.UpdatePassengerActivity;
import testsupport.AppRun;
import view.page.BusTicketBuyOnlinePage;

/** Coach tickets, pages 46-50, from 票务 → 长途汽车: search, days, passengers, buy, my orders, detail and pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusTest extends AppRun.ServerTest {
	private MainActivity main;
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	@Before
	public void setUp() {
		LocationApplication.stationInfos = null;
		BusTicketBuyOnlinePage.searchPassengerFlag = false;
		main = AppRun.pageApp();
		Ui.login(main, "13800138000", "123456");
		main.findViewById(R.id.linear_piaowu).performClick();
		Ui.next(main).findViewById(R.id.linear_bus).performClick();
		AppRun.idleFor(100);
	}

	@After
	public void tearDown() {
		ZJSZAliPayPlugin.paidForTests = false;
	}

	private View page() {
		return Ui.page(main);
	}

	private String shown() {
		return AppRun.visibleText(page());
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return DAY.format(c.getTime());
	}

	/** Station, destination city and date, then the coach list, the next and the previous day. */
	private void searchCoaches() {
		assertEquals(46, Ui.pageId(main));
		page().findViewById(R.id.start_city_layout).performClick();
		AppRun.idleUntil("the station list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.station_listview) != null);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.station_listview)).performItemClick(null, 0, 0);
		page().findViewById(R.id.end_city_layout).performClick();
		Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
		BusTicketSelectCityActivity pick = Robolectric.buildActivity(BusTicketSelectCityActivity.class, ask).setup().get();
		((ListView) pick.findViewById(R.id.citys_list)).performItemClick(null, 1, 1);
		((ListView) pick.findViewById(R.id.citys_list)).performItemClick(null, 0, 0);
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		page().findViewById(R.id.setout_date_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleFor(100);
		assertTrue(shown().contains("六里桥长途客运站") && shown().contains("天津市") && shown().contains(day(0)));
		page().findViewById(R.id.btn_query).performClick();
		AppRun.idleUntil("the coach list", () -> Ui.pageId(main) == 47 && shown().contains("天津通莎客运站"));
		assertEquals(2, ((ListView) page().findViewById(R.id.search_listview)).getAdapter().getCount());
		synchronized (s.store) {
			s.store.seatsSold.put("K101@" + day(1), 40);
		}
		page().findViewById(R.id.tomorrow_click).performClick();
		AppRun.idleUntil("tomorrow's seats", () -> shown().contains(day(1)) && shown().contains("余票：5"));
		page().findViewById(R.id.yesterday_click).performClick();
		AppRun.idleUntil("today's seats", () -> shown().contains(day(0)) && !shown().contains("余票：5"));
	}

	@Test
	public void searchCoachesAndBrowseDays() {
		searchCoaches();
		assertEquals("六里桥长途客运站-天津市", ((TextView) main.findViewById(R.id.title_txt)).getText().toString());
	}

	/** Add a passenger, edit one, buy a ticket for them (Alipay comes back unpaid). */
	@Test
	public void passengersAndBuyTicket() {
		searchCoaches();
		ListView coaches = (ListView) page().findViewById(R.id.search_listview);
		coaches.performItemClick(null, 0, 0);
		main.goBackPage();
		coaches.performItemClick(null, 0, 0);
		AppRun.idleUntil("the passengers", () -> Ui.pageId(main) == 48 && shown().contains("张伟"));
		assertEquals(day(0) + " 07:30", ((TextView) page().findViewById(R.id.setout_time_txt)).getText().toString());

		page().findViewById(R.id.add_contacts).performClick();
		assertEquals(49, Ui.pageId(main));
		Ui.type(page(), R.id.name_txt, "李娜");
		Ui.type(page(), R.id.certificate_txt, "12345");
		Ui.type(page(), R.id.phone_txt, "13900139000");
		page().findViewById(R.id.btn_finish).performClick();
		AppRun.idleUntil("the server's refusal", () -> "[身份证号码格式不正确]".equals(ShadowToast.getTextOfLatestToast()));
		Ui.type(page(), R.id.certificate_txt, "110101199202021234");
		page().findViewById(R.id.btn_finish).performClick();
		AppRun.idleUntil("both passengers", () -> Ui.pageId(main) == 48 && shown().contains("李娜"));

		ListView riders = (ListView) page().findViewById(R.id.passenger_infos_listview);
		((CheckBox) ((ViewGroup) riders.getChildAt(0)).findViewById(R.id.check_box)).setChecked(true);
		riders.performItemClick(null, 1, 1);
		Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
		UpdatePassengerActivity u = Robolectric.buildActivity(UpdatePassengerActivity.class, edit).setup().get();
		assertEquals("110101199202021234", ((TextView) u.findViewById(R.id.certificate_txt)).getText().toString());
		Ui.type(u, R.id.name_txt, "李丽娜");
		u.findViewById(R.id.btn_update).performClick();
		AppRun.idleUntil("the edit saved", () -> u.isFinishing());
		shadowOf(main).receiveResult(edit, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		AppRun.idleUntil("the edited passenger", () -> shown().contains("李丽娜"));
		assertEquals("李丽娜", s.store.member("13800138000").passengers.get(1).passenger_name);

		// the reloaded list starts unticked: both ticked now make two riders, not three
		for (int row = 0; row < 2; row++) ((CheckBox) ((ViewGroup) riders.getChildAt(row)).findViewById(R.id.check_box)).setChecked(true);
		page().findViewById(R.id.submit_order).performClick();
		AppRun.idleUntil("the pay question", () -> ShadowDialog.getLatestDialog().isShowing()
				&& AppRun.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否立即支付"));
		Map<String, String> order = s.store.coachOrders.get(s.store.coachOrders.size() - 1);
		assertEquals("2", order.get("bus_ticket_num"));
		assertEquals("0", order.get("ispay"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		AppRun.idleFor(100);
		assertEquals("支付失败用户中途取消", ShadowToast.getTextOfLatestToast());
		// back with both riders still ticked: the page unticks them as it leaves
		main.goBackPage();
		assertEquals(47, Ui.pageId(main));
	}

	/** Today's order is listed between the default dates; its detail pays, and the coin dialog opens the lucky draw. */
	@Test
	public void myOrdersDetailAndPay() {
		String no = "B" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "00001";
		String[] kv = { "bus_orderno", no, "bus_uphone", "13800138000", "bus_startstation", "六里桥长途客运站", "bus_tostation", "天津通莎客运站",
				"bus_startdate", day(1).replace("-", ""), "bus_starttime", "0730", "bus_no", "K101", "bus_price", "35.00", "bus_passwd", "123456",
				"ispay", "0", "ordertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) };
		java.util.LinkedHashMap<String, String> o = new java.util.LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
		synchronized (s.store) {
			s.store.coachOrders.add(o);
		}
		page().findViewById(R.id.my_orders_layout).performClick();
		assertEquals(50, Ui.pageId(main));
		assertTrue(shown().contains(day(-3)) && shown().contains(day(0)));
		page().findViewById(R.id.btn_query).performClick();
		AppRun.idleUntil("today's order", () -> shown().contains("六里桥长途客运站-天津通莎客运站") && shown().contains("未支付"));

		ViewGroup table = (ViewGroup) page().findViewById(R.id.orders_table);
		table.getChildAt(1).performClick();
		OrderDetailActivity d = Ui.next(main);
		assertTrue(AppRun.visibleText(d.getWindow().getDecorView()).contains(no));
		d.findViewById(R.id.alipay_layout).performClick();
		assertEquals("0", o.get("ispay"));
		ZJSZAliPayPlugin.paidForTests = true;
		d.findViewById(R.id.alipay_layout).performClick();
		AppRun.idleUntil("the coin dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& AppRun.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("金币"));
		AppRun.idleUntil("the order paid and the reminder sent", () -> "1".equals(o.get("ispay")) && !s.store.reminders.isEmpty());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		AppRun.idleFor(100);
		assertTrue(d.isFinishing());
		assertEquals(37, Ui.pageId(main));
	}
}
