/*
 * Lists the logged-in user's item-buy orders from the server in pages of 20, with a footer button
 * that loads the next page. receiveFocus clears the lists and requests the first page. Each
 * request runs in a WorkerTask, and its reply is posted to a Handler, so parse(), which fills
 * datas from the JSON, and all view updates run on that Handler's thread. Rows move from datas
 * into dataAll, the list the SimpleAdapter shows. lastRequestIndex, taken from dataAll's size,
 * tells the server where the next page starts, and missFocus resets the paging fields.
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

public class MyOrderPage extends AbstractPage implements AbsListView.OnScrollListener {

	private Order order;
	private ListView mListView;
	private Button bt;
	private ProgressBar pg;
	/**
	 * Rows from the latest reply only; parse() empties it first, and the callers move its contents
	 * into dataAll.
	 */
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	/**
	 * Every row loaded so far; the adapter is built over this list, so appending to it and calling
	 * notifyDataSetChanged shows new rows.
	 */
	private List<Map<String, Object>> dataAll = new ArrayList<Map<String, Object>>();
	Map<String,Object> map = null;
	SimpleAdapter mAdapder;
	private String result;
	private View moreView;
	private List<NameValuePair> params;
	private List<NameValuePair> paramsSubmit;
	private int visibleLastIndex = 0;   //最后的可视项索引
    private int visibleItemCount = 0;       // 当前窗口可见项总数
    /**
     * Page size sent as visibleItemCount in every request; a first page with fewer rows than this
     * marks the list as complete.
     */
    private int everyoneItemCount = 20;                       // 每次请求的记录数
	private boolean isEnd = false;//是否显示加载完所有数据字段
    /**
     * Sent as lastIndex and equal to the number of rows already loaded, e.g. 20 after a full first
     * page, so the server continues from there.
     */
    private int lastRequestIndex = 0;                         // 上次请求记录的最后一条索引
	private ProgressDialog progressDialog;
	private int totalItemCounts = 0;//请求的所有记录条数
	
	public MyOrderPage(CustomActivity activity) {
		super(activity);
		title = "我的订单";
		LayoutInflater.from(activity).inflate(R.layout.page_orders, this);
		// Footer holding the load-more button and its progress bar, inflated without a parent so
		// it can be added to the ListView later.
		moreView=LayoutInflater.from(activity).inflate(R.layout.moredata, null);	
		InitView();	
	}
	private void InitView(){
		mListView=(ListView)findViewById(R.id.order_list);	
		bt =(Button) moreView.findViewById(R.id.bt_load);
		pg =(ProgressBar) moreView.findViewById(R.id.pg);
	}
	
	/**
	 * Drops rows from any earlier visit before the first request, so dataAll holds only this
	 * visit's pages.
	 */
	private void InitData(){
		try {
			if(datas != null &&datas.size()!=0)
			{
				datas.clear();
			}
			if(dataAll != null && dataAll.size()!=0)
			{
				dataAll.clear();			
			}
			InitOrderDataList();
		} catch (Exception e) {
			
		}
	}
	
	private WorkerTaskWipeRepeat WipeRepeat = new WorkerTaskWipeRepeat();
	private WorkerTaskWipeRepeat WipeRepeatMore =new WorkerTaskWipeRepeat();
	public void InitOrderDataList() {
		WipeRepeat.scheduleWorkerTask(new WorkerTask() {
			
			@Override
			public void run() {
				// The blocking POST runs inside the WorkerTask; the response is then posted to
				// handler so parsing and view changes happen on handler's thread.
				final String response=ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/OrderCenter.asmx/myOrders", params());
				handler.post(new Runnable() { public void run() {
				result = response;
				parse();
				if(datas != null &&datas.size()!=0){
					dataAll.addAll(datas);
					datas.clear();
					// Example: a first reply of 12 rows gives 20 > 12, so the button shows the end
					// text and later clicks do nothing; a reply of 20 rows leaves isEnd false.
					if (everyoneItemCount > dataAll.size()) {
						bt.setText("没有更多数据了");    
						isEnd = true;
					}
					handler.sendEmptyMessage(1);
				}
				else
				{
					// An empty or unparsable first reply ends paging without building the adapter,
					// so neither rows nor the footer appear.
					bt.setText("没有更多数据了");    
					isEnd = true;
				}
			
				
				WipeRepeat.done();
				}});
			}
		
	});
	}
	Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
			InitFillData();
				break;
			}
		};	
	};	
	public void InitFillData()
	{
		lastRequestIndex = 0;
		lastRequestIndex = dataAll.size();
	     // InitFillData runs after every first load, so the footer count check stops the footer
	     // being added again on a later visit.
	     if (mListView.getFooterViewsCount() == 0) mListView.addFooterView(moreView);
			// Each first load gets a new adapter over dataAll, which maps these parse() keys, in
			// order, to the item layout's views.
			mAdapder = new SimpleAdapter(context, dataAll, R.layout.page_orders_item,
					new String[]{"no","time","sum","itemname","state","itemQuantity","itemPrice"},
					new int[]{R.id.order_no,R.id.order_addTime,R.id.order_sum,R.id.order_itemname,R.id.order_state,R.id.order_itemQuantity,R.id.order_price});
	         mListView.setAdapter(mAdapder);
	        
		         
		         mListView.setItemsCanFocus(false);
		         mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				 mListView.setOnScrollListener(this);
			
		bt.setOnClickListener(new OnClickListener() {
			
			 @Override
			public void onClick(View v) {
				// While paging is open, the progress bar replaces the button and LoadMoreData
				// starts after 2000 ms; handlerMore later swaps the two back.
				if(!isEnd)   
         	{   
                    	pg.setVisibility(View.VISIBLE);
                    	bt.setVisibility(View.GONE);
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
	private void LoadMoreData()
	{
		// Uses its own WorkerTaskWipeRepeat, separate from the one for the first page.
		WipeRepeatMore.scheduleWorkerTask(new WorkerTask() {
			
			@Override
			public void run() {
				final String response = ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/OrderCenter.asmx/myOrders", params());
				handlerMore.post(new Runnable() { public void run() {
				result = response;
				try {
             parse();
        		
	        	// Unlike the first load, a short page does not set isEnd here; only a reply with
	        	// no rows does.
	        	if(datas != null &&datas.size()>0)
	        	{
	        		dataAll.addAll(datas);
	        		 lastRequestIndex = dataAll.size() ;
	        		Log.i("setSelection", "lastRequestIndex="+lastRequestIndex+" visibleItemCount="+visibleItemCount+" position="+(lastRequestIndex - visibleItemCount+1)+" datas="+datas.size());
	        		mAdapder.notifyDataSetChanged();
	        		// Scrolls so the end of the list is in view. Example: 20 rows are loaded and 8
	        		// rows are visible when 20 more arrive; lastRequestIndex becomes 40 and
	        		// position 40 - 8 + 1 = 33 goes to the top, so the window shows positions 33
	        		// to 40, the last being the footer.
	        		mListView.setSelection(lastRequestIndex - visibleItemCount + 1);
	        	}
	        	else {
	        		bt.setText("没有更多数据了");    
					isEnd = true;		        	
				}
				
				} catch (Exception e) {
				}
					// Sent after the try block even when parsing threw, so the button returns and
					// the progress bar hides once each request is handled.
					handlerMore.sendEmptyMessage(1);
					WipeRepeatMore.done();
				}});
			}
		});
		
	}
	Handler handlerMore = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
			break;
			}
		};	
	};
	
	/**
	 * Reads success as a string. For "true", each element of data becomes one map of order fields,
	 * with 元 appended to the money values; for "false", a dialog is shown and datas stays empty. A
	 * missing field throws JSONException, which ends the loop and keeps the rows added so far.
	 */
	private void parse() {
		try {
			if(datas != null && datas.size()>0)
			{
				datas.clear();
			}
			JSONObject jsonObject = new JSONObject(result);
			String success = jsonObject.getString("success");
			if(success.equals("true"))
			{
				
				JSONArray data = jsonObject.getJSONArray("data");				
				for (int i = 0; i < data.length(); i++) {
					map=new HashMap<String, Object>();
					JSONObject orders = (JSONObject) data.get(i);
					 String no = orders.getString("oNo");
					 String type = orders.getString("oType");
					 String num = orders.getString("oMemberId");
					 String sum = orders.getString("oTotalMoney")+"元";
					 String time = orders.getString("oAddTime");
					 String state = orders.getString("oState");
					 String itemname = orders.getString("oProductTitle");
					 String itemQuantity = orders.getString("oItemQuantity");
					 String itemPrice= orders.getString("oPrice")+"元";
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
			}
			else if(success.equals("false"))
			{
				DialogHelper.showPayInformation(context, "提示", "获取订单信息失败!!!");

			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a new parameter list on each call using App.user.name, so a logged-in user is
	 * required. Example: the second request sends lastIndex=20 and visibleItemCount=20.
	 */
	public List<NameValuePair> params(){
		Log.i("params", "lastIndex="+lastRequestIndex+" visibleItemCount="+everyoneItemCount);
		
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mAccount",App.user.name));
		params.add(new BasicNameValuePair("type", "itembuy"));
		params.add(new BasicNameValuePair("lastIndex", String.valueOf(lastRequestIndex)));
		params.add(new BasicNameValuePair("visibleItemCount", String.valueOf(everyoneItemCount)));//每次请求的记录数
		return params;
		
			}
	@Override
	public void receiveFocus() {
		order = App.order;		
		InitData();
	}

	@Override
	public void missFocus() {
		// Empties both lists and resets the paging fields so the next visit starts from the first
		// page; the adapter is notified because its backing list, dataAll, has just been cleared.
		if(datas != null &&datas.size()!=0)
		{
			datas.clear();
		}
		if(dataAll != null && dataAll.size()!=0)
		{
			dataAll.clear();			
		}		
		visibleLastIndex = 0;   //最后的可视项索引
		visibleItemCount = 0;       // 当前窗口可见项总数
		isEnd = false;//是否显示加载完所有数据字段
		lastRequestIndex = 0;                         // 上次请求记录的最后一条索引
		totalItemCounts = 0;//请求的所有记录条数
		bt.setText("加载更多");
		if (mAdapder != null) mAdapder.notifyDataSetChanged();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 更新变量
		this.visibleItemCount = visibleItemCount;
		// Records the visible row count that LoadMoreData uses to choose the scroll position.
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
		
}
