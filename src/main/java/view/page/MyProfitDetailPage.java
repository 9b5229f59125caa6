/*
 * Shows the signed-in member's profit records in a list that grows a page at a time when the
 * footer button is pressed. Gaining focus clears both lists and fetches the first page on a worker
 * task. The reply is parsed on the handler into the per-request buffer datas and appended to
 * dataAll, and InitFillData then binds dataAll to the list with a load-more footer. Each later
 * press waits two seconds, fetches the next page from offset lastRequestIndex, appends it and
 * scrolls. Losing focus resets all paging state, so the next focus starts again from offset zero.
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

public class MyProfitDetailPage extends AbstractPage implements AbsListView.OnScrollListener{

	private ListView mListView;
	SimpleAdapter mAdapder;
	/**
	 * Rows from the latest reply only; parse clears and refills it, and the callers copy it into
	 * dataAll.
	 */
	private List<Map<String, Object>> datas = new ArrayList<Map<String,Object>>();
	/**
	 * Every row loaded since the last focus; the adapter is built on this same list, so appending
	 * and calling notifyDataSetChanged is enough to show new rows.
	 */
	private List<Map<String, Object>> dataAll = new ArrayList<Map<String,Object>>();
	Map<String, Object> map = null;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount;// 当前窗口可见项总数
	/**
	 * Page size sent to the server as visibleItemCount; a first page shorter than this marks the
	 * end at once.
	 */
	private int everyoneItemCount = 20;// 循环加载一次加载多少条
	/**
	 * Once true, footer presses do nothing until missFocus resets it.
	 */
	private boolean isEnd=false;
	/**
	 * Offset of the next page, set to dataAll.size() after each load that returns rows and sent as
	 * lastIndex.
	 */
	private int lastRequestIndex=0;
	private int totalItemCounts=0;
	private Button bt;
	private ProgressBar pg;

	private WorkerTaskWipeRepeat WipeRepeat = new WorkerTaskWipeRepeat();
	private WorkerTaskWipeRepeat WipeRepeatMore = new WorkerTaskWipeRepeat();

	/**
	 * Message 1 from the first-page load binds the list; this handler also runs the posted reply
	 * handling and the delayed load-more call.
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
	 * Message 1 is sent after every load-more attempt, with rows or without, to bring the button
	 * back and hide the spinner.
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
	private boolean parseFailed;

	private List<NameValuePair> params;
	private List<NameValuePair> paramsSubmit;

	public MyProfitDetailPage(CustomActivity context) {
		super(context);

		title = "我的收益";
		LayoutInflater.from(context).inflate(R.layout.page_profits, this);
		// Footer holding the load-more button and spinner, inflated without a parent so it can be
		// attached to the list later.
		moreView = LayoutInflater.from(context).inflate(R.layout.moredata, null);
		InitView();

	}



	private void InitView() {
		Log.i("MyProfitDetailPage","---------------------------InitView begin");
		mListView = (ListView) findViewById(R.id.profits_list);
		bt = (Button)moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar)moreView.findViewById(R.id.pg);
		Log.i("MyProfitDetailPage","---------------------------InitView end");
	}

	private void InitData() {
		Log.i("MyProfitDetailPage","---------------------------InitData begin");
		try {
			if (datas != null&&datas.size()!=0) {
				datas.clear();
			}
			if (dataAll != null&&dataAll.size()!=0) {
				dataAll.clear();
			}
			InitOrderDataList();
		} catch (Exception ex) {
			Log.i("MyProfitDetailPage","---------------------------InitData ex="+ex.toString());
		}

		Log.i("MyProfitDetailPage","---------------------------InitData end");

	}

	//网络请求数据
	public void InitOrderDataList() {
		WipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				Log.i("MyProfitDetailPage","---------------------------=====1");
				// Runs on the worker task; params() reads the offset here, so it is 0 after
				// missFocus has reset it.
				final String res = ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/Member.asmx/GetMemberProfitDetail", params());
				handler.post(new Runnable() { public void run() {
				// Parsing and list changes run in the posted runnable because they touch views and
				// shared fields.
				result = res;
				Log.i("MyProfitDetailPage","---------------------------=====2");
				parse();
				Log.i("MyProfitDetailPage","---------------------------=====3");
				if(datas!=null&&datas.size()!=0){
					dataAll.addAll(datas);
					datas.clear();
					// Example: a first reply of 12 rows against a page size of 20 gives 20 > 12,
					// so the footer shows the end text and later presses are ignored.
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
		Log.i("MyProfitDetailPage","-------------------------------3.1");
		// The next offset is the count of rows already loaded, for example 20 after a full first
		// page.
		lastRequestIndex=0;
		lastRequestIndex=dataAll.size();
		Log.i("MyProfitDetailPage","-------------------------------3.2");

		// The footer count check keeps a rebind on a later focus from adding a second footer.
		if (mListView.getFooterViewsCount() == 0) mListView.addFooterView(moreView);
		Log.i("MyProfitDetailPage","-------------------------------3.3");

		mAdapder = new SimpleAdapter(context, dataAll,R.layout.page_profit_detail, new String[] { "orderNo","inBeneficiaryTypeName", "inBeneficiaryName", "money" ,"addTime"},
				new int[] {R.id.profit_detail_orderNo,R.id.profit_detail_inBeneficiaryTypeName, R.id.profit_detail_inBeneficiaryName, R.id.profit_detail_money ,R.id.profit_detail_addTime});
		Log.i("MyProfitDetailPage","-------------------------------3.4");

		mListView.setAdapter(mAdapder);
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnScrollListener(this);

		Log.i("MyProfitDetailPage","-------------------------------3.5");

		bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A press shows the spinner, hides the button and calls LoadMoreData after 2000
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
					final String res = ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/Member.asmx/GetMemberProfitDetail", params());
					handlerMore.post(new Runnable() { public void run() {
				result = res;
				try{
					parse();
					// datas is not cleared here; the next parse clears it before reuse.
					if(datas!=null&&datas.size()>0){
						dataAll.addAll(datas);
						lastRequestIndex=dataAll.size();
						Log.i("setSelection", "lastRequestIndex="+lastRequestIndex+" visibleItemCount="+visibleItemCount+" position="+(lastRequestIndex-visibleItemCount+1)+" datas="+datas.size());
						mAdapder.notifyDataSetChanged();
						// Example: with 40 rows after the load and 8 visible items, position 40 -
						// 8 + 1 = 33 goes to the top, so the newest rows and the footer stay in
						// view.
						mListView.setSelection(lastRequestIndex-visibleItemCount+1);
					}else if(!parseFailed){
						bt.setText("没有更多数据了");
						isEnd=true;
					}
				}catch(Exception ex){
				}
				// Sent whether rows arrived, the end was reached or parsing threw, so the button
				// always comes back.
				handlerMore.sendEmptyMessage(1);
				WipeRepeatMore.done();
				}});
			}
		});
	}

	//解析数据
	private void parse() {
		Log.i("MyProfitDetailPage","-------------------------------2.1");
		parseFailed = false;
		try {
			if(datas!=null&&datas.size()>0){
				datas.clear();
			}
			Log.i("MyProfitDetailPage","-------------------------------2.2");
			JSONObject jsonObject = new JSONObject(result);
			Log.i("MyProfitDetailPage","-------------------------------2.3");
			String success = jsonObject.getString("success");
			Log.i("MyProfitDetailPage","-------------------------------2.4");
			// success is compared as text; a value other than "true" or "false" leaves datas empty
			// and shows no dialog.
			if (success.equals("true")) {
				Log.i("MyProfitDetailPage","-------------------------------2.5");
				JSONArray data = jsonObject.getJSONArray("data");
				Log.i("MyProfitDetailPage","-------------------------------2.6");
				if(data!=null&&data.length()>0){
					Log.i("MyProfitDetailPage","-------------------------------2.7");
					for (int i = 0; i < data.length(); i++) {
						//处理其中的一条订单数据
						Log.i("MyProfitDetailPage","-------------------------------2.8 i="+i+" begin");
						map = new HashMap<String, Object>();
						JSONObject objItems = (JSONObject)data.get(i);
						
						String orderNo = objItems.getString("pdOrderNo");						
						String inBeneficiaryTypeName = objItems.getString("pdInBeneficiaryTypeName");
						String inBeneficiaryName = objItems.getString("pdInBeneficiaryName");
						String inBeneficiaryAccount = objItems.getString("pdInBeneficiaryAccount");
						String money = objItems.getString("pdMoney");
						String addTime = objItems.getString("pdAddTime");
						
						map.put("orderNo", orderNo);
						map.put("inBeneficiaryTypeName", inBeneficiaryTypeName);
						// Shows account and name together: account A and name B give "A(B)".
						map.put("inBeneficiaryName", inBeneficiaryAccount+"("+inBeneficiaryName+")");		
						map.put("money", money);		
						map.put("addTime", addTime);		
						// These keys must match the from array in InitFillData for the adapter to
						// fill the row views.
						datas.add(map);
						Log.i("MyProfitDetailPage","-------------------------------2.8 i="+i+" end");
					}
					Log.i("MyProfitDetailPage","-------------------------------2.9");
				}
				Log.i("MyProfitDetailPage","-------------------------------2.9.1");
			} else if (success.equals("false")) {
				DialogHelper.showPayInformation(context, "提示", "获取订单信息失败!!!");
			}
		} catch (JSONException e) {
			// Lets callers tell a malformed reply from an empty one, so a bad response does not
			// set isEnd.
			parseFailed = true;
			Log.i("MyProfitDetailPage",e.toString());
		}
	}

	/**
	 * Builds a fresh parameter list on each call from the current offset and page size.
	 */
	public List<NameValuePair> params(){	
		Log.i("params","lastIndex="+lastRequestIndex+" visibleItemCount="+everyoneItemCount);
		params = new ArrayList<NameValuePair>();	
		params.add(new BasicNameValuePair("mAccount",App.user.name));	
		params.add(new BasicNameValuePair("lastIndex",String.valueOf(lastRequestIndex)));
		params.add(new BasicNameValuePair("visibleItemCount",String.valueOf(everyoneItemCount)));
		return params;
	}

	//获取焦点
	@Override
	public void receiveFocus() {
		// Each focus fetches from scratch rather than reusing earlier rows.
		order = App.order;
		InitData();
	}

	//取消焦点
	@Override
	public void missFocus() {
		// Clears rows and paging state; because the adapter is bound to dataAll, notifying it
		// makes the list show empty.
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
		// Restores the normal footer label that the end-of-data branches replaced.
		bt.setText("加载更多");
		if (mAdapder != null) mAdapder.notifyDataSetChanged();
	}

	//滚动监听事件实现
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 当前屏幕显示可见项
		this.visibleItemCount=visibleItemCount;
		// The visibleItemCount stored here is what LoadMoreData subtracts when choosing the scroll
		// position.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
