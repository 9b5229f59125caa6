/*
 * Shows the signed-in user's purchase orders as a paged list and opens the sub-order details of a
 * tapped order. The first page is fetched on a worker task and parsed into row maps in datas. The
 * rows are then moved into dataAll and bound by a SimpleAdapter through the main-thread handler.
 * Later pages are requested when the list comes to rest with its last row visible, and they are
 * appended on the UI thread. Both loaders share result, datas and lastRequestIndex, which params()
 * sends as the offset, so each page must be parsed before the next request reads them.
 */
package com.bririren.phone.ui.usercenter;

import activity.App;
import activity.CustomActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bririren.phone.entity.GoodOrderInfo;
import com.renlenix.zzf.phone.R;

import connection.ConnectionToService;

import dialog.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtil;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

public class ProductOrderListActivity extends CustomActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/** 当前类的tag标签 */
	private final String TAG = "ProductOrderListActivity";
	/** 当前类网络请求 */
	private final String REQUEST_TAG = "REQUEST_TAG";

	/**
	 * Holds only the rows parsed from the latest response: parse() clears it first, and the
	 * loaders copy it into dataAll, which is the list the adapter shows.
	 */
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dataAll = new ArrayList<Map<String, Object>>();
	Map<String, Object> map = null;
	SimpleAdapter mAdapder;
	/**
	 * Set by onScroll to firstVisibleItem + visibleItemCount - 1; for example, first row 5 with 8
	 * rows visible gives 12.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	private String result;
	/**
	 * Page size, sent as visibleItemCount by params().
	 */
	private int everyoneItemCount = 20;// 每次请求个数
	/**
	 * Set once a response yields no rows; after that, onScrollStateChanged no longer calls
	 * LoadMoreData.
	 */
	private boolean isEnd = false;
	/**
	 * Offset sent as lastIndex, kept equal to the number of rows loaded so far.
	 */
	private int lastRequestIndex = 0;
	private int totalItemCounts = 0;

	/**
	 * The first-page loader schedules through this instance and the more-pages loader through
	 * WipeRepeatMore; each task calls done() on its own instance when it ends.
	 */
	private WorkerTaskWipeRepeat WipeRepeat = new WorkerTaskWipeRepeat();
	private WorkerTaskWipeRepeat WipeRepeatMore = new WorkerTaskWipeRepeat();

	private ProgressDialog progressDialog;

	private List<NameValuePair> params;

	private List<NameValuePair> paramsSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		InitView();
		InitData();
	}

	/** 控件 */
	private ListView mListView;

	private void InitView() {
		mListView = (ListView) findViewById(R.id.order_list);
	}

	private void InitData() {
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		findViewById(R.id.title_txt).setVisibility(View.GONE);
		try {

			// Both lists are emptied so a fresh load starts with no rows; any exception raised
			// here or while starting the load is swallowed.
			if (datas != null && datas.size() != 0) {
				datas.clear();
			}
			if (dataAll != null && dataAll.size() != 0) {
				dataAll.clear();
			}
			// The worker task dismisses this dialog after the first fetch, whether or not rows
			// came back.
			showProgress(null, "请稍后...");
			InitOrderDataList();
		} catch (Exception e) {

		}
	}

	public void InitOrderDataList() {
		WipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Runs on a worker thread; on the first load lastRequestIndex is still 0, so the
				// server is asked for rows from offset 0.
				result = ConnectionToService
						.requestServerWithPost(
								"http://203.0.113.10:813/API/OrderCenter.asmx/myOrders",
								params());
				parse();
				// Rows move into dataAll and message 1 makes InitFillData run on the main thread.
				// With no rows, isEnd is set and no adapter is ever attached.
				if ((datas != null) && (datas.size() != 0)) {
					dataAll.addAll(datas);
					datas.clear();
					handler.sendEmptyMessage(1);
				} else {
					isEnd = true;
				}

				hideProgress();
				WipeRepeat.done();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				InitFillData();
				break;
			}

		}
	};

	// 数据填充
	public void InitFillData() {

		lastRequestIndex = 0;
		lastRequestIndex = dataAll.size();
		// The adapter wraps dataAll itself, so later addAll plus notifyDataSetChanged shows
		// appended rows without a new adapter; keys map to view ids by position, "no" to order_no
		// through "itemPrice" to order_price.
		mAdapder = new SimpleAdapter(ProductOrderListActivity.this, dataAll,
				R.layout.page_orders_item, new String[] { "no" // 订单号
						, "time" // 时间
						, "sum" // 总金额
						, "itemname" // 商品名称
						, "state" // 状态
						, "itemQuantity" // 数量
						, "itemPrice" }, // 单价

				new int[] { R.id.order_no // 订单号
						, R.id.order_addTime // 时间
						, R.id.order_sum // 总金额
						, R.id.order_itemname // 商品名称
						, R.id.order_state // 状态
						, R.id.order_itemQuantity // 数量
						, R.id.order_price });// 单价
		mListView.setAdapter(mAdapder);
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		mListView.setOnItemClickListener(this);
		// The scroll listener is attached only once the first page is bound, so loading more
		// cannot start before dataAll has rows.
		mListView.setOnScrollListener(this);
	}

	private void LoadMoreData() {

		WipeRepeatMore.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				try {
					result = ConnectionToService
							.requestServerWithPost(
									"http://203.0.113.10:813/API/OrderCenter.asmx/myOrders",
									params());
					parse();

					if ((datas != null) && (datas.size() > 0)) {
						// Copied because datas is reused by the next parse() while this Runnable
						// waits for the UI thread.
						final List<Map<String, Object>> page = new ArrayList<Map<String, Object>>(datas);
						// Advanced on the worker thread before the rows are appended; for example,
						// 20 + 20 = 40, so the next request starts at offset 40.
						lastRequestIndex += page.size();
						Log.i("setSelection", "lastRequestIndex="
								+ lastRequestIndex + " visibleItemCount="
								+ visibleItemCount + " position="
								+ (lastRequestIndex - visibleItemCount + 1)
								+ " datas=" + datas.size());
						runOnUiThread(new Runnable() {
							public void run() {
								dataAll.addAll(page);
								mAdapder.notifyDataSetChanged();
								// With 40 rows loaded and 8 visible, row 33 is moved to the top,
								// which leaves the newest rows in view.
								mListView.setSelection(lastRequestIndex - visibleItemCount + 1);
							}
						});
					} else {
						isEnd = true;
					}

				} catch (Exception e) {
				}
				// handlerMore ignores every message code.
				handlerMore.sendEmptyMessage(1);
				WipeRepeatMore.done();
			}
		});

	}

	/** 解析来自服务器的页面数据 */
	private void parse() {
		try {
			// A missing key raises JSONException, which stops the loop and leaves the rows parsed
			// so far in datas; a success value other than "true" or "false" gives no rows and no
			// dialog.
			if (datas != null && datas.size() > 0) {
				datas.clear();
			}
			JSONObject jsonObject = new JSONObject(result);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONArray list = jsonObject.getJSONArray("data");
				for (int i = 0; i < list.length(); i++) {
					map = new HashMap<String, Object>();
					JSONObject orders = (JSONObject) list.get(i); // 获得结点json对象

					String no = orders.getString("oNo"); // 订单编号
					String type = orders.getString("oType"); // 订单类型
					String num = orders.getString("oMemberId"); // 用户名称
					String sum = orders.getString("oTotalMoney") + "元"; // 总金额
					String time = orders.getString("oAddTime"); // 时间
					String state = orders.getString("oState"); // 状态
					String itemname = orders.getString("oProductTitle"); // 商品名称
					String itemQuantity = orders.getString("oItemQuantity"); // 数量
					String itemPrice = orders.getString("oPrice") + "元"; // 单价
					map.put("no", no);
					map.put("type", type);
					map.put("num", num);
					map.put("sum", sum);
					map.put("time", time);
					map.put("state", state);
					map.put("itemname", itemname);
					map.put("itemQuantity", itemQuantity);
					// 多件商品的订单不显示单价
					if (itemname.contains("多件")) {
						map.put("itemPrice", "");
					} else {
						map.put("itemPrice", itemPrice);
					}
					datas.add(map);
				}
			}

			else if (success.equals("false")) {
				// Posted to the UI thread because parse() runs on worker threads.
				runOnUiThread(new Runnable() {
					public void run() {
						DialogHelper.showPayInformation(ProductOrderListActivity.this,
								"提示", "获取订单信息失败!!!");
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 提交服务器参数 */
	public List<NameValuePair> params() {
		Log.i("params", "lastIndex=" + lastRequestIndex
				+ " visibleItemCount=" + everyoneItemCount);
		// A new list is built on each call, so every request carries the current lastRequestIndex.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mAccount", App.user.name));
		params.add(new BasicNameValuePair("type", "itembuy"));
		params.add(new BasicNameValuePair("lastIndex", String
				.valueOf(lastRequestIndex)));
		params.add(new BasicNameValuePair("visibleItemCount", String
				.valueOf(everyoneItemCount)));
		return params;
	}

	Handler handlerMore = new Handler() {
		@Override
		public void dispatchMessage(
				Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			default:
				break;
			}

		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For example, with 40 rows the load starts only when row 39 is the last visible row and
		// scrolling has stopped.
		if (scrollState == SCROLL_STATE_IDLE && !isEnd && visibleLastIndex == dataAll.size() - 1) {
			LoadMoreData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is a row map from dataAll; the detail lookup runs only when its "no" value is
		// present and non-empty.
		Map map = (Map) parent.getItemAtPosition(position);
		if (map.containsKey("no") && map.get("no") != null && !StringUtil.isNullOrEmpty(map.get("no").toString())) {
			searchChildrenProductInfo(App.user.name, "" + map.get("no"));
		}

	}

	private void searchChildrenProductInfo(String username, String orderNumber) {
		showProgress(null, "请稍后...");

		StringBuffer buffer = new StringBuffer();
		buffer.append("mAccount=" + username);
		buffer.append("&orderId=" + orderNumber);
		buffer.append("&type=itembuy");
		try {
			// A null body makes Volley send a GET to the built URL; both listeners are called on
			// the main thread.
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					"http://203.0.113.10:813/API/OrderCenter.asmx/my_Orders?"
							+ buffer.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							hideProgress();
							try {
								boolean success = response.getBoolean("success");
								if (success) {
									List<GoodOrderInfo> list = new ArrayList<GoodOrderInfo>();
									JSONArray array = response
											.getJSONArray("data");

									for (int i = 0; i < array.length(); i++) {
										GoodOrderInfo info = new GoodOrderInfo();
										JSONObject orders = (JSONObject) array
												.get(i); // 获得结点json对象

										String no = orders.getString("oNo"); // 订单编号
										String type = orders.getString("oType"); // 订单类型
										String num = orders.getString("oMemberId"); // 用户名称
										String sum = orders
												.getString("oTotalMoney")
												+ "元"; // 总金额
										String time = orders
												.getString("oAddTime"); // 时间
										String state = orders
												.getString("oState"); // 状态
										String itemname = orders
												.getString("oProductTitle"); // 商品名称
										String itemQuantity = orders
												.getString("oItemQuantity"); // 数量
										String itemPrice = orders
												.getString("oPrice") + "元"; // 单价

										info.setItemName(itemname);
										info.setItemPrice(itemPrice);
										info.setNum(itemQuantity);
										info.setOrderNumber(no);
										info.setState(state);
										info.setTime(time);
										info.setTotalPrice(sum);

										list.add(info);
									}

									final Intent orderDetail = new Intent(
											ProductOrderListActivity.this,
											SubOrderDetailListActivity.class);
									// ArrayList is Serializable, so the whole list can be passed
									// as the "orders" extra.
									orderDetail.putExtra("orders",
											(Serializable) list);
									startActivity(orderDetail);

								} else {
									Toast.makeText(
											ProductOrderListActivity.this, "查询失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Cancels any other request still queued under the same tag.
							mQueue.cancelAll(REQUEST_TAG);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							hideProgress();
							Log.e(TAG, volleyError.getMessage(), volleyError);
							Toast.makeText(ProductOrderListActivity.this,
									"查询失败", Toast.LENGTH_SHORT).show();
							mQueue.cancelAll(REQUEST_TAG);
						}
					});
			jsonObjectRequest.setTag(REQUEST_TAG);
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(ProductOrderListActivity.this, "查询失败,服务器正在维护...",
					Toast.LENGTH_SHORT).show();
			mQueue.cancelAll(REQUEST_TAG);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending tagged requests are cancelled so their callbacks do not run after the activity
		// is gone.
		mQueue.cancelAll(REQUEST_TAG);
	}
}
