/*
 * Lists the signed-in user's orders of type huafei, fetched from an order service in pages of
 * everyoneItemCount rows. On focus the lists are cleared and a worker task posts the first
 * request; the response is applied on the main thread through handler, parsed into datas and
 * appended to dataAll, and message 1 then builds the adapter and footer. The footer button
 * triggers LoadMoreData, which requests the next page from offset lastRequestIndex and appends it.
 * missFocus clears both lists and resets the paging state.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.renlenix.zzf.phone.R;

import connection.ConnectionToService;

import dialog.DialogHelper;

import entity.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

public class MyhuafeiOrderPage extends AbstractPage implements AbsListView.OnScrollListener {

	private Button bt;
	private ProgressBar pg;
	private ProgressDialog progressDialog;

	/**
	 * Holds only the latest parsed page; parse clears it before filling it again.
	 */
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	private List<NameValuePair> params;
	private String result;
	/**
	 * Backs the adapter as the same list instance, so appending to it and calling
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<Map<String, Object>> dataAll = new ArrayList<Map<String, Object>>();

	SimpleAdapter mAdapder;
	/**
	 * Reused by parse as the current row being built.
	 */
	Map<String, Object> map = null;
	private ListView mListView;

	private View moreView;// 底部布局
	private int visibleLastIndex = 0;
	/**
	 * Last count reported by onScroll; LoadMoreData uses it to position the list.
	 */
	private int visibleItemCount = 0;
	// 每次请求的记录数
	private int everyoneItemCount = 20;

	// 是否到最后一页
	private boolean isEnd = false;

	/**
	 * Offset sent as lastIndex; equals dataAll.size() after each fill or load, and 0 after
	 * missFocus.
	 */
	private int lastRequestIndex = 0;
	private int totalItemCounts = 0;

	/**
	 * The first load and load-more use separate schedulers, and each task calls done() on its own
	 * scheduler after its result is applied.
	 */
	private WorkerTaskWipeRepeat WipeRepeat = new WorkerTaskWipeRepeat();
	private WorkerTaskWipeRepeat WipeRepeatMore = new WorkerTaskWipeRepeat();

	private Order order;
	private List<NameValuePair> paramsSubmit;

	public MyhuafeiOrderPage(CustomActivity context) {
		super(context);
		title = "我的订单";
		LayoutInflater.from(context).inflate(R.layout.page_huafei_orders, this);
		// Inflated without a parent; InitFillData attaches it as the list footer.
		moreView = LayoutInflater.from(context).inflate(R.layout.moredata, null);
		InitView();
	}

	private void InitView() {
		mListView = (ListView) this.findViewById(R.id.order_huafei_list);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
	}

	private void InitData() {
		try {
			// Clearing both lists first makes a refocus rebuild the list from empty instead of
			// appending to old rows.
			if (datas != null && datas.size() != 0)
				datas.clear();
			if (dataAll != null && dataAll.size() != 0)
				dataAll.clear();
			InitOrderDataList();

		} catch (Exception e) {
		}
	}

	public void InitOrderDataList() {
		WipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {

				// Runs on the worker; the offset sent is whatever lastRequestIndex holds at this
				// moment.
				final String response = ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/OrderCenter.asmx/myOrders", params());
				// The rest runs on the main thread because parse, the button and the shared lists
				// are UI-side state.
				handler.post(new Runnable() { public void run() {
				result = response;
				parse();
				if (datas != null && datas.size() != 0) {
					dataAll.addAll(datas);
					datas.clear();

					// A short first page ends paging: 12 rows gives 20 > 12, so isEnd; exactly 20
					// rows leaves load-more enabled.
					if (everyoneItemCount > dataAll.size()) {
						bt.setText("没有更多数据了");
						isEnd = true;
					}
					// The adapter is built only when rows arrived; an empty first page leaves the
					// list without an adapter.
					handler.sendEmptyMessage(1);
				} else {
					bt.setText("没有更多数据了");
					isEnd = true;
				}
				WipeRepeat.done();
				}});

			}
		});

	}

	public void InitFillData() {
		lastRequestIndex = 0;
		// The next request starts after the rows already shown, e.g. offset 20 after a full first
		// page.
		lastRequestIndex = dataAll.size();
		// The check keeps a single footer when this runs again on a later focus.
		if (mListView.getFooterViewsCount() == 0) mListView.addFooterView(moreView);
		// Keys bind to view ids by position; type and num are parsed but not displayed.
		mAdapder = new SimpleAdapter(context, dataAll, R.layout.page_huafei_orders_item,
				new String[] { "no", "time", "sum", "itemname", "state", "itemQuantity", "itemPrice", "receivePhone" },
				new int[] { R.id.order_huafei_no, R.id.order_huafei_addTime, R.id.order_huafei_sum,
						R.id.order_huafei_itemname, R.id.order_huafei_state, R.id.order_huafei_itemQuantity,
						R.id.order_huafei_price, R.id.order_huafei_receivePhone });

		mListView.setAdapter(mAdapder);
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		mListView.setOnScrollListener(this);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once isEnd is set, clicks only do nothing.
				if (!isEnd) {
					pg.setVisibility(View.VISIBLE);
					bt.setVisibility(View.GONE);
					// Progress shows at once, but the request starts 2000 ms later.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							LoadMoreData();
						}
					}, 2000);

				}

			}
		});

	}

	private void LoadMoreData() {
		WipeRepeatMore.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
					final String response = ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/OrderCenter.asmx/myOrders", params());
					handlerMore.post(new Runnable() { public void run() {
				result = response;
				try {
					parse();
					// Here the end is detected only by an empty page, not by a short one as in the
					// first load.
					if (datas != null && datas.size() > 0) {
						dataAll.addAll(datas);
						lastRequestIndex = dataAll.size();
						Log.i("setSelection", "lastRequestIndex=" + lastRequestIndex + " visibleItemCount=" + visibleItemCount + " position="
								+ (lastRequestIndex - visibleItemCount + 1) + " datas=" + datas.size());
						mAdapder.notifyDataSetChanged();
						// With 40 rows and 8 visible, position 40 - 8 + 1 = 33 goes to the top, so
						// the end of the list and the footer are in view.
						mListView.setSelection(lastRequestIndex - visibleItemCount + 1);

					} else {
						bt.setText("没有更多数据了");
						isEnd = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					DialogHelper.showPayInformation(context, "提示", "获取订单信息失败!!!");
				}
				// Restores the button and hides progress after success, an empty page or an error
				// alike.
				handlerMore.sendEmptyMessage(1);
				WipeRepeatMore.done();
				}});

			}
		});

	}

	/**
	 * Turns result into row maps in datas; rows are added only when success is the string "true".
	 */
	private void parse() {

		try {
			if (datas != null && datas.size() > 0) {
				datas.clear();
			}

			JSONObject jsonObject = new JSONObject(result);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONArray data = jsonObject.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					map = new HashMap<String, Object>();
					JSONObject orders = (JSONObject) data.get(i);
					String no = orders.getString("oNo");
					String type = orders.getString("oType");
					String num = orders.getString("oMemberId");
					String sum = orders.getString("oTotalMoney");
					String time = orders.getString("oAddTime");
					String state = orders.getString("oState");
					// 商品名称
					String itemname = orders.getString("oProductTitle");
					// 商品数量
					String itemQuantity = orders.getString("oItemQuantity");
					// 商品购买单价
					String itemPrice = orders.getString("oPrice");
					// 充值手机号
					String receivePhone = orders.getString("oReceivePhone");
					map.put("no", no);
					map.put("type", type);
					map.put("num", num);
					map.put("sum", sum);
					map.put("time", time);
					map.put("state", state);
					map.put("itemname", itemname);
					map.put("itemQuantity", itemQuantity);
					map.put("itemPrice", itemPrice);
					map.put("receivePhone", receivePhone);
					datas.add(map);
				}
			} else if (success.equals("false")) {
				DialogHelper.showPayInformation(context, "提示", "获取订单信息失败!!!");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key in any element throws, and this drops every row already parsed from
			// the same response.
			datas.clear();
			DialogHelper.showPayInformation(context, "提示", "获取订单信息失败!!!");
		}

	}

	public List<NameValuePair> params() {
		Log.i("params", "lastIndex=" + lastRequestIndex + " visibleItemCount=" + everyoneItemCount);
		// A new list is built on each call, so each request carries the current offset.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mAccount", App.user.name));
		params.add(new BasicNameValuePair("type", "huafei"));
		params.add(new BasicNameValuePair("lastIndex", String.valueOf(lastRequestIndex)));
		// The page size is sent under the key visibleItemCount.
		params.add(new BasicNameValuePair("visibleItemCount", String.valueOf(everyoneItemCount)));
		return params;
	}

	@Override
	public void receiveFocus() {
		order = App.order;
		InitData();
	}

	@Override
	public void missFocus() {
		if (datas != null && datas.size() != 0)
			datas.clear();
		if (dataAll != null && dataAll.size() != 0)
			dataAll.clear();
		// Resetting the offset makes the next focus request from the first row.
		visibleLastIndex = 0;
		visibleItemCount = 0;
		isEnd = false;
		lastRequestIndex = 0;
		totalItemCounts = 0;
		bt.setText("加载更多");
		// The adapter still points at the cleared dataAll, so notifying empties the visible list.
		if (mAdapder != null) mAdapder.notifyDataSetChanged();

	}

	/**
	 * 以下是滚动监听
	 */

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last visible row, including the footer when it is on screen.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Sent by the first-load path once rows were appended.
			case 1:
				InitFillData();
				break;
			default:
				break;
			}
		}

	};
	Handler handlerMore = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Sent after every load-more attempt to swap the progress bar back to the button.
			case 1:
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};

}
