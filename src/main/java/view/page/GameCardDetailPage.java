/*
 * Detail page for buying a game point card. It lists the card options from
 * GameCardPage.gameCardItems as radio items, tracks the checked one and starts payment by the
 * chosen method. receiveFocus clears old state, copies the shared list and phone, then posts
 * message 2 so the handler rebuilds the radio list. The members option fetches an order number and
 * then calls GamePointCard. The unionpay option gets a tn and an order number and launches a
 * payment activity, whose result comes back through onActivityResult.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.renlenix.zzf.phone.R;

import dialog.DialogHelper;

import entity.GameCardItem;

import java.util.List;

import org.json.JSONObject;

import util.OnProcessComplete;

import view.CommunicationBusiness;
import view.component.GameCardItemView;

public class GameCardDetailPage extends AbstractPage {
	public RadioGroup gameCardChildGroup;
	public GameCardItem currentGameCardItem;
	public GameCardItemView currentGameCardItemView;
	public List<GameCardItem> currentGameCardItems;
	public Button buy;

	private EditText editPhone;

	/**
	 * Message 2 is the only case. It rebuilds the radio list from currentGameCardItems, each item
	 * 60 px high with margins of 60 and 20. When the list is null it hides the scroll view and the
	 * buy button.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 2:
				gameCardChildGroup.removeAllViews();
				if (currentGameCardItems != null) {
					scrollView.setVisibility(View.VISIBLE);
					buy.setVisibility(View.VISIBLE);
					for (GameCardItem gameCardItem : currentGameCardItems) {
						GameCardItemView gameCardItemView = new GameCardItemView(
								context, gameCardItem);
						RadioGroup.LayoutParams Rl = new RadioGroup.LayoutParams(
								LayoutParams.MATCH_PARENT, 60);
						Rl.setMargins(60, 20, 60, 20);
						gameCardChildGroup.addView(gameCardItemView, Rl);
					}
				} else {
					scrollView.setVisibility(View.GONE);
					buy.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	/**
	 * Purchase state set by invokeGetOrderNumber or invokeGetOrderAndPayGameCardPoint and read
	 * later by invokePayGamePointCard; each of those setters puts cardnum back to "1".
	 */
	public String payMoney = "";
	public String orderNumber = "";
	public String cardid = "0"; 
	public String cardnum = "1"; 
	public String phone = "";
	public ScrollView scrollView;
	/**
	 * Holds the success flag of the last callCalculatePremium reply.
	 */
	public boolean isResultTrue = false;
	private RadioButton members_pay, unionpay_pay,taobao_pay;
	private RadioGroup pay_type_group;
	private LinearLayout pay_type_container;
	public GameCardDetailPage(CustomActivity mainActivity) {
		super(mainActivity);
		this.title = "点卡详情";
		// 装载布局
		LayoutInflater.from(mainActivity).inflate(R.layout.page_gamecarddetail,
				this);
		this.gameCardChildGroup = (RadioGroup) this
				.findViewById(R.id.page_gamecard_childgroup);
		this.gameCardChildGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// The checked id is cast to GameCardItemView, so every child added to this
					// group must be of that type; its item becomes the one that is paid for.
					public void onCheckedChanged(RadioGroup group, int checkId) {
						GameCardItemView gameCardItemView = (GameCardItemView) group
								.findViewById(checkId);
						currentGameCardItemView = gameCardItemView;
						currentGameCardItem = gameCardItemView.gameCardItem;
					}
				});
		this.buy = (Button) this.findViewById(R.id.page_gamecard_childgroup_buy);
		this.buy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only an empty phone is rejected here; the text is not trimmed at this point, and
				// it is trimmed later when the purchase fields are filled.
				if (editPhone.getText().toString().equals("")) {
					DialogHelper.showPayInformation(context, "",
							"请输入收货手机号码");
				} else {
					pay();
				}
			}
		});
		this.scrollView = (ScrollView) this.findViewById(R.id.page_gamecard_childgroup_scroll);
		this.editPhone = (EditText) this.findViewById(R.id.page_gamecard_childgroup_phone);
		this.members_pay= (RadioButton) findViewById(R.id.rb_recharge_phone_type_one);
		this.unionpay_pay= (RadioButton) findViewById(R.id.rb_recharge_phone_type_two);
		this.taobao_pay= (RadioButton) findViewById(R.id.rb_recharge_phone_type_three);
		this.pay_type_group = (RadioGroup) findViewById(R.id.recharge_phone_type_group);
		this.pay_type_container = (LinearLayout) findViewById(R.id.recharge_container_type);
		
	}
	@Override
	public void receiveFocus() {
		// ClearCache runs first so a selection from an earlier visit cannot carry over. The user's
		// name fills the phone field, then a non-empty GameCardPage.telphoneNumeber overrides it
		// and locks the field with TYPE_NULL.
		ClearCache();
		if (App.user != null) {
			this.editPhone.setText(App.user.name);
		}
		if (currentGameCardItems != GameCardPage.gameCardItems) {
			currentGameCardItems = GameCardPage.gameCardItems;
		}
		if (GameCardPage.telphoneNumeber!=null&&!GameCardPage.telphoneNumeber.equals("")) {
			this.editPhone.setText(GameCardPage.telphoneNumeber);
			this.editPhone.setInputType(InputType.TYPE_NULL);
		} else {
			this.editPhone.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		// The radio list is rebuilt through the handler rather than inline.
		handler.sendEmptyMessage(2);
	}

	public void pay() {
		// 8 and 0 are the values of View.GONE and View.VISIBLE; in either state the pay-type
		// container is set visible before the checked pay type is read.
		int visiblityIndex = pay_type_container.getVisibility();
		if (8 == visiblityIndex || visiblityIndex == 0) {
			this.setPayTypeContainerVisible();
		}
		
		// Both payable methods first require a selected card. The third option only shows a
		// notice, and when no option is checked nothing happens.
		if (this.members_pay.isChecked()) {
			if (this.checkCurrentGameCardItemIsEmpty()) {
				DialogHelper.showPayInformation(context, "提示信息",
						"请选择要购买的点卡");
			} else {
				invokeGetOrderNumber();
			}
		} else if (unionpay_pay.isChecked()) {
			if (this.checkCurrentGameCardItemIsEmpty()) {
				DialogHelper.showPayInformation(context, "提示信息",
						"请选择要购买的点卡");
			} else {
				invokeGetOrderAndPayGameCardPoint();
			}
		} else if(taobao_pay.isChecked()){
			DialogHelper.showPayInformation(context, "支付方式提示信息", "尚未开通支付宝支付");
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the payment activity started by the unionpay flow. "success" shows nothing,
		// "fail" and "cancel" each ask the user to buy again, and any other value is ignored.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String str = bundle.getString("pay_result");
			if (!str.equalsIgnoreCase("success")) {
				String msg = "";
				if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败,请重新走购买流程!";
					DialogHelper.showPayInformation(context, "支付提示信息", msg);
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "您取消了支付,请重新走购买流程!";
					DialogHelper.showPayInformation(context, "支付提示信息", msg);
				}
			}

		}
	}
	
	public void invokeGetOrderNumber() {
		// Reads currentGameCardItem and App.user.name without null checks; pay() ensures that a
		// card item is selected before calling this.
		this.cardid = String.valueOf(this.currentGameCardItem.id);
		this.payMoney=String.valueOf(this.currentGameCardItem.price);
		String mAccount = App.user.name;
		this.cardnum = "1";
		this.phone = this.editPhone.getText().toString().trim();
		System.out.println("--------------------------点卡购买：cartItemId=" +cardid);
		System.out.println("--------------------------点卡购买：payMoney=" +payMoney);
		System.out.println("--------------------------点卡购买：mAccount=" +mAccount);
		System.out.println("--------------------------点卡购买：phone=" +phone);

		// On a success reply, data.orderNumber is stored and invokePayGamePointCard runs with it.
		// A parse error or missing key shows a generic order failure message.
		CommunicationBusiness.getOrderNumberWithMembersPay(this.context, 
				App.partnerId,App.partnerKey,App.equipment,App.version,"gamepointcard",payMoney, mAccount, phone, "123456",new OnProcessComplete<String>() {

					@Override
					public void complete(String result) {

						try {
							JSONObject JS = new JSONObject(result);
							if (JS.getBoolean("success")) {
								JSONObject JO = JS.getJSONObject("data");
								orderNumber = JO.getString("orderNumber");
						
								invokePayGamePointCard();

							} else {
								DialogHelper.showPayInformation(context,
										"支付方式提示信息",
										JS.getString("error_msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogHelper.showPayInformation(context,
									"支付方式提示信息", "获取订单失败,请稍后重试");
						}
					}
				});
	}
	
	
	public void invokePayGamePointCard() {
		// Sends the values stored by invokeGetOrderNumber, so it must run after orderNumber has
		// been set. The success flag alone decides whether the fixed success text or the server's
		// error_msg is shown.
		CommunicationBusiness.GamePointCard(context,App.partnerId,App.partnerKey,App.equipment,App.user.name, phone, payMoney, cardnum, cardid, orderNumber,  new OnProcessComplete<String>() {

			@Override
			public void complete(String result) {
			Log.e("点卡购买", result);

				try {
					JSONObject JS = new JSONObject(result);
					String info = "点卡购买成功!";
					if (JS.getBoolean("success")) {
						info = "点卡购买成功!";
					} else {
						info = JS.getString("error_msg");
					}
					DialogHelper.showPayInformation(context, "点卡购买结果通知", info);
				} catch (Exception e) {
					e.printStackTrace();
					DialogHelper.showPayInformation(context, "点卡购买结果通知",
							"无法获取购买结果,请稍后查询订单状态");
				}

			}
		});
	}

	
	public void invokeGetOrderAndPayGameCardPoint() {
		// Fills the same fields as invokeGetOrderNumber, but here a single server call returns
		// both a tn and an order number.
		this.cardid = String.valueOf(this.currentGameCardItem.id);
		this.payMoney=String.valueOf(this.currentGameCardItem.price);
		String mAccount = App.user.name;
		this.cardnum = "1";
		this.phone = this.editPhone.getText().toString().trim();
		System.out.println("--------------------------点卡购买：cartItemId=" +cardid);
		System.out.println("--------------------------点卡购买：payMoney=" +payMoney);
		System.out.println("--------------------------点卡购买：mAccount=" +mAccount);
		System.out.println("--------------------------点卡购买：phone=" +phone);

		CommunicationBusiness.callCalculatePremium(this.context, 
				App.partnerId,App.partnerKey,App.equipment,
				"gamepointcard", this.payMoney, mAccount, phone, "",this.cardid, new OnProcessComplete<String>() {

					@Override
					public void complete(String result) {
						try {
							JSONObject json = new JSONObject(result);

							isResultTrue = json.getBoolean("success");

							if (isResultTrue) {
								JSONObject jsonData = json.getJSONObject("data");
								String tn = jsonData.getString("tn");
								 orderNumber = jsonData.getString("orderNumber");
								System.out.println("--------------------------点卡购买：tn="+tn+" orderNumber="+orderNumber);							
								// tn and CommunicationBusiness.mMode are handed to the payment
								// plug-in; its outcome arrives later in onActivityResult, not in
								// this callback.
								CommunicationBusiness.UPPayAssistExComman(context, tn, CommunicationBusiness.mMode);
							}else{
								
								DialogHelper.showPayInformation(context, "提示信息!", json.getString("error_msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogHelper.showPayInformation(context, "提示信息!", "获取订单失败,请稍后重试");
						}
					}
				});
	}
	 public void setPayTypeContainerVisible() {
		this.pay_type_container.setVisibility(View.VISIBLE); 
	}
	 public void setPayTypeContainerGone() {
			this.pay_type_container.setVisibility(View.GONE); 
		}
	/**
	 * Returns true when no card item has been checked since the last ClearCache.
	 */
	public boolean checkCurrentGameCardItemIsEmpty() {
		boolean flag = false;
		if (this.currentGameCardItem == null) {
			flag = true;
		}
		return flag;
	}
	@Override
	public void missFocus() {
		// Clears the shared phone on leaving, so a later visit without a preset number keeps the
		// field editable.
		if (GameCardPage.telphoneNumeber!=null&&!GameCardPage.telphoneNumeber.equals("")) {
			GameCardPage.telphoneNumeber="";
		}
	}
	/**
	 * Resets the list and the selection, so pay() reports that no card is chosen until the user
	 * picks one again.
	 */
	private void ClearCache() {
		currentGameCardItems = null;
		currentGameCardItem = null;
		currentGameCardItemView = null;
		if (gameCardChildGroup != null) {
			gameCardChildGroup.removeAllViews();
		}	
	}
}
