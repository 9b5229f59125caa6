/*
 * Loads the signed-in user's game point card orders in pages of 20 and shows them in a ListView
 * that fetches the next page when scrolled to its end. A worker task fetches the first page, parse
 * fills datas, the rows move into dataAll, and handler builds the adapter over dataAll on the main
 * thread. Later pages come from LoadMoreData, started by onScrollStateChanged, which appends on
 * the UI thread. lastRequestIndex, sent as lastIndex, counts the rows loaded so far, and isEnd
 * stops requests once a page comes back empty.
 */
package com.bririren.phone.ui.usercenter;

import activity.App;
import activity.CustomActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renlenix.zzf.phone.R;

import connection.ConnectionToService;

import dialog.DialogHelper;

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

public class PointCardOrderListActivity extends CustomActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Holds only the latest response's rows; parse clears and refills it, and callers move its
     * contents into dataAll.
     */
    private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    private ListView mListView;
    private List<NameValuePair> params;
    private List<NameValuePair> paramsSubmit;
    private ProgressDialog progressDialog;
    private String result;
    /**
     * Backing list of the adapter: every row loaded so far, in arrival order, so ListView
     * positions index into it.
     */
    private List<Map<String, Object>> dataAll = new ArrayList<Map<String, Object>>();
    SimpleAdapter mAdapder;
    Map<String, Object> map = null;
    private int visibleLastIndex = 0; // 最后的可视项索引
    private int visibleItemCount = 0; // 当前窗口可见项总数
    /**
     * Page size sent to the server as visibleItemCount, not the number of rows on screen.
     */
    private int everyoneItemCount = 20;
    /**
     * Becomes true when a response yields no rows, including a failed or unparsable one, which
     * blocks further LoadMoreData calls; the shown code never sets it back to false.
     */
    private boolean isEnd = false;
    private int lastRequestIndex = 0;
    private int totalItemCounts = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        InitView();
        InitData();
    }

    private void InitView() {
        this.mListView = ((ListView) findViewById(R.id.order_list));
    }

    private void InitData() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_txt).setVisibility(View.GONE);
        try {
            if ((this.datas != null) && (this.datas.size() != 0)) {
                this.datas.clear();
            }
            if ((this.dataAll != null) && (this.dataAll.size() != 0)) {
                this.dataAll.clear();
            }
            // Hidden by the worker task in InitOrderDataList once the first request finishes.
            showProgress(null, "请稍后...");
            InitOrderDataList();
        } catch (Exception e) {
        }
    }

    private WorkerTaskWipeRepeat WipeRepeat = new WorkerTaskWipeRepeat();

    public void InitOrderDataList() {
        this.WipeRepeat.scheduleWorkerTask(new WorkerTask() {
            public void run() {
                PointCardOrderListActivity.this.result = ConnectionToService.requestServerWithPost(
                        "http://203.0.113.10:813/API/OrderCenter.asmx/myOrders", PointCardOrderListActivity.this.params());
                PointCardOrderListActivity.this.parse();
                if ((PointCardOrderListActivity.this.datas != null) && (PointCardOrderListActivity.this.datas.size() != 0)) {
                    // Rows reach dataAll before the message is sent, so InitFillData sees them;
                    // clearing datas lets the next parse start empty.
                    PointCardOrderListActivity.this.dataAll.addAll(PointCardOrderListActivity.this.datas);
                    PointCardOrderListActivity.this.datas.clear();
                    PointCardOrderListActivity.this.handler.sendEmptyMessage(1);
                } else {
                    // An empty first page sets no adapter and no scroll listener, so nothing can
                    // trigger more loading.
                    PointCardOrderListActivity.this.isEnd = true;
                }
                PointCardOrderListActivity.this.hideProgress();
                PointCardOrderListActivity.this.WipeRepeat.done();
            }
        });
    }

    /**
     * Created on the main thread with the activity, so messages from worker tasks are handled
     * where views may be touched.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    PointCardOrderListActivity.this.InitFillData();
                    break;
            }
        }
    };

    public void InitFillData() {
        this.lastRequestIndex = 0;
        // Syncs the offset to the rows loaded, e.g. 20 after a full first page, so the next
        // request starts at 20.
        this.lastRequestIndex = this.dataAll.size();
        this.mAdapder = new SimpleAdapter(this, this.dataAll, R.layout.page_gamepointcard_orders_items, new String[]{
                "no", "time", "sum", "itemname", "state", "itemQuantity", "itemPrice"}, new int[]{
                R.id.order_gamepointcard_no, R.id.order_gamepointcard_addTime, R.id.order_gamepointcard_sum,
                R.id.order_gamepointcard_itemname, R.id.order_gamepointcard_state, R.id.order_gamepointcard_itemQuantity,
                R.id.order_gamepointcard_price});

        this.mListView.setAdapter(this.mAdapder);
        this.mListView.setItemsCanFocus(false);
        this.mListView.setChoiceMode(2);
        // The scroll listener is attached only once the adapter exists, so load-more cannot fire
        // earlier.
        this.mListView.setOnScrollListener(this);
    }

    private WorkerTaskWipeRepeat WipeRepeatMore = new WorkerTaskWipeRepeat();

    private void LoadMoreData() {
        this.WipeRepeatMore.scheduleWorkerTask(new WorkerTask() {
            public void run() {
                try {
                    PointCardOrderListActivity.this.result = ConnectionToService.requestServerWithPost(
                            "http://203.0.113.10:813/API/OrderCenter.asmx/myOrders", PointCardOrderListActivity.this
                                    .params());
                    PointCardOrderListActivity.this.parse();
                    if ((PointCardOrderListActivity.this.datas != null) && (PointCardOrderListActivity.this.datas.size() > 0)) {
                        // Copies the page because the next parse clears datas while this runnable
                        // reads the rows later.
                        final List<Map<String, Object>> page = new ArrayList<Map<String, Object>>(PointCardOrderListActivity.this.datas);
                        PointCardOrderListActivity.this.lastRequestIndex += page.size();
                        Log.i("setSelection", "lastRequestIndex="
                                + PointCardOrderListActivity.this.lastRequestIndex + " visibleItemCount="
                                + PointCardOrderListActivity.this.visibleItemCount + " position="
                                + (PointCardOrderListActivity.this.lastRequestIndex
                                - PointCardOrderListActivity.this.visibleItemCount + 1) + " datas="
                                + PointCardOrderListActivity.this.datas.size());
                        PointCardOrderListActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // dataAll changes here on the UI thread, followed at once by
                                // notifyDataSetChanged, keeping adapter and ListView consistent.
                                PointCardOrderListActivity.this.dataAll.addAll(page);
                                PointCardOrderListActivity.this.mAdapder.notifyDataSetChanged();
                                // Example: lastRequestIndex 40 and 8 visible rows give position
                                // 33, bringing the end of the list into view.
                                PointCardOrderListActivity.this.mListView
                                        .setSelection(PointCardOrderListActivity.this.lastRequestIndex
                                                - PointCardOrderListActivity.this.visibleItemCount + 1);
                            }
                        });
                    } else {
                        PointCardOrderListActivity.this.isEnd = true;
                    }
                } catch (Exception e) {
                }
                PointCardOrderListActivity.this.handlerMore.sendEmptyMessage(1);
                PointCardOrderListActivity.this.WipeRepeatMore.done();
            }
        });
    }

    Handler handlerMore = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            }
        }
    };

    /**
     * Expects result to be an object with a success string and, when it is "true", a data array of
     * orders; each order becomes a map of nine strings under the keys the adapter binds. Any other
     * success value leaves datas empty. A missing key throws JSONException, which is printed,
     * keeping rows already added for earlier entries.
     */
    private void parse() {
        try {
            if ((this.datas != null) && (this.datas.size() > 0)) {
                this.datas.clear();
            }
            JSONObject jsonObject = new JSONObject(this.result);
            String success = jsonObject.getString("success");
            if (success.equals("true")) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    this.map = new HashMap<String, Object>();
                    JSONObject orders = (JSONObject) data.get(i);
                    String no = orders.getString("oNo");
                    String type = orders.getString("oType");
                    String num = orders.getString("oMemberId");
                    String sum = orders.getString("oTotalMoney");
                    String time = orders.getString("oAddTime");
                    String state = orders.getString("oState");
                    String itemname = orders.getString("oProductTitle");
                    String itemQuantity = orders.getString("oItemQuantity");
                    String itemPrice = orders.getString("oPrice");
                    this.map.put("no", no);
                    this.map.put("type", type);
                    this.map.put("num", num);
                    this.map.put("sum", sum);
                    this.map.put("time", time);
                    this.map.put("state", state);
                    this.map.put("itemname", itemname);
                    this.map.put("itemQuantity", itemQuantity);
                    this.map.put("itemPrice", itemPrice);
                    this.datas.add(this.map);
                }
            } else if (success.equals("false")) {
                // parse runs on worker threads, so the dialog is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        DialogHelper.showPayInformation(PointCardOrderListActivity.this, "提示", "获取订单信息失败!!!");
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list on each call; e.g. after 20 rows it sends lastIndex=20 and
     * visibleItemCount=20 with the user's name and the gamepointcard type.
     */
    public List<NameValuePair> params() {
        Log.i("params", "lastIndex=" + this.lastRequestIndex + " visibleItemCount=" + this.everyoneItemCount);
        this.params = new ArrayList<NameValuePair>();
        this.params.add(new BasicNameValuePair("mAccount", App.user.name));
        this.params.add(new BasicNameValuePair("type", "gamepointcard"));
        this.params.add(new BasicNameValuePair("lastIndex", String.valueOf(this.lastRequestIndex)));
        this.params.add(new BasicNameValuePair("visibleItemCount", String.valueOf(this.everyoneItemCount)));
        return this.params;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Records the on-screen row count for LoadMoreData's scroll target and the last visible
        // index; e.g. first 12 with 8 visible gives 19.
        this.visibleItemCount = visibleItemCount;
        this.visibleLastIndex = (firstVisibleItem + visibleItemCount - 1);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when scrolling has stopped, isEnd is false and the last visible row is the
        // last loaded one; with 20 rows, visibleLastIndex 19 qualifies.
        if (scrollState == SCROLL_STATE_IDLE && !this.isEnd && this.visibleLastIndex == this.dataAll.size() - 1) {
            LoadMoreData();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
        }
    }
}
