/*
 * Runs the first step of a phone top-up. It checks that both entered numbers are well-formed and
 * equal, then stores the number in a static field for the next page. It asks the server for that
 * number's product data and opens page 6 or page 5 depending on the reply. A reply that cannot be
 * parsed also leads to page 5.
 */
package view.page;

import activity.App;
import activity.CustomActivity;
import activity.MainActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renlenix.zzf.phone.R;

import dialog.DialogHelper;

import org.json.JSONObject;

import util.NumberUtil;
import util.OnProcessComplete;

import view.CommunicationBusiness;

/** 话费充值页面*/
public class PhoneRechargPage extends AbstractPage {

	/**
	 * Set only after both entries pass validation and match; the detail page reads it.
	 */
	public static String telphoneNumeber = "";
	
	
	public static String provider = "";
	
	Button next_btn = null;
	EditText telphone_1 = null;
	EditText telphone_2 = null;
	public PhoneRechargPage(CustomActivity mainActivity) {
		super(mainActivity);

		title = "话费充值";
		needLoginInfo = true;
		// 加载页面布局并添加到当前页面中
		LayoutInflater.from(mainActivity).inflate(R.layout.page_rechage, this);
		
		next_btn = (Button) findViewById(R.id.button_next);
		telphone_1 = (EditText) findViewById(R.id.tel_phone);
		telphone_2 = (EditText) findViewById(R.id.tel_phone_reinput);
		
		next_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel_num1 = telphone_1.getText().toString();
				String tel_num2 = telphone_2.getText().toString();
				
				String info = "";
				// The checks run in order (first field, second field, then equality), and only the
				// first failure is reported.
				if(NumberUtil.patternPhoneNumber(tel_num1)){
					if(NumberUtil.patternPhoneNumber(tel_num2)){
						if(NumberUtil.isSamePhoneNumber(tel_num1,tel_num2)){
							telphoneNumeber = telphone_2.getText().toString();
							LoadHuafeiInfo();
						}
						else{
							info = "两次输入号码不一致,请重新输入!";
							DialogHelper.showPayInformation(context, "手机号码验证结果",info);
						}
					}
					else{
						info = "第二个输入框号码输入有误,请重新输入!";
						DialogHelper.showPayInformation(context, "手机号码验证结果",info);
					}
				}
				else{
					info = "第一个输入框号码输入有误,请重新输入!";
					DialogHelper.showPayInformation(context, "手机号码验证结果",info);
				}
			}
		});
	}

	
	/** 从新获取焦点时进行的操作*/
	public void receiveFocus() {
		telphone_1.setText("");
		telphone_2.setText("");
		provider = "";
	}

	/** 失去焦点时所进行的操作*/
	public void missFocus() {
	}
	
	private void LoadHuafeiInfo(){
		CommunicationBusiness.callTelphoneLevel(context, App.partnerId, App.partnerKey, App.equipment, App.version, telphoneNumeber, new OnProcessComplete<String>(){
			@Override
			public void complete(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// These results are unused, but a missing key throws and sends the flow to
					// page 5 through the catch.
					json.getBoolean("success");

					json.getJSONObject("data").getString("info");
					// Only a huafeiProductDate of exactly 2 stores the provider and opens page 6;
					// any other value opens page 5.
					if (json.getJSONObject("data").getInt("huafeiProductDate") == 2 ) {
						 provider = json.getJSONObject("data").getString("provider");
						MainActivity.instance.openNewPage(6);
					}
					else{
						MainActivity.instance.openNewPage(5);
					}
				} catch (Exception e) {
					e.printStackTrace();
					MainActivity.instance.openNewPage(5);
				}
			}
		});
	}
}
