/*
 * Runs the third step of a phone top-up: it loads the product list for the number entered on the
 * previous page, lets the user pick an amount and a payment method, and then pays. Each focus
 * clears the shared static fields and requests the product list again, filling three parallel
 * lists and the spinner. Selecting a spinner item sets the amount fields. The pay button then
 * takes one of two paths. Balance payment requests an order number and then the recharge. UnionPay
 * requests a transaction number, launches the payment plugin and gets the outcome back through
 * onActivityResult.
 */
package view.page;

import activity.App;
import activity.CustomActivity;
import activity.MainActivity;

import adapter.PhoneChargeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.OnProcessComplete;

import view.CommunicationBusiness;

/** 话费充值第3步界面*/
public class PhoneRechargDetailPage extends AbstractPage implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Charge string of the selected product; sent as the amount in both the balance-payment order
	 * request and the UnionPay request.
	 */
	public static String telphone_pay_money = "";   //话费
	public static String orderNumber = "";    //订单号
	/**
	 * Name string of the selected product; sent as the face value in the final recharge call.
	 */
	public static String face_money = "";    //充值面值
	
	public static boolean isFirst = false;//选择手机充值等级界面是否第一次加载数据

	/**
	 * Set only by a successful UnionPay request and handed straight to the payment plugin.
	 */
	public static String tn = "";//交易流水号(银联)
	
	public static String provider = "";//供应商
	public static String telphoneNumeber = "";//充值账号
	private TextView editText_owner;//显示服务端返回的号码信息
	public boolean isResultTrue = false;
	/**
	 * data, dataCharge and dataMsg are filled in step from the same huafeiProductList item, so one
	 * spinner position picks a matching Name, Charge and Msg.
	 */
	List<String> data = new ArrayList<String>();
	List<String> dataCharge = new ArrayList<String>();
	List<String> dataMsg = new ArrayList<String>();
	PhoneChargeAdapter adapter = null;
	String TAG = getClass().getSimpleName();
	private RadioGroup pay_type_group;
	private RadioButton members_pay;//余额支付
	private RadioButton unionpay_pay;//银联支付
	private RadioButton taobao_pay;//淘宝支付
	/**
	 * Copied from the product-list response and passed on to the UnionPay and recharge requests;
	 * it stays empty if that response failed to parse.
	 */
	private String rechargePlatform = "";
	Spinner phoneRecharg;
	Button pay_money;
	private LinearLayout pay_type_container;
	
	/**
	 * The statics outlive any one page object, so they are cleared here before the layout is
	 * inflated.
	 */
	public PhoneRechargDetailPage(CustomActivity activity) {
		super(activity);
		title = "话费充值";
		telphone_pay_money = "";
		orderNumber = "";
		isFirst = false;
		provider = "";
		telphoneNumeber = "";
		face_money = "";
		tn = "";
		LayoutInflater.from(activity).inflate(R.layout.page_rechage_detail, this);
		phoneRecharg = (Spinner) findViewById(R.id.phone_charge_kind);
		pay_type_container = (LinearLayout)findViewById(R.id.recharge_container_type);
		
		TextView te = (TextView) findViewById(R.id.editText1);
		te.setText(PhoneRechargPage.telphoneNumeber);
		
		pay_money = (Button)findViewById(R.id.button_pay);
		pay_money.setOnClickListener(mClickListener);
		
		phoneRecharg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
					// For example, picking position 1 of a three-item list stores the second
					// item's Charge and Name, while the spinner row itself shows that item's Msg
					// through the adapter.
					telphone_pay_money = dataCharge.get(arg2);
					face_money = data.get(arg2);
					Log.e("money", telphone_pay_money);
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		

	}
	
	public void whichOneIsChecked(){
	}
	
	@Override
	public void receiveFocus() {
		
		// Clearing every static on each focus keeps amounts and order numbers from an earlier
		// attempt out of this one; isFirst is reset as well, so the check below passes and the
		// list is fetched on every focus.
		telphone_pay_money = "";
		orderNumber = "";
		isFirst = false;
		provider = "";
		telphoneNumeber = "";
		face_money = "";
		tn = "";
		TextView te = (TextView) findViewById(R.id.editText1);
		te.setText(PhoneRechargPage.telphoneNumeber);
		

		telphoneNumeber = PhoneRechargPage.telphoneNumeber;
		
		// The radio buttons are looked up here rather than in the constructor, so the pay button
		// needs this method to have run at least once.
		members_pay = (RadioButton) findViewById(R.id.rb_recharge_phone_type_one);
		unionpay_pay = (RadioButton) findViewById(R.id.rb_recharge_phone_type_two);
		taobao_pay = (RadioButton) findViewById(R.id.rb_recharge_phone_type_three);
		
		
		pay_type_group = (RadioGroup) findViewById(R.id.recharge_phone_type_group);
		pay_type_group.setOnCheckedChangeListener(this);
		
		editText_owner = (TextView) findViewById(R.id.editText_owner);
		editText_owner.setText("");
		if(!isFirst){
			CommunicationBusiness.callTelphoneLevel(context, App.partnerId,
					App.partnerKey, App.equipment, App.version,
					PhoneRechargPage.telphoneNumeber, new OnProcessComplete<String>() {
						
						@Override
						public void complete(String result) {
							try {
								 Log.i(TAG,"-------------------------------------------result="+result);
								// Clearing before parsing makes a refetch replace the old products
								// instead of appending to them.
								data.clear();
								dataMsg.clear();
								dataCharge.clear();
								JSONObject json = new JSONObject(result);
								// Parsing goes on whatever success holds; a missing data object,
								// product list or key throws and lands in the catch below.
								isResultTrue = json.getBoolean("success");
								JSONObject jsonData = json.getJSONObject("data");
								JSONArray resdata = jsonData
										.getJSONArray("huafeiProductList");
								for(int i = 0 ;i<resdata.length();i++){
									data.add(resdata.getJSONObject(i).getString(("Name")));
									dataMsg.add(resdata.getJSONObject(i).getString(("Msg")));
									dataCharge.add(resdata.getJSONObject(i).getString(("Charge")));
							}
								adapter = new PhoneChargeAdapter(dataMsg, context);
								phoneRecharg.setAdapter(adapter);
								
								String info = jsonData
										.getString("info");
								
								 rechargePlatform = jsonData
										.getString("rechargePlatform");
								Log.i(TAG,"-------------------------------------------info="+info);
								editText_owner.setText(info);
							} catch (Exception e) {
								// Any parse failure shows a dialog and leaves the page, so no
								// payment can start with an empty or partial list.
								e.printStackTrace();
								DialogHelper.showPayInformation(context, "支付提示信息",
										"获取充值面值失败,请重新走充值流程!");
								((MainActivity) context).goBackPage();
							}
						}
					});
			
		}
		
	}
	@Override
	public void missFocus() {
		
	}
	
	
	/** 实现OnCheckedChangeListener接口中的
	 * onCheckedChanged(RadioGroup group, int checkedId)方法*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
	
	/**
	 * 余额支付：获取订单号后发起充值
	 */
	public void invokeGetOrderNumber(){
		
		// Balance payment takes two calls: this order request, then invokeHuafeiRecharge using the
		// order number it returns; a refused or unreadable reply ends with a dialog and leaves the
		// user on this page.
		CommunicationBusiness.getOrderNumberWithMembersPay(context, App.partnerId,
				App.partnerKey, App.equipment, App.version, "huafei", telphone_pay_money, App.user.name,PhoneRechargPage.telphoneNumeber,"123456", new OnProcessComplete<String>() {
					
					@Override
					public void complete(String result) {
						try {
							JSONObject JS = new JSONObject(result);
							if (JS.getBoolean("success")) {
								orderNumber = JS.getJSONObject("data").getString("orderNumber");
								// The recharge call sends orderNumber, so it must be stored before
								// this call.
								invokeHuafeiRecharge();
								
							}
							else{
								DialogHelper.showPayInformation(context, "支付方式提示信息",
										JS.getString("error_msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogHelper.showPayInformation(context, "支付方式提示信息",
									"获取订单失败,请稍后查询充值记录!");
						}
					}
				});
	}
	public void doInvokeServerData(){
		// The account is sent as an empty string when no user is logged in.
		String mAccount = "";
		if(App.user!=null && App.user.name != null){
			mAccount = App.user.name;
		}
		CommunicationBusiness.callCalculatePremium(context,
				App.partnerId, App.partnerKey, App.equipment, "huafei",
				telphone_pay_money, mAccount,PhoneRechargPage.telphoneNumeber,rechargePlatform,"",new OnProcessComplete<String>() {
					
					@Override
					public void complete(String result) {
						try {
							JSONObject JSN = new JSONObject(result);
							isResultTrue = JSN.getBoolean("success");
							// Both tn and orderNumber are stored before the plugin starts; the
							// plugin's answer arrives later through onActivityResult.
							if(isResultTrue){
								JSONObject JO = JSN.getJSONObject("data");
								tn = JO.getString("tn");
								orderNumber = JO.getString("orderNumber");
								
								Log.e("tn number", tn);
								Log.e("order Number", orderNumber);
								
								CommunicationBusiness.UPPayAssistExComman(context,tn,
										CommunicationBusiness.mMode);
							}
							else{
								
								DialogHelper.showPayInformation(context, "支付结果",
										JSN.getString("error_msg"));
							}
						} catch (Exception e) {
							// A parse error here is only logged, with no dialog.
							e.printStackTrace();
						}
						
						
					}
				});
	}
	
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String str, msg;
		// A null intent is ignored, and the method returns without reading any extras.
		if (data == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		str = bundle.getString("pay_result");
		
		// Success needs no action here; fail and cancel both leave the page and tell the user to
		// restart; any other value is ignored.
		if (str.equalsIgnoreCase("success")) {
			// 支付成功无需处理
		} else if (str.equalsIgnoreCase("fail")) {
			((MainActivity) context).goBackPage();
			msg = "支付失败,请重新走充值流程!";
			DialogHelper.showPayInformation(context, "支付提示信息", msg);
		} else if (str.equalsIgnoreCase("cancel")) {
			((MainActivity) context).goBackPage();
			msg = "您取消了支付,请重新走充值流程!";
			DialogHelper.showPayInformation(context, "支付提示信息", msg);
		}

		
	}
	
	
	public void setPayTypeContainerVisible(){
		pay_type_container.setVisibility(View.VISIBLE);
	}
	public void setPayTypeContainerGone(){
		pay_type_container.setVisibility(View.GONE);
	}
	
	/**
	 * 支付成功（充值）
	 */
	public void invokeHuafeiRecharge(){
		// Success, failure and parse errors each show a dialog and then leave the page, so the
		// user never stays here after this call.
		CommunicationBusiness.HuafeiRecharge(context, App.partnerId,App.partnerKey, App.equipment, App.user.name , 
				PhoneRechargPage.telphoneNumeber, face_money, orderNumber, rechargePlatform, new OnProcessComplete<String>() {
					
					@Override
					public void complete(String result) {
						Log.e("手机充值",result);
						try {
							JSONObject obj = new JSONObject(result);
							String info = "";
							if(obj.getBoolean("success")){
								info = "话费充值成功!";
								DialogHelper.showPayInformation(context, "话费充值结果通知",info);
								((MainActivity) context).goBackPage();
							}
							else{
								info = "话费充值失败,请重新走充值流程!";
								DialogHelper.showPayInformation(context, "话费充值结果通知",info);
								((MainActivity) context).goBackPage();
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogHelper.showPayInformation(context, "话费充值结果通知",
									"未能获取话费充值结果,请稍后查询充值记录!");
							((MainActivity) context).goBackPage();
						}
						
					}
				});
	}
	
	
	/** 付款按钮监听器*/
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// The test is true for both GONE and VISIBLE, so the container becomes visible unless
			// it was INVISIBLE.
			int visiblityIndex = pay_type_container.getVisibility();
			if(View.GONE == visiblityIndex || visiblityIndex == View.VISIBLE){
				setPayTypeContainerVisible();
			}
			
			// The buttons are tested in this order; if none is checked, the click does nothing
			// more.
			if(members_pay.isChecked()){
				invokeGetOrderNumber();//余额支付
			}
			else if(unionpay_pay.isChecked()){
				doInvokeServerData();//银联支付
			}
			else if(taobao_pay.isChecked()){
				DialogHelper.showPayInformation(context, "支付方式提示信息",
						"尚未开通支付宝支付");//支付宝支付
			}
		}
	};
}
