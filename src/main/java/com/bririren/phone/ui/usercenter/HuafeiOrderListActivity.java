/*
 * Fetches the current user's phone-credit orders in pages and shows them in a ListView, loading
 * the next page when the list is scrolled to its last row. onCreate finds the list, and InitData
 * then schedules the first request. That request posts params(), which include a type of "huafei",
 * and parse() fills the scratch list datas. Its rows move into dataAll, and handler message 1
 * builds the adapter in InitFillData. From then on, the scroll callbacks decide when LoadMoreData
 * fetches and appends a further page on the UI thread. The offset lastRequestIndex, the isEnd
 * flag, result and both lists are shared between worker tasks and UI code.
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

/**
 * 话费类型订单显示线路
 */
public class HuafeiOrderListActivity extends CustomActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private ListView mListView;


    private String result;
    private ProgressDialog progressDialog;

    /**
     * Holds only the page most recently parsed; its rows go to dataAll and it is cleared before
     * the next parse.
     */
    private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    /**
     * All rows loaded so far and the list the SimpleAdapter is built on.
     */
    private List<Map<String, Object>> dataAll = new ArrayList<Map<String, Object>>();

    Map<String, Object> map = null;
    SimpleAdapter mAdapder;
    private int visibleLastIndex = 0;   //最后的可视项索引
    private int visibleItemCount;       // 当前窗口可见项总数

    /**
     * Page size sent as visibleItemCount; fixed at 20, not the number of rows on screen.
     */
    private int everyoneItemCount = 20; // 查询，当前窗口可以查询到的条数
    private boolean isEnd = false;
    /**
     * Offset sent as lastIndex, equal to the number of rows already loaded.
     */
    private int lastRequestIndex = 0;  //请求到的最后一个index
    private int totalItemCounts = 0;

    /**
     * One scheduler for the first load and one for later pages; each task reports done() to its
     * own.
     */
    private WorkerTaskWipeRepeat WipeRepeat = new WorkerTaskWipeRepeat();
    private WorkerTaskWipeRepeat WipeRepeatMore = new WorkerTaskWipeRepeat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        InitView();
        // InitView runs first so mListView exists before the first page reaches InitFillData.
        InitData();
    }

    private void InitView() {
        mListView = (ListView) this.findViewById(R.id.order_list);
    }

    private void InitData() {
        this.findViewById(R.id.title_left_btn).setOnClickListener(this);
        this.findViewById(R.id.title_txt).setVisibility(View.GONE);
        try {
            // Both lists start empty and lastRequestIndex is 0, so the first request asks for rows
            // from offset 0.
            if (datas != null && datas.size() != 0)
                datas.clear();
            if (dataAll != null && dataAll.size() != 0)
                dataAll.clear();

            showProgress(null, "请稍后...");
            //=========请求第一次
            InitOrderDataList();
        } catch (Exception ex) {
        }

    }

    public void InitOrderDataList() {
        WipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                result = ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/OrderCenter.asmx/myOrders", params());
                parse();

                // An empty first page sets isEnd and skips message 1, so the adapter and scroll
                // listener are never installed.
                if (datas != null && datas.size() != 0) {
                    dataAll.addAll(datas);
                    datas.clear();
                    handler.sendEmptyMessage(1);
                } else {
                    isEnd = true;
                }
                // Hides the progress prompt from InitData on both branches so it never stays up
                // after an empty result.
                hideProgress();
                WipeRepeat.done();
            }
        });
    }

    public void InitFillData() {
        /*1. 获取数据后 开始连接数据源*/
        lastRequestIndex = 0;
        // Continues paging after the rows the first page delivered, e.g. offset 20.
        lastRequestIndex = dataAll.size();

        /*3. 开始设置适配器*/
        mAdapder = new SimpleAdapter(this, dataAll, R.layout.page_huafei_orders_item, new String[]{"no", "time", "sum", "itemname", "state", "itemQuantity", "itemPrice", "receivePhone"}, new int[]{R.id.order_huafei_no, R.id.order_huafei_addTime, R.id.order_huafei_sum, R.id.order_huafei_itemname, R.id.order_huafei_state, R.id.order_huafei_itemQuantity, R.id.order_huafei_price, R.id.order_huafei_receivePhone});

        /*4. 设置适配器*/
        mListView.setAdapter(mAdapder);

        mListView.setItemsCanFocus(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Registering the scroll listener here means load-more can only start once the first page
        // is displayed.
        mListView.setOnScrollListener(this);

    }

    private void LoadMoreData() {
        WipeRepeatMore.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                try {
                    result = ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/OrderCenter.asmx/myOrders", params());

                    parse();
                    if (datas != null && datas.size() > 0) {
                        // Copied because the next parse() clears datas before the UI runnable
                        // below may have run.
                        final List<Map<String, Object>> page = new ArrayList<Map<String, Object>>(datas);
                        // The offset moves on the worker thread first, so 20 loaded plus 20 new
                        // gives 40 before the UI append reads it.
                        lastRequestIndex += page.size();
                        Log.i("setSelection", "lastRequestIndex=" + lastRequestIndex + " visibleItemCount=" + visibleItemCount + " position=" + (lastRequestIndex - visibleItemCount + 1) + " datas=" + datas.size());
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dataAll.addAll(page);
                                mAdapder.notifyDataSetChanged();
                                // Selects lastRequestIndex - visibleItemCount + 1, e.g. 40 - 8 + 1
                                // = 33, to keep the view near the old bottom.
                                mListView.setSelection(lastRequestIndex - visibleItemCount + 1);
                            }
                        });
                    } else {
                        isEnd = true;
                    }
                } catch (Exception localException2) {
                    // A failed request shows the failure dialog on the UI thread; handlerMore and
                    // done() below still run afterwards.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DialogHelper.showPayInformation(HuafeiOrderListActivity.this, "提示", "获取订单信息失败!!!");
                        }
                    });
                }
                handlerMore.sendEmptyMessage(1);
                WipeRepeatMore.done();
            }
        });
    }

    /**
     * Fills datas from result. "true" adds one map per record, and "false" shows a failure dialog.
     * Any other success value leaves datas empty, which the callers treat as the end of the list.
     */
    private void parse() {
        try {
            if (datas != null && datas.size() > 0)
                datas.clear();


            JSONObject jsonObject = new JSONObject(result);
            String success = jsonObject.getString("success");
            if (success.equals("true")) {
                JSONArray data = jsonObject.getJSONArray("data");
                // A zero-length data array skips the loop, leaving datas empty.
                for (int i = 0; i < data.length(); i++) {
                    map = new HashMap<String, Object>();
                    JSONObject orders = (JSONObject) data.get(i);

                    // getString throws JSONException if any key is absent, which sends control to
                    // the catch.
                    String no = orders.getString("oNo");
                    String type = orders.getString("oType");
                    String num = orders.getString("oMemberId");
                    String sum = orders.getString("oTotalMoney");
                    String time = orders.getString("oAddTime");
                    String state = orders.getString("oState");

                    String itemname = orders.getString("oProductTitle");
                    String itemQuantity = orders.getString("oItemQuantity");
                    String itemPrice = orders.getString("oPrice");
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
                runOnUiThread(new Runnable() {
                    public void run() {
                        DialogHelper.showPayInformation(HuafeiOrderListActivity.this, "提示", "获取订单信息失败!!!");
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Drops records parsed before the failure, so a broken page yields no rows and the
            // caller sets isEnd.
            datas.clear();
            runOnUiThread(new Runnable() {
                public void run() {
                    DialogHelper.showPayInformation(HuafeiOrderListActivity.this, "提示", "获取订单信息失败!!!");
                }
            });
        }

    }

    private List<NameValuePair> params;
    private List<NameValuePair> paramsSubmit;

    /**
     * Builds a new list on every call; with 40 rows loaded it sends the account, type "huafei",
     * lastIndex=40 and visibleItemCount=20.
     */
    public List<NameValuePair> params() {
        Log.i("params", "lastIndex=" + lastRequestIndex + " visibleItemCount=" + everyoneItemCount);

        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mAccount", App.user.name));
        params.add(new BasicNameValuePair("type", "huafei"));
        params.add(new BasicNameValuePair("lastIndex", String.valueOf(lastRequestIndex)));
        params.add(new BasicNameValuePair("visibleItemCount", String.valueOf(everyoneItemCount)));

        return params;
    }

    /**
     * Bound to the Looper of the thread that constructed the activity; message 1 builds the
     * adapter after the default dispatch.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    InitFillData();
                    break;
            }
        }
    };

    /**
     * Completion message from LoadMoreData; case 1 adds no work to the default dispatch.
     */
    Handler handlerMore = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fetches the next page only when scrolling has stopped, more rows may exist, and the last
        // visible position equals dataAll.size() - 1.
        if (scrollState == SCROLL_STATE_IDLE && !isEnd && visibleLastIndex == dataAll.size() - 1) {
            LoadMoreData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;                //设置窗口当前最大可见项总数
        // The field is later used to place the selection after a page is appended; e.g. first 12
        // with 8 visible gives 19.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

}
