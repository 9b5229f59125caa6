/*
 * Builds a bus-ticket search: the user picks a departure station, a destination city and a date,
 * then the page queries the coach service. Stations come from the static
 * LocationApplication.stationInfos cache, or are fetched and cached on first use. The picked
 * StationInfo supplies the station and area codes for the route query. The destination comes back
 * from BusTicketSelectCityActivity through onActivityResult. A non-empty query result is handed on
 * through public static fields and BusTicketRoutePage.refreshFlag before MainActivity.instance
 * opens the next page.
 */
package view.page;

import activity.BusTicketSelectCityActivity;
import activity.CustomActivity;
import activity.LocationApplication;
import activity.MainActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.City;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renlenix.zzf.phone.R;

import common.widget.wheelview.ScreenInfo;
import common.widget.wheelview.WheelMain;

import entity.bo.StationInfo;
import entity.bo.TicketRouteInfo;

import java.util.Calendar;
import java.util.List;

import util.AppUtil;
import util.HttpUtil;
import util.StringUtil;

/**
 * 汽车票
 */
public class BusTicketOrderingPage extends AbstractPage implements
		View.OnClickListener {

	/**
	 * Tag for Log.e in the request failure callbacks.
	 */
	private final String TAG = "BusTicketOrderingPage";
	private CustomActivity customActivity;
	private TextView title_txt;

	private Button btn_query;
	private RelativeLayout start_city_layout, end_city_layout,
			setout_date_layout, my_orders_layout, add_contacts_layout;

	private TextView setout_date_txt, start_city_txt, end_city_txt;

	/**
	 * Replaced each time the date dialog opens; the dialog's confirm callback reads the newest
	 * instance.
	 */
	private WheelMain wheelMain;
	/**
	 * Set only when a station is tapped in the chooser dialog; searchRouteRequest takes its codes
	 * from here, not from the displayed text.
	 */
	private StationInfo currentStationInfo;

	/**
	 * 线路,出行时间,到达城市,地区编码,车站编码
	 */
	public static String routeTitle = "", setoutTimeString = "", endCity = "",
			AreaCode = "", StationCode = "";

	/**
	 * Holds the latest non-empty route query result and is replaced on each successful search;
	 * being static, other pages can read it.
	 */
	public static List<TicketRouteInfo> ticketsInfos;
	/**
	 * busticket城市选择返回码
	 */
	private final int BUSTICKET_CITY_CODE = 1000;

	public BusTicketOrderingPage(CustomActivity customActivity) {
		super(customActivity);
		this.title = "汽车票";
		this.customActivity = customActivity;
		LayoutInflater.from(customActivity).inflate(
				R.layout.page_bus_tickets_booking, this);
		setSoftInputListenerState(false);
	}

	@Override
	public void receiveFocus() {
		// Views must be found before initValues sets the title and before listeners are attached;
		// this runs on every focus.
		initViews();
		initValues();
		registerListeners();
	}

	@Override
	public void missFocus() {
		// Restores the shared header that initValues changed.
		customActivity.findViewById(R.id.search_layout).setVisibility(
				View.VISIBLE);
		customActivity.findViewById(R.id.title_txt).setVisibility(View.GONE);
	}

	private void initViews() {
		// The title view lives in the host activity's header; the other views come from this
		// page's inflated layout.
		title_txt = (TextView) customActivity.findViewById(R.id.title_txt);
		start_city_layout = (RelativeLayout) findViewById(R.id.start_city_layout);
		end_city_layout = (RelativeLayout) findViewById(R.id.end_city_layout);
		setout_date_layout = (RelativeLayout) findViewById(R.id.setout_date_layout);
		add_contacts_layout = (RelativeLayout) findViewById(R.id.add_contacts_layout);
		my_orders_layout = (RelativeLayout) findViewById(R.id.my_orders_layout);
		btn_query = (Button) findViewById(R.id.btn_query);

		setout_date_txt = (TextView) findViewById(R.id.setout_date_txt);
		start_city_txt = (TextView) findViewById(R.id.start_city_txt);
		end_city_txt = (TextView) findViewById(R.id.end_city_txt);
	}

	private void initValues() {
		customActivity.findViewById(R.id.search_layout).setVisibility(View.GONE);
		customActivity.findViewById(R.id.title_txt).setVisibility(View.VISIBLE);
		title_txt.setText("汽车票");
	}

	private void registerListeners() {
		start_city_layout.setOnClickListener(this);
		end_city_layout.setOnClickListener(this);
		setout_date_layout.setOnClickListener(this);
		add_contacts_layout.setOnClickListener(this);
		my_orders_layout.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_query:
			// Fields are checked in order (start, end, date), and only the first missing one is
			// reported.
			if (StringUtil.isNullOrEmpty(start_city_txt.getText() + "")) {
				Toast.makeText(customActivity, "您还没有选择出发车站",
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(end_city_txt.getText() + "")) {
				Toast.makeText(customActivity, "您还没有选择到达城市",
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(setout_date_txt.getText() + "")) {
				Toast.makeText(customActivity, "您还没有选择出发日期",
						Toast.LENGTH_SHORT).show();
			} else {
				searchRouteRequest(currentStationInfo.getBus_stationcode(),
						currentStationInfo.getBus_areacode(), end_city_txt
								.getText()
								+ "", setout_date_txt.getText() + "");
			}
			break;
		case R.id.start_city_layout:
			queryStationInfo();// 查询站点信息
			break;
		case R.id.end_city_layout:
			Intent intent = new Intent(customActivity,
					BusTicketSelectCityActivity.class);
			// The chosen city comes back under BUSTICKET_CITY_CODE, which onActivityResult below
			// handles.
			context.startActivityForResult(intent,
					BUSTICKET_CITY_CODE);
			break;
		case R.id.setout_date_layout:
			// 设置出发时间
			timeDialog(setout_date_txt);
			break;
		case R.id.my_orders_layout:
			MainActivity.instance.openNewPage(50);
			break;
		case R.id.add_contacts_layout:
			MainActivity.instance.openNewPage(49);
			break;
		default:
			break;
		}
	}

	/**
	 * 时间选择器
	 */
	private void timeDialog(final TextView text) {
		View timepickerview = LayoutInflater.from(customActivity).inflate(
				R.layout.common_date_picker, null);
		// The picker opens on today's date. Calendar.MONTH is zero-based (March is 2) and is
		// passed to initDateTimePicker unchanged.
		ScreenInfo screenInfo = new ScreenInfo(customActivity);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(customActivity)
				.setTitle("选择日期")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same string goes to the label and to static setoutTimeString; the
						// search itself reads the label text.
						text.setText(wheelMain.getTime());
						setoutTimeString = wheelMain.getTime();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel does nothing, so the dialog just closes and the earlier date stays.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 获取站点信息,已有缓存的站点就直接显示,没有就查询站点
	 * 
	 */
	private void queryStationInfo() {
		// The cache is static, so once it holds stations, later taps from any page instance skip
		// the network call.
		if (LocationApplication.stationInfos != null
				&& LocationApplication.stationInfos.size() > 0) {
			showChooseStationInfo(start_city_txt);
		} else {
			showProgress(null, "正在查询出发车站信息,请稍后...");
			String urlString = "http://203.0.113.10:814/Services/TelecomBusService.asmx/GetMotorStations";
			RequestParams params = new RequestParams();
			// Only the first page of ten stations is requested.
			params.add("pageindex", "1");
			params.add("pagesize", "10");
			try {
				HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						List<StationInfo> infos;
						try {
							// This cuts the JSON array from the first '[' to the last ']'. For
							// example, "<s>[{..},{..}]</s>" gives "[{..},{..}]". With no '[' the
							// index is -1 and substring throws; that exception and Gson parse
							// errors are RuntimeExceptions, caught below.
							String jsonString = response.substring(
									response.indexOf("["),
									response.lastIndexOf("]") + 1);
							Gson gson = new Gson();
							infos = gson.fromJson(jsonString,
									new TypeToken<List<StationInfo>>() {
									}.getType());
						} catch (RuntimeException e) {
							Toast.makeText(customActivity, "查询出发车站信息失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (infos != null && infos.size() > 0) {
							// The cache is replaced only by a non-empty list, so an empty answer
							// leaves it empty and the next tap queries again.
							LocationApplication.stationInfos = null;
							LocationApplication.stationInfos = infos;
							showChooseStationInfo(start_city_txt);
						} else {
							Toast.makeText(customActivity, "没有出发车站数据",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						Log.e(TAG, "************查询站点信息失败*********");
						Toast.makeText(customActivity, "查询出发车站信息失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						// Runs after either success or failure, so the progress dialog closes on
						// both paths.
						hideProgress();
					}

				});
			} catch (Exception e) {
				// Covers exceptions thrown while starting the request, before any callback.
				hideProgress();
				Toast.makeText(customActivity, "查询出发车站信息失败,系统正在维护",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 显示可选车站
	 */
	private void showChooseStationInfo(final TextView textView) {
		// With an empty or null cache, nothing is shown.
		if (LocationApplication.stationInfos != null
				&& LocationApplication.stationInfos.size() > 0) {
			final List<StationInfo> stations = LocationApplication.stationInfos;
			final Dialog dialog = new Dialog(customActivity, R.style.my_dialog);
			dialog.setContentView(R.layout.activity_alert_dialog);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// The dialog is sized to 80% of the window width and 70% of its height. For example, a
			// 1080x1920 window gives 864x1344.
			lp.width = (int) (AppUtil.getWindowSize(customActivity).getWidth() * 0.8);
			lp.height = (int) (AppUtil.getWindowSize(customActivity)
					.getHeight() * 0.7);
			lp.alpha = 0.9f;
			dialog.getWindow().setAttributes(lp);
			ListView list = (ListView) dialog
					.findViewById(R.id.station_listview);
			StationInfoAdapter staionInfoAdapter = new StationInfoAdapter(
					stations, customActivity);
			list.setAdapter(staionInfoAdapter);
			staionInfoAdapter.notifyDataSetChanged();
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					textView.setText(stations.get(position)
							.getBus_stationname());
					// Keeps the whole StationInfo so its station and area codes can be used in the
					// later query.
					currentStationInfo = stations.get(position);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * 查询班车信息
	 */
	private void searchRouteRequest(final String stationCode,final String areaCode,
			String endCityName, String setoutDate) {
		showProgress(null, "正在查询汽车票信息,请稍后...");
		String urlString = "http://203.0.113.10:814/Services/TelecomBusService.asmx/QueryCoachs";
		RequestParams params = new RequestParams();
		// Station and area codes come from the picked StationInfo; the destination and date are
		// sent as the displayed text.
		params.put("stationCode", stationCode);
		params.put("areaCode", areaCode);
		params.put("endName", endCityName);
		params.put("startTime", setoutDate);
		params.put("pageindex", "1");
		params.put("pagesize", "10");
		try {
			HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					List<TicketRouteInfo> infos;
					try {
						String jsonString = response.substring(
								response.indexOf("["), response.lastIndexOf("]") + 1);
						Gson gson = new Gson();
						infos = gson.fromJson(jsonString,
								new TypeToken<List<TicketRouteInfo>>() {
								}.getType());
					} catch (RuntimeException e) {
						Toast.makeText(customActivity, "查询汽车票失败",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (infos != null && infos.size() > 0) {
						// Built from the displayed names, for example "A-B" for start "A" and
						// destination "B".
						routeTitle = start_city_txt.getText() + "-"
								+ end_city_txt.getText();
						ticketsInfos = infos;
						// The codes are published only on a non-empty result, so a failed search
						// leaves the previous values.
						StationCode=stationCode;
						AreaCode=areaCode;
						// Set before opening the next page so that it can tell a new result is
						// waiting.
						BusTicketRoutePage.refreshFlag = true;
						// 查询成功以后
						MainActivity.instance
								.openNewPage(47);
					} else {
						Toast.makeText(customActivity, "没有汽车票数据",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					Log.e(TAG, "************查询汽车票失败*********");
					Toast.makeText(customActivity, "查询汽车票失败",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					hideProgress();
				}

			});
		} catch (Exception e) {
			// Handles exceptions thrown while starting the request; no callback will close the
			// dialog in that case.
			hideProgress();
			Toast.makeText(customActivity, "查询汽车票失败,系统正在维护",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lists the stations by name in the chooser dialog; taps are handled by the listener in
	 * showChooseStationInfo.
	 */
	private class StationInfoAdapter extends BaseAdapter {
		private List<StationInfo> stations;
		private LayoutInflater layoutInflater;

		public StationInfoAdapter(List<StationInfo> stations, Context context) {
			this.stations = stations;
			this.layoutInflater = LayoutInflater.from(context);
		}

		public void setData(List<StationInfo> stations) {
			this.stations = stations;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of throwing.
			return stations != null ? stations.size() : 0;
		}

		@Override
		public StationInfo getItem(int position) {
			return stations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row is reused as is; only the name text is set again.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.item_stationinfo, null);
			}
			TextView station_name = (TextView) convertView
					.findViewById(R.id.station_name);
			station_name.setText(stations.get(position).getBus_stationname());
			return convertView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case BUSTICKET_CITY_CODE:
			// Only RESULT_OK updates the destination, so cancelling the city picker keeps the
			// earlier choice. The city is read from the Serializable "city" extra.
			if (resultCode == Activity.RESULT_OK) {
				City city = (City) data.getSerializableExtra("city");
				end_city_txt.setText(city.getCity());
				endCity = city.getCity();
			}
			break;
		default:
			break;
		}
	}
}
