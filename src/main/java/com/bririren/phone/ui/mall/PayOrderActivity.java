/*
 * Lets the user choose how to pay for the ProductOrder passed in the launching Intent, then runs
 * that payment flow. onCreate binds the views, reads the order and hides payment rows according to
 * its isVirtual and isZMQProduct flags, then makes this activity the click handler for the rows.
 * Each row opens a confirmation dialog whose positive button starts one flow: member-card and
 * points payments report through CommunicationBusiness callbacks, and the union-pay row fetches a
 * trade number and hands it to a payment helper whose outcome returns in onActivityResult. The
 * AlipayManager path reports success by sending an order-status request on the shared Volley queue
 * mQueue. Each successful flow ends by setting RESULT_OK and finishing.
 */
package com.bririren.phone.ui.mall;

import activity.App;
import activity.CustomActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bririren.phone.common.alipay.AlipayManager;
import com.bririren.phone.common.view.CommunicationBusiness;
import com.renlenix.zzf.phone.R;

import entity.huyi.ProductOrder;

import org.json.JSONException;
import org.json.JSONObject;

import util.OnProcessComplete;

/**
 * 支付订单的Activity
 */
public class PayOrderActivity extends CustomActivity implements
		View.OnClickListener {

	/**
	 * Back button in the title bar; clicking it finishes without setting a result.
	 */
	private ImageView title_left_btn;
	private TextView title_txt;

	private TextView product_name;
	private TextView product_num;
	private TextView product_price;

	/**
	 * The five payment rows; initValues may hide some of them, and onClick dispatches on their
	 * view ids.
	 */
	private RelativeLayout vip_pay_layout;
	private RelativeLayout jifen_pay_layout;
	private RelativeLayout union_pay_layout;
	private RelativeLayout alipay_layout;
	private RelativeLayout wechat_pay_layout;

	/**
	 * Read from the "order" Intent extra; initValues dereferences it without a null check, so the
	 * caller must supply it.
	 */
	private ProductOrder order;

	private final String TAG = "PayOrderActivity";

	/**
	 * Volley tag shared by the status-change request, so the aliChangeStatus callbacks and
	 * onDestroy can cancel it by tag.
	 */
	private final String REQUEST_CHANGE_STATUS = "REQUEST_CHANGE_STATUS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initValues and registerListeners, because both use the view
		// fields it assigns.
		setContentView(R.layout.activity_mall_pay_order);
		initViews();
		initValues();
		registerListeners();
	}

	private void initValues() {
		title_txt.setText("选择支付方式");
		order = (ProductOrder) getIntent().getSerializableExtra("order");
		// The two flags combine: a virtual ZMQ product hides vip, alipay, wechat and jifen here
		// and union below, leaving all five rows hidden.
		if (order.isVirtual) {// 虚拟商品不提供会员卡支付、支付宝、微信支付、积分支付
			vip_pay_layout.setVisibility(View.GONE);
			alipay_layout.setVisibility(View.GONE);
			wechat_pay_layout.setVisibility(View.GONE);
			jifen_pay_layout.setVisibility(View.GONE);
		}
		if (order.isZMQProduct) {// ZMQ商品不提供支付宝、银联在线、微信支付
			alipay_layout.setVisibility(View.GONE);
			union_pay_layout.setVisibility(View.GONE);
			wechat_pay_layout.setVisibility(View.GONE);
		}
		product_name.setText(order.productName);
		// The quantity is shown only when positive; for zero or less the view keeps the visibility
		// set in the layout.
		if (order.productAmmount > 0) {
			product_num.setText("数量：x" + order.productAmmount);
			product_num.setVisibility(View.VISIBLE);
		}
		// The total is concatenated as-is, so a price of 12.5 shows as "总价：￥12.5".
		product_price.setText("总价：￥" + order.productTotalPrce);
	}

	private void initViews() {
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_txt = (TextView) findViewById(R.id.title_txt);
		product_name = (TextView) findViewById(R.id.product_name);
		product_num = (TextView) findViewById(R.id.product_num);
		product_price = (TextView) findViewById(R.id.product_price);
		vip_pay_layout = (RelativeLayout) findViewById(R.id.vip_pay_layout);
		alipay_layout = (RelativeLayout) findViewById(R.id.alipay_layout);
		wechat_pay_layout = (RelativeLayout) findViewById(R.id.wechat_pay_layout);
		union_pay_layout = (RelativeLayout) findViewById(R.id.union_pay_layout);
		jifen_pay_layout = (RelativeLayout) findViewById(R.id.jifen_pay_layout);
	}

	private void registerListeners() {
		title_left_btn.setOnClickListener(this);
		vip_pay_layout.setOnClickListener(this);
		jifen_pay_layout.setOnClickListener(this);
		union_pay_layout.setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
		wechat_pay_layout.setOnClickListener(this);
	}

	/**
	 * Shared ending for the member-card, points and union-pay successes: a toast, RESULT_OK for
	 * the caller, then finish.
	 */
	private void AlertSuccessInfo() {
		Toast.makeText(PayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * tradeNumber is the "tn" value fetched by GetTradeNumber; the helper's outcome comes back
	 * through onActivityResult as the "pay_result" extra.
	 */
	private void doUPPayWay(String tradeNumber) {
		CommunicationBusiness.UPPayAssistExCommanForMall(this, tradeNumber,
				CommunicationBusiness.mMode);
	}

	/**
	 * Sends the order total as a string with the order number and expects JSON like
	 * {"success":true,"data":{"tn":...}}; a false success shows a toast, while a parse error is
	 * only printed.
	 */
	private void GetTradeNumber() {
		CommunicationBusiness.getTradeNumberForMallFragment(this,
				App.partnerId, App.partnerKey, App.equipment, "itembuy", ""
						+ order.productTotalPrce, App.user.name,
				order.orderNumber, new OnProcessComplete<String>() {

					// Field of the anonymous callback that holds the last trade number read from
					// the response.
					String tradNumber;

					@Override
					public void complete(String result) {

						try {
							JSONObject JSN = new JSONObject(result);

							boolean isResultTrue = JSN.getBoolean("success");
							if (isResultTrue) {
								tradNumber = JSN.getJSONObject("data").getString(
										"tn");
								doUPPayWay(tradNumber);
							} else {
								Toast.makeText(PayOrderActivity.this, "支付失败！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Member-card payment; on a false "success" the server's "error_msg" is shown, and any parse
	 * error shows a generic failure toast instead.
	 */
	private void invokePayProductMoney() {
		CommunicationBusiness.MembersPayForMall(this, App.partnerId,
				App.partnerKey, App.equipment, App.version, "itembuy", ""
						+ order.productTotalPrce, App.user.name,
				App.user.name, "123456", order.orderNumber, false, "",
				new OnProcessComplete<String>() {

					@Override
					public void complete(String result) {
						try {
							JSONObject JS = new JSONObject(result);
							boolean isTrue = JS.getBoolean("success");
							if (isTrue) {
								// The "data" object must exist, or getJSONObject throws and the
								// catch shows the failure toast instead of the success path.
								JSONObject dataJS = JS.getJSONObject("data");
								AlertSuccessInfo();
							} else {
								Toast.makeText(PayOrderActivity.this,
										JS.getString("error_msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(PayOrderActivity.this, "支付失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 积分支付
	private void getJiFenPay() {
		// Points payment; same request shape as the member-card call minus its last two arguments,
		// but a parse error is only printed with no toast.
		CommunicationBusiness.JiFenPayForMall(PayOrderActivity.this,
				App.partnerId, App.partnerKey, App.equipment, App.version,
				"itembuy", order.productTotalPrce + "", App.user.name,
				App.user.name, "123456", order.orderNumber,
				new OnProcessComplete<String>() {

					@Override
					public void complete(String result) {
						try {
							JSONObject JS = new JSONObject(result);
							boolean isTrue = JS.getBoolean("success");
							if (isTrue) {
								AlertSuccessInfo();
							} else {
								Toast.makeText(PayOrderActivity.this,
										JS.getString("error_msg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	// 支付宝支付
	private void getAliPay() {
		// On success the order status is updated with an empty trade number and pay type "alipay";
		// on failure it only logs and the activity stays open.
		AlipayManager manager = new AlipayManager(PayOrderActivity.this,
				new AlipayManager.AliPayResultListeners() {

					@Override
					public void onSuccess() {
						Log.d(TAG, "支付宝支付成功---");
						aliChangeStatus(order.orderNumber, "", "alipay");
					}

					@Override
					public void onFailure() {
						Log.d(TAG, "支付宝支付失败---");
					}
				});
		// The product name is passed for two parameters, and the total price is sent as a string.
		manager.pay(order.orderNumber, order.productName, order.productName,
				order.productTotalPrce + "");
	}

	/**
	 * 支付宝改变订单状态
	 */
	private void aliChangeStatus(String orderNo,String tradeNo, String payType) {

		// The progress dialog is hidden on every exit: response, error response and the catch
		// block.
		showProgress(null, "请稍后...");
		// Builds the query string from raw values, e.g. orderNo "A1", tradeNo "" and payType
		// "alipay" give "sNo=A1&soTradeNo=&spayType=alipay".
		StringBuffer buffer = new StringBuffer();
		buffer.append("sNo=" + orderNo);
		buffer.append("&soTradeNo=" + tradeNo);
		buffer.append("&spayType=" + payType);
		try {
			// 路径
			String url = "http://203.0.113.10:815/Android.asmx/SetOrderAndOrderDetailAlipay?" + buffer.toString();
			// A null request body makes this Volley constructor send a GET.
			JsonObjectRequest jsonRequest = new JsonObjectRequest(url,
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							hideProgress();
							Log.e(TAG, response.toString());
							try {
								// Re-parses the response text; a missing "success" key throws
								// JSONException, which is logged as a failed status change.
								JSONObject json = new JSONObject(response.toString());
								boolean result = json.getBoolean("success");
								if (result) {
									Log.e(TAG, "改变订单状态成功");
									// RESULT_OK is set only when the server confirms; the activity
									// finishes either way, so otherwise the caller receives the
									// default canceled result.
									setResult(RESULT_OK);
								}else{
									Log.e(TAG, "改变订单状态失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e(TAG, "改变订单状态失败");
							}
							mQueue.cancelAll(REQUEST_CHANGE_STATUS);
							finish();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or server errors also finish the activity, after a long
							// toast.
							hideProgress();
							Log.e(TAG, error.getMessage(), error);
							mQueue.cancelAll(REQUEST_CHANGE_STATUS);
							Log.e(TAG, "改变订单状态失败,服务器正在维护");
							Toast.makeText(PayOrderActivity.this, "改变订单状态失败,服务器正在维护",
									Toast.LENGTH_LONG).show();
							finish();
						}
					});

			// The tag lets onDestroy cancel this request if the activity goes away before the
			// response arrives.
			jsonRequest.setTag(REQUEST_CHANGE_STATUS);
			mQueue.add(jsonRequest);
		} catch (Exception e) {
			hideProgress();
			Log.e(TAG, e.toString());
			mQueue.cancelAll(REQUEST_CHANGE_STATUS);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids without a case, including any row not listed here, fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.vip_pay_layout:
			// Each confirmation dialog follows the same pattern: the positive button starts the
			// flow and dismisses, and the negative button only dismisses.
			new AlertDialog.Builder(this)
					.setTitle("确定会员卡支付吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									invokePayProductMoney();
									paramDialogInterface.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									paramDialogInterface.dismiss();
								}
							}).show();
			break;
		case R.id.union_pay_layout:

			new AlertDialog.Builder(this)
					.setTitle("确定银联在线支付吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									GetTradeNumber();
									paramDialogInterface.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									paramDialogInterface.dismiss();
								}
							}).show();
			break;
		case R.id.jifen_pay_layout:// 积分商城支付

			new AlertDialog.Builder(this).setTitle("确定积分支付吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface paramDialogInterface, int paramInt) {
							getJiFenPay();
							paramDialogInterface.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface paramDialogInterface, int paramInt) {
							paramDialogInterface.dismiss();
						}
					})
					.show();
			break;
		case R.id.alipay_layout:
			new AlertDialog.Builder(this)
					.setTitle("确定支付宝支付吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									getAliPay();
									paramDialogInterface.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									paramDialogInterface.dismiss();
								}
							}).show();

			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// A null Intent, such as when the helper returns no data, is ignored with no message.
		if (data == null) {
			return;
		}

		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// Matching ignores case; "fail" and "cancel" show a toast and keep the activity open, and
		// any other value is silently ignored.
		if (str.equalsIgnoreCase("success")) {
			AlertSuccessInfo();
		} else {
			if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败";
				Toast.makeText(PayOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "您取消了支付";
				Toast.makeText(PayOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with this activity and the status-change request, so Volley does
		// not deliver their callbacks to a destroyed activity.
		mQueue.cancelAll(this);
		mQueue.cancelAll(REQUEST_CHANGE_STATUS);
	}
}
