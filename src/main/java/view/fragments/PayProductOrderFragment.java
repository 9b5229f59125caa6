/*
 * Lets the user choose a payment option for the ProductOrder given to the constructor, confirm it,
 * and start the matching payment request. initViews hides options according to order.isVirtual and
 * order.isZMQProduct, and the pay button opens a confirm dialog. Its positive branch checks the
 * radio buttons in a fixed order and calls invokePayProductMoney, GetTradeNumber, a notice for
 * taobao_pay, or getJiFenPay. Each server reply arrives as a JSON string in an OnProcessComplete
 * callback, and success leads to AlertSuccessInfo. onActivityResult separately reads a pay_result
 * extra and shows success, failure or cancel.
 */
package view.fragments;

import activity.App;
import activity.MainActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renlenix.zzf.phone.R;

import dialog.DialogHelper;

import entity.huyi.ProductOrder;

import org.json.JSONObject;

import util.DialogListener;
import util.DialogUtil;
import util.OnProcessComplete;

import view.CommunicationBusiness;

/**
 * The order reaches the fragment only through the one-argument constructor and is kept in a field,
 * not in arguments; the annotation silences the lint check for fragments that have no no-argument
 * constructor.
 */
@SuppressLint("ValidFragment")
public class PayProductOrderFragment extends Fragment {
	/**会员支付**/
	private RadioButton members_pay;
	/**银联支付**/
	private RadioButton unionpay_pay;
	/**淘宝支付（暂仅作界面显示 未开通）**/
	private RadioButton taobao_pay;
	/**集分宝支付**/
    private RadioButton jifen_pay;
	/**选择容器**/
	private LinearLayout pay_type_container;
	/**订单信息**/
	ProductOrder order = null;
	/**支付**/
	private Button payMoneyButton = null;
    private RadioGroup  pay_type_group;	
	/**传入订单信息**/
	public PayProductOrderFragment(ProductOrder order){
		// initViews and every payment call read fields of order, so it must not be null.
		this.order = order;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews must run before initViewEventListener, because the listener is set on
		// payMoneyButton, which initViews looks up.
		View view = inflater.inflate(R.layout.fragmet_pay_product_order_ , container,false);
        initViews(view);
        initViewEventListener();
		return view;
	}
	
	/** 
	 * 初始化事件
	 */
	private void initViewEventListener() {
		payMoneyButton.setOnClickListener(mClickListener);
	 }

	/**查找view**/
	private void initViews(View view) {
		pay_type_container = (LinearLayout)view.findViewById(R.id.recharge_container_type);
		payMoneyButton = (Button)view.findViewById(R.id.button_pay_product_order);
		members_pay = (RadioButton)view.findViewById(R.id.rb_recharge_phone_type_one);
		unionpay_pay = (RadioButton)view.findViewById(R.id.rb_recharge_phone_type_two);
		taobao_pay = (RadioButton)view.findViewById(R.id.rb_recharge_phone_type_three);
		jifen_pay = (RadioButton)view.findViewById(R.id.rb_recharge_phone_type_four);
		  //如果是虚拟商品
		 if (order.isVirtual) {
			//不显示会员支付、淘宝支付、集分宝支付
			members_pay.setVisibility(View.GONE);
			// Unchecking matters because the confirm dialog tests isChecked, not visibility; a
			// hidden but checked members_pay would still be used.
			members_pay.setChecked(false); //隐藏后不再选中，确认时不会用它支付
			taobao_pay.setVisibility(View.GONE);
			jifen_pay.setVisibility(View.GONE);
		 }else {
			  // For a non-virtual order, jifen_pay is shown and the other buttons keep their
			  // layout visibility.
			  jifen_pay.setVisibility(View.VISIBLE);  //集分宝支付
		}
		 
		 //isZMQProduct时不显示淘宝支付、银联支付
		if (order.isZMQProduct) {
			// This check runs after the virtual check, so a virtual order keeps only unionpay_pay,
			// and a non-virtual ZMQ order keeps members_pay and jifen_pay.
			taobao_pay.setVisibility(View.GONE);
			unionpay_pay.setVisibility(View.GONE);
		}
		
	}
	/** OK按钮点击事件*/
	private final View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertInfo();
		}
	};
	/**支付确认**/
   private void AlertInfo(){
		 // Nothing is paid until the user presses the positive button of this dialog.
		 DialogUtil dialogUtil = new DialogUtil(getActivity());   //创建对象
		 dialogUtil.setMessage("确定要支付吗？");   //设置主头
		 dialogUtil.setPositiveButton("确  定");   //通过按钮 的名字
		 dialogUtil.setCancelButton("取消");   // 取消按钮的名字
		 dialogUtil.setDialogListener( new DialogListener() {
				
				@Override
				public void positive(Dialog dialog) {
					/**会员体系进行支付**/
					if (members_pay.isChecked()) { 
						// The first checked button in this chain decides the payment; if none is
						// checked, no call is made and the dialog still closes.
						invokePayProductMoney();
					}else if (unionpay_pay.isChecked()) {
						/**银联支付**/
						GetTradeNumber();
					}else if (taobao_pay.isChecked()) {
						/**淘宝支付**/
						DialogHelper.showPayInformation(getActivity(), "支付方式提示信息", "尚未开通支付宝支付");
						
					}else if (jifen_pay.isChecked()) {
						/**集分宝支付**/
						getJiFenPay();
					}
					// The dialog closes right away; payment results come later through the
					// callbacks.
					dialog.cancel();
				}
				
				@Override
				public void cancel(Dialog dialog) {
					dialog.cancel();
				}
			});
		 dialogUtil.showDialog();
	}  
   /**弹出支付成功**/
   private void AlertSuccessInfo(){
		 DialogUtil dialogUtil = new DialogUtil(getActivity());   //创建对象
		 dialogUtil.setMessage("支付成功!");   //设置主头
		 dialogUtil.setPositiveButton("确  定");   //通过按钮 的名字
		 dialogUtil.setDialogListener( new DialogListener() {
				
				@Override
				public void positive(Dialog dialog) {
					/**关闭当前activity 并在主界面打开页面9**/
					getActivity().finish();
				    // Depends on MainActivity.instance being set; page 9 is passed as is.
				    MainActivity.instance.openNewPage(9);
					dialog.cancel();
				}
				
				@Override
				public void cancel(Dialog dialog) {
					dialog.cancel();
				}
			});
		 dialogUtil.showDialog();
	} 
   
   /**开始银联手机支付**/
	  private void doUPPayWay(String tradeNumber){	

		// The trade number from GetTradeNumber is handed over together with
		// CommunicationBusiness.mMode.
		CommunicationBusiness.UPPayAssistExCommanForMall(getActivity(), tradeNumber, CommunicationBusiness.mMode);
		
	}
	  /**获取银联交易流水号**/
	private void GetTradeNumber() {
		// order.productTotalPrce is sent as text made by String.valueOf, along with
		// order.orderNumber and App.user.name.
		CommunicationBusiness.getTradeNumberForMallFragment(getActivity(), App.partnerId, App.partnerKey, App.equipment, "itembuy",
				String.valueOf(order.productTotalPrce), App.user.name, order.orderNumber, new OnProcessComplete<String>() {
					@Override
					public void complete(String result) {
						try {
							JSONObject JSN = new JSONObject(result);
							boolean isResultTrue = JSN.getBoolean("success");
							// data and tn are read before success is checked, so a failed reply
							// without a data object throws and falls to the catch, which shows the
							// generic message instead of error_msg.
							JSONObject data = JSN.getJSONObject("data");
							String  tradNumber = data.getString("tn");
							if (isResultTrue) {
								doUPPayWay(tradNumber);
							} else {
								// optString falls back to the fixed message when the reply has no
								// error_msg.
								DialogHelper.showPayInformation(getActivity(), "支付方式提示信息", JSN.optString("error_msg", "获取交易流水号失败,请重新走购买流程!"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogHelper.showPayInformation(getActivity(), "支付方式提示信息", "获取交易流水号失败,请重新走购买流程!");
						}
					}
				});
	}
  
    /**会员体系支付方法*/
	public void invokePayProductMoney() {
		// Sends the same order fields as GetTradeNumber plus App.version; App.user.name fills two
		// argument positions.
		CommunicationBusiness.MembersPayForMall(getActivity(), App.partnerId, App.partnerKey, App.equipment, App.version,
				"itembuy" , String.valueOf(order.productTotalPrce), App.user.name, App.user.name, 
				"123456",order.orderNumber, false, "", new OnProcessComplete<String>() {
					@Override
					public void complete(String result) {
						try {
							JSONObject JS = new JSONObject(result);
							// 得到查询结果
							boolean isSelectSuccessful = JS.getBoolean("success");
							if (isSelectSuccessful) {
								JS.optJSONObject("data");
								AlertSuccessInfo();  //弹出支付成功
							} else {
								//弹出提示信息
								DialogHelper.showPayInformation(getActivity(), "支付方式提示信息", JS.getString("error_msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogHelper.showPayInformation(getActivity(), "支付方式提示信息", "支付结果获取失败,请查看订单状态!");
						}
					}
				});
	}
	
	/**集分宝支付*/
	public void getJiFenPay() {
		// Takes the same arguments as MembersPayForMall, apart from the trailing boolean and
		// string.
		CommunicationBusiness.JiFenPayForMall(getActivity(), App.partnerId, App.partnerKey, App.equipment, App.version,
				"itembuy" , String.valueOf(order.productTotalPrce), App.user.name, App.user.name, 
				"123456",order.orderNumber, new OnProcessComplete<String>() {
					@Override
					public void complete(String result) {
						try {
							JSONObject JS = new JSONObject(result);
							// 得到查询结果
							boolean isSelectSuccessful = JS.getBoolean("success");
							if (isSelectSuccessful) {
								AlertSuccessInfo();  //弹出支付成功
							} else {
								//弹出提示信息
								DialogHelper.showPayInformation(getActivity(), "支付方式提示信息", JS.getString("error_msg"));
							}
						} catch (Exception e) {
							// A reply that cannot be parsed only prints the stack trace here; no
							// dialog is shown.
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy(); 
	} 
		
	@Override
	public void onDestroyView() {
		super.onDestroyView();  
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理银联手机支付后返回的结果
		if (data == null) {
			// A null result intent, such as when the called screen returns no data, leaves the
			// screen unchanged.
			return;
		}
		// getExtras() must be non-null for this line to run; the three values are compared
		// case-insensitively, and any other value shows nothing.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {		
			/**弹出支付成功**/
			AlertSuccessInfo();
		} else if (str.equalsIgnoreCase("fail")) {
			String msg = "支付失败,请重新走购买流程!";
			DialogHelper.showPayInformation(getActivity(), "支付提示信息", msg);
		} else if (str.equalsIgnoreCase("cancel")) {
			String msg = "您取消了支付,请重新走购买流程!";
			DialogHelper.showPayInformation(getActivity(), "支付提示信息", msg);
		}
	}
}
