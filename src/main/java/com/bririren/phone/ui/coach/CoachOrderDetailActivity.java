/*
 * Shows one coach ticket order passed in the launching Intent under the extra "order", and lets
 * the user pay an unpaid order through the payment plugin. onCreate binds the views, fills them
 * from the order and then wires the back button and the pay row; the plugin reports back as
 * messages to alipayHandler. When a payment succeeds for a logged-in user, three independent
 * asynchronous requests follow: an SMS reminder, a server-side copy of the order and a coin
 * reward. The reward response may open a dialog that leads to ChoujiangActivity. The orderInfo
 * field, set once in initValues, is read by the click handler, the result handler and all three
 * requests.
 */
package com.bririren.phone.ui.coach;

import activity.App;
import activity.CustomActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlenix.zzf.phone.R;
import com.bririren.phone.ui.choujiang.ChoujiangActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zjszpay.plugin.ZJSZAliPayPlugin;
import com.zjszpay.plugin.alipay.PayResult;

import entity.bo.BusTicketOrderInfo;

import org.json.JSONObject;

import util.AppUtil;
import util.HttpUtil;
import util.StringUtil;

/**
 * Detail screen for one coach ticket order; it handles clicks itself, so onClick dispatches on the
 * view id.
 */
public class CoachOrderDetailActivity extends CustomActivity implements
		OnClickListener {

	/**
	 * Log tag shared by every Log call in this class.
	 */
	private final String TAG = "OrderDetailActivity";
	/**
	 * Filled once in initValues from orderInfo and not updated afterwards.
	 */
	private TextView title_txt, ticket_name, setout_time_txt, bus_number_txt,
			bus_cateno_txt, bus_orderno_txt, bus_ticket_get_no_txt,
			bus_ticket_get_psw_txt, bus_seatno_txt, ordertime_txt,
			bus_ticket_num_txt, total_price_txt, ispay_txt;
	/**
	 * Clicking this row starts payment; initValues hides it when the order is already paid.
	 */
	private RelativeLayout alipay_layout;
	/**
	 * Created lazily on the first showProgress call and reused after that.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Read from the Intent in initValues; onClick and the payment result handler depend on it
	 * being set.
	 */
	private BusTicketOrderInfo orderInfo;

	// -------支付宝------
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * The handler shows the message obj as a toast for this code.
	 */
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Built on the first coin reward and reused, so showChoujiangDialog must reset its size, text
	 * and listeners on every call.
	 */
	private Dialog goto_choujiang_dialog = null;

	/**
	 * Created while the activity object is constructed, so messages are handled on the main
	 * thread. The plugin sends SDK_PAY_FLAG with the raw result string in obj, which PayResult
	 * parses.
	 */
	@SuppressLint("HandlerLeak")
	private Handler alipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String memo = payResult.getMemo();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (resultStatus.equals("9000")) {
					Toast.makeText(CoachOrderDetailActivity.this, "支付成功,请留意稍后的短信提示！", Toast.LENGTH_SHORT).show();

					// The three calls run in parallel and do not wait for each other. The screen
					// stays open until a plusCoin callback or a dialog button closes it.
					if (App.userIsLogin()&&orderInfo!=null) {
						PhoneReminder(App.user.name, orderInfo);
						addLocalOrder(App.user.name, orderInfo);
						plusCoin(App.user.name);
					} else {
						// Without a login or an order nothing can be recorded, so the screen
						// closes right after the toast.
						finish();
					}

				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// No follow-up calls are made here, and the screen stays open.
						Toast.makeText(CoachOrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(CoachOrderDetailActivity.this, "支付失败" + memo, Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(CoachOrderDetailActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * The order matters: initValues writes to views that initViews binds, and registerListeners
	 * runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_order_detail);
		initViews();
		initValues();
		registerListeners();
	}

	// 初始化界面元素
	private void initViews() {
		title_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.title_txt);
		ticket_name = (TextView) findViewById(com.renlenix.zzf.phone.R.id.ticket_name);
		setout_time_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.setout_time_txt);
		bus_number_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.bus_number_txt);
		bus_cateno_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.bus_cateno_txt);
		bus_orderno_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.bus_orderno_txt);
		bus_ticket_get_no_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.bus_ticket_get_no_txt);
		bus_ticket_get_psw_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.bus_ticket_get_psw_txt);
		bus_seatno_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.bus_seatno_txt);
		ordertime_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.ordertime_txt);
		bus_ticket_num_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.bus_ticket_num_txt);
		total_price_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.total_price_txt);
		ispay_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.ispay_txt);

		alipay_layout = (RelativeLayout) findViewById(com.renlenix.zzf.phone.R.id.alipay_layout);
	}

	/**
	 * Any null field is shown as an empty string. The departure time is set only when both the
	 * date and the time are non-empty; otherwise the view keeps its layout text.
	 */
	private void initValues() {
		title_txt.setText("订单详情");
		orderInfo = (BusTicketOrderInfo) getIntent().getSerializableExtra("order");
		ticket_name.setText(orderInfo.getBus_startstation() + " - "
				+ orderInfo.getBus_tostation());
		
		if (!StringUtil.isNullOrEmpty(orderInfo.getBus_startdate())
				&& !StringUtil.isNullOrEmpty(orderInfo.getBus_starttime())) {
			setout_time_txt.setText(orderInfo.getBus_startdate() + " "
					+ orderInfo.getBus_starttime());
		}
		
		bus_number_txt.setText(orderInfo.getBus_no() == null ? ""
				: orderInfo.getBus_no());
		bus_orderno_txt.setText(orderInfo.getBus_orderno() == null ? ""
				: orderInfo.getBus_orderno());
		bus_ticket_get_no_txt.setText(orderInfo.getBus_receiveno() == null ? ""
				: orderInfo.getBus_receiveno());
		bus_ticket_get_psw_txt.setText(orderInfo.getBus_passwd() == null ? ""
				: orderInfo.getBus_passwd());
		bus_cateno_txt.setText(orderInfo.getBus_cateno() == null ? ""
				: orderInfo.getBus_cateno());
		bus_seatno_txt.setText(orderInfo.getBus_seatno() == null ? ""
				: orderInfo.getBus_seatno());
		ordertime_txt.setText(orderInfo.getOrdertime() == null ? ""
				: orderInfo.getOrdertime());
		bus_ticket_num_txt.setText(orderInfo.getBus_ticket_num() == null ? ""
				: orderInfo.getBus_ticket_num());
		// The yuan sign is always prepended, so a missing price shows as "￥" alone.
		total_price_txt.setText("￥"
				+ (orderInfo.getBus_price() == null ? "" : orderInfo
						.getBus_price()));

		// "0" shows a red unpaid label. "1" shows green and hides the payment-method label and the
		// pay row, so a paid order offers no pay button. Any other value leaves the layout's
		// default label.
		if (!StringUtil.isNullOrEmpty(orderInfo.getIspay())) {
			if (orderInfo.getIspay().equals("0")) {
				ispay_txt.setTextColor(Color.RED);
				ispay_txt.setText("未支付");
			} else if (orderInfo.getIspay().equals("1")) {
				ispay_txt.setTextColor(Color.GREEN);
				ispay_txt.setText("已支付");
				
				findViewById(com.renlenix.zzf.phone.R.id.zffs_text).setVisibility(View.GONE);
				findViewById(com.renlenix.zzf.phone.R.id.alipay_layout).setVisibility(View.GONE);
			}
		}
	}

	// 注册事件监听
	private void registerListeners() {

		findViewById(com.renlenix.zzf.phone.R.id.title_left_btn).setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renlenix.zzf.phone.R.id.title_left_btn:
			finish();
			break;
		case com.renlenix.zzf.phone.R.id.alipay_layout:
			// Payment starts only when both the order number and the price are non-empty;
			// otherwise the click does nothing. The result arrives later in alipayHandler.
			String orderNumber = orderInfo.getBus_orderno();
			String fee = orderInfo.getBus_price();
			if (!StringUtil.isNullOrEmpty(orderNumber)
					&& !StringUtil.isNullOrEmpty(fee)) {
				ZJSZAliPayPlugin.pay(CoachOrderDetailActivity.this, orderNumber, fee,
						"203.0.113.20", alipayHandler);
			}
			break;
		}
	}

	/**
	 * 本地订单信息入表
	 * @param loginTel
	 * @param order
	 */
	private void addLocalOrder(String loginTel,BusTicketOrderInfo order){
		
		// Gson serializes the whole order into the coachOrder parameter, which is sent by GET
		// together with the login phone number. The outcome is only logged, and a null order sends
		// nothing.
		String urlString = "http://203.0.113.10:814/Services/TelecomBusService.asmx/AddLocalCoachOrder";
		if (order != null) {

			Gson gson = new Gson();
			String orderJson = gson.toJson(order);

			RequestParams params = new RequestParams();
			params.put("loginTel", loginTel);
			params.put("coachOrder", orderJson);

			// The catch covers only exceptions thrown while issuing the request; a failed response
			// goes to onFailure.
			try {
				HttpUtil.get(urlString, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {
								Log.e(TAG, "汽车票订单存入订单库成功！");
							}

							@Override
							public void onFailure(Throwable error) {
								Log.e(TAG, "汽车票订单存入订单库失败！");
							}

							@Override
							public void onFinish() {
							}
						});
			} catch (Exception e) {
				Log.e(TAG, "汽车票订单存入订单库失败！");
			}
		}
	}
	
	/**
	 * 买汽车票加金币
	 * @param loginTel
	 */
	private void plusCoin(String loginTel){
		
		// The server answer carries the coin count between square brackets.
		String urlString = "http://203.0.113.10:815/Android.asmx/BuyBusTicketAddGold";

		RequestParams params = new RequestParams();
		params.put("telNo", loginTel);
		
		try {
			HttpUtil.get(urlString, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							// The count is the text between the first '[' and the first ']' after
							// it. For example, "ok[20]" gives "20", which is passed to the dialog.
							// A response without brackets, or with nothing between them, shows no
							// dialog and leaves the screen open.
							if(!StringUtil.isNullOrEmpty(response) && response.indexOf("[") >= 0
									&& response.indexOf("]") > response.indexOf("[")){
								String  coinNum = response.substring(response.indexOf("[") + 1, response.indexOf("]"));
								if(!StringUtil.isNullOrEmpty(coinNum)){
									showChoujiangDialog(coinNum);
									Log.e(TAG, "买票加金币成功！");
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							Log.e(TAG, "买票加金币失败！");
							// A failed request closes the screen without the dialog.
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
	 * 显示抽奖dialog
	 * @param coinNum
	 */
	private void showChoujiangDialog(String coinNum){
		// The dialog is sized from the window: 80% of its width and 30% of its height at 0.9
		// alpha. For example, a 1080x1920 window gives 864x576.
		if(!StringUtil.isNullOrEmpty(coinNum)){
			if(goto_choujiang_dialog == null){
				goto_choujiang_dialog = new Dialog(CoachOrderDetailActivity.this, com.renlenix.zzf.phone.R.style.pay_busticket_order_dialog);
				goto_choujiang_dialog.setContentView(com.renlenix.zzf.phone.R.layout.bus_ticket_pay_dialog);
			}
			
			WindowManager.LayoutParams lp = goto_choujiang_dialog.getWindow().getAttributes();
			lp.width = (int) (AppUtil.getWindowSize(CoachOrderDetailActivity.this).getWidth() * 0.8);
			lp.height = (int) (AppUtil.getWindowSize(CoachOrderDetailActivity.this).getHeight() * 0.3);
			lp.alpha = 0.9f;
			goto_choujiang_dialog.getWindow().setAttributes(lp);
			
			TextView content = (TextView) goto_choujiang_dialog.findViewById(com.renlenix.zzf.phone.R.id.content);
			TextView btn_cancel = (TextView) goto_choujiang_dialog.findViewById(com.renlenix.zzf.phone.R.id.btn_cancel);
			TextView btn_confirm = (TextView) goto_choujiang_dialog.findViewById(com.renlenix.zzf.phone.R.id.btn_confirm);
			
			// The resource string is a format pattern that receives the trimmed coin count.
			String tip = String.format(getResources().getString(R.string.coachticket_pay_plus_coin_notice), coinNum.trim());
			content.setText(tip);

			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goto_choujiang_dialog.dismiss();
					finish();
				}
			});
			
			// Confirm closes this screen and then opens the lottery screen; cancel only closes.
			btn_confirm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goto_choujiang_dialog.dismiss();
					finish();
					startActivity(new Intent(CoachOrderDetailActivity.this, ChoujiangActivity.class));
				}
			});
			
			goto_choujiang_dialog.show();
			// The non-focusable flag is applied after show, on the window that show displays.
			goto_choujiang_dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}
	
	/**
	 * 手机提醒
	 * 
	 * @param phone
	 * @param order
	 */
	private void PhoneReminder(String phone,BusTicketOrderInfo order) {

		// Sends the phone number, order number, formatted departure time, bus number and pickup
		// password, and logs whether the server reported success.
		String urlString = "http://203.0.113.10:815/Android.asmx/rtBuyBusTicketMessage";

		RequestParams params = new RequestParams();
		
		// 添加参数
		params.put("telNo", phone);
		params.put("orderNo", order.getBus_orderno()==null?"":order.getBus_orderno());
		// A compact date of at least 8 characters without '-', plus a time of at least 4
		// characters without ':', is rewritten into Chinese units. For example, time "0930"
		// becomes "09时30分", and the date is split as chars 0–4 年, 4–6 月, rest 日. Anything else is
		// sent as "date time", where a null part appears as the text "null".
		if(order.getBus_startdate()!=null&&!order.getBus_startdate().contains("-")
				&&order.getBus_startdate().length()>=8
				&&order.getBus_starttime()!=null   
				&&!order.getBus_starttime().contains(":")
				&&order.getBus_starttime().length()>=4){
			String time = order.getBus_startdate().substring(0,4)+"年"+order.getBus_startdate().substring(4,6)+"月"+order.getBus_startdate().substring(6)+"日";
			String time2 = order.getBus_starttime().substring(0,2)+"时"+order.getBus_starttime().substring(2)+"分";
			time = time+time2;
			
			params.put("busStartTime", time);
		}else{
			params.put("busStartTime", order.getBus_startdate()+" "+order.getBus_starttime());
		}
		
		params.put("checi", order.getBus_no()==null?"":order.getBus_no());
		params.put("pwd", order.getBus_passwd()==null?"":order.getBus_passwd());

		// 外层使用try-catch捕获异常，发送网络请求
		try {
			HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String result) {
					try {
						// Success requires a "success" field whose string value is "true"; a parse
						// error or a missing field is logged as a failure.
						JSONObject js = new JSONObject(result);
						String Success = js.getString("success");
						if (Success.equals("true")) {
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
	 * Back closes this screen directly; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reuses one dialog. If it is already showing, it is dismissed before being updated and shown
	 * again. An empty title or message leaves the previous one in place.
	 */
	@Override
	public void showProgress(String title, String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(CoachOrderDetailActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (!TextUtils.isEmpty(title)) {
			progressDialog.setTitle(title);
		}

		if (!TextUtils.isEmpty(message)) {
			progressDialog.setMessage(message);
		}

		progressDialog.show();
	}

	/**
	 * Does nothing when the dialog was never created or is not showing.
	 */
	@Override
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
