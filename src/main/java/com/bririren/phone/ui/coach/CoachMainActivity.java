/*
 * Runs the coach-ticket search screen: the user picks a departure station, a destination city and
 * a travel date, then queries routes and is sent to a results screen. Clicks are routed through
 * one onClick switch, and each branch either opens a picker (station dialog, city activity, date
 * wheel) or starts an HTTP request. The station list is fetched once and cached in
 * LocationApplication.stationInfos, the chosen station is kept in currentStationInfo, and the
 * search reads both back. Results and search parameters are copied into public static fields and
 * Intent extras before the results screen opens. The orders and passenger entries require login
 * and fall back to a login dialog whose credentials are posted through the activity's Volley
 * queue.
 */
package com.bririren.phone.ui.coach;

import activity.App;
import activity.BusTicketSelectCityActivity;
import activity.CustomActivity;
import activity.LocationApplication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlenix.zzf.phone.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bririren.phone.common.widget.ActionSheetDialog;
import com.bririren.phone.common.widget.LoginDialog;
import com.bririren.phone.logic.parser.LoginResultHandler;
import com.bririren.phone.ui.login.NewUserActivity;
import com.bririren.phone.ui.login.PhoneCheckcodeLoginActivity;
import com.bririren.phone.ui.login.UpdatePswActivity;

import common.widget.wheelview.ScreenInfo;
import common.widget.wheelview.WheelMain;

import connection.FormPostRequest;
import connection.RequestUrl;

import entity.bo.StationInfo;
import entity.bo.TicketRouteInfo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import util.AppUtil;
import util.HttpUtil;
import util.MD5;
import util.StringUtil;

public class CoachMainActivity extends CustomActivity implements View.OnClickListener{
	private final String TAG = "CoachMainActivity";
	private TextView title_txt;
	
	private RelativeLayout start_city_layout;
	private TextView start_city_txt;
	
	private RelativeLayout end_city_layout;
	private TextView end_city_txt;
	
	private RelativeLayout setout_date_layout;
	private TextView setout_date_txt;
	
	private RelativeLayout add_contacts_layout;
	private RelativeLayout my_orders_layout;
	private Button btn_query;
	
	private WheelMain wheelMain;
	
	/**
	 * Public static, so these values outlive this instance and stay readable from other classes;
	 * they are overwritten by the date dialog, onActivityResult and a successful search.
	 */
	public static String routeTitle = "";
	public static String setoutTimeString = "";
	public static String endCity = "";
	public static String AreaCode = "";
	public static String StationCode = "";
	
	/**
	 * Holds the last non-empty route list from searchRouteRequest; it is also passed as a
	 * Serializable extra to the results screen.
	 */
	public static List<TicketRouteInfo> ticketsInfos;
	/**
	 * Set only when the user taps a row in the station dialog; the query button reads its station
	 * and area codes.
	 */
	private StationInfo currentStationInfo;
	
	private SharedPreferences sp;
	
	/**
	 * Request code that ties startActivityForResult for the city picker to the matching case in
	 * onActivityResult.
	 */
	private final int BUSTICKET_CITY_CODE = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up before initValues sets the title and registerListeners attaches
		// this activity to them.
		setContentView(R.layout.activity_coach_main);
		initViews();
		initValues();
		registerListeners();
	}
	
	private void initViews(){
		title_txt = (TextView)findViewById(com.renlenix.zzf.phone.R.id.title_txt);
		
		start_city_layout = (RelativeLayout)findViewById(com.renlenix.zzf.phone.R.id.start_city_layout);
		end_city_layout = (RelativeLayout)findViewById(com.renlenix.zzf.phone.R.id.end_city_layout);
		setout_date_layout = (RelativeLayout)findViewById(com.renlenix.zzf.phone.R.id.setout_date_layout);
		
		add_contacts_layout = (RelativeLayout)findViewById(com.renlenix.zzf.phone.R.id.add_contacts_layout);
		my_orders_layout = (RelativeLayout)findViewById(com.renlenix.zzf.phone.R.id.my_orders_layout);
		btn_query = (Button)findViewById(com.renlenix.zzf.phone.R.id.btn_query);
		
		setout_date_txt = (TextView)findViewById(com.renlenix.zzf.phone.R.id.setout_date_txt);
		
		start_city_txt = (TextView)findViewById(com.renlenix.zzf.phone.R.id.start_city_txt);
		end_city_txt = (TextView)findViewById(com.renlenix.zzf.phone.R.id.end_city_txt);
	}
	
	private void initValues(){
		// The userInfo preferences are where UserLogin later stores the account and password the
		// user typed.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
		title_txt.setText("汽车票");
	}
	
	private void registerListeners(){
		findViewById(com.renlenix.zzf.phone.R.id.title_left_btn).setOnClickListener(this);
		
		start_city_layout.setOnClickListener(this);
		end_city_layout.setOnClickListener(this);
		setout_date_layout.setOnClickListener(this);
		
		add_contacts_layout.setOnClickListener(this);
		my_orders_layout.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case com.renlenix.zzf.phone.R.id.btn_query:
			// Fields are checked in order (station, city, date), so only the first empty one is
			// reported; the text is concatenated with "" so a CharSequence becomes a String.
			if(StringUtil.isNullOrEmpty(start_city_txt.getText() + "")){
				Toast.makeText(this, "您还没有选择出发车站", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isNullOrEmpty(end_city_txt.getText() + "")){
				Toast.makeText(this, "您还没有选择到达城市", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isNullOrEmpty(setout_date_txt.getText() + "")){
				Toast.makeText(this, "您还没有选择出发日期", Toast.LENGTH_SHORT).show();
			}else{
				// Station and area codes come from the station object picked in the dialog, while
				// the city and date are read back from the displayed text.
				searchRouteRequest(currentStationInfo.getBus_stationcode(), currentStationInfo.getBus_areacode(), end_city_txt.getText()+ "", setout_date_txt.getText() + "");
			}
			break;
		case com.renlenix.zzf.phone.R.id.start_city_layout:
			// Either shows the cached station list at once or fetches it first.
			queryStationInfo();
			break;
		case com.renlenix.zzf.phone.R.id.end_city_layout:
			intent = new Intent(this, BusTicketSelectCityActivity.class);
			startActivityForResult(intent, BUSTICKET_CITY_CODE);
			break;
		case com.renlenix.zzf.phone.R.id.setout_date_layout:
			timeDialog(setout_date_txt);
			break;
		case com.renlenix.zzf.phone.R.id.my_orders_layout:
			// Returns instead of breaking so nothing else runs; the user must log in and tap
			// again.
			if(!App.userIsLogin()){
				checkLoginDialog();
				return;
			}
			startActivity(new Intent(this, CoachSearchOrderActivity.class));
			break;
		case com.renlenix.zzf.phone.R.id.add_contacts_layout:
			if(!App.userIsLogin()){
				checkLoginDialog();
				return;
			}
			startActivity(new Intent(this, CoachAddPassengerActivity.class));
			break;
		case com.renlenix.zzf.phone.R.id.title_left_btn:
			finish();
			break;
		default:
			break;
		}

	}
	
	private void timeDialog(final TextView text){
		View timepickerview = LayoutInflater.from(this).inflate(com.renlenix.zzf.phone.R.layout.common_date_picker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// A fresh wheel is built on each open, so the picker always starts from the current date
		// rather than the last choice.
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, e.g. March gives 2, and that value is handed to the wheel
		// unchanged.
		wheelMain.initDateTimePicker(year, month, day);
		
		new AlertDialog.Builder(this).setTitle("选择日期")
			.setView(timepickerview)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()  {
	               @Override
	               public void onClick(DialogInterface dialog, int which) {
	            	   // The confirmed date is written both to the label, which the query button
	            	   // validates, and to setoutTimeString, which is sent to the results screen.
	            	   text.setText(wheelMain.getTime());
	            	   setoutTimeString = wheelMain.getTime();
	               }
	           })
	           .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
	               @Override
	               public void onClick(DialogInterface dialog, int which) {
	            	   
	               }
	           })
	           .show();
	}
	
	private void queryStationInfo(){
		// A non-empty cache skips the network call; the list is only fetched while it is null or
		// empty.
		if(LocationApplication.stationInfos != null && LocationApplication.stationInfos.size() > 0){
			showChooseStationInfo(start_city_txt);
		}else{
			showProgress(null, "正在查询出发车站信息,请稍后...");
			String urlString = "http://203.0.113.10:814/Services/TelecomBusService.asmx/GetMotorStations";
			RequestParams params = new RequestParams();
			// Only the first page of ten stations is requested, so the dialog lists at most what
			// that page returns.
			params.add("pageindex", "1");
			params.add("pagesize", "10");
			try {
				HttpUtil.get(urlString, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						//解析返回json串
						int start = content.indexOf("["), end = content.indexOf("]");
						// The reply wraps the JSON array in other text, so the array is cut from
						// the first '[' to the first ']'; with no '[' or a ']' before it, the
						// reply counts as a failure.
						if(start < 0 || end < start){
							Toast.makeText(CoachMainActivity.this, "查询出发车站信息失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// Example: for content x[{a}]y, start is 1 and end is 5, so substring(1,
						// 6) yields [{a}] for Gson.
						String jsonString = content.substring(start, end + 1);
						Gson gson = new Gson();
						List<StationInfo> list = gson.fromJson(jsonString, new TypeToken<List<StationInfo>>(){}.getType());
						if(list != null && list.size() > 0){
							// The cache is replaced only when the parsed list is non-empty, so an
							// empty reply leaves any earlier list untouched.
							LocationApplication.stationInfos = null;
							LocationApplication.stationInfos = list;
							showChooseStationInfo(start_city_txt);
						}else{
							Toast.makeText(CoachMainActivity.this, "没有出发车站数据", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(Throwable error) {
						Log.e(TAG, "************查询站点信息失败*********");
						Toast.makeText(CoachMainActivity.this, "查询出发车站信息失败", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onFinish() {
						hideProgress();
					}
				});
			} catch (Exception e) {
				// Covers an exception thrown while the request is being started, when no callback
				// will run to hide the progress.
				hideProgress();
				Toast.makeText(this, "查询出发车站信息失败,系统正在维护", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Does nothing when the cache is null or empty, so it must be called only after the list has
	 * been loaded.
	 */
	private void showChooseStationInfo(final TextView view){
		if(LocationApplication.stationInfos != null && LocationApplication.stationInfos.size() > 0){
			final List<StationInfo> stations = LocationApplication.stationInfos;
			final Dialog dialog = new Dialog(this, com.renlenix.zzf.phone.R.style.my_dialog);
			dialog.setContentView(R.layout.activity_alert_dialog);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// Dialog size is a share of the window, e.g. a 1080 by 1920 window gives 864 by 1344
			// pixels, drawn at 0.9 opacity.
			lp.width = (int) (AppUtil.getWindowSize(this).getWidth() * 0.8);
			lp.height = (int) (AppUtil.getWindowSize(this).getHeight() * 0.7);
			lp.alpha = 0.9f;
			dialog.getWindow().setAttributes(lp); 
			final ListView list = (ListView) dialog.findViewById(R.id.station_listview);
			StationInfoAdapter staionInfoAdapter = new StationInfoAdapter(stations, this);
			list.setAdapter(staionInfoAdapter);
			staionInfoAdapter.notifyDataSetChanged();
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
					// The tapped row sets both the visible station name and currentStationInfo,
					// keeping the label and the codes used by the search in step.
					view.setText(stations.get(position).getBus_stationname());
					currentStationInfo = stations.get(position);
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}
	
	/**
	 * Lists station names for the picker dialog; getCount reports 0 on a null list so the ListView
	 * shows no rows.
	 */
	private class StationInfoAdapter extends BaseAdapter{
		private List<StationInfo> stations;
		private LayoutInflater layoutInflater;
		
		public StationInfoAdapter(List<StationInfo> stations, Context context){
			this.stations = stations;
			this.layoutInflater = LayoutInflater.from(context);
		}
		public void setData(List<StationInfo> stations){
			this.stations = stations;
		}
		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only its name text is reset, so each row shows the
			// station at its own position.
			if(convertView == null){
				convertView = layoutInflater.inflate(com.renlenix.zzf.phone.R.layout.item_stationinfo, null);
			}
			TextView station_name = (TextView)convertView.findViewById(com.renlenix.zzf.phone.R.id.station_name);
			station_name.setText(stations.get(position).getBus_stationname());
			return convertView;
		}
		
	}
	
	/**
	 * Sends the search with the first page of ten routes and, on a non-empty result, opens the
	 * results screen.
	 */
	private void searchRouteRequest(final String stationCode,final String areaCode, final String endCityName, final String setoutDate){
		showProgress(null, "正在查询汽车票信息,请稍后...");
		String urlString = "http://203.0.113.10:814/Services/TelecomBusService.asmx/QueryCoachs";
		RequestParams params = new RequestParams();
		params.put("stationCode", stationCode);
		params.put("areaCode", areaCode);
		params.put("endName", endCityName);
		params.put("startTime", setoutDate);
		params.put("pageindex", "1");
		params.put("pagesize", "10");
		try {
			HttpUtil.get(urlString, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					//解析返回json串
					int start = content.indexOf("["), end = content.indexOf("]");
					// Same bracket-slicing rule as the station reply: no '[' or a ']' before the
					// first '[' is treated as a failed query.
					if(start < 0 || end < start){
						Toast.makeText(CoachMainActivity.this, "查询汽车票失败", Toast.LENGTH_SHORT).show();
						return;
					}
					String jsonString = content.substring(start, end + 1);
					Gson gson = new Gson();
					List<TicketRouteInfo> list = gson.fromJson(jsonString, new TypeToken<List<TicketRouteInfo>>(){}.getType());
					if(list != null && list.size() > 0){
						// Route title joins the two labels with a dash, e.g. station A and city B
						// give A-B.
						routeTitle = start_city_txt.getText() + "-" + end_city_txt.getText();
						ticketsInfos = list;
						// Codes are stored in the static fields only on success, so they always
						// match the ticketsInfos list stored with them.
						StationCode = stationCode;
						AreaCode = areaCode;
						Intent intent = new Intent(CoachMainActivity.this, CoachSearchListActivity.class);
						intent.putExtra("routeTitle", routeTitle);
						// Taken from the static field set when the date was confirmed, not from
						// the label.
						intent.putExtra("setoutTimeString", setoutTimeString);
						intent.putExtra("endCity", end_city_txt.getText());
						intent.putExtra("ticketsInfos", (Serializable)ticketsInfos);
						intent.putExtra("AreaCode", AreaCode);
						intent.putExtra("StationCode", StationCode);
						startActivity(intent);
					}else{
						// An empty or null parsed list is read as no tickets left for that day and
						// shown in a tip dialog instead of a toast.
						showSimpleTipDialog("抱歉,该天汽车票已售罄,请尝试其他日期");
					}
					
					
				}
				@Override
				public void onFailure(Throwable error) {
					Log.e(TAG, "************查询汽车票失败*********");
					Toast.makeText(CoachMainActivity.this, "查询汽车票失败", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFinish() {
					hideProgress();
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "************查询汽车票失败*********");
			hideProgress();
			Toast.makeText(this, "查询汽车票失败,系统正在维护", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Offers three paths: registration opens a new screen, login calls UserLogin, and a
	 * can't-log-in path opens a sheet for changing the password or logging in by SMS code; each
	 * path dismisses the login dialog.
	 */
	private void checkLoginDialog(){
		LoginDialog dialog = new LoginDialog(this);
		dialog.setLoginListener(new LoginDialog.LoginDialogListener() {
			
			@Override
			public void newUser(Dialog loginDialog) {
				startActivity(new Intent(CoachMainActivity.this, NewUserActivity.class));
				loginDialog.dismiss();
			}
			
			@Override
			public void login(Dialog loginDialog, String userAccount,
					String userPassword) {
				UserLogin(userAccount, userPassword);
				loginDialog.dismiss();
			}
			
			@Override
			public void cannotLogin(Dialog loginDialog) {
				/**
				 * 无法登录
				 */
				new ActionSheetDialog(CoachMainActivity.this).builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("修改密码", ActionSheetDialog.SheetItemColor.Pink, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								startActivity(new Intent(CoachMainActivity.this, UpdatePswActivity.class));
							}
						})
						.addSheetItem("短信验证登录", ActionSheetDialog.SheetItemColor.Pink, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								startActivity(new Intent(CoachMainActivity.this, PhoneCheckcodeLoginActivity.class));
							}
						}).show();
				
				loginDialog.dismiss();
			}
		});
		dialog.showDialog();
	}
	
	/**
	 * The account and password are saved before the request, so they are stored even if the login
	 * later fails.
	 */
	private void UserLogin(String telNo, String pwd){
		showProgress(null, "请稍后...");
		sp.edit().putString("USER_ACCOUNT", telNo).commit();
		sp.edit().putString("USER_PASSWORD", pwd).commit();
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("mAccount=" + telNo);
		String psw = "";
		// A null or empty password is sent as an empty Password value; otherwise it goes through
		// MD5.toMD5 first.
		if(pwd != null && !pwd.equals("")){
			psw = MD5.toMD5(pwd);
		}
		buffer.append("&Password=" + psw);
		// The form body reads mAccount=<account>&Password=<value>&loginMethod=1, posted to the
		// login URL by FormPostRequest.
		buffer.append("&loginMethod=1");
		try {
			JsonObjectRequest jsonObjectRequest = new FormPostRequest(RequestUrl.getLoginUrL(), buffer.toString(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					hideProgress();
					LoginResultHandler handler = new LoginResultHandler(response.toString());
					// On success the parsed user is put into App.user, which App.userIsLogin is
					// then consulted on for the next orders or passenger tap.
					if(handler.getResult()){//登录成功
						Toast.makeText(CoachMainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						App.user = handler.getUser();
					}else{
						Toast.makeText(CoachMainActivity.this, handler.getError_msg(), Toast.LENGTH_SHORT).show();
					}
					// Each exit path cancels everything tagged with REQUEST_TAG, so no other login
					// request stays queued after a reply.
					mQueue.cancelAll(REQUEST_TAG);
					
				}
				
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideProgress();
					Log.e(TAG, error.getMessage(), error);
					Toast.makeText(CoachMainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					mQueue.cancelAll(REQUEST_TAG);
				}
			});
			// The tag lets the cancelAll calls in the callbacks and the catch block target only
			// login requests.
			jsonObjectRequest.setTag(REQUEST_TAG);
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(CoachMainActivity.this, "请求失败,服务器正在维护...", Toast.LENGTH_SHORT).show();
			mQueue.cancelAll(REQUEST_TAG);
		}
	}
	
	/**
	 * Declared after UserLogin but still usable there, because instance fields are set when the
	 * object is built, before any method runs.
	 */
	private final String REQUEST_TAG = "requestLogin";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case BUSTICKET_CITY_CODE:
			// Cancelled picks are ignored, so the previous destination stays shown and stored.
			if (resultCode == RESULT_OK) {
				City city = (City) data.getSerializableExtra("city");
				end_city_txt.setText(city.getCity());
				// The city name goes both to the label checked by the query button and to the
				// static endCity field.
				endCity = city.getCity();
			}
			break;

		default:
			break;
		}
	}
	
	
}
