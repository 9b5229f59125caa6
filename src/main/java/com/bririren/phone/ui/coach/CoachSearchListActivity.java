/*
 * Shows the coach routes for one departure date. The list is filled first from the starting
 * intent, then from network queries when the user steps one day back or forward. The date is kept
 * both as the static dateString and as currentDate. Each day step shifts currentDate, rewrites
 * dateString and the header, then calls searchRouteRequest, which replaces tickets and rebinds
 * them through initListView into SearchTicketsAdapter. Tapping a row opens CoachBuyOnlineActivity
 * for a logged-in user; otherwise a login dialog leads to UserLogin, which posts the credentials
 * through mQueue and stores the returned user in App.user.
 */
package com.bririren.phone.ui.coach;

import activity.App;
import activity.CustomActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bririren.phone.common.widget.ActionSheetDialog;
import com.bririren.phone.common.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.bririren.phone.common.widget.ActionSheetDialog.SheetItemColor;
import com.bririren.phone.common.widget.LoginDialog;
import com.bririren.phone.logic.parser.LoginResultHandler;
import com.bririren.phone.ui.login.NewUserActivity;
import com.bririren.phone.ui.login.PhoneCheckcodeLoginActivity;
import com.bririren.phone.ui.login.UpdatePswActivity;
import com.renlenix.zzf.phone.R;

import connection.FormPostRequest;
import connection.RequestUrl;

import entity.bo.TicketRouteInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import util.AppUtil;
import util.HttpUtil;
import util.MD5;

public class CoachSearchListActivity extends CustomActivity implements
		OnClickListener, OnItemClickListener {
	// 请求标志
	private final String REQUEST_TAG = "REQUEST_TAG";
	private final String TAG = CoachSearchListActivity.class.getSimpleName();

	private TextView title_txt;

	private ListView search_listview;

	/**
	 * Departure day as yyyy-MM-dd, shared statically; it is set from the intent in initValues,
	 * replaced by each day step, and prefixed onto the tapped ticket's start time in onItemClick.
	 */
	public static String dateString = "";

	private TextView date_string_txt;
	private SearchTicketsAdapter searchTicketsAdapter;
	private List<TicketRouteInfo> tickets;
	/**
	 * Last route the user tapped, holding its date-prefixed start time; it is also passed as an
	 * intent extra to the purchase screen.
	 */
	public static TicketRouteInfo currentTicket;
	public static boolean refreshFlag = false;
	private SharedPreferences sp;
	/**
	 * Parsed form of dateString used as the base for one-day steps; the day buttons add or
	 * subtract one day from it.
	 */
	private Date currentDate = null;
	/**
	 * Read from the intent in initValues; the day-step queries take their codes from
	 * CoachMainActivity's static fields instead.
	 */
	private String stationCode = "", areaCode = "", endCity = "";

	/**
	 * Views must be looked up before initValues writes the title and date into them and binds the
	 * list.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_searchlist);
		initViews();
		initValues();
		registerListeners();
	}

	private void initViews() {
		title_txt = (TextView) findViewById(R.id.title_txt);
		date_string_txt = (TextView) findViewById(R.id.date_string_txt);
		search_listview = (ListView) findViewById(R.id.search_listview);
	}

	private void initValues() {
		// Preference store where UserLogin writes the account and password.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		title_txt.setText("汽车票");
		// Initial results come from the caller as a serializable list under "ticketsInfos"; the
		// unchecked cast assumes its elements are TicketRouteInfo.
		tickets = (List<TicketRouteInfo>) getIntent().getSerializableExtra(
				"ticketsInfos");
		dateString = getIntent().getStringExtra("setoutTimeString");
		stationCode = getIntent().getStringExtra("StationCode");
		areaCode = getIntent().getStringExtra("AreaCode");
		endCity = getIntent().getStringExtra("endCity");

		// Parsing uses the same yyyy-MM-dd pattern that the day buttons write back, so the stepped
		// dates round-trip; a parse failure is only printed and leaves date null.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// Header shows the date and, on a second line, the weekday name that AppUtil derives from
		// the calendar.
		String weekday = AppUtil.getWeekDay(cal);
		date_string_txt.setText(dateString + "\n" + weekday);
		currentDate = date;

		initListView(tickets);
	}

	private void registerListeners() {
		search_listview.setOnItemClickListener(this);
		date_string_txt.setOnClickListener(this);
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		findViewById(R.id.yesterday_click).setOnClickListener(this);
		findViewById(R.id.tomorrow_click).setOnClickListener(this);
	}

	/**
	 * The adapter is created once and afterwards only has its list swapped, so setAdapter and
	 * notifyDataSetChanged after each query redraw the rows from the new list.
	 */
	private void initListView(List<TicketRouteInfo> tickets2) {
		if (searchTicketsAdapter == null) {
			searchTicketsAdapter = new SearchTicketsAdapter(tickets2, this);
		} else {
			searchTicketsAdapter.setData(tickets2);
		}
		search_listview.setAdapter(searchTicketsAdapter);
		searchTicketsAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.yesterday_click:
			// Steps one day back; Calendar.add rolls across month and year ends, so the day before
			// the first of a month is the last day of the previous month.
			Calendar cal = Calendar.getInstance();
			cal.setTime(currentDate);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			String yesterdayStr = AppUtil.date2string("yyyy-MM-dd",
					cal.getTime());
			String weekday = AppUtil.getWeekDay(cal);

			// The static date, the header and currentDate are updated before the query, so row
			// taps and the next step use the new day even while the request runs.
			dateString = yesterdayStr;
			date_string_txt.setText(dateString + "\n" + weekday);
			currentDate = cal.getTime();
			searchRouteRequest(CoachMainActivity.StationCode,
					CoachMainActivity.AreaCode, CoachMainActivity.endCity,
					yesterdayStr);
			break;
		case R.id.tomorrow_click:
			// Same as the previous case but one day forward; the day after a month's last day is
			// the first of the next month.
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(currentDate);
			cal1.add(Calendar.DAY_OF_MONTH, 1);
			String tomorrowStr = AppUtil.date2string("yyyy-MM-dd",
					cal1.getTime());
			String weekday1 = AppUtil.getWeekDay(cal1);

			dateString = tomorrowStr;
			date_string_txt.setText(dateString + "\n" + weekday1);
			currentDate = cal1.getTime();
			searchRouteRequest(CoachMainActivity.StationCode,
					CoachMainActivity.AreaCode, CoachMainActivity.endCity,
					tomorrowStr);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	private void searchRouteRequest(String stationCode, String areaCode,
			String endCity, final String setoutDate) {

		// Progress stays visible until onFinish or the catch block hides it.
		showProgress(null, "正在查询汽车票信息,请稍后...");
		String urlString = "http://203.0.113.1:814/Services/TelecomBusService.asmx/QueryCoachs";
		RequestParams params = new RequestParams();
		params.put("stationCode", stationCode);
		params.put("areaCode", areaCode);
		params.put("endName", endCity);
		params.put("startTime", setoutDate);
		// Only the first page of at most 10 routes is requested; no further pages are fetched.
		params.put("pageindex", "1");
		params.put("pagesize", "10");
		try {
			HttpUtil.get(urlString, params,
					new AsyncHttpResponseHandler() {
						public void onSuccess(String arg0) {
							// The body is not parsed as a whole: the text from the first '[' to
							// the last ']' is cut out as the JSON array, dropping any wrapper
							// around it. If the body is null or has no such pair, a failure toast
							// is shown and the list stays as it was.
							int start = arg0 == null ? -1 : arg0.indexOf("[");
							int end = arg0 == null ? -1 : arg0.lastIndexOf("]");
							if (start < 0 || end < start) {
								Toast.makeText(CoachSearchListActivity.this, "查询汽车票失败",
										Toast.LENGTH_SHORT).show();
								return;
							}
							String jsonstring = arg0.substring(start, end + 1);
							Gson gson = new Gson();
							// Gson needs the TypeToken to keep the element type of the generic
							// list.
							List<TicketRouteInfo> lists = gson.fromJson(
									jsonstring,
									new TypeToken<List<TicketRouteInfo>>() {
									}.getType());
							// A non-empty result replaces the list. An empty or null result clears
							// the current list in place so its rows disappear, then tells the user
							// there is no data for that date.
							if (lists != null && lists.size() > 0) {
								tickets = lists;
								initListView(tickets);
							} else {
								tickets.clear();
								initListView(tickets);
								Toast.makeText(CoachSearchListActivity.this,
										"没有" + setoutDate + "汽车票数据",
										Toast.LENGTH_SHORT).show();
							}
						}

						// On failure the old rows stay on screen while the header already shows
						// the new date.
						public void onFailure(Throwable arg0) {
							Log.e(TAG, "************查询汽车票失败*********");
							Toast.makeText(CoachSearchListActivity.this, "查询汽车票失败",
									Toast.LENGTH_SHORT).show();
						}

						// Runs after success or failure, so neither handler hides the progress
						// itself.
						public void onFinish() {
							hideProgress();
						}

					});
		} catch (Exception e) {
			// Reached if starting the request throws; hides the progress shown above and reports
			// the failure.
			hideProgress();
			Toast.makeText(this, "查询汽车票失败,系统正在维护", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * The row item is copied by a Gson round trip, so prefixing the start time changes the copy,
	 * not the object in the adapter's list.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (App.userIsLogin()) {
			currentTicket = new Gson().fromJson(new Gson().toJson(search_listview
					.getItemAtPosition(arg2)), TicketRouteInfo.class);
			// Start time becomes the yyyy-MM-dd date, a space, then the route's own time.
			currentTicket.setBus_starttime(dateString + " "
					+ currentTicket.getBus_starttime());
			Intent intent = new Intent(this, CoachBuyOnlineActivity.class);
			intent.putExtra("currentTicket", currentTicket);
			startActivity(intent);
		} else {
			// Logging in does not resume the tap; the user must tap the row again afterwards.
			checkLoginDialog();
		}
	}

	/**
	 * Each of the three dialog actions dismisses the dialog after starting its work; the
	 * cannot-login action opens a sheet offering password change or SMS-code login.
	 */
	private void checkLoginDialog() {
		LoginDialog loginDialog = new LoginDialog(this);
		loginDialog.setLoginListener(new LoginDialog.LoginDialogListener() {
			public void login(Dialog dialog, String tel, String psw) {
				UserLogin(tel, psw);
				dialog.dismiss();
			}

			public void newUser(Dialog dialog) {
				startActivity(new Intent(CoachSearchListActivity.this,
						NewUserActivity.class));
				dialog.dismiss();
			}

			public void cannotLogin(Dialog dialog) {
				new ActionSheetDialog(CoachSearchListActivity.this)
						.builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("修改密码", SheetItemColor.Pink,
								new OnSheetItemClickListener() {
									public void onClick(int which) {
										startActivity(new Intent(
												CoachSearchListActivity.this,
												UpdatePswActivity.class));

									}
								})
						.addSheetItem("短信验证登录", SheetItemColor.Pink,
								new OnSheetItemClickListener() {
									public void onClick(int which) {
										startActivity(new Intent(
												CoachSearchListActivity.this,
												PhoneCheckcodeLoginActivity.class));

									}
								}).show();
				dialog.dismiss();
			}
		});
		loginDialog.showDialog();
	}

	/**
	 * Account and password are written to prefs before the request is sent, so they are kept
	 * whatever the outcome. The password is sent as its MD5 hash, or empty when none was given, in
	 * a form body of mAccount, Password and loginMethod=1.
	 */
	private void UserLogin(String telphoneNo, String pwd) {
		showProgress(null, "请稍后...");
		sp.edit().putString("USER_ACCOUNT", telphoneNo).commit();
		sp.edit().putString("USER_PASSWORD", pwd).commit();
		StringBuffer params = new StringBuffer();
		String md5_pwd = "";
		params.append("mAccount=" + telphoneNo);
		if (pwd == null || pwd.equals("")) {
			md5_pwd = "";
		} else {
			md5_pwd = MD5.toMD5(pwd);
		}
		params.append("&Password=" + md5_pwd);
		params.append("&loginMethod=1");

		JsonObjectRequest jsonObjectRequest;
		try {
			jsonObjectRequest = new FormPostRequest(RequestUrl.getLoginUrL(),
					params.toString(),
					new Response.Listener<JSONObject>() {
						// Success is decided by LoginResultHandler's parse of the response text;
						// only then is App.user replaced, otherwise its error message is shown.
						public void onResponse(JSONObject response) {
							hideProgress();
							LoginResultHandler loginResultHandler = new LoginResultHandler(
									response.toString());
							if (loginResultHandler.getResult()) {
								Toast.makeText(CoachSearchListActivity.this,
										"登录成功", Toast.LENGTH_SHORT).show();
								App.user = loginResultHandler.getUser();
							} else {
								Toast.makeText(CoachSearchListActivity.this,
										loginResultHandler.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}
							// Every outcome cancels all requests tagged REQUEST_TAG in the shared
							// queue.
							mQueue.cancelAll(REQUEST_TAG);
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							hideProgress();
							Log.e(TAG, error.getMessage(), error);
							Toast.makeText(CoachSearchListActivity.this,
									"登录失败", Toast.LENGTH_SHORT).show();
							mQueue.cancelAll(REQUEST_TAG);
						}
					});
			// The tag lets the handlers and the catch block cancel this request through mQueue.
			jsonObjectRequest.setTag(REQUEST_TAG);
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(this, "请求失败,服务器正在维护...", Toast.LENGTH_SHORT).show();
			mQueue.cancelAll(REQUEST_TAG);
		}
	}

	/**
	 * 查询线路信息的ListView的Adapter
	 * 
	 */
	public class SearchTicketsAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<TicketRouteInfo> tickets;

		public SearchTicketsAdapter(List<TicketRouteInfo> tickets,
				Context context) {
			this.tickets = tickets;
			layoutInflater = LayoutInflater.from(context);
		}

		/**
		 * Only swaps the reference; the caller must then call notifyDataSetChanged, as
		 * initListView does.
		 */
		public void setData(List<TicketRouteInfo> tickets2) {
			this.tickets = tickets2;
		}

		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows.
			return tickets != null ? tickets.size() : 0;
		}

		/**
		 * Returns the list element itself; onItemClick reaches it through getItemAtPosition.
		 */
		public TicketRouteInfo getItem(int arg0) {
			return tickets.get(arg0);
		}

		/**
		 * The position doubles as the row id.
		 */
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * A recycled view is reused when one is passed in; otherwise the row layout is inflated
		 * without a parent. While the list is non-empty, each field falls back to an empty string
		 * when null, so a recycled row keeps no stale text.
		 */
		public View getView(int arg1, View paramView, ViewGroup arg2) {

			if (paramView == null) {
				paramView = layoutInflater
						.inflate(R.layout.item_search_tickets_list, null);
			}

			TextView start_station = (TextView) paramView
					.findViewById(R.id.start_station);
			TextView end_station = (TextView) paramView
					.findViewById(R.id.end_station);
			TextView setout_time = (TextView) paramView
					.findViewById(R.id.setout_time);
			TextView remain_tickets = (TextView) paramView
					.findViewById(R.id.remain_tickets);
			TextView bus_type = (TextView) paramView
					.findViewById(R.id.bus_type);
			TextView price = (TextView) paramView.findViewById(R.id.price);
			List<TicketRouteInfo> data = this.tickets;
			if (data != null && data.size() > 0) {
				TicketRouteInfo info = data.get(arg1);
				start_station.setText(info.getBus_startstation() == null ? ""
						: info.getBus_startstation());
				end_station.setText(info.getBus_arrivestation() == null ? ""
						: info.getBus_arrivestation());
				setout_time.setText(info.getBus_starttime() == null ? "" : info
						.getBus_starttime());
				// Remaining seats and price keep their label even when the value is missing.
				remain_tickets
						.setText("余票："
								+ (info.getBus_lastnum() == null ? "" : info
										.getBus_lastnum()));
				bus_type.setText(info.getBus_level() == null ? "" : info
						.getBus_level());
				price.setText("￥："
						+ (info.getPrice() == null ? "" : info.getPrice()));
			}
			return paramView;
		}

	}
}
