/*
 * Lets a logged-in user buy a coach ticket. It shows the route passed in the launching Intent,
 * loads the user's saved passengers from a web service into a list with a checkbox per row, and
 * submits the ticked passengers as an order. A parsed order response is stored in orderInfo and
 * opens a dialog that passes the order number and price to ZJSZAliPayPlugin, whose result comes
 * back through alipayHandler. On status 9000 the activity fires three independent requests
 * (PhoneReminder, addLocalOrder, plusCoin), and the plusCoin reply may open a second dialog
 * leading to ChoujiangActivity. The passenger list is queried again after an edit succeeds and on
 * every onResume.
 */
package com.bririren.phone.ui.coach;

import activity.App;
import activity.CustomActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlenix.zzf.phone.R;
import com.bririren.phone.ui.choujiang.ChoujiangActivity;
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
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import util.AppUtil;
import util.HttpUtil;
import util.StringUtil;
import util.Utility;

/**
 * The activity is its own click listener for the back, add-passenger and submit buttons, and its
 * own item listener for passenger rows.
 */
public class CoachBuyOnlineActivity extends CustomActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView title_txt, add_contacts;
	private TextView ticket_name, setout_time_txt, bus_number_txt,
			ticket_price_txt;
	private ListView passenger_infos_listview;
	private Button submit_order;

	/**
	 * Replaced as a whole by each successful query's Gson result, and handed to the adapter
	 * through initListView.
	 */
	private List<Passenger> passengerInfos = new ArrayList<Passenger>();
	private PassengerInfoAdapter passengerInfoAdapter;

	private final String TAG = "CoachBuyOnlineActivity";

	/**
	 * Only fills the header texts; submitOrder is given CoachSearchListActivity.currentTicket, not
	 * this field.
	 */
	private TicketRouteInfo currentTicket;
	/**
	 * Written when submitOrder gets a parsable response and read by alipayHandler after a 9000
	 * payment status, so it always holds the latest submitted order.
	 */
	private BusTicketOrderInfo orderInfo;

	/**
	 * Filled and emptied by the row checkbox listeners in PassengerInfoAdapter, cleared whenever
	 * the list is rebuilt, and copied into a new list at submit.
	 */
	private Set<Passenger> selectPassengers = new HashSet<Passenger>();// 选择的乘客
	private Set<CheckBox> checkboxs = new HashSet<CheckBox>();// 选中的复选框
	/**
	 * Request code for the passenger edit screen; onActivityResult matches it as the literal 2000,
	 * so both must change together.
	 */
	private final int UPDATE_PASSENGER_CODE = 2000;

	/**
	 * Both dialogs are created on first use and reused afterwards.
	 */
	private Dialog pay_ask_dialog = null;
	private Dialog goto_choujiang_dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_buyonline);

		initViews();
		initValues();
		registerListeners();
	}

	private void initViews() {
		title_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.title_txt);
		ticket_name = (TextView) findViewById(com.renlenix.zzf.phone.R.id.ticket_name);
		setout_time_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.setout_time_txt);
		bus_number_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.bus_number_txt);
		ticket_price_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.ticket_price_txt);
		add_contacts = (TextView) findViewById(com.renlenix.zzf.phone.R.id.add_contacts);
		submit_order = (Button) findViewById(com.renlenix.zzf.phone.R.id.submit_order);
		passenger_infos_listview = (ListView) findViewById(com.renlenix.zzf.phone.R.id.passenger_infos_listview);
	}

	/**
	 * Header fields are set only when the Intent carries a ticket; otherwise they keep their
	 * layout text.
	 */
	private void initValues() {
		title_txt.setText("汽车票");
		currentTicket = (TicketRouteInfo) getIntent().getSerializableExtra(
				"currentTicket");
		if (currentTicket != null) {
			ticket_name.setText(currentTicket.getBus_startstation() + "-"
					+ currentTicket.getBus_arrivestation());
			setout_time_txt.setText(currentTicket.getBus_starttime());
			bus_number_txt.setText(currentTicket.getBus_no());
			ticket_price_txt.setText("￥" + currentTicket.getPrice());
		}

		searchContacts();
	}

	private void registerListeners() {
		findViewById(com.renlenix.zzf.phone.R.id.title_left_btn).setOnClickListener(this);
		add_contacts.setOnClickListener(this);
		submit_order.setOnClickListener(this);
		passenger_infos_listview.setOnItemClickListener(this);
	}

	/**
	 * 根据登陆手机号查询乘客信息接口
	 */
	private void searchContacts() {
		showProgress(null, "正在查询乘客信息,请稍后...");
		String urlString = "http://203.0.113.10:814/Services/TelecomBusService.asmx/GetPassengers";
		RequestParams params = new RequestParams();
		// Without a login, no request is sent and only a toast is shown.
		if (App.userIsLogin()) {
			String loginTel = App.user.name;
			params.put("loginTel", loginTel);
			try {
				HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// Rejects a null reply, a reply without "[", or one whose first "]" comes
						// before its first "[".
						if (response == null || response.indexOf("[") < 0
								|| response.indexOf("]") < response.indexOf("[")) {
							Toast.makeText(CoachBuyOnlineActivity.this,
									"查询乘客信息失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// Cuts from the first "[" to the first "]" inclusive, so a reply like
						// <string>[{...}]</string> becomes [{...}] for Gson.
						String jsonString = response.substring(
								response.indexOf("["),
								response.indexOf("]") + 1);

						Gson gson = new Gson();
						passengerInfos = gson.fromJson(jsonString,
								new TypeToken<List<Passenger>>() {
								}.getType());

						// Gson can yield null or an empty list, and in both cases the old list is
						// left as it was.
						if (passengerInfos == null || passengerInfos.size() <= 0) {
							Toast.makeText(CoachBuyOnlineActivity.this,
									"没有乘客信息", Toast.LENGTH_SHORT).show();
						} else {
							initListView();
						}

					}

					@Override
					public void onFailure(Throwable error) {
						Log.e(TAG, "************查询站点信息失败*********");
						Toast.makeText(CoachBuyOnlineActivity.this,
								"查询乘客信息失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						// Runs after either onSuccess or onFailure, so the progress shown at the
						// start is always hidden once a request was sent.
						hideProgress();
					}

				});
			} catch (Exception e) {
				// Covers only exceptions thrown while starting the request, before any callback
				// runs.
				hideProgress();
				Toast.makeText(this, "查询乘客信息失败,系统正在维护",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "对不起,您还没有登录", 0).show();
		}
	}

	private void initListView() {
		// Checked rows belong to the old data, so the selection sets are emptied before the new
		// list is bound.
		selectPassengers.clear();
		checkboxs.clear();
		if (passengerInfoAdapter == null) {
			passengerInfoAdapter = new PassengerInfoAdapter(passengerInfos,
					this);
		} else {
			// setData only swaps the reference; notifyDataSetChanged below makes the list redraw.
			passengerInfoAdapter.setData(passengerInfos);
		}
		passenger_infos_listview.setAdapter(passengerInfoAdapter);
		passengerInfoAdapter.notifyDataSetChanged();
		Utility.setListViewHeightBasedOnChildren(passenger_infos_listview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renlenix.zzf.phone.R.id.title_left_btn:
			finish();
			break;
		case com.renlenix.zzf.phone.R.id.add_contacts://客户端增加联系人
			startActivity(new Intent(this, CoachAddPassengerActivity.class));
			break;
		case com.renlenix.zzf.phone.R.id.submit_order:
			// An order needs at least one ticked passenger.
			if (selectPassengers.size() == 0) {
				Toast.makeText(this, "您还没有选择乘客呢！", 0).show();
			} else {
				if (CoachSearchListActivity.currentTicket != null) {
					if (App.userIsLogin()) {
						// The start time is the text shown in the header, and endCity is a static
						// field of CoachMainActivity.
						submitOrder(App.user.name,
								(setout_time_txt.getText() + "").trim(),
								CoachMainActivity.endCity,
								CoachSearchListActivity.currentTicket,
								new ArrayList<Passenger>(selectPassengers));
					} else {
						Toast.makeText(this, "对不起,您还没有登录", 0).show();
					}
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 订单提交接口
	 */
	private void submitOrder(String loginTel, String startTime,
			String endCity, TicketRouteInfo ticket, List<Passenger> passengers) {
		showProgress(null, "正在提交订单,请稍后...");
		String urlString = "http://203.0.113.10:814/Services/TelecomBusService.asmx/buyCoachs";
		Gson gson = new Gson();
		// The ticket and passenger list travel as JSON strings inside query parameters.
		String ticketJson = gson.toJson(ticket);
		String passengersJson = gson.toJson(passengers);

		RequestParams params = new RequestParams();
		params.put("loginTel", loginTel);
		params.put("startTime", startTime);
		params.put("endCity", endCity);
		params.put("coach", ticketJson);
		params.put("user", passengersJson);
		// Sent as the four-letter text "null", not as an absent value.
		params.put("referrerTel", "null");

		try {
			HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						// Takes the first "{" to the first "}" inclusive. For "x{"a":1}y" Gson
						// gets {"a":1}. Any parse exception ends in the catch below with a failure
						// toast.
						if (response.contains("{") && response.contains("}")) {
							String jsonString = response.substring(
									response.indexOf("{"),
									response.indexOf("}") + 1);
							Gson gson = new Gson();
							BusTicketOrderInfo orderinfo = gson.fromJson(
									jsonString, BusTicketOrderInfo.class);

							if (orderinfo != null) {
								// Saved so alipayHandler can use the order after payment returns.
								orderInfo = orderinfo;
								showPayOrderDialog(orderinfo);
							}

						} else {
							Toast.makeText(CoachBuyOnlineActivity.this,
									"订单提交失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						Toast.makeText(CoachBuyOnlineActivity.this,
								"订单提交失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					Log.e(TAG, "************订单提交失败*********");
					Toast.makeText(CoachBuyOnlineActivity.this, "订单提交失败",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					hideProgress();
				}

			});
		} catch (Exception e) {
			hideProgress();
			Toast.makeText(this, "订单提交失败,系统正在维护", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Receives ZJSZAliPayPlugin results. It is created on the thread that builds the activity, so
	 * handleMessage runs on that thread's looper and may touch views.
	 */
	private Handler alipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj must be the plugin's result string; PayResult splits it into status and
				// memo.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				String memo = payResult.getMemo();
				// 判断resultStatus 为“9000”则代表支付成功
				if (resultStatus.equals("9000")) {
					Toast.makeText(CoachBuyOnlineActivity.this,
							"支付成功,请留意稍后的短信提示！", Toast.LENGTH_SHORT).show();

					// 订单信息存入本地
					if (App.userIsLogin()) {
						if (orderInfo != null) {
							PhoneReminder(App.user.name, orderInfo);
							addLocalOrder(App.user.name, orderInfo);
							plusCoin(App.user.name);// 赠送抽奖金币
						}
					}
				} else if (resultStatus.equals("8000")) {
					// Status 8000 gets its own toast and none of the follow-up requests.
					Toast.makeText(CoachBuyOnlineActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// 其他值判断为支付失败
					Toast.makeText(CoachBuyOnlineActivity.this,
							"支付失败" + memo, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Shows whatever the plugin put in msg.obj for a check message.
			case SDK_CHECK_FLAG: {
				Toast.makeText(CoachBuyOnlineActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Static constants, so alipayHandler can use them even though they are declared after it.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * 提交完订单弹出支付框
	 */
	private void showPayOrderDialog(final BusTicketOrderInfo orderInfo) {
		if (orderInfo != null) {
			// Listeners are attached again on every call, so they always capture the orderInfo
			// passed this time.
			if (pay_ask_dialog == null) {
				pay_ask_dialog = new Dialog(this,
						com.renlenix.zzf.phone.R.style.pay_busticket_order_dialog);
				pay_ask_dialog.setContentView(com.renlenix.zzf.phone.R.layout.bus_ticket_pay_dialog);
			}
			WindowManager.LayoutParams lp = pay_ask_dialog.getWindow().getAttributes();
			// Sized from the window. A 1080×1920 window gives 864×576.
			lp.width = (int) (AppUtil.getWindowSize(this).getWidth() * 0.8);
			lp.height = (int) (AppUtil.getWindowSize(this).getHeight() * 0.3);
			lp.alpha = 0.9f;
			pay_ask_dialog.getWindow().setAttributes(lp);

			TextView content = (TextView) pay_ask_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.content);
			TextView btn_cancel = (TextView) pay_ask_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.btn_cancel);
			TextView btn_confirm = (TextView) pay_ask_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.btn_confirm);

			// The first line is 14 characters long, so 0–14 is drawn at 20dip and index 14 onward
			// (the newline and the note) at 16dip. The index must change if the wording does.
			SpannableString ss = new SpannableString("订单提交成功,是否立即支付？\n" + "(注:"
					+ 30 + "分钟内未支付,订单将会失效)");
			ss.setSpan(new AbsoluteSizeSpan(AppUtil.dip2px(this, 20)), 0, 14,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(AppUtil.dip2px(this, 16)), 14,
					ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			content.setText(ss);

			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pay_ask_dialog.dismiss();
					// Cancelling closes both the dialog and the activity, leaving the order
					// unpaid.
					finish();
				}
			});

			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String orderId = orderInfo.getBus_orderno();
					String price = orderInfo.getBus_price();
					// With an empty order number or price nothing happens, and the dialog stays
					// open.
					if (!StringUtil.isNullOrEmpty(orderId)
							&& !StringUtil.isNullOrEmpty(price)) {
						pay_ask_dialog.dismiss();
						ZJSZAliPayPlugin.pay(CoachBuyOnlineActivity.this,
								orderId, price, "203.0.113.20", alipayHandler);
					}

				}
			});

			pay_ask_dialog.show();
			// Applied after show(), so the dialog window does not take focus.
			pay_ask_dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			// Blocks adding passengers and a second submission once an order exists; nothing in
			// this class enables them again.
			add_contacts.setEnabled(false);
			submit_order.setEnabled(false);
		}
	}

	/**
	 * 把汽车票订单信息插入到本地服务中
	 */
	private void addLocalOrder(String loginTel, BusTicketOrderInfo order) {
		String urlString = "http://203.0.113.10:814/Services/TelecomBusService.asmx/AddLocalCoachOrder";
		if (order != null) {
			Gson gson = new Gson();
			String orderJson = gson.toJson(order);
			RequestParams params = new RequestParams();
			params.put("loginTel", loginTel);
			params.put("coachOrder", orderJson);

			try {
				HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// The result is only logged; the user sees nothing from this request.
						Log.e(TAG, "汽车票订单存入示例库成功！");
					}

					@Override
					public void onFailure(Throwable error) {
						Log.e(TAG, "汽车票订单存入示例库失败！");
					}

					@Override
					public void onFinish() {
					}

				});
			} catch (Exception e) {
				Log.e(TAG, "汽车票订单存入示例库失败！");
			}
		}
	}

	/**
	 * 买汽车票加金币
	 */
	private void plusCoin(String loginTel) {
		String urlString = "http://203.0.113.10:815/Android.asmx/BuyBusTicketAddGold";
		RequestParams params = new RequestParams();
		params.put("telNo", loginTel);
		try {
			HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// An empty reply is ignored without a log entry.
					if (StringUtil.isNullOrEmpty(response)) {
						return;
					}

					if (response.indexOf("[") < 0
							|| response.indexOf("]") < response.indexOf("[")) {
						Log.e(TAG, "买票加金币失败！");
						return;
					}
					// Takes the text between the first brackets, so "[5]" yields "5" as the coin
					// count.
					String coinNum = response.substring(
							response.indexOf("[") + 1, response.indexOf("]"));
					if (!StringUtil.isNullOrEmpty(coinNum)) {
						showChoujiangDialog(coinNum);
						Log.e(TAG, "买票加金币成功！");
					}
				}

				@Override
				public void onFailure(Throwable error) {
					Log.e(TAG, "买票加金币失败！");
					// A failed request closes the activity, while a malformed reply only logs.
					finish();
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
	 * 支付成功后,弹出提示框，跳转抽奖
	 */
	private void showChoujiangDialog(String coinNum) {
		if (!StringUtil.isNullOrEmpty(coinNum)) {
			if (goto_choujiang_dialog == null) {
				goto_choujiang_dialog = new Dialog(this,
						com.renlenix.zzf.phone.R.style.pay_busticket_order_dialog);
				goto_choujiang_dialog.setContentView(com.renlenix.zzf.phone.R.layout.bus_ticket_pay_dialog);
			}
			WindowManager.LayoutParams lp = goto_choujiang_dialog.getWindow().getAttributes();
			lp.width = (int) (AppUtil.getWindowSize(this).getWidth() * 0.8);
			lp.height = (int) (AppUtil.getWindowSize(this).getHeight() * 0.3);
			lp.alpha = 0.9f;
			goto_choujiang_dialog.getWindow().setAttributes(lp);

			TextView content = (TextView) goto_choujiang_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.content);
			TextView btn_cancel = (TextView) goto_choujiang_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.btn_cancel);
			TextView btn_confirm = (TextView) goto_choujiang_dialog
					.findViewById(com.renlenix.zzf.phone.R.id.btn_confirm);

			// The trimmed coin count is put into the format string resource
			// coachticket_pay_plus_coin_notice.
			String tip = String.format(
					getResources()
							.getString(R.string.coachticket_pay_plus_coin_notice),
					coinNum.trim());
			content.setText(tip);

			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goto_choujiang_dialog.dismiss();
					// Cancel closes the activity, while confirm below opens ChoujiangActivity and
					// leaves this one open.
					finish();
				}
			});

			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goto_choujiang_dialog.dismiss();
					startActivity(new Intent(CoachBuyOnlineActivity.this, ChoujiangActivity.class));// 抽奖页面
				}
			});

			goto_choujiang_dialog.show();
			goto_choujiang_dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			// Repeats the disabling from the pay dialog, so both buttons stay off after payment.
			add_contacts.setEnabled(false);
			submit_order.setEnabled(false);
		}
	}

	/**
	 * 短信提示
	 */
	private void PhoneReminder(String phone, BusTicketOrderInfo order) {
		String urlString = "http://203.0.113.10:815/Android.asmx/rtBuyBusTicketMessage";
		RequestParams params = new RequestParams();
		params.put("telNo", phone);
		// Null order number, bus number and password are sent as empty strings.
		params.put("orderNo", order.getBus_orderno() == null ? "" : order
				.getBus_orderno());
		// Reformats only compact values: a date without "-" of at least 8 characters and a time
		// without ":" of at least 4 characters.
		if (order.getBus_startdate() != null
				&& !order.getBus_startdate().contains("-")
				&& order.getBus_startdate().length() >= 8
				&& order.getBus_starttime() != null
				&& !order.getBus_starttime().contains(":")
				&& order.getBus_starttime().length() >= 4) {
			// The date is split as the first 4 characters, the next 2 and the rest. A time of
			// "0830" becomes "08时30分".
			String dateStr = order.getBus_startdate().substring(0, 4) + "年"
					+ order.getBus_startdate().substring(4, 6) + "月"
					+ order.getBus_startdate().substring(6) + "日";
			String timeStr = order.getBus_starttime().substring(0, 2) + "时"
					+ order.getBus_starttime().substring(2) + "分";
			params.put("busStartTime", dateStr + timeStr);
		} else {
			// Otherwise both values are joined raw with a space, and a null value becomes the text
			// "null" through string concatenation.
			params.put("busStartTime", order.getBus_startdate() + " "
					+ order.getBus_starttime());
		}
		params.put("checi", order.getBus_no() == null ? "" : order.getBus_no());
		params.put("pwd",
				order.getBus_passwd() == null ? "" : order.getBus_passwd());

		try {
			HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					try {
						// The reply must be a JSON object. A missing "success" key throws, and the
						// catch logs it as a send failure.
						JSONObject jsonObject = new JSONObject(result);
						String msgStatus = jsonObject.getString("success");
						if (msgStatus.equals("true")) {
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
	 * 更新乘客信息
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no header views, the list's item at a position is the same as the adapter's
		// getItem(position).
		Passenger passenger = (Passenger) passenger_infos_listview
				.getItemAtPosition(position);

		Intent intent = new Intent(this, CoachUpdatePassengerActivity.class);
		intent.putExtra("passenger", passenger);
		startActivityForResult(intent, UPDATE_PASSENGER_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2000:
			if (resultCode == RESULT_OK) {
				// The passenger list is loaded again only when the edit screen reports RESULT_OK.
				searchContacts();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Binds Passenger rows to item_passenger_info views and adds ticked passengers to
	 * selectPassengers or removes them.
	 */
	private class PassengerInfoAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<Passenger> passengers;

		public PassengerInfoAdapter(List<Passenger> passengers, Context context) {
			this.passengers = passengers;
			layoutInflater = LayoutInflater.from(context);
		}

		public void setData(List<Passenger> passengers) {
			this.passengers = passengers;
		}

		@Override
		public int getCount() {
			// A null list shows zero rows instead of throwing.
			return passengers != null ? passengers.size() : 0;
		}

		@Override
		public Passenger getItem(int position) {
			return passengers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled row views are reused, and only a missing one is inflated.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						com.renlenix.zzf.phone.R.layout.item_passenger_info, null);
			}

			final CheckBox check_box = (CheckBox) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.check_box);
			TextView name = (TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.passenger_name);
			TextView view = (TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.passenger_type);
			TextView cardno = (TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.passenger_cardno);

			name.setText(passengers.get(position).getPassenger_name());
			cardno.setText(passengers.get(position).getPassenger_cardno());

			// A new listener is attached on every bind, so a recycled checkbox reports the
			// passenger at its current position.
			final int finalPosition = position;
			final CheckBox box = check_box;
			check_box
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Ticking adds the passenger and its checkbox to the activity's sets,
							// and unticking removes them.
							if (isChecked) {
								selectPassengers.add(passengers
										.get(finalPosition));
								checkboxs.add(box);
							} else {
								selectPassengers.remove(passengers
										.get(finalPosition));
								checkboxs.remove(box);
							}
						}
					});
			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queries again on every return to the screen, which shows passengers added in
		// CoachAddPassengerActivity. That screen is started without a result, and on first launch
		// this runs after onCreate's own query.
		searchContacts();
	}
}
