package phoneservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bririren.phone.ui.choujiang.ChoujiangActivity;
import com.bririren.phone.ui.coach.CoachAddPassengerActivity;
import com.bririren.phone.ui.coach.CoachBuyOnlineActivity;
import com.bririren.phone.ui.coach.CoachMainActivity;
import com.bririren.phone.ui.coach.CoachOrderDetailActivity;
import com.bririren.phone.ui.coach.CoachSearchListActivity;
import com.bririren.phone.ui.coach.CoachSearchOrderActivity;
import com.bririren.phone.ui.coach.CoachUpdatePassengerActivity;
import com.bririren.phone.ui.main.MainFragmentActivity;
import com.renlenix.zzf.phone.R;
import com.zjszpay.plugin.ZJSZAliPayPlugin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import activity.App;
import activity.BusTicketSelectCityActivity;
import testsupport.AppRun;

/** Coach tickets from start 1 (home -> 汽车票): search, results by day, buy and pay, passengers, my orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoachTest extends AppRun.ServerTest {
	private CoachMainActivity coach;

	@Before
	public void up() {
		MainFragmentActivity main = AppRun.phoneApp();
		main.findViewById(R.id.coach_ticket_layout).performClick();
		coach = AppRun.next(main);
	}

	@After
	public void down() {
		ZJSZAliPayPlugin.paidForTests = false;
	}

	private static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Departure station, destination 天津市 and today's date picked, then the query. */
	private CoachSearchListActivity search() {
		Go.pick((ListView) Go.dialog(coach.findViewById(R.id.start_city_layout)).findViewById(R.id.station_listview), 0);
		coach.findViewById(R.id.end_city_layout).performClick();
		BusTicketSelectCityActivity city = Go.forResult(coach);
		Go.pick((ListView) city.findViewById(R.id.citys_list), 1);
		Go.pick((ListView) city.findViewById(R.id.citys_list), 0);
		Go.back(coach, city);
		((AlertDialog) Go.dialog(coach.findViewById(R.id.setout_date_layout))).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idleFor(100);
		coach.findViewById(R.id.btn_query).performClick();
		AppRun.idleUntil("the results", () -> shadowOf(coach).peekNextStartedActivity() != null);
		return AppRun.next(coach);
	}

	/** The first result bought (logging in on the way) for the seed member's passenger: the pay question shown. */
	private CoachBuyOnlineActivity buy(CoachSearchListActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.search_listview);
		if (App.user == null) Go.login(() -> Go.pick(lv, 0), "13800138000", "123456");
		Go.pick(lv, 0);
		CoachBuyOnlineActivity buy = AppRun.next(list);
		ListView riders = (ListView) buy.findViewById(R.id.passenger_infos_listview);
		AppRun.idleUntil("the passengers", () -> riders.getAdapter() != null);
		shadowOf(riders).populateItems();
		((CheckBox) riders.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
		assertTrue(Go.text(Go.dialog(buy.findViewById(R.id.submit_order))).contains("订单提交成功"));
		return buy;
	}

	private Map<String, String> lastOrder() {
		return s.store.coachOrders.get(s.store.coachOrders.size() - 1);
	}

	/** Paid: the order is marked paid, the SMS reminder sent, the coin bonus shown, and its confirm opens the lottery. */
	private void paidAndLottery(android.app.Activity a) {
		String no = lastOrder().get("bus_orderno");
		AppRun.idleUntil("the post-payment calls", () -> "1".equals(lastOrder().get("ispay")) && s.store.rewarded.contains(no)
				&& s.store.reminders.stream().anyMatch(r -> r.get("orderNo").equals(no)));
		AppRun.idleUntil("the lottery prompt", () -> Go.text(ShadowDialog.getLatestDialog()).contains("获得3个金币"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(ChoujiangActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchAndBrowseDays() {
		assertEquals("您还没有选择出发车站", Go.toast(coach.findViewById(R.id.btn_query)));
		CoachSearchListActivity list = search();
		String results = Go.text(list);
		assertTrue(results, results.contains(day(0)) && results.contains("07:30") && results.contains("13:30") && !results.contains("08:00"));
		list.findViewById(R.id.tomorrow_click).performClick();
		AppRun.idleUntil("the next day", () -> Go.text(list).contains(day(1)) && Go.text(list).contains("07:30"));
		list.findViewById(R.id.yesterday_click).performClick();
		AppRun.idleUntil("the day before", () -> Go.text(list).contains(day(0)));
	}

	@Test
	public void buyTicketUnpaidThenPaid() {
		CoachSearchListActivity list = search();
		CoachBuyOnlineActivity buy = buy(list);
		assertNoPasswordInUrls();
		assertEquals(day(0) + " 07:30", ((TextView) buy.findViewById(R.id.setout_time_txt)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		AppRun.idleUntil("the unpaid answer", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
		assertEquals("0", lastOrder().get("ispay"));
		assertEquals("35.00", lastOrder().get("bus_price"));
		// the same row again: its time is not prefixed twice
		ZJSZAliPayPlugin.paidForTests = true;
		CoachBuyOnlineActivity again = buy(list);
		assertEquals(day(0) + " 07:30", ((TextView) again.findViewById(R.id.setout_time_txt)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		paidAndLottery(again);
	}

	@Test
	public void addAndEditPassenger() {
		Go.login(coach.findViewById(R.id.add_contacts_layout)::performClick, "13800138000", "123456");
		assertNoPasswordInUrls();
		coach.findViewById(R.id.add_contacts_layout).performClick();
		CoachAddPassengerActivity add = AppRun.next(coach);
		Go.type(add, R.id.name_txt, "Li Na");
		Go.type(add, R.id.certificate_txt, "11010119920202002X");
		Go.type(add, R.id.phone_txt, "13700137000");
		assertEquals("姓名必须是中文", Go.toast(add.findViewById(R.id.btn_finish)));
		Go.type(add, R.id.name_txt, "李娜");
		assertEquals("添加成功", Go.toast(add.findViewById(R.id.btn_finish)));
		assertEquals("李娜", s.store.member("13800138000").passengers.get(1).passenger_name);
		// edit her from the buy screen's passenger list
		CoachSearchListActivity list = search();
		Go.pick((ListView) list.findViewById(R.id.search_listview), 0);
		CoachBuyOnlineActivity buy = AppRun.next(list);
		ListView riders = (ListView) buy.findViewById(R.id.passenger_infos_listview);
		AppRun.idleUntil("both passengers", () -> riders.getAdapter() != null && riders.getAdapter().getCount() == 2);
		shadowOf(riders).populateItems();
		((CheckBox) riders.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
		Go.pick(riders, 1);
		CoachUpdatePassengerActivity edit = Go.forResult(buy);
		assertEquals("11010119920202002X", ((TextView) edit.findViewById(R.id.certificate_txt)).getText().toString());
		Go.type(edit, R.id.name_txt, "李娜娜");
		assertEquals("修改成功", Go.toast(edit.findViewById(R.id.btn_update)));
		Go.back(buy, edit);
		AppRun.idleUntil("the list reloaded", () -> Go.text(buy).contains("李娜娜"));
		assertEquals("李娜娜", s.store.member("13800138000").passengers.get(1).passenger_name);
		// the reloaded list starts unticked: both ticked now make two riders, not three
		shadowOf(riders).populateItems();
		for (int row = 0; row < 2; row++) ((CheckBox) riders.getChildAt(row).findViewById(R.id.check_box)).setChecked(true);
		assertTrue(Go.text(Go.dialog(buy.findViewById(R.id.submit_order))).contains("订单提交成功"));
		assertEquals("2", lastOrder().get("bus_ticket_num"));
	}

	@Test
	public void myOrdersAndPayFromDetail() {
		CoachBuyOnlineActivity buy = buy(search());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertTrue(buy.isFinishing());
		coach.findViewById(R.id.my_orders_layout).performClick();
		CoachSearchOrderActivity orders = AppRun.next(coach);
		orders.findViewById(R.id.btn_query).performClick();
		TableLayout table = (TableLayout) orders.findViewById(R.id.orders_table);
		AppRun.idleUntil("today's order", () -> table.getChildCount() == 2);
		assertTrue(Go.text(orders).contains("六里桥长途客运站-天津通莎客运站") && Go.text(orders).contains("未支付"));
		((TableRow) table.getChildAt(1)).performClick();
		CoachOrderDetailActivity detail = AppRun.next(orders);
		assertTrue(Go.text(detail).contains(lastOrder().get("bus_orderno")) && Go.text(detail).contains("未支付"));
		ZJSZAliPayPlugin.paidForTests = true;
		detail.findViewById(R.id.alipay_layout).performClick();
		paidAndLottery(detail);
	}
}
