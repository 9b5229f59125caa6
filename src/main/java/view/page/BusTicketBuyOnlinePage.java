/*
 * Drives the online bus-ticket purchase screen, from picking saved passengers through order
 * submission to payment and the follow-up calls after payment. receiveFocus binds views, fills the
 * route summary from BusTicketRoutePage.currentTicket and, unless the static flag says it was
 * already done, fetches the user's passengers into a checkbox list. Checking rows fills
 * selectPassengers, which submitOrder sends to the server; a parsed order opens a pay dialog that
 * hands off to the payment plugin. The plugin answers through alipayHandler, and a success there
 * fires three independent requests (SMS notice, stored order, coin award), the last of which may
 * open a second dialog. missFocus undoes the selection and dialog state so the next visit starts
 * clean.
 */
package view.page;

import activity.App;
import activity.CustomActivity;
import activity.MainActivity;
import activity.UpdatePassengerActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlenix.zzf.phone.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zjszpay.plugin.ZJSZAliPayPlugin;
import com.zjszpay.plugin.alipay.PayResult;

import entity.bo.BusTicketOrderInfo;
import entity.bo.Passenger;
import entity.bo.TicketRouteInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import util.AppUtil;
import util.HttpUtil;
import util.StringUtil;
import util.Utility;

/**
 * 在线购票 界面
 */
public class BusTicketBuyOnlinePage extends AbstractPage implements
		OnClickListener, OnItemClickListener {
	/**
	 * Log tag used by every Log.e call in this page.
	 */
	private final String TAG = "BusTicketAddContactsPage";
	/**
	 * Request code for the passenger-edit activity; onActivityResult only reacts to this value.
	 */
	private final int UPDATE_PASSENGER_CODE = 2000;

	/**
	 * Static, so it outlives this page instance: once any passenger query has got a parsable
	 * response, later receiveFocus calls skip the query until something resets it.
	 */
	public static boolean searchPassengerFlag = false;
	
	/**
	 * Title view lives in the host activity, not in this page's inflated layout, so it is looked
	 * up through customActivity.
	 */
	private TextView title_txt;
	private TextView ticket_name, setout_time_txt, bus_number_txt,
			ticket_price_txt, add_contacts;
	/**
	 * 乘客信息列表
	 */
	private ListView passenger_infos_listview;
	
	/**
	 * Disabled while a dialog is up and re-enabled in missFocus.
	 */
	private Button submit_order;

	private CustomActivity customActivity;

	/**
	 * Replaced wholesale by each successful passenger query; the adapter holds the same list
	 * reference.
	 */
	private List<Passenger> passengerInfos = new ArrayList<>();
	/**
	 * Passengers whose checkbox is currently checked; it is the only source of the passenger list
	 * sent with an order.
	 */
	private Set<Passenger> selectPassengers = new HashSet<Passenger>();
	/**
	 * Checked checkbox views, kept so missFocus can uncheck them; kept in step with
	 * selectPassengers by the row listener.
	 */
	private Set<CheckBox> checkboxs = new HashSet<CheckBox>();

	private PassengerInfoAdapter passengerInfoAdapter;
	
	/**
	 * Last order parsed from a submit response; the payment-success branch reads it after the
	 * plugin returns.
	 */
	private BusTicketOrderInfo orderInfo;
	/**
	 * 支付确认对话框
	 */
	private Dialog pay_ask_dialog = null;
	/**
	 * 跳转抽奖对话框
	 */
	private Dialog goto_choujiang_dialog = null;


	/**
	 * Inflates the page layout into this view at construction, so findViewById in initViews can
	 * succeed later.
	 */
	public BusTicketBuyOnlinePage(CustomActivity activity) {
		super(activity);
		this.title = "在线购票";
		this.needLoginInfo = true;
		this.customActivity = activity;
		LayoutInflater.from(activity).inflate(
				R.layout.activity_buy_bus_ticket, this);
		setSoftInputListenerState(false);
	}

	/**
	 * Runs each time the page is shown; views are looked up again and listeners set again on every
	 * call.
	 */
	public void receiveFocus() {
		initViews();
		initValues();
		registerListeners();
	}

	private void initViews() {
		title_txt = (TextView) customActivity.findViewById(com.renlenix.zzf.phone.R.id.title_txt);
		ticket_name = (TextView) findViewById(com.renlenix.zzf.phone.R.id.ticket_name);
		setout_time_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.setout_time_txt);
		bus_number_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.bus_number_txt);
		ticket_price_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.ticket_price_txt);
		add_contacts = (TextView) findViewById(com.renlenix.zzf.phone.R.id.add_contacts);
		submit_order = (Button) findViewById(com.renlenix.zzf.phone.R.id.submit_order);
		passenger_infos_listview = (ListView) findViewById(com.renlenix.zzf.phone.R.id.passenger_infos_listview);
	}

	/**
	 * Swaps the host's search bar for the title text; missFocus reverses exactly these two
	 * visibility changes.
	 */
	private void initValues() {
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.search_layout).setVisibility(View.GONE);
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.title_txt).setVisibility(View.VISIBLE);
		title_txt.setText("在线购票");
		// With no current ticket the summary fields keep whatever text they already had.
		if (BusTicketRoutePage.currentTicket != null) {
			ticket_name.setText(BusTicketRoutePage.currentTicket
					.getBus_startstation()
					+ "-"
					+ BusTicketRoutePage.currentTicket.getBus_arrivestation());
			setout_time_txt.setText(BusTicketRoutePage.currentTicket
					.getBus_starttime());
			bus_number_txt.setText(BusTicketRoutePage.currentTicket.getBus_no());
			ticket_price_txt.setText("￥"
					+ BusTicketRoutePage.currentTicket.getPrice());
		}
		
		/* 乘客查询 */
		if (!searchPassengerFlag) {
			// The query runs only while the static flag is still false.
			searchContacts();				
		}		
	}

	/**
	 * The page itself handles both button clicks and list row clicks.
	 */
	private void registerListeners() {
		add_contacts.setOnClickListener(this);
		submit_order.setOnClickListener(this);
		passenger_infos_listview.setOnItemClickListener(this);
	}
	/**
	 * 查询联系人
	 */
	private void searchContacts() {
		// The progress indicator is hidden in onFinish on the async path, or in the catch block if
		// the request throws synchronously.
		showProgress(null, "正在查询乘客信息,请稍后...");
		String url = "http://203.0.113.10:814/Services/TelecomBusService.asmx/GetPassengers";
		String loginTel = "";
		RequestParams params = new RequestParams();
		// Without a logged-in user no request is made and only a toast is shown.
		if (App.userIsLogin()) {
			loginTel = App.user.name;
			params.put("loginTel", loginTel);
			try {
				HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						// Rejects a null body, a body with no '[', or one whose first ']' comes
						// before its first '['; this keeps the substring below within bounds.
						if (result == null || result.indexOf("[") < 0
								|| result.indexOf("]") < result.indexOf("[")) {
							Toast.makeText(customActivity, "查询乘客信息失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Keeps the text from the first '[' to the first ']' inclusive, e.g. a
						// body of xx[{...}]yy gives [{...}], which Gson reads as a list of
						// Passenger.
						String jsonString = result.substring(
								result.indexOf("["), result.indexOf("]") + 1);
						Gson gson = new Gson();
						passengerInfos = gson.fromJson(jsonString,
								new TypeToken<List<Passenger>>() {
								}.getType());
						// An empty list leaves the previous rows on screen and only shows a toast.
						if (passengerInfos != null && passengerInfos.size() > 0) {
							initListView();
						} else {
							Toast.makeText(customActivity, "没有乘客信息",
									Toast.LENGTH_SHORT).show();
						}
						// Set after any parsable response, including an empty list, but not on
						// failure, so a failed query is retried on the next receiveFocus.
						searchPassengerFlag = true;
					}

					@Override
					public void onFailure(Throwable arg0) {
						Log.e(TAG, "************查询站点信息失败*********");
						Toast.makeText(customActivity, "查询乘客信息失败",
								Toast.LENGTH_SHORT).show();
					}

					// onFinish is where the progress indicator is hidden for the success and
					// failure paths.
					@Override
					public void onFinish() {						
						hideProgress();
					}
				});
			} catch (Exception e) {
				// Covers exceptions thrown while starting the request, before any callback could
				// hide the progress indicator.
				hideProgress();
				Toast.makeText(customActivity, "查询乘客信息失败,系统正在维护",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(customActivity, "对不起,您还没有登录",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Clears the selection first because the rows are rebuilt and old checkbox views and passenger
	 * objects no longer match the new list.
	 */
	private void initListView() {
		selectPassengers.clear();
		checkboxs.clear();
		// Reuses one adapter across queries, only pointing it at the new list.
		if (passengerInfoAdapter == null) {
			passengerInfoAdapter = new PassengerInfoAdapter(passengerInfos,
					customActivity);
		} else {
			passengerInfoAdapter.setData(passengerInfos);
		}
		passenger_infos_listview.setAdapter(passengerInfoAdapter);
		passengerInfoAdapter.notifyDataSetChanged();
		// Sizes the list to all its rows, presumably because it sits inside a scrolling container.
		Utility.setListViewHeightBasedOnChildren(passenger_infos_listview);
	}

	/**
	 * Restores the host's search bar, clears the selection and dialog, and re-enables the buttons
	 * the dialogs disabled.
	 */
	@Override
	public void missFocus() {
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.search_layout).setVisibility(View.VISIBLE);
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.title_txt).setVisibility(View.GONE);
		selectPassengers.clear();
		// Iterates a copy because setChecked(false) fires the row listener, which removes that
		// checkbox from checkboxs; walking the set directly while it changes would fail.
		Iterator<CheckBox> it = new ArrayList<CheckBox>(checkboxs).iterator();
		while (it.hasNext()) {
			CheckBox v = it.next();
			v.setChecked(false);
		}
		checkboxs.clear();
		// Dismissed and nulled, so showPayOrderDialog builds a fresh dialog next time.
		if (pay_ask_dialog != null) {
			pay_ask_dialog.dismiss();
			pay_ask_dialog = null;
		}
		add_contacts.setEnabled(true);
		submit_order.setEnabled(true);
	}

	/**
	 * Dispatches on view id, since the same listener is set on both buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renlenix.zzf.phone.R.id.add_contacts:
			// Hands the add-passenger action to the main activity's page switcher.
			MainActivity.instance.openNewPage(49);
			
			break;
		case com.renlenix.zzf.phone.R.id.submit_order:
			// An empty selection shows a toast; a missing current ticket silently does nothing.
			if (selectPassengers.size() == 0) {
				Toast.makeText(customActivity, "您还没有选择乘客呢！",
						Toast.LENGTH_SHORT).show();
			} else if (BusTicketRoutePage.currentTicket != null) {
				// The start time is read back from the on-screen text, and the selected set is
				// copied into a list for JSON serialization.
				if (App.userIsLogin()) {		
					/* 订单提交 */
					submitOrder(App.user.name,
								("" + setout_time_txt.getText()).trim(),
								BusTicketOrderingPage.endCity, BusTicketRoutePage.currentTicket,
								new ArrayList<Passenger>(selectPassengers));					
				} else {
					Toast.makeText(customActivity, "对不起,您还没有登录",
							Toast.LENGTH_SHORT).show();
				}
			}			
			break;
		}
	}

	/**
	 * 订单提交
	 * 
	 * @param loginTel
	 *            当前登录手机号
	 * @param startTime
	 *            开车时间
	 * @param endCity
	 *            终点站
	 * @param ticket
	 *            车票信息
	 * @param passengers
	 *            乘客信息
	 */
	private void submitOrder(String loginTel, String startTime, String endCity,
			TicketRouteInfo ticket, List<Passenger> passengers) {
		// The progress indicator follows the same pattern as searchContacts: hidden in onFinish,
		// or in the catch if the call throws before any callback.
		showProgress(null, "正在提交订单,请稍后...");
		String url = "http://203.0.113.10:814/Services/TelecomBusService.asmx/buyCoachs";
		Gson gson = new Gson();
		// The ticket and passengers go to the server as JSON strings inside the query parameters.
		String ticketJson = gson.toJson(ticket);
		String passengersJson = gson.toJson(passengers);
		RequestParams params = new RequestParams();
		params.put("loginTel", loginTel);
		params.put("startTime", startTime);
		params.put("endCity", endCity);
		params.put("coach", ticketJson);
		params.put("user", passengersJson);
		// Sends the literal text "null", not an absent value.
		params.put("referrerTel", "null");
		try {
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					try {
						// A null result throws here, and the surrounding catch only logs it, with
						// no toast.
						if (result.contains("{") && result.contains("}")) {
							BusTicketOrderInfo orderinfo;
							// Takes from the first '{' to the first '}', so the order object is
							// parsed only up to its first closing brace.
							String jsonString = result.substring(
									result.indexOf("{"), result.indexOf("}") + 1);
							Gson gson = new Gson();
							orderinfo = gson.fromJson(jsonString,
									BusTicketOrderInfo.class);
							// orderInfo is saved before the dialog opens so the payment handler
							// can read it after the plugin calls back.
							if (orderinfo != null) {
								orderInfo = orderinfo;
								showPayOrderDialog(orderinfo);
							}
						} else {
							Toast.makeText(customActivity, "订单提交失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}

				@Override
				public void onFailure(Throwable error) {
					Log.e(TAG, "************订单提交失败*********");
					Toast.makeText(customActivity, "订单提交失败",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					hideProgress();
				}
			});
		} catch (Exception e) {
			hideProgress();
			Toast.makeText(customActivity, "订单提交失败,系统正在维护",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void goBackPage() {
		customActivity.goBackPage();
	}
	/**
	 * 支付对话框
	 * @param orderInfo
	 */
	private void showPayOrderDialog(final BusTicketOrderInfo orderInfo) {
		// A null order does nothing; the dialog is created once and reused while pay_ask_dialog
		// stays non-null.
		if(orderInfo != null) {
			if (pay_ask_dialog == null) {
				pay_ask_dialog = new Dialog(customActivity,
						com.renlenix.zzf.phone.R.style.pay_busticket_order_dialog);
				pay_ask_dialog.setContentView(com.renlenix.zzf.phone.R.layout.bus_ticket_pay_dialog);
			}
			// Size and alpha are set on every call, since the window size may have changed.
			WindowManager.LayoutParams lp = pay_ask_dialog.getWindow()
					.getAttributes();
			// Sized to 80% of window width and 30% of height, e.g. a 1080 by 1920 window gives 864
			// by 576.
			lp.width = (int) (AppUtil.getWindowSize(customActivity).getWidth() * 0.8);
			lp.height = (int) (AppUtil.getWindowSize(customActivity).getHeight() * 0.3);
			lp.alpha = 0.9f;
			pay_ask_dialog.getWindow().setAttributes(lp);
			TextView content = (TextView) pay_ask_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.content);
			TextView btn_cancel = (TextView) pay_ask_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.btn_cancel);
			TextView btn_confirm = (TextView) pay_ask_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.btn_confirm);
		
			// The text has two parts: the question ending at index 13 and a note beginning at the
			// newline at index 14.
			SpannableString ss = new SpannableString("订单提交成功,是否立即支付？\n(注:30分钟内未支付,订单将会失效)");			
			// Characters 0 to 13, the question line, are drawn at 20dp.
			ss.setSpan(new AbsoluteSizeSpan(AppUtil.dip2px(customActivity, 20)),
					 0,
					14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Everything from index 14, the newline and the note, is drawn at 16dp.
			ss.setSpan(
					new AbsoluteSizeSpan(AppUtil.dip2px(customActivity, 16)),
					14, ss.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			content.setText(ss);
			// Cancel closes the dialog and leaves the page, with the order left unpaid.
			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pay_ask_dialog.dismiss();
					goBackPage();
				}
			});

			btn_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String orderId = orderInfo.getBus_orderno();
					String price = orderInfo.getBus_price();
					// With an empty order number or price the dialog stays open and nothing is
					// sent.
					if(!StringUtil.isNullOrEmpty(orderId) && !StringUtil.isNullOrEmpty(price)) {
						pay_ask_dialog.dismiss();
						// The plugin returns its result later as a message to alipayHandler.
						ZJSZAliPayPlugin.pay(customActivity, orderId, price, "203.0.113.20", alipayHandler);					
					} 
				}
			});

			pay_ask_dialog.show();
			// FLAG_NOT_FOCUSABLE is set after show, so the dialog window does not take focus.
			pay_ask_dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			// Both buttons stay disabled until missFocus, so a second order cannot be submitted
			// while this one is pending.
			add_contacts.setEnabled(false);
			submit_order.setEnabled(false);
		}
		
	}
	/**
	 * The what codes alipayHandler switches on; messages with any other what are ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Created on the thread that builds the page, so its handleMessage runs there, and it can show
	 * toasts and dialogs.
	 */
	private Handler alipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the plugin's raw result string, which PayResult splits into a status
				// and a memo.
				PayResult payResult = new PayResult((String) msg.obj);
				String memo = payResult.getMemo();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (resultStatus.equals("9000")) {
					// 支付成功
					Toast.makeText(customActivity, "支付成功,请留意稍后的短信提示！",
							Toast.LENGTH_SHORT).show();
					
					// The three calls are started together and none waits for another; they run
					// only if the user is still logged in and an order was saved.
					if (App.userIsLogin() && orderInfo != null) {
						/*短信提醒*/
						PhoneReminder(App.user.name, orderInfo);
						/*加入三掌库*/
						addLocalOrder(App.user.name, orderInfo);
						/*赠送金币*/
						plusCoin(App.user.name);
					}
				} else {
					// This status only shows a toast; it triggers none of the success follow-ups.
					if (resultStatus.equals("8000")) {
						Toast.makeText(customActivity, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
					// 支付失败
					Toast.makeText(customActivity, "支付失败" + memo,
							Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// Shows the check result object directly in a toast.
			case SDK_CHECK_FLAG: {
				Toast.makeText(customActivity, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * 加入三掌库
	 * @param loginTel
	 * @param order
	 */
	private void addLocalOrder(String loginTel, BusTicketOrderInfo order){
		// Posts the whole order as JSON; the outcome is only logged and the user sees nothing.
		String url = "http://203.0.113.10:814/Services/TelecomBusService.asmx/AddLocalCoachOrder";
		if (order != null) {
			Gson gson = new Gson();
			String orderJson = gson.toJson(order);
			RequestParams params = new RequestParams();
			params.put("loginTel", loginTel);
			params.put("coachOrder", orderJson);
			try{
				// The callbacks only log, so the page behaves the same whether this succeeds or
				// fails.
				HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String result) {	
						Log.e(TAG, "汽车票订单存入三掌库成功！");	
					}
					
					@Override
					public void onFailure(Throwable error) {
						Log.e(TAG, "汽车票订单存入三掌库失败！");	
					}
					
					@Override
					public void onFinish() {
					
					}
				});

			} catch (Exception e) {
				Log.e(TAG, "汽车票订单存入三掌库失败！");	
			}
			
		}
	}
	/**
	 * 购票成功赠送金币
	 */
	private void plusCoin(String loginTel) {
		// Uses the user's number as telNo; the coin count comes back in the response.
		String url = "http://203.0.113.10:815/Android.asmx/BuyBusTicketAddGold";
		RequestParams params = new RequestParams();
		params.put("telNo", loginTel);		
		try{
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {		
					// Requires a '[' followed later by a ']' with non-empty text between them,
					// e.g. xx[50]yy passes and xx[]yy does not.
					if(!StringUtil.isNullOrEmpty(result) 
							&& result.indexOf("[") >= 0 && result.indexOf("]") > result.indexOf("[")
							&& !StringUtil.isNullOrEmpty(result.substring(result.indexOf("[") + 1, result.indexOf("]")))) {
						// For xx[50]yy this gives "50", which is then shown in the lottery dialog.
						String coinNum = result.substring(result.indexOf("[") + 1, result.indexOf("]"));
						
						showChoujiangDialog(coinNum);
						Log.e(TAG, "买票加金币成功！");
					} 									
				}
				
				@Override
				public void onFailure(Throwable error) {
					Log.e(TAG, "买票加金币失败！");
					// On failure the page is left at once, while a success response without a
					// count leaves the user on the page.
					goBackPage();
				}
				
				@Override
				public void onFinish() {
				
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "买票加金币失败！");
		}
	}
	/**
	 * 显示跳转抽奖对话框
	 * @param coinNum
	 */
	private void showChoujiangDialog(String coinNum) {
		// An empty count shows nothing; the dialog is built once with the same style and layout as
		// the pay dialog.
		if(!StringUtil.isNullOrEmpty(coinNum)) {
			if (goto_choujiang_dialog == null) {
				goto_choujiang_dialog = new Dialog(customActivity,
						com.renlenix.zzf.phone.R.style.pay_busticket_order_dialog);
				goto_choujiang_dialog.setContentView(com.renlenix.zzf.phone.R.layout.bus_ticket_pay_dialog);
			}
			WindowManager.LayoutParams lp = goto_choujiang_dialog.getWindow()
					.getAttributes();
			lp.width = (int) (AppUtil.getWindowSize(customActivity).getWidth() * 0.8);
			lp.height = (int) (AppUtil.getWindowSize(customActivity).getHeight() * 0.3);
			lp.alpha = 0.9f;
			goto_choujiang_dialog.getWindow().setAttributes(lp);
			TextView content = (TextView) goto_choujiang_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.content);
			TextView btn_cancel = (TextView) goto_choujiang_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.btn_cancel);
			TextView btn_confirm = (TextView) goto_choujiang_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.btn_confirm);
			// The count is trimmed and put into a format string resource, so the wording lives in
			// resources.
			String tip = String.format(this.getResources().getString(R.string.coachticket_pay_plus_coin_notice), coinNum.trim());
			content.setText(tip);
			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goto_choujiang_dialog.dismiss();
					goBackPage();
				}
			});

			// Confirm opens another page by number in the host activity.
			btn_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goto_choujiang_dialog.dismiss();
					customActivity.openNewPage(37);
				}
			});

			goto_choujiang_dialog.show();
			goto_choujiang_dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			// Keeps the buttons disabled as the pay dialog did, until missFocus.
			add_contacts.setEnabled(false);
			submit_order.setEnabled(false);
		}
	}
	/**
	 * 短信提醒
	 * @param phone
	 * @param order
	 */
	private void PhoneReminder(String phone, BusTicketOrderInfo order){
		// Builds an SMS request from order fields, using an empty string for any null order
		// number, bus number or password.
		String url = "http://203.0.113.10:815/Android.asmx/rtBuyBusTicketMessage";
		RequestParams params = new RequestParams();
		params.put("telNo", phone);
		params.put("orderNo", order.getBus_orderno()==null?"":order.getBus_orderno());
		// Reformats only when the date is at least eight characters with no '-', and the time at
		// least four with no ':'; otherwise the raw values are joined with a space.
		if(order.getBus_startdate() != null && !order.getBus_startdate().contains("-")
				&& order.getBus_startdate().length() >= 8
				&& order.getBus_starttime() != null && !order.getBus_starttime().contains(":")
				&& order.getBus_starttime().length() >= 4) {
			// Splits an eight-digit date 4/2/rest and adds the year, month and day characters
			// after each part.
			String rDate = order.getBus_startdate().substring(0, 4) + "年" 
					+ order.getBus_startdate().substring(4, 6) + "月"
					+ order.getBus_startdate().substring(6) + "日";
			// Splits the time after two characters, e.g. 0930 becomes 09时30分.
			String rTime = order.getBus_starttime().substring(0, 2) + "时"
					+ order.getBus_starttime().substring(2) + "分";
			params.put("busStartTime", rDate + rTime);
			
		} else {
			// In this branch a null date or time appears as the text "null".
			params.put("busStartTime", order.getBus_startdate()+" "+order.getBus_starttime());	
		}
		params.put("checi", order.getBus_no()==null?"":order.getBus_no());
		params.put("pwd", order.getBus_passwd()==null?"":order.getBus_passwd());
		try{
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					try {
						// Expects a JSON object whose "success" field is the string "true"; any
						// parse error is caught and logged as a send failure.
						JSONObject jo = new JSONObject(result);						
						String message = jo.getString("success");
						if(message.equals("true")) {
							Log.e(TAG, "---短信发送成功---");
						} else {
							Log.e(TAG, "---短信发送失败---");
						}

					} catch (Exception e) {
						Log.e(TAG, "---短信发送失败---");
						e.printStackTrace();
					}																		
				}
				
				@Override
				public void onFailure(Throwable error) {
					Log.e(TAG, "---短信发送失败---");
				}
				
				@Override
				public void onFinish() {
				
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "---短信发送失败---");			
		}
	}

	/**
	 * 乘客信息列表适配器
	 */
	private class PassengerInfoAdapter extends BaseAdapter {
		/**
		 * Same list reference as the page's passengerInfos after construction or setData.
		 */
		private List<Passenger> passengers;

		private LayoutInflater layoutInflater;

		public PassengerInfoAdapter(List<Passenger> passengers, Context context) {
			this.passengers = passengers;
			layoutInflater = LayoutInflater.from(context);
		}

		/**
		 * Only swaps the list; the caller must call notifyDataSetChanged afterwards.
		 */
		public void setData(List<Passenger> passengers) {
			this.passengers = passengers;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list rather than throwing.
			return passengers != null ? passengers.size() : 0;
		}

		@Override
		public Passenger getItem(int position) {
			return passengers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change when the list is reloaded.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycles row views; the checkbox listener is set again on every bind, replacing the
			// one for the row's earlier position.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						com.renlenix.zzf.phone.R.layout.item_passenger_info, null);
			}

			// The type view is looked up but not given any text here.
			CheckBox check_box = (CheckBox) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.check_box);
			TextView name = (TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.passenger_name);
			TextView type = (TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.passenger_type);
			TextView cardno = (TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.passenger_cardno);
			name.setText(passengers.get(position).getPassenger_name());
			cardno.setText(passengers.get(position).getPassenger_cardno());
			// Captures the position and checkbox so the listener adds or removes this row's
			// passenger and view.
			final int itemPosition = position;
			final CheckBox checkBox = check_box;
			check_box
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean isChecked) {
							// Selection and checkbox sets are updated together, so missFocus can
							// later uncheck exactly the checked boxes.
							if (isChecked) {
								selectPassengers.add(passengers
										.get(itemPosition));
								checkboxs.add(checkBox);
							} else {
								selectPassengers.remove(passengers
										.get(itemPosition));
								checkboxs.remove(checkBox);
							}
						}
					});
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the passenger through the list view, which asks the adapter for the item at that
		// position.
		Passenger passenger = (Passenger) passenger_infos_listview.getItemAtPosition(position);
		Intent intent = new Intent(customActivity,
				UpdatePassengerActivity.class);
		intent.putExtra("passenger", passenger);
		// The edit activity reports back through onActivityResult with this request code.
		customActivity.startActivityForResult(intent,
				UPDATE_PASSENGER_CODE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the passenger-edit code reloads the passengers, which also clears
		// the current selection through initListView.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case UPDATE_PASSENGER_CODE:
			if (resultCode == Activity.RESULT_OK) {
				searchContacts();
			}
			break;
		}		
	}
}
