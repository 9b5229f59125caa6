/*
 * Lists the signed-in member's game point card orders, loading them a page at a time. Gaining
 * focus clears the lists and requests the first page on a worker task. The reply is parsed on the
 * handler into datas, appended to dataAll and bound through InitFillData with a load-more footer.
 * A footer press waits two seconds, requests the next page from offset lastRequestIndex and
 * appends it, and losing focus resets the paging state.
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

public class MygamepointcardOrderPage extends AbstractPage implements AbsListView.OnScrollListener{

	private ListView mListView;
	SimpleAdapter mAdapder;
	private List<Map<String, Object>> datas = new ArrayList<Map<String,Object>>();
	/**
	 * Backing list of the adapter; rows appended here appear after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> dataAll = new ArrayList<Map<String,Object>>();
	Map<String, Object> map = null;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount;// 当前窗口可见项总数
	/**
	 * Page size; a first page with fewer rows than this ends paging right away.
	 */
	private int everyoneItemCount = 20;// 循环加载一次加载多少条
	private boolean isEnd=false;
	/**
	 * Next request offset, set to dataAll.size() after each load that returns rows.
	 */
	private int lastRequestIndex=0;
	private int totalItemCounts=0;
	private Button bt;
	private ProgressBar pg;

	private WorkerTaskWipeRepeat WipeRepeat = new WorkerTaskWipeRepeat();
	private WorkerTaskWipeRepeat WipeRepeatMore = new WorkerTaskWipeRepeat();

	/**
	 * Message 1 binds the list after the first page; the posted reply handling and the delayed
	 * load also run through this handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				InitFillData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Restores the load-more button and hides the spinner after every load attempt.
	 */
	Handler handlerMore = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				bt.setVisibility(Button.VISIBLE);
				pg.setVisibility(ProgressBar.GONE);
				break;
			default:
				break;
			}
		}
	};

	private View moreView;

	private Order order;
	private ProgressDialog progressDialog;
	private String result;
	private boolean parseFailed = false;

	private List<NameValuePair> params;
	private List<NameValuePair> paramsSubmit;

	public MygamepointcardOrderPage(CustomActivity context) {
		super(context);

		title = "我的订单";
		LayoutInflater.from(context).inflate(R.layout.page_gamepointcard_orders, this);
		moreView = LayoutInflater.from(context).inflate(R.layout.moredata, null);

		InitView();

	}



	private void InitView() {
		mListView = (ListView) findViewById(R.id.order_gamepointcard_list);
		bt = (Button)moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar)moreView.findViewById(R.id.pg);
	}

	private void InitData() {
		try {
			if (datas != null&&datas.size()!=0) {
				datas.clear();
			}
			if (dataAll != null&&dataAll.size()!=0) {
				dataAll.clear();
			}
			InitOrderDataList();
		} catch (Exception ex) {
		}

	}

	//网络请求数据
	public void InitOrderDataList() {
		WipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				// The offset is read by params() when the request is built on the worker task.
				final String response = ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/OrderCenter.asmx/myOrders", params());
				handler.post(new Runnable() { public void run() {
				result = response;
				parse();
				if(datas!=null&&datas.size()!=0){
					dataAll.addAll(datas);
					datas.clear();
					// Example: 7 orders on the first page against a page size of 20 marks the end
					// and relabels the button.
					if(everyoneItemCount>dataAll.size()){
						bt.setText("没有更多数据了");
						isEnd=true;
					}
					handler.sendEmptyMessage(1);
				}else if(!parseFailed){
					bt.setText("没有更多数据了");
					isEnd=true;
				}
				WipeRepeat.done();
				}});
			}
		});
	}

	//填充数据
	public void InitFillData() {
		lastRequestIndex=0;
		lastRequestIndex=dataAll.size();

		// Adds the footer only once, even when the list is rebound on a later focus.
		if (mListView.getFooterViewsCount() == 0) mListView.addFooterView(moreView);

		// The from keys must match those put in parse; the button listener below is set again on
		// every bind.
		mAdapder = new SimpleAdapter(context, dataAll,R.layout.page_gamepointcard_orders_items, new String[] { "no","time", "sum","itemname","state","itemQuantity","itemPrice"},
				new int[] {R.id.order_gamepointcard_no,R.id.order_gamepointcard_addTime,R.id.order_gamepointcard_sum, R.id.order_gamepointcard_itemname,R.id.order_gamepointcard_state,R.id.order_gamepointcard_itemQuantity,R.id.order_gamepointcard_price});

		mListView.setAdapter(mAdapder);
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnScrollListener(this);

		bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// When paging has not ended, swaps the button for the spinner and loads after 2000
				// ms.
				if(!isEnd){
					pg.setVisibility(ProgressBar.VISIBLE);
					bt.setVisibility(Button.GONE);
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

	//继续加载更多数据
	private void LoadMoreData() {		
		WipeRepeatMore.scheduleWorkerTask(new WorkerTask() {
			public void run() {

					final String response = ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/OrderCenter.asmx/myOrders", params());
					handlerMore.post(new Runnable() { public void run() {
				result = response;
				try{
					parse();
					// datas keeps this page until the next parse clears it.
					if(datas!=null&&datas.size()>0){
						dataAll.addAll(datas);
						lastRequestIndex=dataAll.size();
						Log.i("setSelection", "lastRequestIndex="+lastRequestIndex+" visibleItemCount="+visibleItemCount+" position="+(lastRequestIndex-visibleItemCount+1)+" datas="+datas.size());
						mAdapder.notifyDataSetChanged();
						// Example: 40 rows and 10 visible items select position 40 - 10 + 1 = 31,
						// keeping the newest rows and the footer in view.
						mListView.setSelection(lastRequestIndex-visibleItemCount+1);
					}else if(!parseFailed){
						bt.setText("没有更多数据了");
						isEnd=true;
					}
				}catch(Exception ex){
				}
				// Sent on every outcome so the spinner never stays up.
				handlerMore.sendEmptyMessage(1);
				WipeRepeatMore.done();
				}});
			}
		});
	}

	//解析数据
	private void parse() {
		parseFailed = false;
		try {
			if(datas!=null&&datas.size()>0){
				datas.clear();
			}
			JSONObject jsonObject = new JSONObject(result);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONArray data = jsonObject.getJSONArray("data");
				// Each element of data becomes one row; an empty array leaves datas empty, and the
				// callers treat that as the end.
				for (int i = 0; i < data.length(); i++) {
					//处理其中的一条订单数据
					map = new HashMap<String, Object>();
					JSONObject objItems = (JSONObject)data.get(i);

					String no = objItems.getString("oNo");
					String type = objItems.getString("oType");
					String num = objItems.getString("oMemberId");
					String sum = objItems.getString("oTotalMoney");
					String time = objItems.getString("oAddTime");
					String state = objItems.getString("oState");
					String itemname = objItems.getString("oProductTitle");
					String itemQuantity = objItems.getString("oItemQuantity");
					String itemPrice = objItems.getString("oPrice");
					map.put("no", no);
					map.put("type", type);
					map.put("num", num);		
					map.put("sum", sum);		
					map.put("time", time);
					map.put("state", state);
					map.put("itemname", itemname);
					map.put("itemQuantity", itemQuantity);
					map.put("itemPrice", itemPrice);
					datas.add(map);
				}
			} else if (success.equals("false")) {
				DialogHelper.showPayInformation(context, "提示", "获取订单信息失败!!!");
			}
		} catch (JSONException e) {
			// A malformed reply shows the same failure dialog as a success of "false" but does not
			// end paging.
			parseFailed = true;
			DialogHelper.showPayInformation(context, "提示", "获取订单信息失败!!!");
			e.printStackTrace();
		}
	}

	public List<NameValuePair> params(){	
		Log.i("params","lastIndex="+lastRequestIndex+" visibleItemCount="+everyoneItemCount);
		// Fresh list per call; type fixes the order category, and lastIndex with visibleItemCount
		// gives the page window.
		params = new ArrayList<NameValuePair>();	
		params.add(new BasicNameValuePair("mAccount",App.user.name));	
		params.add(new BasicNameValuePair("type","gamepointcard"));
		params.add(new BasicNameValuePair("lastIndex",String.valueOf(lastRequestIndex)));
		params.add(new BasicNameValuePair("visibleItemCount",String.valueOf(everyoneItemCount)));
		return params;
	}

	//获取焦点
	@Override
	public void receiveFocus() {
		// Each focus starts the list over from a new request.
		order = App.order;
		InitData();
	}

	//取消焦点
	@Override
	public void missFocus() {
		// Clears rows and paging state so the next focus starts at offset 0; notifying the adapter
		// empties the shown list.
		if (datas != null&&datas.size()!=0) {
			datas.clear();
		}
		if (dataAll != null&&dataAll.size()!=0) {
			dataAll.clear();
		}
		visibleLastIndex=0;
		visibleItemCount=0;
		isEnd=false;
		lastRequestIndex=0;
		totalItemCounts=0;
		bt.setText("加载更多");
		if (mAdapder != null) mAdapder.notifyDataSetChanged();
	}

	//滚动监听事件实现
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 当前屏幕显示可见项
		this.visibleItemCount=visibleItemCount;
		// The stored visibleItemCount feeds the scroll position chosen in LoadMoreData.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
