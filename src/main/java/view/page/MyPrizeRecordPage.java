/*
 * Shows a signed-in member's prize records in a paged list that loads more rows on demand.
 * receiveFocus clears the lists and starts a background POST. The response is handled on the
 * handler's thread: parse turns the JSON into row maps in datas, and those rows are appended to
 * dataAll, which backs the adapter. A footer button asks for the next page at offset
 * lastRequestIndex, and isEnd stops further requests. missFocus resets all paging state, so the
 * next receiveFocus starts again from offset zero.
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

public class MyPrizeRecordPage extends AbstractPage implements
        AbsListView.OnScrollListener {

    /**
     * Set from App.order on each receiveFocus.
     */
    private Order order;
    /**
     * Raw response text; each network callback writes it just before calling parse, which reads
     * it.
     */
    private String result;
    private List<NameValuePair> params;
    /**
     * Built in InitFillData over dataAll, so notifyDataSetChanged after appending to dataAll is
     * enough to show new rows.
     */
    SimpleAdapter mAdapder;
    private ListView mListView;
    /**
     * Holds only the rows of the latest response; parse refills it and the callers move its
     * contents into dataAll.
     */
    private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    /**
     * Every row fetched so far, in request order; its size is the offset sent for the next page.
     */
    private List<Map<String, Object>> dataAll = new ArrayList<Map<String, Object>>();;
    /**
     * Row map currently being filled; parse replaces it with a new instance for each record, so
     * rows never share a map.
     */
    Map<String, Object> map = null;

    private Button bt;
    private ProgressBar pg;
    private View moreView;
    private int visibleLastIndex = 0;
    private int visibleItemCount = 0;
    /**
     * Page size sent as visibleItemCount in every request.
     */
    private int everyoneItemCount = 20;
    /**
     * Once true, the load button does nothing until missFocus resets it.
     */
    private boolean isEnd = false;
    private int lastRequestIndex = 0;
    private int totalItemCounts = 0;
    /**
     * True only when the latest parse threw; callers use it so a bad response is not mistaken for
     * the end of the data.
     */
    private boolean parseFailed = false;

    /**
     * Initial and load-more requests use separate schedulers, so each has its own done()
     * bookkeeping.
     */
    private WorkerTaskWipeRepeat WipeRepeat = new WorkerTaskWipeRepeat();
    private WorkerTaskWipeRepeat WipeRepeatMore = new WorkerTaskWipeRepeat();

    /**
     * Created without a Looper, so it posts to the thread that builds the page; message 1 means
     * the first page is ready to bind.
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
     * Message 1 restores the load button and hides the spinner after any load-more attempt,
     * whether or not rows arrived.
     */
    Handler handlerMore = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            case 1:
                bt.setVisibility(View.VISIBLE);
                pg.setVisibility(View.GONE);
                break;
            }
        }
    };

    private ProgressDialog progressDialog;

    public MyPrizeRecordPage(CustomActivity activity) {
        super(activity);
        this.title = "我的抽奖记录";
        LayoutInflater.from(activity).inflate(
                R.layout.page_prizerecords, this);
        // Footer inflated with no parent; InitFillData attaches it to the list.
        moreView = LayoutInflater.from(activity).inflate(
                R.layout.moredata, null);
        InitView();
    }

    private void InitView() {

        Log.i("MyProfitDetailPage",
                "---------------------------InitView begin");
        mListView = (ListView) this.findViewById(R.id.prizeRecords_list);
        bt = (Button) moreView.findViewById(R.id.bt_load);
        pg = (ProgressBar) moreView.findViewById(R.id.pg);
        Log.i("MyProfitDetailPage", "---------------------------InitView end");
    }

    /**
     * Clears both row lists before the first request so a refresh never appends to stale rows.
     */
    private void InitData() {
        Log.i("MyProfitDetailPage",
                "---------------------------InitData begin");
        try {

            if (this.datas != null && datas.size() != 0) {
                this.datas.clear();
            }
            if (this.dataAll != null && dataAll.size() != 0) {
                this.dataAll.clear();
            }
            InitOrderDataList();
        } catch (Exception ex) {
            Log.i("MyProfitDetailPage",
                    "---------------------------InitData ex=" + ex.toString());
        }
        Log.i("MyProfitDetailPage", "---------------------------InitData end");

    }

    public void InitOrderDataList() {
        WipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                Log.i("MyProfitDetailPage",
                        "---------------------------=====1");
                // Runs on the worker. Because dataAll was just cleared, params() here sends offset
                // 0 unless lastRequestIndex is still set from an earlier load.
                final String response = ConnectionToService
                        .requestServerWithPost(
                                "http://203.0.113.1:813/API/PrizeRecord.asmx/PrizeRecordSearch",
                                params());
                // Parsing and list changes are posted back so datas, dataAll and the button are
                // touched only on the handler's thread.
                handler.post(new Runnable() { public void run() {
                result = response;

                Log.i("MyProfitDetailPage",
                        "---------------------------=====2");
                parse();
                Log.i("MyProfitDetailPage",
                        "---------------------------=====3");
                if (datas != null && datas.size() != 0) {
                    dataAll.addAll(datas);
                    datas.clear();
                    // A short first page means nothing follows. For example, 12 rows gives 20 >
                    // 12, so the end is set. Exactly 20 rows leaves it open, and the next load
                    // then returns empty and sets it.
                    if (everyoneItemCount > dataAll.size()) {
                        bt.setText("没有更多数据了");
                        isEnd = true;
                    }
                    // Binding is done through message 1 rather than directly here, so InitFillData
                    // runs in a later turn of the same thread.
                    handler.sendEmptyMessage(1);
                } else if (!parseFailed) {
                    bt.setText("没有更多数据了");
                    isEnd = true;
                }

                // Reached only after the whole result has been handled, including the failure
                // paths.
                WipeRepeat.done();
                }});
            }
        });
    }

    /**
     * Runs on every successful refresh. It rebuilds the adapter and rebinds the listeners, and it
     * sets the offset to the number of rows already held.
     */
    public void InitFillData() {
        Log.i("MyProfitDetailPage",
                "-------------------------------3.1");
        lastRequestIndex = 0;
        lastRequestIndex = dataAll.size();
        Log.i("MyProfitDetailPage",
                "-------------------------------3.2");
        // The count check keeps repeated refreshes from stacking footers, and the footer is
        // attached before setAdapter.
        if (mListView.getFooterViewsCount() == 0) mListView.addFooterView(moreView); // 设置列表底部视图
        Log.i("MyProfitDetailPage",
                "-------------------------------3.3");
        // Keys and view ids pair up by position. prMemo and prDefrayType are stored in each row
        // but not bound to a view.
        mAdapder = new SimpleAdapter(context, dataAll,
                R.layout.page_prizerecord_list, new String[] { "point",
                        "state", "shopName", "getState", "time" },
                new int[] { R.id.prizerecord_point, R.id.prizerecord_state,
                        R.id.prizerecord_shopName, R.id.prizerecord_getState,
                        R.id.prizerecord_addTime });
        Log.i("MyProfitDetailPage",
                "-------------------------------3.4");
        mListView.setAdapter(mAdapder);
        mListView.setItemsCanFocus(false);// 设置为false，ListView子控件中的焦点不会被抢走
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnScrollListener(this); // 绑定拖动事件
        Log.i("MyProfitDetailPage",
                "-------------------------------3.5");
        // 加载更多按钮，绑定点击事件
        bt.setOnClickListener(new View.OnClickListener() {// 点击加载更多
                    @Override
                    public void onClick(View v) {
                        // The 2-second delay keeps the spinner visible before the request starts;
                        // if isEnd is set, the button stays as it is.
                        if (!isEnd) {
                            pg.setVisibility(View.VISIBLE); // 设置ProgressBar可见
                            bt.setVisibility(View.GONE); // 隐藏按钮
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
                    final String response = ConnectionToService
                            .requestServerWithPost(
                                    "http://203.0.113.1:813/API/PrizeRecord.asmx/PrizeRecordSearch",
                                    params());
                    // Results are handled on handlerMore's thread, and the same handler restores
                    // the button at the end.
                    handlerMore.post(new Runnable() { public void run() {
                result = response;
                try {
                    parse();
                    if (datas != null && datas.size() > 0) {
                        dataAll.addAll(datas);
                        // The offset advances by the rows received. For example, 20 rows before
                        // and 20 new gives a next offset of 40.
                        lastRequestIndex = dataAll.size();
                        Log.i("setSelection", "lastRequestIndex="
                                + lastRequestIndex + " visibleItemCount="
                                + visibleItemCount + " position="
                                + (lastRequestIndex - visibleItemCount + 1)
                                + " datas=" + datas.size());
                        mAdapder.notifyDataSetChanged();
                        // Scrolls so the last new row sits at the bottom of the screen. With 40
                        // rows and 8 visible, this selects position 33, so rows 33 to 40 show.
                        mListView
                                .setSelection(lastRequestIndex
                                        - visibleItemCount + 1);
                    } else if (!parseFailed) {
                        bt.setText("没有更多数据了");
                        isEnd = true;
                    }
                } catch (Exception e) {
                    Log.i("MyProfitDetailPage", e.toString());
                    DialogHelper.showPayInformation(context, "提示", "获取订单信息失败!!!");
                }
                // Sent on every path, so the spinner is never left showing.
                handlerMore.sendEmptyMessage(1);
                WipeRepeatMore.done();
                }});
            }
        });

    }

    private void parse() {
        Log.i("MyProfitDetailPage",
                "-------------------------------2.1");
        // Reset on every call so one bad reply does not block later end detection.
        parseFailed = false;
        try {
            if (datas != null && datas.size() > 0) {
                this.datas.clear();
            }

            Log.i("MyProfitDetailPage",
                    "-------------------------------2.2");
            // Missing fields or invalid JSON throw here or in the getters below, and the catch at
            // the end handles them.
            JSONObject jsonObject = new JSONObject(result);
            Log.i("MyProfitDetailPage",
                    "-------------------------------2.3");
            String success = jsonObject.getString("success");
            Log.i("MyProfitDetailPage",
                    "-------------------------------2.4");
            // Any success value other than "true" or "false" leaves datas empty without a dialog.
            if (success.equals("true")) {
                Log.i("MyProfitDetailPage",
                        "-------------------------------2.5");
                JSONArray data = jsonObject.getJSONArray("data");
                Log.i("MyProfitDetailPage",
                        "-------------------------------2.6");
                if (data != null && data.length() > 0) {
                    Log.i("MyProfitDetailPage",
                            "-------------------------------2.7");
                    for (int i = 0; i < data.length(); i++) {
                        Log.i("MyProfitDetailPage",
                                "-------------------------------2.8 i=" + i
                                        + " begin");
                        map = new HashMap<String, Object>();
                        JSONObject prizerecord = (JSONObject) data.get(i);
                        String point = prizerecord.getString("prPoint");
                        String time = prizerecord.getString("prTime");
                        String getState = prizerecord.getString("prGetState");
                        String state = prizerecord.getString("prState");
                        String shopName = prizerecord.getString("prShopName");
                        String prMemo = prizerecord.getString("prMemo");
                        String prDefrayType = prizerecord
                                .getString("prDefrayType");
                        // An empty point becomes "0" before the type suffix is appended. For
                        // example, "" with a type of "X" is shown as "0X".
                        if (point == null || point.equals("")) {
                            point = "0";
                        }
                        point += prDefrayType;
                        map.put("point", point);
                        map.put("time", time);
                        map.put("getState", getState);
                        map.put("state", state);
                        map.put("shopName", shopName);
                        map.put("prMemo", prMemo);
                        map.put("prDefrayType", prDefrayType);
                        datas.add(map);
                        Log.i("MyProfitDetailPage",
                                "-------------------------------2.8 i=" + i
                                        + " end");
                    }
                    Log.i("MyProfitDetailPage",
                            "-------------------------------2.9");
                }
                Log.i("MyProfitDetailPage",
                        "-------------------------------2.9.1");
            } else if (success.equals("false")) {
                DialogHelper.showPayInformation(context, "提示", "获取订单信息失败!!!");
            }
        } catch (Exception e) {
            Log.i("MyProfitDetailPage", e.toString());
            parseFailed = true;
            DialogHelper.showPayInformation(context, "提示", "获取订单信息失败!!!");
        }

    }

    /**
     * Rebuilds the request list on each call so the current offset is sent. It is called on the
     * worker thread while lastRequestIndex is written on the handler's thread.
     */
    public List<NameValuePair> params() {
        Log.i("params", "lastIndex=" + lastRequestIndex + " visibleItemCount="
                + everyoneItemCount);
        // mAcount 会员帐号 lastIndex 上次请求后最后一条数据的Index visibleItemCount 几条数据
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mAccount", App.user.name));
        params.add(new BasicNameValuePair("lastIndex", String
                .valueOf(lastRequestIndex)));
        params.add(new BasicNameValuePair("visibleItemCount", String
                .valueOf(everyoneItemCount)));
        return params;
    }

    public void receiveFocus() { // 设置订单
        this.order = App.order;
        InitData();

    }

    /**
     * Returns the page to its first-load state: empty lists, offset zero, end flag cleared and the
     * button label restored.
     */
    public void missFocus() {
        // 清除上个用户数据

        if (this.datas != null && datas.size() != 0) {
            this.datas.clear();
        }
        if (this.dataAll != null && dataAll.size() != 0) {
            this.dataAll.clear();
        }
        visibleLastIndex = 0;
        visibleItemCount = 0;
        isEnd = false;
        lastRequestIndex = 0;
        totalItemCounts = 0;
        bt.setText("加载更多");
        // The adapter exists only after a first successful bind, hence the null check.
        if (mAdapder != null) mAdapder.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // 设置当前可视的数据个数
        this.visibleItemCount = visibleItemCount;
        // 当前可视组件中最后一项的索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
