/*
 * Lets a logged-in user bind a bank card. Submit checks that the card number, holder,
 * bank-registered phone and holder ID number are non-empty, in that order. It then wraps them with
 * two fixed values in a BankCardInfo and sends them, with the user's name as TelNo, to
 * RequestUrl.BIND_BANK_CARD through HttpUtil.get. A progress dialog covers the request. A
 * "success" of "true" sets RESULT_OK and finishes; other replies show a toast chosen by errorCode.
 */
package com.bririren.phone.ui.usercenter;

import activity.App;
import activity.CustomActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renlenix.zzf.phone.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import connection.RequestUrl;

import entity.bo.BankCardInfo;

import org.json.JSONObject;

import util.HttpUtil;
import util.StringUtil;

/**
 * 绑定银行卡
 */
public class AddBankCardActivity extends CustomActivity implements View.OnClickListener {
	private final String TAG="AddBankCardActivity";
	private EditText bank_card_no_txt,bank_card_owner_txt,bank_card_phone_txt,bank_card_idcard_txt;
	private TextView title_txt;
	private Button submit ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_add_detail);
		initViews();
		initValues();
		registerListeners();
	}
	
	private void initViews() {
		title_txt=(TextView) findViewById(com.renlenix.zzf.phone.R.id.title_txt);
		bank_card_no_txt=(EditText) findViewById(com.renlenix.zzf.phone.R.id.bank_card_no_txt);
		bank_card_owner_txt=(EditText) findViewById(com.renlenix.zzf.phone.R.id.bank_card_owner_txt);
		bank_card_phone_txt=(EditText) findViewById(com.renlenix.zzf.phone.R.id.bank_card_phone_txt);
		bank_card_idcard_txt=(EditText) findViewById(com.renlenix.zzf.phone.R.id.bank_card_idcard_txt);
		submit=(Button) findViewById(com.renlenix.zzf.phone.R.id.submit);
	}

	private void initValues() {
		title_txt.setVisibility(View.VISIBLE);
		title_txt.setText("添加银行卡");
	}

	private void registerListeners() {
		findViewById(com.renlenix.zzf.phone.R.id.title_left_btn).setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renlenix.zzf.phone.R.id.title_left_btn:
			finish();
			break;
		case com.renlenix.zzf.phone.R.id.submit:
			// Checks run in field order and stop at the first empty field, so each tap shows at
			// most one toast; getText()+"" turns the Editable into a String.
			if(StringUtil.isNullOrEmpty(bank_card_no_txt.getText()+"")){
				Toast.makeText(this,"银行卡号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(StringUtil.isNullOrEmpty(bank_card_owner_txt.getText()+"")){
				Toast.makeText(this,"持卡人不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(StringUtil.isNullOrEmpty(bank_card_phone_txt.getText()+"")){
				Toast.makeText(this,"银行预留联系方式不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(StringUtil.isNullOrEmpty(bank_card_idcard_txt.getText()+"")){
				Toast.makeText(this,"持卡人身份证号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Without a login the tap does nothing and shows no message, since App.user supplies
			// the TelNo value.
			if(App.userIsLogin()){
				// The constructor receives number, phone, ID number and holder, then the fixed
				// values "1" and "0"; bindBankCardRequest reads them back through the getters.
				BankCardInfo info=new BankCardInfo(bank_card_no_txt.getText()+"", bank_card_phone_txt.getText()+"", bank_card_idcard_txt.getText()+"", bank_card_owner_txt.getText()+"", "1", "0");
				bindBankCardRequest(App.user.name,info);
			}
			break;
		default:
			break;
		}
		
	}
	private void bindBankCardRequest(String name,BankCardInfo bankCardInfo) {
		String url = RequestUrl.BIND_BANK_CARD;
		// A null card sends nothing and shows no progress.
		if (bankCardInfo != null) {
			RequestParams params = new RequestParams();
			params.put("TelNo", name);
			// A null getter result is replaced by an empty string, so every parameter is present
			// in the request.
			params.put("MBankCard", bankCardInfo.getMBankCard() == null ? "" : bankCardInfo.getMBankCard());
			params.put("MBankCardLianxi", bankCardInfo.getMBankCardLianxi() == null ? "" : bankCardInfo.getMBankCardLianxi());
			params.put("Mshenfenzhenghao", bankCardInfo.getMshenfenzhenghao() == null ? "" : bankCardInfo.getMshenfenzhenghao());
			params.put("MBankCardName", bankCardInfo.getMBankCardName() == null ? "" : bankCardInfo.getMBankCardName());
			params.put("MBankCardType", bankCardInfo.getMBankCardType() == null ? "" : bankCardInfo.getMBankCardType());
			params.put("Mstatic", bankCardInfo.getMstatic() == null ? "" : bankCardInfo.getMstatic());
			// Shown before the call and hidden in onFinish, or in the catch below if HttpUtil.get
			// throws.
			showProgress(null, "请稍后...");
			try {
				HttpUtil.get(url, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String responseBody) {
						String result = responseBody;
						try {
							JSONObject json = new JSONObject(result);
							// getString throws if "success" is missing, and the catch below then
							// shows the generic failure toast; org.json returns a boolean true as
							// the string "true", so both forms match.
							if (json.getString("success").equals("true")) {
								Log.e(TAG, "---绑定银行卡成功---");
								Toast.makeText(AddBankCardActivity.this, "绑定银行卡成功", Toast.LENGTH_SHORT).show();
								// RESULT_OK tells an activity that started this one for a result
								// that a card was bound.
								AddBankCardActivity.this.setResult(RESULT_OK);
								AddBankCardActivity.this.finish();
							} else {
								 Log.e(TAG, "---绑定银行卡失败---");
								 String errorCode = json.getString("errorCode");
								 // Codes -1 and -2 get specific messages; any other code falls to
								 // the generic toast, and a missing errorCode makes getString
								 // throw into the catch, which shows the same generic toast.
								 if(errorCode.equals("-1")){
									 Toast.makeText(AddBankCardActivity.this, "手机号不存在", Toast.LENGTH_SHORT).show(); 
								 }else if(errorCode.equals("-2")){
									 Toast.makeText(AddBankCardActivity.this, "该银行卡已经绑定", Toast.LENGTH_SHORT).show(); 
								 }else{
									 Toast.makeText(AddBankCardActivity.this, "绑定银行卡失败", Toast.LENGTH_SHORT).show(); 
								 }
							}
						} catch (Exception e) {
							Log.e(TAG,"---绑定银行卡失败---");
							 Toast.makeText(AddBankCardActivity.this, "绑定银行卡失败", Toast.LENGTH_SHORT).show(); 
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable error) {
						Log.e(TAG, "绑定银行卡失败！");
						Toast.makeText(AddBankCardActivity.this, "绑定银行卡失败", Toast.LENGTH_SHORT).show(); 
					}
					@Override
					public void onFinish() {
						hideProgress();
					}
				});
			} catch (Exception e) {
				Log.e(TAG, "绑定银行卡失败！");
				hideProgress();
			}
		}
	}

}
