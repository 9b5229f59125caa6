/*
 * Lets a user top up a phone number: once the number field holds 11 characters, it fetches the
 * number's location and a list of Hfme items from the server and draws them as a three-column grid
 * of tiles, of which at most one is selected. hfmeList, hfmeSelected and textViewList are parallel
 * by index and are rebuilt together on each fetch, and rechargePlatform from that same response
 * travels down every payment path. Tapping a payment panel checks the number, the login and the
 * selection, then starts one of three request chains. The chains are: order number then server
 * recharge; order number then AlipayManager payment then order status update; or a request for a
 * tn that is handed to CommunicationBusiness. Login goes through a dialog whose result is stored
 * in App.user.
 */
package com.bririren.phone.ui.hfdk;

import activity.App;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bririren.phone.base.BaseFragment;
import com.bririren.phone.common.alipay.AlipayManager;
import com.bririren.phone.common.widget.ActionSheetDialog;
import com.bririren.phone.common.widget.LoginDialog;
import com.bririren.phone.entity.Hfme;
import com.bririren.phone.logic.parser.HfdkParserHandler;
import com.bririren.phone.logic.parser.LoginResultHandler;
import com.bririren.phone.ui.login.NewUserActivity;
import com.bririren.phone.ui.login.PhoneCheckcodeLoginActivity;
import com.bririren.phone.ui.login.UpdatePswActivity;
import com.renlenix.zzf.phone.R;

import connection.FormPostRequest;
import connection.RequestUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.AppUtil;
import util.MD5;
import util.OnProcessComplete;
import util.StringUtil;

import view.CommunicationBusiness;

/**
 * The fragment is both the text watcher of phone_no and the click listener of the four payment
 * panels, so afterTextChanged and onClick are where every flow starts.
 */
public class HfFragment extends BaseFragment implements TextWatcher,
		View.OnClickListener {
	/**
	 * Volley tag of the login request; the login callbacks and onDestroy cancel by this value.
	 */
	private final String REQUEST_LOGIN_TAG = "REQUEST_LOGIN_TAG";

	/** 支付宝及微信获取订单号 */
	private final String REQUEST_PAY_GET_ORDER_NUMBER = "REQUEST_PAY_GET_ORDER_NUMBER";

	/** 支付宝及微信支付成功以后修改订单状态 */
	private final String REQUEST_PAY_CHANGE_STATUS = "REQUEST_PAY_CHANGE_STATUS";

	/**
	 * Log tag used by every Log call in this class.
	 */
	private final String TAG = "HfFragment";

	/** 输入手机号码 */
	private EditText phone_no;

	/** 话费面额集合 */
	private List<Hfme> hfmeList;

	/** 话费面额选中集合 */
	private boolean[] hfmeSelected;

	/** 所属地文本框 */
	private TextView hmgsd_txt;

	/** 充值面额面板 */
	private TableLayout recharge_layout;

	/** 充值类型面板 */
	private LinearLayout pay_layout;

	/** 会员充值 */
	private RelativeLayout vip_pay_layout;

	/** 支付宝充值 */
	private RelativeLayout alipay_layout;

	/** 微信充值 */
	private RelativeLayout wechat_pay_layout;

	/** 银联支付充值 */
	private RelativeLayout union_pay_layout;

	/** 充值面额集合 */
	private List<TextView> textViewList = new ArrayList<TextView>();

	/** 充值平台类型 */
	private String rechargePlatform = "";

	/** 订单号 */
	private String orderNumber = "";

	// 本地存储的用户账号
	private SharedPreferences sp;

	/* 初始化 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class runs its own setup here; its returned view is ignored and the inflated
		// layout below is returned instead.
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_phone_bill, container,
				false);
		// Inflate the layout for this fragment
		initViews(view);
		// 初始化本地储存的用户账户
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Listeners are registered last, after every view field they touch has been looked up.
		registerListeners();
		return view;
	}

	/**
	 * 初始化界面元素
	 */
	private void initViews(View view) {
		// Each id must exist in fragment_phone_bill; a missing one leaves the field null and
		// registerListeners throws NullPointerException.
		phone_no = (EditText) view.findViewById(R.id.phone_no);
		hmgsd_txt = (TextView) view.findViewById(R.id.hmgsd_txt);
		recharge_layout = (TableLayout) view.findViewById(R.id.recharge_layout);
		pay_layout = (LinearLayout) view.findViewById(R.id.pay_layout);
		vip_pay_layout = (RelativeLayout) view.findViewById(R.id.vip_pay_layout);
		alipay_layout = (RelativeLayout) view.findViewById(R.id.alipay_layout);
		wechat_pay_layout = (RelativeLayout) view.findViewById(R.id.wechat_pay_layout);
		union_pay_layout = (RelativeLayout) view.findViewById(R.id.union_pay_layout);

	}

	/**
	 * 注册监听器
	 */
	private void registerListeners() {
		phone_no.addTextChangedListener(this);
		vip_pay_layout.setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
		wechat_pay_layout.setOnClickListener(this);
		union_pay_layout.setOnClickListener(this);
	}

	/**
	 * 请求话费面额
	 * 
	 * @param phoneNo
	 *            手机号码
	 */
	private void requestRechargeInfo(String phoneNo) {
		// 请求服务器,弹出加载框
		showProgress(null, "请稍后...");

		// The query string carries only the trimmed number, as phone=<11 characters>.
		StringBuffer buffer = new StringBuffer();
		buffer.append("phone=" + phoneNo);
		try {
			// With a null body JsonObjectRequest sends a GET; Volley delivers both callbacks on
			// the main thread, so the views can be updated directly.
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					"http://203.0.113.10:813/API/Huafei.asmx/HuafeiProduct?"
							+ buffer.toString(), null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// 隐藏进度框
							hideProgress();
							HfdkParserHandler parserHandler = new HfdkParserHandler(
									response.toString());
							// The location text is only replaced when the response has one, so an
							// empty value keeps whatever was shown before.
							if (!StringUtil.isNullOrEmpty(parserHandler.getHmgsd())) {
								// 显示所属地内容
								hmgsd_txt.setText(parserHandler.getHmgsd());
							}
							// hfmeList and the grid come from the same parsed list, so position i
							// in hfmeList matches tile i and hfmeSelected[i].
							hfmeList = parserHandler.getHfmeList();
							rechargePlatform = parserHandler
									.getRechargePlatform();
							showTables(parserHandler.getHfmeList());
							// Drops any still-queued request with the same tag, such as one fired
							// by another 11-character edit, so the first response to arrive wins.
							mQueue.cancelAll("requestRechargeInfo");
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// 隐藏进度框
							hideProgress();
							Log.e(TAG, error.getMessage(), error);
							Toast.makeText(context, "获取归属地和充值面额失败",
									Toast.LENGTH_SHORT).show();
							mQueue.cancelAll("requestRechargeInfo");
						}
					});
			// The string tag is what the callbacks and onDestroy use to cancel this request.
			jsonObjectRequest.setTag("requestRechargeInfo");
			// 添加到请求队列
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			/** 隐藏进度框 */
			hideProgress();
			// Only exceptions thrown while building or queuing the request land here; network and
			// server failures go to onErrorResponse.
			Log.e(TAG, e.toString());
			Toast.makeText(context, "请求失败,服务器正在维护...", Toast.LENGTH_SHORT)
					.show();
			mQueue.cancelAll("requestRechargeInfo");
		}
	}

	/**
	 * 填充table
	 */
	private void showTables(List<Hfme> list) {
		// 清空table
		recharge_layout.removeAllViews();
		// tableRow is null between rows and is created again at every index that starts a row.
		TableRow tableRow = null;
		// An empty list leaves the table cleared and pay_layout's visibility unchanged.
		if (list.size() > 0) {
			// 显示充值面额面板
			pay_layout.setVisibility(View.VISIBLE);
			// A fresh array, one flag per item, so no tile starts selected after a new fetch.
			hfmeSelected = new boolean[list.size()];
			for (int i = 0; i < hfmeSelected.length; i++) {
				hfmeSelected[i] = false;
			}
			for (int i = 0; i < list.size(); i++) {
				// Final copies let the anonymous click listener capture the loop index and item.
				final int index = i;
				final Hfme hfme = list.get(i);

				// Three tiles per row: indices 0–2 share the first row, 3–5 the second, and so on.
				if (i % 3 == 0) {
					// 每一行的开始
					tableRow = new TableRow(context);
				}

				// 添加layout 进行margin
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Weight 1 on every cell makes the three cells of a row share its width equally.
				params.weight = 1;
				// 5dp converted to pixels for the padding around each tile.
				int dp5 = AppUtil.dip2px(context, 5);
				LinearLayout relativeLayout = new LinearLayout(context);
				relativeLayout.setPadding(dp5, dp5, dp5, dp5);
				relativeLayout.setLayoutParams(params);

				// 添加view
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView view = new TextView(context);
				view.setBackgroundResource(R.drawable.hfdk_price_bg_shape);
				view.setTextColor(Color.parseColor("#666666"));
				view.setGravity(Gravity.CENTER);
				// Always false here because the flags were just reset above.
				view.setSelected(hfmeSelected[i]);
				// 组装面值和售价
				String hfString = hfme.getName() + "\n" + "(售价:"
						+ hfme.getCharge() + ")";
				view.setText(hfString);
				view.setLayoutParams(lparams);
				// Toggles this tile; selecting it clears every other tile first, which keeps at
				// most one true flag in hfmeSelected.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击面额事件
						if (v.isSelected()) {
							v.setSelected(false);
							((TextView) v).setTextColor(Color
									.parseColor("#666666"));
							hfmeSelected[index] = false;
						} else {
							v.setSelected(true);
							((TextView) v).setTextColor(Color.parseColor("#ffffff"));
							// 切换选中状态,其他选中状态设置为false
							setOtherHfmeFalse(index);
							hfmeSelected[index] = true;
						}
					}
				});
				// Appended, not replaced: showTables does not clear textViewList, so index
				// alignment relies on afterTextChanged clearing it before each fetch.
				textViewList.add(view);

				// 添加布局
				relativeLayout.addView(view);
				tableRow.addView(relativeLayout);

				// The third tile of a row (i % 3 == 2) completes it, so the row is added and the
				// reference reset.
				if (i % 3 == 2) {
					// 如果是本行最后一个,添加
					TableLayout.LayoutParams tlparams = new TableLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					recharge_layout.addView(tableRow, tlparams);
					tableRow = null;
				} else if (i == list.size() - 1) {
					// 最后一行用不可见的占位补齐
					int end = 2 - i % 3;
					// Pads a short last row with 2 - i % 3 blank cells: with 5 items the last
					// index is 4, 4 % 3 = 1, so one blank cell fills the third column; with 4
					// items, 3 % 3 = 0 gives two.
					for (int j = 0; j < end; j++) {
						// 添加layout 进行margin
						TableRow.LayoutParams aparams = new TableRow.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						aparams.weight = 1;
						int adp5 = AppUtil.dip2px(context, 5);
						LinearLayout arelativeLayout = new LinearLayout(context);
						arelativeLayout.setPadding(adp5, adp5, adp5, adp5);
						arelativeLayout.setLayoutParams(aparams);
						// INVISIBLE rather than GONE keeps the blank cell's weighted space, so
						// real tiles in the last row keep the same width as in full rows.
						arelativeLayout.setVisibility(View.INVISIBLE);

						// 添加view
						LinearLayout.LayoutParams alparams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						TextView aview = new TextView(context);
						aview.setBackgroundResource(R.drawable.hfdk_price_bg_shape);
						// Disabled so the placeholder tile never reacts to touches.
						aview.setEnabled(false);
						aview.setLayoutParams(alparams);

						arelativeLayout.addView(aview);
						tableRow.addView(arelativeLayout);

						// The row is added once, after its last placeholder, and then released.
						if (j == end - 1) {
							// 如果是本行最后一个,添加
							TableLayout.LayoutParams atlparams = new TableLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							recharge_layout.addView(tableRow, atlparams);
							tableRow = null;
						}
					}
				}
			}
		}
	}

	/**
	 * 设置其他面额选中状态为false
	 * 
	 * @param Index
	 *            选中的面额索引
	 */
	private void setOtherHfmeFalse(int Index) {
		// Only the other tiles are reset; the caller sets the chosen index afterwards.
		for (int i = 0; i < textViewList.size(); i++) {
			TextView textView = textViewList.get(i);
			if (i != Index) {
				textView.setSelected(false);
				textView.setTextColor(Color.parseColor("#666666"));
				hfmeSelected[i] = false;
			}
		}
	}

	/**
	 * 点击会员充值按钮时调用该方法，第一步：请求服务器，获取订单号
	 */
	private void invokeGetOrderNumber(String userName, final String telNo,
			final Hfme hfme, final String rechargePlatform) {
		// First step of the member payment path: asks for an order number for the "huafei" item at
		// its charge, for this user and number.
		CommunicationBusiness.getOrderNumberWithMembersPay(getActivity(),
				App.partnerId, App.partnerKey, App.equipment, App.version,
				"huafei", hfme.getCharge(), userName, telNo, "123456",
				new OnProcessComplete<String>() {
					@Override
					public void complete(String result) {
						try {
							// The result must be JSON with a boolean success; on true,
							// data.orderNumber is kept in the field and passed to the recharge
							// call, on false error_msg is shown, and any parse error or missing
							// key shows "下单失败".
							JSONObject jsons = new JSONObject(result);
							boolean b = jsons.getBoolean("success");
							if (b) {
								JSONObject data = jsons.getJSONObject("data");
								orderNumber = data.getString("orderNumber");
								invokeHuafeiRecharge(telNo, hfme.getName(),
										orderNumber, rechargePlatform);
							} else {
								Toast.makeText(context,
										jsons.getString("error_msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "下单失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * 点击银联支付按钮时调用该方法
	 */
	public void doInvokeServerData(String userName, final String telNo,
			Hfme hfme, String rechargePlatform) {
		// Union payment path: requests a tn and an order number for the selected item and
		// platform, then passes the tn and CommunicationBusiness.mMode to UPPayAssistExComman.
		CommunicationBusiness.callCalculatePremium(getActivity(),
				App.partnerId, App.partnerKey, App.equipment, "huafei",
				hfme.getCharge(), userName, telNo, rechargePlatform, "",
				new OnProcessComplete<String>() {
					@Override
					public void complete(String result) {
						try {
							JSONObject jsons = new JSONObject(result);
							boolean b = jsons.getBoolean("success");
							if (b) {
								JSONObject data = jsons.getJSONObject("data");
								String tnNumber = data.getString("tn");
								// This local orderNumber shadows the field, so the field keeps its
								// earlier value on this path.
								String orderNumber = data
										.getString("orderNumber");
								Log.e("tn number", tnNumber);
								Log.e("order Number", orderNumber);
								CommunicationBusiness.UPPayAssistExComman(
										getActivity(), tnNumber,
										CommunicationBusiness.mMode);
							} else {
								Toast.makeText(context,
										jsons.getString("error_msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Parse errors here are only printed; the user sees no message.
							e.printStackTrace();
						}
					}
				});
	}

	/** 提交给服务器充值 */
	private void invokeHuafeiRecharge(String telNo, String hfme,
			String orderNumber, String rechargePlatform) {
		// Second step of the member path; it reads the user name from App.user, which onClick has
		// only reached after its login check.
		CommunicationBusiness.HuafeiRecharge(getActivity(), App.partnerId,
				App.partnerKey, App.equipment, App.user.name, telNo, hfme,
				orderNumber, rechargePlatform, new OnProcessComplete<String>() {
					@Override
					public void complete(String result) {
						// The raw server reply is logged before parsing.
						Log.e("手机充值", result);
						try {
							String rechargeResult;
							JSONObject jsons = new JSONObject(result);
							// Only the success flag decides the message; an unparsable reply shows
							// the "result unknown" toast instead.
							boolean b = jsons.getBoolean("success");
							if (b) {
								rechargeResult = "话费充值成功!";
								Toast.makeText(context, rechargeResult,
										Toast.LENGTH_SHORT).show();
							} else {
								rechargeResult = "话费充值失败,请重新走充值流程!";
								Toast.makeText(context, rechargeResult,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "话费充值结果未知,请稍后查询订单",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels queued requests tagged with this fragment instance; the string-tagged requests
		// built in this class keep running until their callbacks or onDestroy.
		mQueue.cancelAll(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels by each string tag so pending callbacks do not reach views of a destroyed
		// fragment.
		mQueue.cancelAll(this);
		mQueue.cancelAll("requestRechargeInfo");
		mQueue.cancelAll(REQUEST_LOGIN_TAG);
		mQueue.cancelAll(REQUEST_PAY_GET_ORDER_NUMBER);
	}

	/**
	 * Two independent checks run on every edit: exactly 11 characters after trimming starts a new
	 * fetch, and an empty field resets the screen; any other length leaves the current grid as it
	 * is.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// 输入完整的11位号码后请求归属地和充值面额
		if (!StringUtil.isNullOrEmpty("" + phone_no.getText())
				&& phone_no.getText().toString().trim().length() == 11) {
			// With hfmeSelected null, getSelectHfMe returns null until the new response arrives,
			// so a payment tap in between shows "请选择一个充值面额".
			hfmeSelected = null;
			hfmeList = null;
			textViewList.clear();
			requestRechargeInfo(phone_no.getText().toString().trim());
		}
		// 号码清空时重置界面
		if (StringUtil.isNullOrEmpty("" + phone_no.getText())) {
			hmgsd_txt.setText("");
			hfmeSelected = null;
			// hfmeList may already be null when the 11-character branch ran earlier and no
			// response came back.
			if (hfmeList != null) {
				hfmeList.clear();
			}
			textViewList.clear();
			rechargePlatform = "";
			orderNumber = "";
			recharge_layout.removeAllViews();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View paramView) {
		// Dispatches on the id of the tapped payment panel.
		switch (paramView.getId()) {
		case R.id.alipay_layout:
			// An empty number stops here with a toast, before login is checked.
			if (StringUtil.isNullOrEmpty("" + phone_no.getText())) {
				Toast.makeText(context, "请输入要充值的号码", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// A user who is not logged in gets the login dialog and has to tap the panel again
			// after logging in.
			if (App.userIsLogin()) {
				// getSelectHfMe only reads state, so the two calls return the same item.
				if (getSelectHfMe() != null) {
					Hfme hfme = getSelectHfMe();
					getAliWechatOrderNumber(App.user.name,
							("" + phone_no.getText()).trim(), hfme,
							rechargePlatform);
					break;
				}
				Toast.makeText(context, "请选择一个充值面额", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			checkLoginDialog();
			break;
		case R.id.vip_pay_layout:
			if (StringUtil.isNullOrEmpty("" + phone_no.getText())) {
				Toast.makeText(context, "请输入要充值的号码", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (App.userIsLogin()) {
				if (getSelectHfMe() != null) {
					Hfme hfme = getSelectHfMe();
					invokeGetOrderNumber(App.user.name,
							("" + phone_no.getText()).trim(), hfme,
							rechargePlatform);
					break;
				}
				Toast.makeText(context, "请选择一个充值面额", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			checkLoginDialog();
			break;
		case R.id.wechat_pay_layout:
			if (getSelectHfMe() != null) {
				Hfme hfme = getSelectHfMe();
				Toast.makeText(context, "微信/选择了" + hfme.getName(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			Toast.makeText(context, "请选择一个充值面额", Toast.LENGTH_SHORT).show();
			break;
		case R.id.union_pay_layout:
			// Same guard order as the other panels: number, then login, then selection.
			if (StringUtil.isNullOrEmpty("" + phone_no.getText())) {
				Toast.makeText(context, "请输入要充值的号码", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (App.userIsLogin()) {
				if (getSelectHfMe() != null) {
					Hfme hfme = getSelectHfMe();
					doInvokeServerData(App.user.name,
							("" + phone_no.getText()).trim(), hfme,
							rechargePlatform);
					break;
				}
				Toast.makeText(context, "请选择一个充值面额", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			checkLoginDialog();
			break;
		default:
			break;
		}
	}

	/*
	 * 拦截支付返回信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a pay_result equal to "fail", ignoring case, shows a toast; "success" and any other
		// value show nothing.
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			if (!str.equalsIgnoreCase("success") && str.equalsIgnoreCase("fail")) {
				String rechargeResult = "支付失败!";
				Toast.makeText(context, rechargeResult, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/*
	 * 得到选中的充值面额
	 */
	private Hfme getSelectHfMe() {
		// Returns the item at the first true flag, or null when nothing is selected or no grid has
		// been built yet.
		Hfme hfme = null;
		if (hfmeSelected == null) {
			return hfme;
		}
		for (int i = 0; i < hfmeSelected.length; i++) {
			if (hfmeSelected[i]) {
				// Relies on hfmeList and hfmeSelected being built from the same response, so index
				// i is valid in both.
				hfme = hfmeList.get(i);
				break;
			}
		}
		return hfme;
	}

	/** 检查登录 */
	private void checkLoginDialog() {
		// The dialog offers login, registration and a menu for users who cannot log in.
		LoginDialog dialog = new LoginDialog(getActivity());
		dialog.setLoginListener(new LoginDialog.LoginDialogListener() {
			@Override
			public void login(Dialog dialog, String user, String psw) {
				// The login request is asynchronous, so the dialog closes before its result
				// arrives.
				UserLogin(user, psw);
				dialog.dismiss();
			}

			@Override
			public void newUser(Dialog dialog) {
				// 新用户事件
				Intent intent = new Intent(context, NewUserActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}

			@Override
			public void cannotLogin(Dialog dialog) {
				// The action sheet offers two ways out, each opening its own activity: changing
				// the password or logging in by SMS code.
				new ActionSheetDialog(context).builder().setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("修改密码", ActionSheetDialog.SheetItemColor.Pink, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								//修改密码事件
								Intent intent = new Intent(context,UpdatePswActivity.class);
								startActivity(intent);
							}
						})
						.addSheetItem("短信验证登录", ActionSheetDialog.SheetItemColor.Pink, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// 短信验证码登录事件
								Intent intent = new Intent(context,PhoneCheckcodeLoginActivity.class);
								startActivity(intent);
							}
						})
						.show();
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}

	/**
	 * 用户登录
	 */
	private void UserLogin(String user, String psw) {
		// 请求服务器,弹出加载框
		showProgress(null, "请稍后...");
		// 保存账号
		sp.edit().putString("USER_ACCOUNT", user).commit();
		// Each commit writes synchronously, so both values are saved before the request is built.
		sp.edit().putString("USER_PASSWORD", psw).commit();
		// Form body shape: mAccount=<user>&Password=<MD5 of password>&loginMethod=1; a null or
		// empty password sends an empty Password value.
		StringBuffer buffer = new StringBuffer();
		buffer.append("mAccount=" + user);
		String EncyptPwd = "";
		if (null != psw && !psw.equals("")) {
			EncyptPwd = MD5.toMD5(psw);
		}
		buffer.append("&Password=" + EncyptPwd);
		buffer.append("&loginMethod=1");

		try {
			// FormPostRequest posts the body to the login URL and returns JSON like the GET
			// requests.
			JsonObjectRequest jsonObjectRequest = new FormPostRequest(
					RequestUrl.getLoginUrL(), buffer.toString(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// 隐藏进度框
							hideProgress();
							LoginResultHandler loginResultHandler = new LoginResultHandler(
									response.toString());
							if (loginResultHandler.getResult()) {
								Toast.makeText(context, "登录成功",
										Toast.LENGTH_SHORT).show();
								// The parsed user replaces App.user, which the payment paths read
								// for the user name.
								App.user = loginResultHandler.getUser();
							} else {
								// 登录失败
								Toast.makeText(context,
										loginResultHandler.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}
							// Drops any duplicate login request still queued under the same tag.
							mQueue.cancelAll(REQUEST_LOGIN_TAG);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// 隐藏进度框
							hideProgress();
							Log.e(TAG, error.getMessage(), error);
							Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT)
									.show();
							mQueue.cancelAll(REQUEST_LOGIN_TAG);
						}
					});
			jsonObjectRequest.setTag(REQUEST_LOGIN_TAG);
			// 添加到请求队列
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			/** 隐藏进度框 */
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(context, "请求失败,服务器正在维护...", Toast.LENGTH_SHORT)
					.show();
			mQueue.cancelAll(REQUEST_LOGIN_TAG);
		}
	}

	/**
	 * 获取一个支付宝或者微信的订单号
	 */
	private void getAliWechatOrderNumber(String userName, final String telNo,
			final Hfme hfme, String rechargePlatform) {
		// 请求服务器,弹出加载框
		showProgress(null, "请稍后...");

		// Query for the first order: spartnerID and sequipment are sent empty, sototalmoney
		// carries the item's name and somoney its charge.
		StringBuffer buffer = new StringBuffer();
		buffer.append("maccount=" + userName);
		buffer.append("&spartnerID=");
		buffer.append("&sequipment=");
		buffer.append("&soReceivePhone=" + telNo);
		buffer.append("&sototalmoney=" + hfme.getName());
		buffer.append("&somoney=" + hfme.getCharge());
		buffer.append("&ssource=phone");
		buffer.append("&soPlatformType=" + rechargePlatform);

		try {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					"http://203.0.113.10:815/WebApi/HuaFeiProductOperation.asmx/GethuaFeiFirstOrderNo?"
							+ buffer.toString(), null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// 隐藏进度框
							hideProgress();
							try {
								// A missing success or data key lands in the JSONException branch
								// and shows the same "下单失败" as a false flag.
								boolean result = response.getBoolean("success");
								if (result) {
									// 获取话费订单号成功
									JSONObject data = response
											.getJSONObject("data");
									String orderNumber = data.getString(
											"orderNumber").toString();
									// Payment only starts when the item has a non-empty name and
									// charge; otherwise a successful order ends with no message.
									if (hfme != null
											&& !StringUtil.isNullOrEmpty(hfme
													.getCharge())
											&& !StringUtil.isNullOrEmpty(hfme
													.getName())) {
										getAliPay(telNo, orderNumber,
												"话费充值" + hfme.getName(), hfme);
									}
								} else {
									// 获取话费订单号失败
									Toast.makeText(context, "下单失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// 获取话费订单号失败
								Toast.makeText(context, "下单失败",
										Toast.LENGTH_SHORT).show();
							}
							// Drops any other queued order request with this tag.
							mQueue.cancelAll(REQUEST_PAY_GET_ORDER_NUMBER);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// 隐藏进度框
							hideProgress();
							Log.e(TAG, error.getMessage(), error);
							Toast.makeText(context, "下单失败",
									Toast.LENGTH_SHORT).show();
							mQueue.cancelAll(REQUEST_PAY_GET_ORDER_NUMBER);
						}
					});
			jsonObjectRequest.setTag(REQUEST_PAY_GET_ORDER_NUMBER);
			// 添加到请求队列
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			/** 隐藏进度框 */
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(context, "下单失败,服务器正在维护...", Toast.LENGTH_SHORT)
					.show();
			mQueue.cancelAll(REQUEST_PAY_GET_ORDER_NUMBER);
		}
	}

	/**
	 * 调起支付宝支付
	 */
	private void getAliPay(final String telNo, final String orderNumber,
			String orderStr, final Hfme hfme) {
		// A success from AlipayManager triggers the order status update with pay type "alipay"; a
		// failure is only logged.
		AlipayManager pay = new AlipayManager(context,
				new AlipayManager.AliPayResultListeners() {

					@Override
					public void onSuccess() {
						Log.d(TAG, "支付宝支付成功---");
						// 支付成功改变订单状态
						changeOrderStatus(telNo, orderNumber, hfme, "alipay",
								rechargePlatform);
					}

					@Override
					public void onFailure() {
						Log.d(TAG, "支付宝支付失败---");
					}
				});
		// The order number, orderStr passed twice, and the item's charge are handed to
		// AlipayManager.pay.
		pay.pay(
				orderNumber,
				orderStr,
				orderStr,
				hfme.getCharge()
		);
	}

	/**
	 * 修改话费订单的支付状态
	 * @param orderNumber 订单号
	 * @param payType 支付方式
	 */
	private void changeOrderStatus(String telNo, String orderNumber, Hfme hfme, String payType, String platform) {
		// 请求服务器,弹出加载框
		showProgress(null, "请稍后...");
		
		// Status query: the order number, the pay type, the item's name as sAmounts, the phone
		// number and the platform.
		StringBuffer buffer = new StringBuffer();
		buffer.append("sorderNo=" + orderNumber);
		buffer.append("&spaytype=" + payType);
		buffer.append("&sAmounts=" + hfme.getName());
		buffer.append("&sPhoneNo=" + telNo);
		buffer.append("&srechargePlatform=" + platform);

		try {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					"http://203.0.113.10:815/WebApi/HuaFeiProductOperation.asmx/SetHuaFeiPayType?"
							+ buffer.toString(), null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// 隐藏进度框
							hideProgress();
							try {
								// A missing success key is only printed, with no toast and no
								// further step.
								boolean result = response.getBoolean("success");
								if (result) {
									// 充值成功
									Toast.makeText(context, "充值成功", Toast.LENGTH_SHORT).show();
								} else {
									// 充值失败
									Toast.makeText(context, "充值失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mQueue.cancelAll(REQUEST_PAY_CHANGE_STATUS);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// 隐藏进度框
							hideProgress();
							Log.e(TAG, error.getMessage(), error);
							Toast.makeText(context, "充值失败",
									Toast.LENGTH_SHORT).show();
							mQueue.cancelAll(REQUEST_PAY_CHANGE_STATUS);
						}
					});
			// Tagged so the callbacks can drop duplicates queued under the same name.
			jsonObjectRequest.setTag(REQUEST_PAY_CHANGE_STATUS);
			// 添加到请求队列
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			/** 隐藏进度框 */
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(context, "充值失败,服务器正在维护...", Toast.LENGTH_SHORT)
					.show();
			mQueue.cancelAll(REQUEST_PAY_CHANGE_STATUS);
		}
	}

}
