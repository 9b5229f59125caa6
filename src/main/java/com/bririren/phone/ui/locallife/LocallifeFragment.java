/*
 * Shows a map of nearby alliance merchants and lets the user call one or plan a route to it. Two
 * java.util.Timer tasks post messages to the handler on the main thread. Every 2000 ms one moves
 * the my-location dot to the stored current_lat/current_lng. Every 60000 ms the other asks the
 * server for merchants near that point; the reply fills the side list and then, through message 3,
 * puts one marker per merchant on the map. Tapping a marker fills the bottom panel and opens an
 * info window, and the panel's phone and go-there controls start a call or a route screen, posting
 * message 4 or 5 to log the action. onResume and a startOrStopTimer broadcast start the timers;
 * onPause, that broadcast and onDestroy stop them.
 */
package com.bririren.phone.ui.locallife;

import activity.App;
import activity.LocationApplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bririren.phone.base.BaseFragment;
import com.bririren.phone.entity.AllianceInfo;
import com.bririren.phone.logic.parser.AllianceBusinessParseHandler;
import com.bririren.phone.ui.locallife.adapter.AllianceAdapter;
import com.bririren.phone.ui.main.MainFragmentActivity;
import com.renlenix.zzf.phone.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import util.SIMCardInfo;
import util.StringUtil;

/**
 * 地图主页
 */
public class LocallifeFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener {
	/**
	 * Public no-argument constructor, which the framework needs to re-create the fragment.
	 */
	public LocallifeFragment() {

	}

	private final String TAG = "LocallifeFragment";// 输出日志标识
	/** 标识 */
	private final String REQUEST_ALLIANCE_LIST = "REQUEST_ALLIANCE_LIST";
	/**
	 * Volley tag for detail lookups, so that each response, error or failure can cancel the
	 * remaining detail requests by tag.
	 */
	private final String REQUEST_ALLIANCE_DETAIL = "REQUEST_ALLIANCE_DETAIL";
	/** 保存拨打电话记录标识 */
	private final String REQUEST_SAVE_CALL_RECORD = "REQUEST_SAVE_CALL_RECORD";

	/** 广播动作 */
	private final String startOrStopTimer = "action.startOrStopTimer";
	/** 地图view */
	private MapView mMapView;
	/** BaiduMap */
	private BaiduMap mBaiduMap;
	/** 上下文 */
	private MainFragmentActivity mainFragmentActivity;
	/** 刷新GPS信息定时器 */
	private Timer timer;
	/**
	 * Kept so it can be cancelled on pause, destroy or the stop broadcast, and set to null
	 * afterwards so the null checks in onResume and the receiver start it again.
	 */
	private TimerTask timerTask;

	/** 搜索联盟商家定时器 */
	private Timer searchTimer;
	/**
	 * Same role as timerTask, for the merchant search timer; it is also set to null after
	 * cancelling so the null checks can restart it.
	 */
	private TimerTask searchTimeTask;
	/** 是否是第一次定位 */
	private boolean isFirstLoc = true;// 是否首次定位
	/** SelectMorePopupWindow */
	private SelectMorePopupWindow menuWindow;

	/** 右边弹出菜单按钮 */
	private ImageView right_img;
	/**
	 * The MapView and the merchant panel are both added into this layout at runtime, the panel
	 * after the map, so the panel draws on top.
	 */
	private RelativeLayout map_layout;
	/** 显示附近联盟商家 */
	private ListView alliance_listview;
	/**
	 * Created by showAllianceList on the first non-empty result and reused after that through
	 * setData.
	 */
	private AllianceAdapter allianceAdapter;
	/** 附近联盟商家列表 */
	private List<AllianceInfo> allianceList;
	/** 当前选中的商家 */
	private AllianceInfo currentSelect;
	/**
	 * Holds the panel views built in code, so showCurrentSelectInfo can fill them without looking
	 * them up.
	 */
	private ViewHolders viewHolders;

	/**
	 * Own phone number from the SIM, with any leading +86 removed; it stays null when unavailable,
	 * and the logging then falls back to the logged-in user's name.
	 */
	private String simNum;

	/**
	 * 所有控件
	 */
	class ViewHolders {
		/**
		 * Root of the bottom panel; hidden until a marker is tapped and hidden again on a tap on
		 * empty map.
		 */
		LinearLayout pannel;// 详情面板
		TextView name;// 商家名称
		TextView contact;// 商家电话
		ImageView contactImg;// 商家电话右边图片
		TextView address;// 商家地址
		TextView distance;// 商家距离
		/**
		 * Starts route planning from the stored location to currentSelect.
		 */
		TextView goThere;// 到这去
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(context.getApplicationContext());
		View view = inflater.inflate(R.layout.fragment_locallife, container,
				false);
		// Order matters: initViews finds map_layout, which initValues fills with the MapView, and
		// registerListeners needs the mBaiduMap that initValues sets.
		initViews(view);
		initValues();
		registerListeners();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for showSecondaryMenu in onClick; the hosting activity must be a
		// MainFragmentActivity or this cast throws ClassCastException.
		mainFragmentActivity = (MainFragmentActivity) getActivity();

	}

	private void initViews(View view) {

		right_img = (ImageView) view.findViewById(R.id.right_img);
		map_layout = (RelativeLayout) view.findViewById(R.id.map_layout);
		// The list is looked up in the activity's view tree, not in the inflated fragment view, so
		// it must already exist in the activity layout when onCreateView runs.
		alliance_listview = ((ListView) getActivity().findViewById(
				R.id.alliance_listview));

	}

	private void initValues() {
		// The map is built in code, starting at zoom 15, with the compass, zoom buttons and scale
		// bar turned off.
		mMapView = new MapView(
				context,
				new BaiduMapOptions().mapStatus(
						new MapStatus.Builder().zoom(15).build())
						.compassEnabled(false).zoomControlsEnabled(false)
						.scaleControlEnabled(false));
		mBaiduMap = mMapView.getMap();
		// Needed so that setMyLocationData in showMyLocation draws the location dot.
		mBaiduMap.setMyLocationEnabled(true);
		// 设置普通地图模式
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		RelativeLayout.LayoutParams params_map = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		map_layout.addView(mMapView, params_map);
		// 构建商家信息view
		buildAllianceInfoPannel();
		// 开启定时器
		startTimer();
		// 更新联盟商家信息定时器
		startSearchAllianceTimer();

		// Paired with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();
		// 获取本机SIM卡号码
		getSimNumber();

	}

	/**
	 * 注册广播接收者
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Only this action is filtered, so onReceive sees no other.
		myIntentFilter.addAction(startOrStopTimer);

		// 注册广播
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	/**
	 * With the extra startTimer set to true, the receiver starts whichever timer is null. With
	 * false, it cancels both tasks and both timers and sets them to null, because a cancelled
	 * Timer cannot be scheduled again and later starts need fresh ones.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(startOrStopTimer)) {
				// A missing extra counts as false, so a broadcast without it stops both timers.
				boolean flag = intent.getBooleanExtra("startTimer", false);
				if (flag) {
					// The null check keeps a second location timer from starting while one is
					// already running.
					if (timer == null) {
						// 开启定时器
						startTimer();
					}
					// 开启搜索周边商家的定时器
					if (searchTimer == null) {
						startSearchAllianceTimer();
					}
				} else {
					if (timerTask != null) {
						timerTask.cancel();
						timerTask = null;
					}
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					// 关闭定时搜索周边联盟商家
					if (searchTimeTask != null) {
						searchTimeTask.cancel();
						searchTimeTask = null;
					}
					if (searchTimer != null) {
						searchTimer.cancel();
						searchTimer = null;
					}

				}

			}
		}
	};

	/** 创建联盟商家信息 */
	@SuppressLint("NewApi")
	private void buildAllianceInfoPannel() {
		// The panel spans the full width and sits at the bottom of the map layout, with 10 px
		// margins on the left, right and bottom.
		RelativeLayout.LayoutParams params_map = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 贴父布局底部对齐
		params_map.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// 设置底部护框的边距
		params_map.setMargins(10, 0, 10, 10);

		LinearLayout pannel = new LinearLayout(context);
		pannel.setBackgroundColor(Color.WHITE);
		pannel.setPadding(15, 15, 15, 15);

		// 纵向布局
		pannel.setOrientation(LinearLayout.VERTICAL);

		// An existing holder is reused; its view fields are replaced by the new views each time
		// this runs.
		if (viewHolders == null) {
			viewHolders = new ViewHolders();
		}

		// This params object is shared by the name, telLayout and address children and by the
		// contact text.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		TextView name = new TextView(context);
		name.setTextSize(17);
		name.setTextColor(Color.parseColor("#666666"));
		viewHolders.name = name;
		pannel.addView(name, param);

		// 横向布局
		LinearLayout telLayout = new LinearLayout(context);
		telLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView contact = new TextView(context);
		contact.setTextSize(15);
		contact.setTextColor(Color.parseColor("#999999"));
		contact.setPadding(0, 2, 0, 0);
		viewHolders.contact = contact;

		telLayout.addView(contact, param);

		LinearLayout.LayoutParams contactParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		contactParams.setMargins(10, 0, 0, 0);

		ImageView contact_img = new ImageView(context);
		Drawable d = getResources()
				.getDrawable(R.drawable.icon_phone);
		contact_img.setBackground(d);

		viewHolders.contactImg = contact_img;
		// Acts only when a merchant is selected and has a contact. It posts message 4 so the
		// handler logs the call, then fires ACTION_CALL, which dials at once instead of opening
		// the dialer and needs the CALL_PHONE permission.
		viewHolders.contactImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentSelect != null
						&& !StringUtil.isNullOrEmpty(currentSelect.getContact())) {
					// 保存通话记录
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);

					Intent intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + currentSelect.getContact()));
					startActivity(intent);
				}
			}
		});
		telLayout.addView(contact_img, contactParams);

		pannel.addView(telLayout, param);

		TextView address = new TextView(context);
		address.setTextSize(15);
		address.setTextColor(Color.parseColor("#999999"));
		address.setPadding(0, 2, 0, 0);
		address.setMaxLines(2);
		address.setEllipsize(TruncateAt.END);
		viewHolders.address = address;
		pannel.addView(address, param);

		// 添加底部 到这去详情
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 设置横向对齐方式
		param1.gravity = Gravity.RIGHT;

		param1.setMargins(0, 10, 10, 5);

		TextView goThere = new TextView(context);
		goThere.setTextSize(15);
		goThere.setText("到这去");
		goThere.setTextColor(Color.parseColor("#D8505C"));
		goThere.setPadding(10, 10, 10, 10);

		Drawable dright = getResources().getDrawable(
				R.drawable.goicon);
		goThere.setBackground(dright);

		viewHolders.goThere = goThere;
		viewHolders.goThere.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Origin and destination are checked differently. Both stored origin values must
				// parse above 0, while a destination value is rejected only when it is blank or
				// negative. Example: stored lng 116.4, lat 39.9 and merchant lng 116.5, lat 39.8
				// post message 5 and open the route screen with those four numbers.
				if (currentSelect != null) {

					String current_lat = LocationApplication.getInstance().sp
							.getString("current_lat", null);
					String current_lng = LocationApplication.getInstance().sp
							.getString("current_lng", null);
					if (StringUtil.isNullOrEmpty(current_lng)
							|| StringUtil.isNullOrEmpty(current_lat)
							|| Double.parseDouble(current_lng) <= 0
							|| Double.parseDouble(current_lat) <= 0) {
						Toast.makeText(context, "没有获取到正确坐标,请检查GPS是否正常开启",
								Toast.LENGTH_SHORT).show();
					} else {
						// 判断目的地坐标是否获取到
						if (StringUtil.isNullOrEmpty(currentSelect.getLng())
								|| StringUtil.isNullOrEmpty(currentSelect
										.getLat())
								|| Double.parseDouble(currentSelect.getLng()) < 0
								|| Double.parseDouble(currentSelect.getLat()) < 0) {
							Toast.makeText(context, "没有获取到目的地坐标",
									Toast.LENGTH_SHORT).show();
						} else {
							// 开始导航
							// 直接把当前选中位置的商家 经纬度信息传递到导航界面

							// 保存导航记录
							Message message = new Message();
							message.what = 5;
							handler.sendMessage(message);

							// The start name is passed empty; the merchant name becomes the end
							// name.
							Navi(Double.parseDouble(current_lng),
									Double.parseDouble(current_lat),
									Double.parseDouble(currentSelect.getLng()),
									Double.parseDouble(currentSelect.getLat()),
									"", currentSelect.getName());
						}
					}
				}

			}
		});
		pannel.addView(goThere, param1);

		viewHolders.pannel = pannel;
		// 设置透明度
		viewHolders.pannel.getBackground().setAlpha(230);

		// Stays hidden until a marker tap calls showCurrentSelectInfo.
		viewHolders.pannel.setVisibility(View.GONE);
		// Added after the MapView, so it draws over the map.
		map_layout.addView(pannel, params_map);

	}

	private void registerListeners() {
		right_img.setOnClickListener(this);

		alliance_listview.setOnItemClickListener(this);
		// 地图上的圆点 marker 监听
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			// 覆盖物点击事件
			public boolean onMarkerClick(final Marker marker) {

				// Relies on the Bundle that addInfosOverlay attaches to each marker under the key
				// info.
				currentSelect = (AllianceInfo) marker.getExtraInfo().get("info");

				// The merchant name is drawn in a styled TextView, which fromView turns into the
				// bitmap shown in the info window.
				TextView location = new TextView(context);
				location.setBackgroundResource(R.drawable.map_info_window_bg_shape);
				location.setPadding(30, 20, 30, 20);
				location.setText(currentSelect.getName());
				location.setTextColor(Color.parseColor("#666666"));
				BitmapDescriptor locationBitmap = BitmapDescriptorFactory
						.fromView(location);

				LatLng ll = marker.getPosition();
				// The info window is lifted by 47 screen pixels: the marker position is turned
				// into a screen point, y is reduced, and the point is turned back into map
				// coordinates. Example: a marker at screen (500, 800) gets a window anchored at
				// (500, 753).
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				Log.e(TAG, "--!" + p.x + " , " + p.y);
				p.y -= 47;
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

				InfoWindow mInfoWindow = new InfoWindow(locationBitmap, llInfo,
						10, new InfoWindow.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick() {
								// 弹框点击监听事件
									if (currentSelect != null) {
										// Tapping the window looks up the detail page of the
										// merchant that is selected at that moment.
										searchAllianceDetail(currentSelect.getId(),
												currentSelect.getName());
									}
							}
						});
				mBaiduMap.showInfoWindow(mInfoWindow);

				showCurrentSelectInfo(currentSelect);

				// Returning true reports the click as handled.
				return true;
			}
		});
		// A tap on empty map clears the selection, closes the info window and hides the panel, so
		// the call and go-there controls do nothing until the next marker tap.
		mMapView.getMap().setOnMapClickListener(new OnMapClickListener() {
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();

				currentSelect = null;
				viewHolders.pannel.setVisibility(View.GONE);
				System.out
						.println("点击的坐标----" + point.longitude + ","
								+ point.latitude);

			}

			// POI taps are only printed; returning false leaves them unhandled.
			public boolean onMapPoiClick(MapPoi poi) {
				System.out.println("------poi信息："+ poi.getName()+";"+poi.getPosition().longitude + "," + poi.getPosition().latitude);
				return false;
			}
		});

	}

	/**
	 * 显示当前marker点的信息
	 */
	private void showCurrentSelectInfo(AllianceInfo info) {
		// The panel is shown first and then filled. The contact gets the phone label in front, so
		// a null contact appears as the label followed by null.
		viewHolders.pannel.setVisibility(View.VISIBLE);
		viewHolders.name.setText(info.getName());
		viewHolders.contact.setText("电话：" + info.getContact());
		viewHolders.address.setText(info.getAddress());
	}

	/**
	 * 开始定时扫描GPS
	 */
	private void startTimer() {
		// Each call creates a fresh Timer, and callers check that timer is null first so only one
		// runs. The task only posts message 1, because map updates must run on the main thread,
		// where the handler was created.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// 延时1000ms后执行，2000ms执行一次
		timer.schedule(timerTask, 1000, 2000);

	}

	/**
	 * 开始定时搜索 联盟商家
	 */
	private void startSearchAllianceTimer() {
		// 延迟时间
		long delay = 1000;
		// 每隔一分钟搜索一次联盟商家
		long period = 60000;
		// Same pattern as startTimer: after 1000 ms, and every 60000 ms after that, message 2 asks
		// the handler to run the search.
		searchTimer = new Timer();
		searchTimeTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		};
		// 延时1000ms后执行，60000ms执行一次
		searchTimer.schedule(searchTimeTask, delay, period);

	}

	/**
	 * 显示定位图标
	 */
	private void showMyLocation() {
		// Runs every 2000 ms through message 1 and does nothing until both coordinates are stored.
		// The first successful call sets the custom marker icon and centres the map with an
		// animation; later calls only move the dot.
		String current_lng = LocationApplication.getInstance().sp.getString(
				"current_lng", null);
		String current_lat = LocationApplication.getInstance().sp.getString(
				"current_lat", null);
		if (!StringUtil.isNullOrEmpty(current_lng)
				&& !StringUtil.isNullOrEmpty(current_lat)
				&& mMapView != null) {
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(Double.parseDouble(current_lat))
					.longitude(Double.parseDouble(current_lng)).build();
			mBaiduMap.setMyLocationData(locData);
			// Cleared on first use, so the map is centred only once and the user can pan freely
			// afterwards.
			if (isFirstLoc) {
				isFirstLoc = false;

				BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
						.fromResource(R.drawable.current_location);

				MyLocationConfiguration config = new MyLocationConfiguration(
						LocationMode.NORMAL, true, mCurrentMarker);
				mBaiduMap.setMyLocationConfigeration(config);

				LatLng ll = new LatLng(Double.parseDouble(current_lat),
						Double.parseDouble(current_lng));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

			}
		}

	}

	/**
	 * The offset aligns the popup's right side near right_img. Example: a 400 px wide popup and a
	 * 60 px icon give xoff 310, so the popup opens 310 px to the left and 20 px below the icon.
	 */
	private void showMoreMenu(Activity context) {
		menuWindow = new SelectMorePopupWindow(context);

		// 显示窗口
		int xoffInPixels = menuWindow.getWidth() - right_img.getWidth() - 30;

		menuWindow.showAsDropDown(right_img, (-xoffInPixels), 20);
	}

	/**
	 * 获取联盟信息接口
	 */
	private void searchAllianceBusiness() {

		String current_lat = LocationApplication.getInstance().sp.getString(
				"current_lat", null);
		String current_lng = LocationApplication.getInstance().sp.getString(
				"current_lng", null);
		Log.e(TAG, current_lng + "," + current_lat);
		// Blank or non-positive coordinates show a toast at every timer run. Otherwise a GET
		// request with lng, lat and an empty name is queued.
		if (StringUtil.isNullOrEmpty(current_lng)
				|| StringUtil.isNullOrEmpty(current_lat)
				|| Double.parseDouble(current_lng) <= 0
				|| Double.parseDouble(current_lat) <= 0) {
			Toast.makeText(context, "没有获取到正确坐标,请检查GPS是否正常开启",
					Toast.LENGTH_SHORT).show();
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("lng=" + current_lng);
			buffer.append("&lat=" + current_lat);
			buffer.append("&name=");

			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
						"http://203.0.113.1:815/WebApi/LocalLife.asmx/Getdistanceinfo?"
								+ buffer.toString(), null,
						new Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// The parser decides whether the reply succeeded. A non-empty list
								// fills the side list at once and posts message 3, so the markers
								// are added in a later handler turn.
								AllianceBusinessParseHandler bushandler = new AllianceBusinessParseHandler(
										response.toString());
								if (bushandler.getResult()) {
									allianceList = bushandler
											.getAllianceInfos();
									if (allianceList != null
											&& allianceList.size() > 0) {
										showAllianceList();
										Message message = new Message();
										message.what = 3;
										handler.sendMessage(message);
									} else {
										Toast.makeText(context,
												"没有附近联盟商家信息",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Log.e(TAG, "查询联盟附近商家失败");
								}
								// Cancelling by tag after the reply drops any other list request
								// still waiting in the queue.
								mQueue.cancelAll(REQUEST_ALLIANCE_LIST);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e(TAG, error.getMessage(), error);
								mQueue.cancelAll(REQUEST_ALLIANCE_LIST);
							}
						});
				// The tag lets the callbacks, the catch block and onDestroy cancel these requests.
				jsonObjectRequest.setTag(REQUEST_ALLIANCE_LIST);
				mQueue.add(jsonObjectRequest);

			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mQueue.cancelAll(REQUEST_ALLIANCE_LIST);
			}
		}
	}

	/**
	 * 显示联盟信息
	 */
	private void showAllianceList() {
		// The adapter is created on first use; later results replace its data through setData.
		if (allianceAdapter == null) {
			allianceAdapter = new AllianceAdapter(context, allianceList);
		} else {
			allianceAdapter.setData(allianceList);
		}
		alliance_listview.setAdapter(allianceAdapter);
		// Refreshes the rows after setData has swapped the list.
		allianceAdapter.notifyDataSetChanged();
	}

	/**
	 * 在地图上添加商家信息
	 */
	public void addInfosOverlay(final List<AllianceInfo> infos) {
		// Removes the earlier overlays, so old markers disappear before new ones are placed.
		mBaiduMap.clear();
		LatLng latLng = null;

		BitmapDescriptor mIconMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_poi_red);

		double lng = 0;
		double lat = 0;

		// Entries with blank coordinates, or with lng or lat not above 0, get no marker.
		for (AllianceInfo info : infos) {
			String x = info.getLng();
			String y = info.getLat();
			if (!StringUtil.isNullOrEmpty(x) && !StringUtil.isNullOrEmpty(y)) {
				lng = Double.parseDouble(x);
				lat = Double.parseDouble(y);

				if (lng > 0 && lat > 0) {
					// 如果 经纬度获取到了
					latLng = new LatLng(lat, lng);
					OverlayOptions overlayOptions = new MarkerOptions()
							.position(latLng).icon(mIconMaker).zIndex(5);

					Marker marker = (Marker) mBaiduMap
							.addOverlay(overlayOptions);

					Bundle bundle = new Bundle();
					// putSerializable needs AllianceInfo to be Serializable; the marker click
					// listener reads the object back under the key info.
					bundle.putSerializable("info", info);
					marker.setExtraInfo(bundle);
				}
			}
		}
		// 没有任何有效坐标时不移动地图
		if (latLng != null) {
			// Centres on the last valid merchant in list order, without animation.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.setMapStatus(u);
		}

	}

	/**
	 * 跳转至联盟商家详情界面
	 */
	private void searchAllianceDetail(String id, final String name) {
		// Only the id goes to the server; name is passed on to the detail screen as allianceName.
		StringBuffer buffer = new StringBuffer();
		buffer.append("id=" + id);
		try {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					"http://203.0.113.1:815/WebApi/LocalLife.asmx/GetMerchantUrl?"
							+ buffer.toString(), null,
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// A missing success or Merchant key throws JSONException and shows
								// the same toast as a false success.
								boolean success = response
										.getBoolean("success");
								if (success) {
									String url = response.getString("Merchant");
									Intent intent = new Intent(context,
											SingleAllianceDetailActivity.class);
									intent.putExtra("URL", url);
									intent.putExtra("allianceName", name);
									startActivity(intent);
								} else {
									Toast.makeText(context,
											"没有此商家详情",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(context,
										"没有此商家详情",
										Toast.LENGTH_SHORT).show();
							}
							// Drops any detail requests still queued once one reply has been
							// handled.
							mQueue.cancelAll(REQUEST_ALLIANCE_DETAIL);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, error.getMessage(), error);
							mQueue.cancelAll(REQUEST_ALLIANCE_DETAIL);
							Toast.makeText(context, "查询失败，服务器正在维护...",
									Toast.LENGTH_SHORT).show();
						}
					});
			jsonObjectRequest.setTag(REQUEST_ALLIANCE_DETAIL);
			mQueue.add(jsonObjectRequest);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			mQueue.cancelAll(REQUEST_ALLIANCE_DETAIL);
		}

	}

	/**
	 * 获取本机号码
	 */
	private void getSimNumber() {
		// Removes a leading +86, so +86123 becomes 123; a number without it is stored unchanged.
		SIMCardInfo simInfo = new SIMCardInfo(context);
		if (simInfo != null
				&& !StringUtil.isNullOrEmpty(simInfo.getNativePhoneNumber())) {
			if (simInfo.getNativePhoneNumber().startsWith("+86")) {
				simNum = simInfo.getNativePhoneNumber().substring(3);
			} else {
				simNum = simInfo.getNativePhoneNumber();
			}
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		// Cancels both timers, ends the map, cancels queued requests by each tag and unregisters
		// the receiver that initValues registered.
		super.onDestroy();

		if (timerTask != null) {
			timerTask.cancel();
		}

		if (timer != null) {
			timer.cancel();
		}
		if (searchTimeTask != null) {
			searchTimeTask.cancel();
		}
		if (searchTimer != null) {
			searchTimer.cancel();
		}

		timerTask = null;
		timer = null;

		searchTimeTask = null;
		searchTimer = null;

		mMapView.onDestroy(); // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mBaiduMap.setMyLocationEnabled(false);
		mMapView = null;

		// cancelAll(this) matches only requests tagged with this fragment; the requests here use
		// string tags, which the next two calls cancel.
		mQueue.cancelAll(this);
		mQueue.cancelAll(REQUEST_ALLIANCE_LIST);
		mQueue.cancelAll(REQUEST_ALLIANCE_DETAIL);

		context.unregisterReceiver(mBroadcastReceiver);

	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause set the timers to null, so they restart here; on the first resume they already
		// exist from initValues, so the null checks keep them from being doubled.
		mMapView.onResume(); // 在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
		if (timer == null) {
			startTimer();
		}
		// 更新联盟商家信息定时器
		if (searchTimer == null) {
			startSearchAllianceTimer();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause(); // 在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理

		// Cancelling and then setting to null lets onResume and the receiver create new timers
		// later.
		if (timerTask != null) {
			timerTask.cancel();
		}

		if (timer != null) {
			timer.cancel();
		}

		if (searchTimeTask != null) {
			searchTimeTask.cancel();
		}

		if (searchTimer != null) {
			searchTimer.cancel();
		}

		timerTask = null;
		timer = null;

		searchTimeTask = null;
		searchTimer = null;

	}

	@Override
	public void onClick(View v) {
		// Only right_img is registered for clicks here.
		switch (v.getId()) {
		case R.id.right_img:
			// 展示右边所有联盟商家
			if (allianceList != null) {
				if (allianceList.size() == 0) {
					Toast.makeText(context, "没有附近联盟商家信息",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "没有附近联盟商家信息",
						Toast.LENGTH_SHORT).show();
			}
			// The side menu opens even when the toast reports no merchants.
			mainFragmentActivity.showSecondaryMenu();
			break;
		default:
			break;
		}

	}

	/**
	 * All timer and click work ends up here so it runs on the main thread: 1 updates the location,
	 * 2 searches, 3 adds markers, 4 logs a call with istatic 0 and 5 logs a route with istatic 1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				showMyLocation();
			}
			// 是否搜索附近商家
			else if (msg.what == 2) {
				searchAllianceBusiness();
			}
			// 在地图上添加联盟商家标记
			else if (msg.what == 3) {
				addInfosOverlay(allianceList);
			}

			// 点击进入联盟商家的拨打电话
			else if (msg.what == 4) {
				// Logs under the SIM number when it is known, otherwise under the logged-in user's
				// name; if neither is available, nothing is saved.
				if (!StringUtil.isNullOrEmpty(simNum)) {
					saveRecordHistory(simNum, currentSelect.getId(),
							currentSelect.getContact(), "0");
				} else {
					if (App.userIsLogin()) {
						saveRecordHistory(App.user.name, currentSelect.getId(),
								currentSelect.getContact(), "0");
					}
				}
			}

			else if (msg.what == 5) {
				// Same fallback as message 4, with istatic set to 1.
				if (!StringUtil.isNullOrEmpty(simNum)) {
					saveRecordHistory(simNum, currentSelect.getId(),
							currentSelect.getContact(), "1");
				} else {
					if (App.userIsLogin()) {
						saveRecordHistory(App.user.name, currentSelect.getId(),
								currentSelect.getContact(), "1");
					}
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 跳转至导航主页面
	 */
	private void Navi(double startLng, double startLat, double endLng,
			double endLat, String startName, String endName) {
		// Both ends are passed as doubles under separate lng and lat keys, along with the two
		// names.
		Intent intent = new Intent(context, RoutePlanActivity.class);
		intent.putExtra("startLng", startLng);
		intent.putExtra("startLat", startLat);
		intent.putExtra("endLng", endLng);
		intent.putExtra("endLat", endLat);

		intent.putExtra("startName", startName);
		intent.putExtra("endName", endName);

		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only items from an AllianceAdapter are handled; an entry without an id gets a toast
		// instead of a lookup.
		if (parent.getAdapter() instanceof AllianceAdapter) {
			AllianceInfo info = (AllianceInfo) parent
					.getItemAtPosition(position);
			if (!StringUtil.isNullOrEmpty(info.getId())) {
				searchAllianceDetail(info.getId(), info.getName());
			} else {
				Toast.makeText(context, "暂无详情", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * String.valueOf turns null into the text null before encoding. UTF-8 is a charset every Java
	 * platform must support, so the raw-value fallback is not reached in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * 保存拨打电话记录
	 */
	private void saveRecordHistory(String username, String allianceId,
			String alliancePhone, String istatic) {
		// username and the phone are URL-encoded, while allianceId and istatic are appended as
		// they are.
		StringBuffer buffer = new StringBuffer();
		buffer.append("slMemberId=" + encodeParam(username));
		buffer.append("&slAllianceMerchantId=" + allianceId);
		buffer.append("&slAllianceMerchantPhone=" + encodeParam(alliancePhone));
		buffer.append("&istatic=" + istatic);
		try {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					"http://203.0.113.1:815/Android.asmx/AddLiftHistry?"
							+ buffer.toString(), null,
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								boolean success = response
										.getBoolean("success");
								if (success) {
									Log.d(TAG, "记录保存成功");
								} else {
									Log.d(TAG, "记录保存失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Drops any other record-saving requests still queued once one reply
							// has been handled.
							mQueue.cancelAll(REQUEST_SAVE_CALL_RECORD);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, error.getMessage(), error);
							mQueue.cancelAll(REQUEST_SAVE_CALL_RECORD);
						}
					});
			// The tag lets the callbacks and the catch block cancel pending record requests.
			jsonObjectRequest.setTag(REQUEST_SAVE_CALL_RECORD);
			mQueue.add(jsonObjectRequest);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			mQueue.cancelAll(REQUEST_SAVE_CALL_RECORD);
		}
	}
}
