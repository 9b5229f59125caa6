/*
 * Lets a logged-in user list their coach ticket orders between two chosen dates and open any one
 * of them in CoachOrderDetailActivity. The start and end date labels are prefilled with a
 * three-day window and can be changed through a wheel date-picker dialog. The query button fetches
 * up to twenty orders for the logged-in user from the bus web service. Filtering by date happens
 * on the device, in showOrdersTable. That method rebuilds the table with a header row from
 * cleanTable, then adds one clickable row per matching order.
 */
package com.bririren.phone.ui.coach;

import activity.App;
import activity.CustomActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renlenix.zzf.phone.R;

import common.widget.wheelview.ScreenInfo;
import common.widget.wheelview.WheelMain;

import entity.bo.BusTicketOrderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import util.AppUtil;
import util.HttpUtil;
import util.StringUtil;

/**
 * 查询我的汽车票订单
 * 
 */
public class CoachSearchOrderActivity extends CustomActivity implements View.OnClickListener {
    private final String TAG = "CoachSearchOrderActivity";
    private TextView start_date_txt;
    private TextView end_date_txt;
    private RelativeLayout start_date_layout;
    private RelativeLayout end_date_layout;
    private Button btn_query;
    private TableLayout orders_table;
    private TextView title_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_coach_search_order);
	initViews();
	initValues();
	registerListeners();
    }

    private void initViews() {
	start_date_txt = (TextView) findViewById(R.id.start_date_txt);
	end_date_txt = (TextView) findViewById(R.id.end_date_txt);
	start_date_layout = (RelativeLayout) findViewById(R.id.start_date_layout);
	end_date_layout = (RelativeLayout) findViewById(R.id.end_date_layout);
	btn_query = (Button) findViewById(R.id.btn_query);
	orders_table = (TableLayout) findViewById(R.id.orders_table);
	title_txt = (TextView) findViewById(R.id.title_txt);
    }

    /**
     * Fills both labels in yyyy-MM-dd form, so the later string comparisons against order times
     * work as date comparisons.
     */
    private void initValues() {
	// 初始化title
	title_txt.setText("订单查询");
	// 获取当前日期,查前3天的订单信息
	Calendar cal = Calendar.getInstance();
	cal.setTime(new Date());
	// Moves the calendar three days back, so the default range runs from three days ago through
	// today.
	cal.add(Calendar.DATE, -3);
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	String endDateStr = sf.format(new Date());
	String startDateStr = sf.format(cal.getTime());
	start_date_txt.setText(startDateStr);
	end_date_txt.setText(endDateStr);
    }

    private void registerListeners() {
	findViewById(R.id.title_left_btn).setOnClickListener(this);
	start_date_layout.setOnClickListener(this);
	end_date_layout.setOnClickListener(this);
	btn_query.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	// Both date rows open the same picker, each writing into its own label. The query needs a
	// logged-in user, and the back button in the title bar closes the screen.
	switch (v.getId()) {
	case R.id.start_date_layout:
	    // 选择开始日期
	    timeDialog(start_date_txt);
	    break;
	case R.id.end_date_layout:
	    // 选择结束日期
	    timeDialog(end_date_txt);
	    break;
	case R.id.btn_query:
	    // 查询我的订单信息
	    if (!App.userIsLogin()) {
		Toast.makeText(this, "对不起,您还没有登录", Toast.LENGTH_SHORT).show();
	    } else {
		// Appending "" turns each label's CharSequence into a String. The dates are not sent to
		// the server; they are only passed on for client-side filtering.
		searchMyOrders(App.user.name, start_date_txt.getText() + "", end_date_txt.getText() + "");
	    }
	    break;
	case R.id.title_left_btn:
	    finish();
	    break;
	default:
	    break;
	}

    }

    /**
     * 查询我的订单信息
     * 
     * @param loginTel
     */
    private void searchMyOrders(String loginTel, final String startDate, final String endDate) {
	// The progress dialog opened here is closed in onFinish, or in the catch block below if the
	// request cannot be started.
	showProgress(null, "正在查询我的订单信息,请稍后...");
	String urlString = "http://203.0.113.10:814/Services/TelecomBusService.asmx/QueryCoachOrders";
	RequestParams params = new RequestParams();
	// The login name passed in as loginTel is sent as the phone parameter.
	params.put("phone", loginTel);
	// Only the first page of 20 orders is requested, so the date filter works on at most 20
	// orders.
	params.put("pageindex", "1");
	params.put("pagesize", "20");
	try {
	    HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
		    try {
		    if (response.contains("[") && response.contains("]")) {
			// Keeps the text from the first '[' through the first ']', which pulls the JSON array
			// out of whatever wraps it in the response.
			String jsonString = response.substring(response.indexOf("["), response.indexOf("]") + 1);
			// 解析json数据
			Gson gson = new Gson();
			List<BusTicketOrderInfo> orders = gson.fromJson(jsonString,
				new TypeToken<List<BusTicketOrderInfo>>() {
				}.getType());
			// A null or empty list gets the same "no orders" message as a response that has no
			// brackets.
			if (orders != null && orders.size() > 0) {
			    showOrdersTable(orders, startDate, endDate);
			} else {
			    Toast.makeText(CoachSearchOrderActivity.this, "没有我的订单信息", Toast.LENGTH_SHORT).show();
			}
		    } else {
			Toast.makeText(CoachSearchOrderActivity.this, "没有我的订单信息", Toast.LENGTH_SHORT).show();
		    }
		    } catch (StringIndexOutOfBoundsException e) {
			Log.e(TAG, "************解析我的订单失败*********", e);
			Toast.makeText(CoachSearchOrderActivity.this, "查询我的订单失败", Toast.LENGTH_SHORT).show();
		    } catch (JsonParseException e) {
			Log.e(TAG, "************解析我的订单失败*********", e);
			Toast.makeText(CoachSearchOrderActivity.this, "查询我的订单失败", Toast.LENGTH_SHORT).show();
		    }
		}

		@Override
		public void onFailure(Throwable error) {
		    Log.e(TAG, "************查询我的订单失败*********");
		    Toast.makeText(CoachSearchOrderActivity.this, "查询我的订单失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
		    hideProgress();
		}
	    });
	} catch (Exception e) {
	    hideProgress();
	    Toast.makeText(this, "查询我的订单失败,系统正在维护", Toast.LENGTH_SHORT).show();
	}
    }

    /**
     * 展示我的订单信息
     * 
     * @param orders
     */
    private void showOrdersTable(final List<BusTicketOrderInfo> orders, String startDateString, String endDateString) {
	List<BusTicketOrderInfo> newOrders = new ArrayList<BusTicketOrderInfo>();
	for (BusTicketOrderInfo order : orders) {
	    // Order times are compared as strings. A start bound in yyyy-MM-dd form is a shorter
	    // prefix of every time on that day, so any time on the start day compares as greater or
	    // equal.
	    if (!StringUtil.isNullOrEmpty(startDateString) && !StringUtil.isNullOrEmpty(endDateString)) {
		// Appending " 23:59:59" to the end date keeps every order placed on the end day itself.
		if (order.getOrdertime().compareTo(startDateString) >= 0
			&& order.getOrdertime().compareTo(endDateString + " 23:59:59") <= 0) {
		    newOrders.add(order);
		}
	    } else if (!StringUtil.isNullOrEmpty(startDateString) && StringUtil.isNullOrEmpty(endDateString)) {
		if (order.getOrdertime().compareTo(startDateString) >= 0) {
		    newOrders.add(order);
		}
	    } else if (StringUtil.isNullOrEmpty(startDateString) && !StringUtil.isNullOrEmpty(endDateString)) {
		if (order.getOrdertime().compareTo(endDateString + " 23:59:59") <= 0) {
		    newOrders.add(order);
		}
	    } else {
		// When both bounds are empty, the whole server list is used unchanged and the loop stops
		// at once.
		newOrders = orders;
		break;
	    }
	}

	// Clearing the table first means each query replaces the earlier results, and the header row
	// is always the first child.
	cleanTable();
	if (newOrders.size() > 0) {
	    for (int i = 0; i < newOrders.size(); i++) {
		// 创建表格行
		final BusTicketOrderInfo order = newOrders.get(i);
		TableRow tablerow = new TableRow(this);
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
			TableRow.LayoutParams.WRAP_CONTENT);
		// Weight 1 on all three cells splits each row's width into equal columns. The one params
		// object is shared by the row's three cells.
		params.weight = 1;
		int pix = AppUtil.dip2px(this, 20);
		TextView tv1 = new TextView(this);
		tv1.setBackgroundResource(R.drawable.orders_table_item_shap_bg1);
		tv1.setTextColor(Color.parseColor("#333333"));
		tv1.setTextSize(15);
		tv1.setText(order.getBus_startstation() + "-" + order.getBus_tostation());
		tv1.setGravity(Gravity.CENTER);
		tv1.setPadding(0, pix, 0, pix);
		tv1.setLayoutParams(params);

		TextView tv2 = new TextView(this);
		tv2.setBackgroundResource(R.drawable.orders_table_item_shap_bg2);
		tv2.setTextColor(Color.parseColor("#333333"));
		tv2.setTextSize(15);
		// The departure cell is left blank unless both the date and the time are present.
		if (!StringUtil.isNullOrEmpty(order.getBus_startdate())
			&& !StringUtil.isNullOrEmpty(order.getBus_starttime())) {
		    tv2.setText(order.getBus_startdate() + " " + order.getBus_starttime());
		}
		tv2.setGravity(Gravity.CENTER);
		tv2.setPadding(0, pix, 0, pix);
		tv2.setLayoutParams(params);

		TextView tv3 = new TextView(this);
		tv3.setBackgroundResource(R.drawable.orders_table_item_shap_bg1);
		tv3.setTextSize(15);
		tv3.setGravity(Gravity.CENTER);
		tv3.setPadding(0, pix, 0, pix);
		// An ispay of "0" shows unpaid in red and "1" shows paid in green; any other value leaves
		// the status cell blank.
		if (order.getIspay().equals("0")) {
		    tv3.setText("未支付");
		    tv3.setTextColor(Color.RED);
		} else if (order.getIspay().equals("1")) {
		    tv3.setText("已支付");
		    tv3.setTextColor(Color.GREEN);
		}
		tv3.setLayoutParams(params);
		tablerow.addView(tv1);
		tablerow.addView(tv2);
		tablerow.addView(tv3);
		tablerow.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			// 跳转到订单详情
			Intent intent = new Intent(CoachSearchOrderActivity.this, CoachOrderDetailActivity.class);
			// The detail screen receives the whole order object under the key "order".
			intent.putExtra("order", order);
			startActivity(intent);
		    }
		});
		orders_table.addView(tablerow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
			TableLayout.LayoutParams.WRAP_CONTENT));
	    }
	} else {
	    Toast.makeText(CoachSearchOrderActivity.this, "没有我的订单信息", Toast.LENGTH_SHORT).show();
	}

    }

    /**
     * 清空表格
     */
    private void cleanTable() {
	// Removes every row, then adds back only the header row, whose column layout matches the rows
	// built in showOrdersTable.
	orders_table.removeAllViews();
	// 创建标题行
	TableRow titlerow = new TableRow(this);
	TableRow.LayoutParams titleParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
		TableRow.LayoutParams.WRAP_CONTENT);
	titleParams.weight = 1;
	int tpix = AppUtil.dip2px(this, 20);
	TextView tv1 = new TextView(this);
	tv1.setBackgroundResource(R.drawable.orders_table_item_shap_bg1);
	tv1.setTextColor(Color.parseColor("#333333"));
	tv1.setTextSize(15);
	tv1.setText("乘车/到达站");
	tv1.setGravity(Gravity.CENTER);
	tv1.setPadding(0, tpix, 0, tpix);
	tv1.setLayoutParams(titleParams);

	TextView tv2 = new TextView(this);
	tv2.setBackgroundResource(R.drawable.orders_table_item_shap_bg2);
	tv2.setTextColor(Color.parseColor("#333333"));
	tv2.setTextSize(15);
	tv2.setText("发车时间");
	tv2.setGravity(Gravity.CENTER);
	tv2.setPadding(0, tpix, 0, tpix);
	tv2.setLayoutParams(titleParams);

	TextView tv3 = new TextView(this);
	tv3.setBackgroundResource(R.drawable.orders_table_item_shap_bg1);
	tv3.setTextColor(Color.parseColor("#333333"));
	tv3.setTextSize(15);
	tv3.setGravity(Gravity.CENTER);
	tv3.setPadding(0, tpix, 0, tpix);
	tv3.setText("状态");
	tv3.setLayoutParams(titleParams);

	titlerow.addView(tv1);
	titlerow.addView(tv2);
	titlerow.addView(tv3);
	orders_table.addView(titlerow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
		TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 选择日期控件
     */
    private void timeDialog(final TextView text) {
	LayoutInflater inflater = LayoutInflater.from(this);
	final View timepickerview = inflater.inflate(R.layout.common_date_picker, null);
	ScreenInfo screenInfo = new ScreenInfo(this);
	// A new WheelMain is made for each dialog and kept in the field, so the OK listener reads the
	// picker that is currently showing.
	wheelMain = new WheelMain(timepickerview);
	wheelMain.screenheight = screenInfo.getHeight();
	Calendar calendar = Calendar.getInstance();
	int year = calendar.get(Calendar.YEAR);
	// Calendar.MONTH is zero-based, and that value goes unchanged to the picker. The picker always
	// starts at today rather than at the date already in the label.
	int month = calendar.get(Calendar.MONTH);
	int day = calendar.get(Calendar.DAY_OF_MONTH);
	wheelMain.initDateTimePicker(year, month, day);
	new AlertDialog.Builder(this).setTitle("选择日期").setView(timepickerview)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			// Only OK writes the chosen date into the label; Cancel just closes the dialog.
			text.setText(wheelMain.getTime());
		    }
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    }
		}).show();
    }

    /**
     * The picker behind the most recently opened date dialog.
     */
    private WheelMain wheelMain;
}
