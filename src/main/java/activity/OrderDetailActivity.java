/*
 * Shows one bus-ticket order passed in through the launching Intent under the key "order", and
 * lets the user pay for it while it is unpaid. onCreate binds the views, fills them from the order
 * and wires the back and pay clicks, in that order, because the later two steps use the fields
 * initViews sets. Tapping the pay row hands the order number and price to a payment plugin, whose
 * result comes back as a message to alipayHandler. On a success status with a logged-in user,
 * three independent HTTP calls send an SMS reminder, store the order remotely and add coins, and
 * the coin reply opens a dialog whose buttons close the page.
 */
package activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renlenix.zzf.phone.R;
import com.zjszpay.plugin.ZJSZAliPayPlugin;
import com.zjszpay.plugin.alipay.PayResult;

import entity.bo.BusTicketOrderInfo;

import org.json.JSONObject;

import util.AppUtil;
import util.HttpUtil;
import util.StringUtil;

//汽车票个人订单详情
public class OrderDetailActivity extends Activity implements OnClickListener
{
	/**
	 * Tag for the Log.e messages written by the asynchronous request callbacks.
	 */
	private final String TAG = "OrderDetailActivity";
	private TextView title_txt;
	private TextView ticket_name, setout_time_txt, bus_number_txt, bus_cateno_txt,
					bus_orderno_txt, bus_ticket_get_no_txt, bus_ticket_get_psw_txt,
					bus_seatno_txt, ordertime_txt, bus_ticket_num_txt, total_price_txt,
					ispay_txt;
	/**
	 * Read from the Intent extra "order" and then used by the display code, the pay click and the
	 * payment handler. initValues dereferences it directly, so the extra must be present.
	 */
	private BusTicketOrderInfo orderInfo;
	private RelativeLayout alipay_layout;
	private ProgressDialog progressDialog;
	/**
	 * Created lazily on the first showChoujiangDialog call and reused on later calls.
	 */
	private Dialog goto_choujiang_dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		// Must run first: initValues and registerListeners dereference the view fields assigned
		// here.
		initViews();
		initValues();
		registerListeners();
	}
	
	//初始化控件
	private void initViews()
	{
		title_txt = (TextView)findViewById(R.id.title_txt);
		ticket_name = (TextView)findViewById(R.id.ticket_name);
		setout_time_txt = (TextView)findViewById(R.id.setout_time_txt);
		bus_number_txt = (TextView)findViewById(R.id.bus_number_txt);
		bus_cateno_txt = (TextView)findViewById(R.id.bus_cateno_txt);
		bus_orderno_txt = (TextView)findViewById(R.id.bus_orderno_txt);
		bus_ticket_get_no_txt = (TextView)findViewById(R.id.bus_ticket_get_no_txt);
		bus_ticket_get_psw_txt = (TextView)findViewById(R.id.bus_ticket_get_psw_txt);
		bus_seatno_txt = (TextView)findViewById(R.id.bus_seatno_txt);
		ordertime_txt = (TextView)findViewById(R.id.ordertime_txt);
		bus_ticket_num_txt = (TextView)findViewById(R.id.bus_ticket_num_txt);
		total_price_txt = (TextView)findViewById(R.id.total_price_txt);
		ispay_txt = (TextView)findViewById(R.id.ispay_txt);
		
		alipay_layout = (RelativeLayout)findViewById(R.id.alipay_layout);
	}
	
	private void initValues()
	{
		// Hides the header's other controls so that only the title text is shown.
		findViewById(R.id.btn_showlayer_iv).setVisibility(View.GONE);
		findViewById(R.id.search_layout).setVisibility(View.GONE);
		title_txt.setVisibility(View.VISIBLE);
		title_txt.setText("订单详情");
		
		orderInfo = (BusTicketOrderInfo)getIntent().getSerializableExtra("order");
		
		ticket_name.setText(orderInfo.getBus_startstation() + " - " + orderInfo.getBus_tostation());
		//如果启动日期和发车时间都不为空时设置
		if(!StringUtil.isNullOrEmpty(orderInfo.getBus_startdate()) && !StringUtil.isNullOrEmpty(orderInfo.getBus_starttime()))
		{
			// When either the date or the time is empty, the view keeps whatever text the layout
			// gives it.
			setout_time_txt.setText(orderInfo.getBus_startdate() + " " + orderInfo.getBus_starttime());
		}
		
		bus_number_txt.setText(orderInfo.getBus_no() == null ? "" : orderInfo.getBus_no());
		bus_orderno_txt.setText(orderInfo.getBus_orderno() == null ? "" : orderInfo.getBus_orderno());
		bus_ticket_get_no_txt.setText(orderInfo.getBus_receiveno() == null ? "" : orderInfo.getBus_receiveno());
		bus_ticket_get_psw_txt.setText(orderInfo.getBus_passwd() == null ? "" : orderInfo.getBus_passwd());
		bus_cateno_txt.setText(orderInfo.getBus_cateno() == null ? "" : orderInfo.getBus_cateno());
		bus_seatno_txt.setText(orderInfo.getBus_seatno() == null ? "" : orderInfo.getBus_seatno());
		ordertime_txt.setText(orderInfo.getOrdertime() == null ? "" : orderInfo.getOrdertime());
		bus_ticket_num_txt.setText(orderInfo.getBus_ticket_num() == null ? "" : orderInfo.getBus_ticket_num());
		// The currency sign is always added, so a null price shows the sign alone.
		total_price_txt.setText("￥" + (orderInfo.getBus_price() == null ? "" : orderInfo.getBus_price()));
		// Only "0" and "1" are recognised. Any other value, or an empty one, leaves the status
		// text and the payment section as laid out.
		if(!StringUtil.isNullOrEmpty(orderInfo.getIspay()))
		{
			//未支付
			if(orderInfo.getIspay().equals("0"))
			{
				ispay_txt.setTextColor(Color.RED);
				ispay_txt.setText("未支付");
			}
			//已支付
			else if(orderInfo.getIspay().equals("1"))
			{
				ispay_txt.setTextColor(Color.GREEN);
				ispay_txt.setText("已支付");
				
				// Hiding the pay row for a paid order also removes the only way to reach the
				// payment branch of onClick.
				findViewById(R.id.zffs_text).setVisibility(View.GONE);
				findViewById(R.id.alipay_layout).setVisibility(View.GONE);
			}
		}
	}
	
	private void registerListeners()
	{
		findViewById(R.id.back_imageView).setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 点击返回
			case R.id.back_imageView:
				finish();
				break;
			case R.id.alipay_layout:
				String orderNo = orderInfo.getBus_orderno();
				String orderTotalPrice = orderInfo.getBus_price();
				// Payment starts only when both the order number and the price are non-empty;
				// otherwise the tap does nothing. The plugin reports back through alipayHandler.
				if(!StringUtil.isNullOrEmpty(orderNo) && !StringUtil.isNullOrEmpty(orderTotalPrice))
					ZJSZAliPayPlugin.pay(this, orderNo, orderTotalPrice, "203.0.113.20", alipayHandler);
				break;
			default:
				break;
		}
	}
	
	//支付宝回调
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Messages with this flag only show their obj in a toast.
	 */
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the UI thread and may show toasts and dialogs.
	 */
	private Handler alipayHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case SDK_PAY_FLAG:
					// msg.obj is expected to be the raw result string, which PayResult splits into
					// a status and a memo.
					PayResult payResult = new PayResult((String) msg.obj);
					String resultMemo = payResult.getMemo();
					String resultStatus = payResult.getResultStatus();
					// resultStatus为“9000”代表支付成功
					if (resultStatus.equals("9000"))
					{
						Toast.makeText(OrderDetailActivity.this, "支付成功,请留意稍后的短信提示！", Toast.LENGTH_SHORT).show();
						// If no user is logged in, the page closes at once. Otherwise it stays
						// open until the coin request's failure callback or one of the dialog
						// buttons closes it.
						if (App.userIsLogin() && orderInfo != null)
						{
							// The three requests start without waiting for each other, so their
							// callbacks can arrive in any order.
							PhoneReminder(App.user.name, orderInfo);
							addLocalOrder(App.user.name, orderInfo);
							plusCoin(App.user.name);
						}else
						{
							finish();
						}
						
					} else if(resultStatus.equals("8000"))
					{
						// A pending status only shows a toast; the page stays open and the order's
						// displayed status is unchanged.
						Toast.makeText(OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					}else 
					{
						Toast.makeText(OrderDetailActivity.this, "支付失败" + resultMemo, Toast.LENGTH_SHORT).show();
					}
					break;
				case SDK_CHECK_FLAG:
					Toast.makeText(OrderDetailActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
				default:
					break;
			}
		};
	};
	
	//将订单存入三掌库
	private void addLocalOrder(String loginTel, BusTicketOrderInfo busTicketOrderInfo)
	{
		String pageURL = "http://203.0.113.10:814/Services/TelecomBusService.asmx/AddLocalCoachOrder";
		
		// The whole order is serialised to JSON by Gson and sent as coachOrder, together with
		// loginTel, through HttpUtil.get.
		if(busTicketOrderInfo != null)
		{
			Gson gson = new Gson();
			String coachOrder = gson.toJson(busTicketOrderInfo);
			
			RequestParams params = new RequestParams();
			params.put("loginTel", loginTel);
			params.put("coachOrder", coachOrder);
			
			try
			{
				// The outcome is only logged. The catch handles exceptions thrown while starting
				// the request, not failures reported later through the callbacks.
				HttpUtil.get(pageURL, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFinish()
					{
					}

					@Override
					public void onSuccess(String result)
					{
						Log.e(TAG, "汽车票订单存入三掌库成功！");
					}

					@Override
					public void onFailure(Throwable arg0)
					{
						Log.e(TAG, "汽车票订单存入三掌库失败！");
					}
				});
			} catch (Exception e)
			{
				Log.e(TAG, "汽车票订单存入三掌库失败！");
			}
		}
	}
	
	//买票加金币
	private void plusCoin(String loginTel)
	{
		String pageURL = "http://203.0.113.10:815/Android.asmx/BuyBusTicketAddGold";
		
		RequestParams params = new RequestParams();
		params.put("telNo", loginTel);
		try
		{
			HttpUtil.get(pageURL, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish()
				{
				}

				@Override
				public void onSuccess(String result)
				{
					// Takes the text between the first "[" and the first "]", which must come
					// after it. For example, "ok[15]" yields "15".
					if(!StringUtil.isNullOrEmpty(result) && result.indexOf("[") >= 0 && result.indexOf("]") > result.indexOf("["))
					{
						String coinNum = result.substring(result.indexOf("[") + 1, result.indexOf("]"));
						if (!StringUtil.isNullOrEmpty(coinNum))
						{
							// If the reply has no bracketed number, no dialog appears and the page
							// stays open.
							showChoujiangDialog(coinNum);
							Log.e(TAG, "买票加金币成功！");
						}
					}
				}

				@Override
				public void onFailure(Throwable arg0)
				{
					Log.e(TAG, "买票加金币失败！");
					// On failure no dialog will appear, so the page closes here instead.
					finish();
				}
			});
		} catch (Exception e)
		{
			Log.e(TAG, "买票加金币失败！");
		}
	}
	
	//弹出抽奖对话框
	private void showChoujiangDialog(String count)
	{
		if (!StringUtil.isNullOrEmpty(count))
		{
			if (goto_choujiang_dialog == null)
			{
				// The style and the content layout are applied only once; later calls reuse this
				// dialog.
				goto_choujiang_dialog = new Dialog(this, R.style.pay_busticket_order_dialog);
				goto_choujiang_dialog.setContentView(R.layout.bus_ticket_pay_dialog);
			}
			LayoutParams lp = goto_choujiang_dialog.getWindow().getAttributes();
			// Sizes the dialog to 80% of the window width and 30% of its height. A 1080×1920
			// window gives 864×576, and an alpha of 0.9 makes it slightly translucent.
			lp.width = (int) (AppUtil.getWindowSize(this).getWidth() * 0.8);
			lp.height = (int) (AppUtil.getWindowSize(this).getHeight() * 0.3);
			lp.alpha = 0.9f;

			goto_choujiang_dialog.getWindow().setAttributes(lp);

			TextView content = (TextView) goto_choujiang_dialog.findViewById(R.id.content);
			TextView btn_cancel = (TextView) goto_choujiang_dialog.findViewById(R.id.btn_cancel);
			TextView btn_confirm = (TextView) goto_choujiang_dialog.findViewById(R.id.btn_confirm);
			
			// The trimmed coin count is inserted into the resource text with String.format.
			String msg = String.format(getResources().getString(R.string.coachticket_pay_plus_coin_notice), count.trim());
			content.setText(msg);

			// Listeners are reassigned on every call. Both buttons dismiss the dialog before
			// finishing, so it does not outlive the activity's window.
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					goto_choujiang_dialog.dismiss();
					finish();
					
				}
			});

			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					goto_choujiang_dialog.dismiss();
					//直接跳到抽奖界面
					finish();
					// Besides closing this page, confirm asks the static MainActivity.instance to
					// open page 37, so that instance must be set.
					MainActivity.instance.openNewPage(37);
				}
			});
			goto_choujiang_dialog.show();
			// The not-focusable flag is applied after show, to the window that is already
			// displayed.
			goto_choujiang_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}
	
	//短信提醒
	private void PhoneReminder(final String phoneNo, BusTicketOrderInfo busTicketOrderInfo)
	{
		String pageURL = "http://203.0.113.10:815/Android.asmx/rtBuyBusTicketMessage";
		
		RequestParams params = new RequestParams();
		params.put("telNo", phoneNo);
		// A null order number is sent as an empty string.
		params.put("orderNo", busTicketOrderInfo.getBus_orderno() == null ? "" : busTicketOrderInfo.getBus_orderno());
		
		//格式化班次开始时间
		
		if(busTicketOrderInfo.getBus_startdate() != null && !busTicketOrderInfo.getBus_startdate().contains("-") && busTicketOrderInfo.getBus_startdate().length() >= 8)
		{
			// Compact values are reformatted only when the date has no "-" and at least 8
			// characters and the time has no ":" and at least 4 characters. Characters 0–3, 4–5
			// and the rest of the date become year, month and day, and a time of "0830" becomes
			// "08时30分". Otherwise the values are joined with a space, and a null part appears as
			// "null".
			if (busTicketOrderInfo.getBus_starttime() != null && !busTicketOrderInfo.getBus_starttime().contains(":") && busTicketOrderInfo.getBus_starttime().length() >= 4)
			{
				String busStartTime = busTicketOrderInfo.getBus_startdate().substring(0,4) + "年" + busTicketOrderInfo.getBus_startdate().substring(4,6) + "月" + busTicketOrderInfo.getBus_startdate().substring(6) + "日";
				String busStartTime2 = busTicketOrderInfo.getBus_starttime().substring(0,2) + "时" + busTicketOrderInfo.getBus_starttime().substring(2) + "分";
				params.put("busStartTime", busStartTime + busStartTime2);
			}else
			{
				params.put("busStartTime", busTicketOrderInfo.getBus_startdate() + " " + busTicketOrderInfo.getBus_starttime());
			}
		}else
		{
			params.put("busStartTime", busTicketOrderInfo.getBus_startdate() + " " + busTicketOrderInfo.getBus_starttime());
		}
		
		params.put("checi", busTicketOrderInfo.getBus_no() == null ? "" : busTicketOrderInfo.getBus_no());
		// The bus number and the ticket password are sent for the SMS text, with null values sent
		// as empty strings.
		params.put("pwd", busTicketOrderInfo.getBus_passwd() == null ? "" : busTicketOrderInfo.getBus_passwd());
		
		try
		{
			HttpUtil.get(pageURL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result)
				{
					try
					{
						// The reply must be a JSON object whose "success" value is the string
						// "true". A missing key or a non-JSON reply goes to the catch and is
						// logged as a failure.
						JSONObject object = new JSONObject(result);

						if(object.getString("success").equals("true"))
						{
							Log.e(TAG, "---短信发送成功---");
						}else
						{
							Log.e(TAG, "---短信发送失败---");
						}
					} catch (Exception e)
					{
						Log.e(TAG, "---短信发送失败---");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable throwable)
				{
					Log.e(TAG, "---短信发送失败---");
				}
				
				@Override
				public void onFinish()
				{
				}
			});
		} catch (Exception e)
		{
			Log.e(TAG, "---短信发送失败---");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key closes the page directly through finish rather than through the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * One ProgressDialog is reused: a visible one is dismissed before being shown again, and an
	 * empty title or message keeps the dialog's earlier value.
	 */
	public void showProgress(String title, String message)
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false); // 点击对话框外部不取消
		} else
		{
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
		if (!TextUtils.isEmpty(title))
		{
			progressDialog.setTitle(title);
		}
		if (!TextUtils.isEmpty(message))
		{
			progressDialog.setMessage(message);
		}

		progressDialog.show();
	}

	public void hideProgress()
	{
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
}
