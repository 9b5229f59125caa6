/*
 * Shows a page where a logged-in user picks a date range and lists their coach ticket orders in a
 * table. Each time the page gains focus, receiveFocus binds the views, sets the range to the last
 * three days and attaches click handlers; missFocus restores the activity's search bar and resets
 * the table to its header row. Tapping a date row opens a wheel picker that writes the chosen date
 * back into that row's text. The query button fetches the first page of orders, parses the JSON
 * array with Gson and filters it locally by the date range. It then builds one clickable row per
 * order, and a tap on a row opens that order's detail screen.
 */
package view.page;

import activity.App;
import activity.CustomActivity;
import activity.OrderDetailActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import com.renlenix.zzf.phone.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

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

public class BusTicketQueryOrderPage extends AbstractPage implements View.OnClickListener {
	
	/**
	 * Tag for the Log output written when the order query fails.
	 */
	private final String TAG="BusTicketQueryOrderPage";
	/**
	 * Host activity: it owns the title bar and search layout toggled here, and is the Context for
	 * toasts, dialogs and the rows built at runtime.
	 */
	private CustomActivity customActivity;
	
	private TextView start_date_txt;
	private TextView end_date_txt;
	private RelativeLayout start_date_layout;
	private RelativeLayout end_date_layout;
	private TextView title_txt;
	private Button btn_query;
	private TableLayout orders_table;
	/**
	 * Picker of the dialog most recently opened by timeDialog; it is replaced on every dialog, and
	 * the confirm callback reads the selected date from it.
	 */
	private WheelMain wheelMain;
	
	
	public BusTicketQueryOrderPage(CustomActivity c) {
		super(c);
		this.title="订单查询";
		this.needLoginInfo=true;
		this.customActivity=c;
		// 加载页面
		LayoutInflater.from(customActivity).inflate(
				R.layout.activity_bus_tickets_order_query, this);
		this.setSoftInputListenerState(false);
	}

	
	@Override
	public void receiveFocus() {
		// Runs on every focus, so views are rebound, dates reset to the default range and
		// listeners re-attached each time; the order matters because initValues and
		// registerListeners use the views bound first.
		this.initViews();
		this.initValues();
		this.registerListeners();
	}
	
	private void initViews(){
		// title_txt lives in the host activity's layout, not this page's, hence
		// customActivity.findViewById.
		this.title_txt=(TextView) customActivity.findViewById(com.renlenix.zzf.phone.R.id.title_txt);
		this.start_date_txt=(TextView) this.findViewById(com.renlenix.zzf.phone.R.id.start_date_txt);
		this.end_date_txt=(TextView) this.findViewById(com.renlenix.zzf.phone.R.id.end_date_txt);
		this.start_date_layout=(RelativeLayout) this.findViewById(com.renlenix.zzf.phone.R.id.start_date_layout);
		this.end_date_layout=(RelativeLayout) this.findViewById(com.renlenix.zzf.phone.R.id.end_date_layout);
		this.btn_query=(Button) this.findViewById(com.renlenix.zzf.phone.R.id.btn_query);
		this.orders_table=(TableLayout) this.findViewById(com.renlenix.zzf.phone.R.id.orders_table);
	}
	
	private void initValues(){
		// Swaps the activity's search bar for the page title; missFocus reverses both.
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.search_layout).setVisibility(View.GONE);
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.title_txt).setVisibility(View.VISIBLE);
		title_txt.setText("订单查询");
		Calendar cal=Calendar.getInstance();
		cal.setTime(new Date());
		// Start is three days back and end is today, both formatted yyyy-MM-dd so that
		// showOrdersTable can compare them as strings.
		cal.add(Calendar.DATE,-3);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String endDateStr=sf.format(new Date());
		String startDateStr=sf.format(cal.getTime());
		start_date_txt.setText(startDateStr);
		end_date_txt.setText(endDateStr);
	}
	
	
	private void registerListeners(){
		this.start_date_layout.setOnClickListener(this);
		this.end_date_layout.setOnClickListener(this);
		this.btn_query.setOnClickListener(this);
	}
	
	@Override
	public void missFocus() {
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.search_layout).setVisibility(View.VISIBLE);
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.title_txt).setVisibility(View.GONE);
		// Leaves only the header row so that old results are not shown on return; relies on
		// orders_table having been bound by initViews.
		this.cleanTable();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.renlenix.zzf.phone.R.id.start_date_layout:
				this.timeDialog(this.start_date_txt);
				break;
			case com.renlenix.zzf.phone.R.id.end_date_layout:
				this.timeDialog(this.end_date_txt);
				break;
			case com.renlenix.zzf.phone.R.id.btn_query:
				// Login is checked at tap time; the user's name is sent as the phone parameter,
				// and both dates are taken from the text as currently shown, including any picker
				// edits.
				if (App.userIsLogin()) {
					this.searchMyOrders(App.user.name,start_date_txt.getText()+"",end_date_txt.getText()+"");
				} else {
					Toast.makeText(customActivity, "对不起,您还没有登录",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 查询我的订单
	 * @param loginTel
	 * @param startDate
	 * @param endDate
	 */
	private void searchMyOrders(final String loginTel, final String startDate,final String endDate) {
		// The progress dialog is closed in onFinish once the request completes, or in the catch
		// block if the call throws.
		showProgress(null, "正在查询我的订单信息,请稍后...");
		String urlString = "http://203.0.113.195:814/Services/TelecomBusService.asmx/QueryCoachOrders";
		RequestParams params = new RequestParams();
		params.put("phone", loginTel);
		// Only page 1 with up to 20 orders is requested; startDate and endDate are not sent and
		// are applied locally in showOrdersTable.
		params.put("pageindex", "1");
		params.put("pagesize", "20");
		try {
			HttpUtil.get(urlString, params,
					new AsyncHttpResponseHandler() {
						// 成功
						@Override
						public void onSuccess(String arg0) {
							// Both brackets must be present, or the response is treated as having
							// no orders; the slice runs from the first '[' to the first ']'
							// inclusive.
							if (arg0.contains("[") && arg0.contains("]")) {
								// 截取响应中的JSON数组部分
								String str = arg0.substring(
										arg0.indexOf("["),
										arg0.indexOf("]") + 1);
								Gson gson = new Gson();
								// The TypeToken captures the generic List type that Gson needs in
								// order to build BusTicketOrderInfo elements.
								java.lang.reflect.Type type = new TypeToken<List<BusTicketOrderInfo>>() {
								}.getType();
								List<BusTicketOrderInfo> list = gson.fromJson(
										str, type);
								// A null result or an empty array gives the same no-orders toast
								// as a response without brackets.
								if (list != null && list.size() > 0) {
									BusTicketQueryOrderPage.this.showOrdersTable(list,startDate,endDate);
								} else {
									Toast.makeText(
											customActivity,
											"没有我的订单信息",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(
										customActivity,
										"没有我的订单信息",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							Log.e(TAG,"************查询我的订单失败*********");
							Toast.makeText(customActivity,
									"查询我的订单失败", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onFinish() {
							hideProgress();
						}
					});
		} catch (Exception e) {
			// Covers exceptions thrown synchronously by HttpUtil.get, so the progress dialog is
			// closed here as well.
			hideProgress();
			Toast.makeText(customActivity, "查询我的订单失败,系统正在维护", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * 显示表格
	 * @param orders
	 */
	private void showOrdersTable(List<BusTicketOrderInfo> orders,String startDateString,String endDateString){
		// Keeps each order whose date lies within the range, inclusive at both ends, and an empty
		// bound is treated as open; lexical comparison matches date order because yyyy-MM-dd is
		// zero-padded.
		List<BusTicketOrderInfo> newOrders=new ArrayList<BusTicketOrderInfo>();
		for(BusTicketOrderInfo info:orders){
			// Keeps only the first 10 characters, the yyyy-MM-dd part, so a 19-character value
			// with a time part becomes 10 characters; shorter values are compared whole.
			String ordertime=info.getOrdertime().length()>10?info.getOrdertime().substring(0,10):info.getOrdertime();
			if(!StringUtil.isNullOrEmpty(startDateString) && !StringUtil.isNullOrEmpty(endDateString) ){
				if(ordertime.compareTo(startDateString)>=0 && ordertime.compareTo(endDateString)<=0){
					newOrders.add(info);
				}
			}else if(!StringUtil.isNullOrEmpty(startDateString) && StringUtil.isNullOrEmpty(endDateString)){
				if(ordertime.compareTo(startDateString)>=0 ){
					newOrders.add(info);
				}
			}else if(StringUtil.isNullOrEmpty(startDateString) && !StringUtil.isNullOrEmpty(endDateString)){
				if(ordertime.compareTo(endDateString)<=0){
					newOrders.add(info);
				}
			}else{
				// With both bounds empty, every order passes, so the full list is used and the
				// loop stops at once.
				newOrders=orders;
				break;
			}
		}
		// The header row is rebuilt before the data rows so that a repeated query replaces the old
		// results instead of adding to them.
		this.cleanTable();
		if(newOrders.size()>0){
			for(int i=0;i<newOrders.size();i++){
				final BusTicketOrderInfo order=newOrders.get(i);
				TableRow tablerow=new TableRow(customActivity);
				// One params object with weight 1 is shared by all three cells, which gives the
				// columns equal shares of the row width.
				TableRow.LayoutParams params=new TableRow.LayoutParams(android.widget.TableRow.LayoutParams.FILL_PARENT,android.widget.TableRow.LayoutParams.WRAP_CONTENT);
				params.weight=1f;
				// 20dp is converted to pixels for the top and bottom padding, matching the header
				// cells built in cleanTable.
				int pix=AppUtil.dip2px(customActivity,20);
				TextView tv1=new TextView(customActivity);
				tv1.setBackgroundResource(R.drawable.orders_table_item_shap_bg1);
				tv1.setTextColor(Color.parseColor("#333333"));
				tv1.setTextSize(15);
				tv1.setText(order.getBus_startstation()+"-"+order.getBus_tostation());
				tv1.setGravity(Gravity.CENTER);
				tv1.setPadding(0,pix,0,pix);
				tv1.setLayoutParams(params);
				TextView tv2=new TextView(customActivity);
				tv2.setBackgroundResource(R.drawable.orders_table_item_shap_bg2);
				tv2.setTextColor(Color.parseColor("#333333"));
				tv2.setTextSize(15);
				// The departure cell stays empty unless both the date and the time are present.
				if(!StringUtil.isNullOrEmpty(order.getBus_startdate()) && !StringUtil.isNullOrEmpty(order.getBus_starttime())){
					tv2.setText(order.getBus_startdate()+" "+order.getBus_starttime());
				}
				tv2.setGravity(Gravity.CENTER);
				tv2.setPadding(0, pix, 0, pix);
				tv2.setLayoutParams(params);
				TextView tv3=new TextView(customActivity);
				tv3.setBackgroundResource(R.drawable.orders_table_item_shap_bg1);
				tv3.setTextSize(15);
				tv3.setGravity(Gravity.CENTER);
				tv3.setPadding(0, pix, 0, pix);
				// Only "0" and "1" set a label and a colour; any other value leaves the status
				// cell blank.
				if(order.getIspay().equals("0")){
					tv3.setText("未支付");
					tv3.setTextColor(Color.RED);
				}else if(order.getIspay().equals("1")){
					tv3.setText("已支付");
					tv3.setTextColor(Color.GREEN);
				}
				tv3.setLayoutParams(params);
				tablerow.addView(tv1);
				tablerow.addView(tv2);
				tablerow.addView(tv3);
				// Each row captures its own final order, so a tap opens the detail screen for that
				// row, with the order passed as the "order" extra.
				tablerow.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(customActivity,OrderDetailActivity.class);
						intent.putExtra("order",order);
						customActivity.startActivity(intent);
					}
				});
				orders_table.addView(tablerow,new TableLayout.LayoutParams(android.widget.TableLayout.LayoutParams.WRAP_CONTENT,android.widget.TableLayout.LayoutParams.WRAP_CONTENT));
			}
		}else{
			// Reached when the date filter removes every order, even though the server returned
			// some.
			Toast.makeText(customActivity,"没有我的订单信息",Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Clears every row, then adds a header with the same three-column weights, backgrounds and
	 * padding as the data rows, so the columns line up.
	 */
	private void cleanTable(){
		orders_table.removeAllViews();
		TableRow titlerow=new TableRow(customActivity);
		TableRow.LayoutParams titleParams=new TableRow.LayoutParams(android.widget.TableRow.LayoutParams.FILL_PARENT,android.widget.TableRow.LayoutParams.WRAP_CONTENT);
		titleParams.weight=1f;
		int tpix=AppUtil.dip2px(customActivity,20);
		TextView tv1=new TextView(customActivity);
		tv1.setBackgroundResource(R.drawable.orders_table_item_shap_bg1);
		tv1.setTextColor(Color.parseColor("#333333"));
		tv1.setTextSize(15);
		tv1.setText("乘车/到达站");
		tv1.setGravity(Gravity.CENTER);
		tv1.setPadding(0,tpix,0,tpix);
		tv1.setLayoutParams(titleParams);
		TextView tv2=new TextView(customActivity);
		tv2.setBackgroundResource(R.drawable.orders_table_item_shap_bg2);
		tv2.setTextColor(Color.parseColor("#333333"));
		tv2.setTextSize(15);
		tv2.setText("发车时间");
		tv2.setGravity(Gravity.CENTER);
		tv2.setPadding(0, tpix, 0, tpix);
		tv2.setLayoutParams(titleParams);
		TextView tv3=new TextView(customActivity);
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
		orders_table.addView(titlerow,new TableLayout.LayoutParams(android.widget.TableLayout.LayoutParams.WRAP_CONTENT,android.widget.TableLayout.LayoutParams.WRAP_CONTENT));
	}
	
	
	/**
	 * Opens a date picker that starts at today; confirming writes the picker's formatted value
	 * into the given text view, and cancelling leaves the text unchanged.
	 */
	private void timeDialog(final TextView text){
		View timepickerview = LayoutInflater.from(customActivity).inflate(com.renlenix.zzf.phone.R.layout.common_date_picker, null);
		ScreenInfo screenInfo = new ScreenInfo(customActivity);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();  
		int year = calendar.get(Calendar.YEAR);  
		// Calendar.MONTH is zero-based and is passed to initDateTimePicker unchanged.
		int month = calendar.get(Calendar.MONTH);  
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(customActivity)
				.setTitle("选择日期")
				.setView(timepickerview)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// The chosen date becomes the start or end bound used by the next
								// query.
								text.setText(wheelMain.getTime());
							}
						})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								
							}
						})
				.show();
	}
	
}
