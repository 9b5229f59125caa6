/*
 * Password-recovery page: the user enters a phone number, asks for an SMS code, then submits a new
 * password together with that code. The code button checks the phone number and posts it through
 * PhoneVerify. When the reply's success is "true", the TimeCount countdown starts and locks the
 * button for 60 seconds. The finish button checks the fields in order and posts account, password
 * and code through Submit; on success the main activity opens page 1. receiveFocus resets every
 * field and the countdown, so each visit starts fresh.
 */
package view.page;

import activity.App;
import activity.CustomActivity;
import activity.MainActivity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import connection.ConnectionToService;

import dialog.DialogHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import util.NumberUtil;

public class ForgetPasswordPage extends AbstractPage {

	


	public EditText forget_pwd_UserName;//用户名
	public EditText forget_pwd_userpassword;//密码
	public EditText forget_pwd_userpassword1;//确认密码
	public EditText forget_pwd_sms_verify;//验证码
	public Button forget_pwd_btn_sms_verify;//获取验证码
	
	public TextView forget_pwd_btn;//完成
	/**
	 * Countdown shared by PhoneVerify, which starts it, and receiveFocus, which cancels it; it
	 * runs 60000 ms in total with a tick every 1000 ms.
	 */
	private TimeCount time;
	
	private String verify= null;
	
	/**
	 * Filled only by getMac; ip holds the IPv4 address as the decimal text of the int that
	 * WifiInfo returns.
	 */
	String macAddress = null;
	String ip = null;
	
	public ForgetPasswordPage(final CustomActivity mainActivity) {
		super(mainActivity);
		this.title = "找回密码";
		// 装载布局
		LayoutInflater.from(mainActivity).inflate(
				R.layout.page_forget_pwd, this);
		// Created once and reused; each successful code request calls start() on this same timer
		// again.
		time = new TimeCount(60000, 1000);
		
		this.forget_pwd_UserName =  (EditText)this.findViewById(R.id.forgetpwd_username);
		this.forget_pwd_userpassword =  (EditText)this.findViewById(R.id.forgetpwd_userpassword);
		this.forget_pwd_userpassword1 =  (EditText)this.findViewById(R.id.forgetpwd_userpassword1);
		this.forget_pwd_sms_verify =  (EditText)this.findViewById(R.id.forgetpwd_sms_verify);
		this.forget_pwd_btn_sms_verify =  (Button)this.findViewById(R.id.forgetpwd_btn_sms_verify);
		
		this.forget_pwd_btn_sms_verify.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = forget_pwd_UserName.getText().toString().trim();
				// An empty number and a number rejected by NumberUtil.patternPhoneNumber get
				// different prompts; only an accepted number reaches the server.
				if (phone!=null&&!phone.equals("")) {
					if (NumberUtil.patternPhoneNumber(phone)) {
						PhoneVerify();
					} else {
						DialogHelper.showPayInformation(context, "提示", "手机号码有错误!");					}
				} else {
					DialogHelper.showPayInformation(context, "提示", "请输入您的手机号码!");
				}
			}
			
		});
		forget_pwd_btn = (TextView)this.findViewById(R.id.forgetpwd_btn);
		forget_pwd_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userName = forget_pwd_UserName.getText().toString().trim();
				String pwd = forget_pwd_userpassword.getText().toString().trim();
				String confirmPWD = forget_pwd_userpassword1.getText().toString().trim();
				String verifyCode = forget_pwd_sms_verify.getText().toString().trim(); 

				// Fields are checked in a fixed order: phone, SMS code, new password,
				// confirmation. The first empty one is reported and nothing is sent. Submit runs
				// only when all four are filled and the trimmed passwords match exactly.
				if (userName.equals(null)||userName.equals("")) {
					DialogHelper.showPayInformation(context, "提示", "请输入您的手机号码！");
				} else if (verifyCode.equals(null)||verifyCode.equals("")) {
					DialogHelper.showPayInformation(context, "提示", "请输入短信验证码！");
				}	else if (pwd.equals(null)||pwd.equals("")) {
					DialogHelper.showPayInformation(context, "提示", "请输入新密码");					
				} else if (confirmPWD.equals(null)||confirmPWD.equals("")) {
					DialogHelper.showPayInformation(context, "提示", "请输入确认密码！");					
				} else {
					if (!confirmPWD.equals(pwd)) {
						DialogHelper.showPayInformation(context, "提示", "两次输入密码不一致，请重新输入！");						
					} else {
						Submit();
					}
				}
				
			}
		});
		
	
	
		
	}

	private void Submit() {
		// The parameters are read from the views on the UI thread before the task starts, so the
		// background thread touches no views.
		final List<NameValuePair> params = SubmitParams();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				return ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/ForgetPassword.asmx/ModifyPassword", params);
			}

			@Override
			protected void onPostExecute(String result) {
		
				try {
					// The reply must be JSON with a success value of "true" or "false". A reply
					// that is not JSON or lacks success lands in the outer catch and shows a
					// generic failure.
					JSONObject json= new JSONObject(result);
					String success = json.getString("success");
					if (success.equals("true")) {
						DialogHelper.showPayInformation(context, "提示", "密码修改成功！");	
						// The page moves away only after success, by opening page 1 through the
						// static MainActivity instance.
						MainActivity.instance.openNewPage(1);
					} else if (success.equals("false")) {
						String msg="密码修改失败";
						try {	
							// The server's error_msg replaces the default text; if that key is
							// missing, the default message is shown.
							msg = json.getString("error_msg");
					
						} catch (JSONException e) {
					
							e.printStackTrace();
							msg="密码修改失败";
						}
						DialogHelper.showPayInformation(context, "提示", msg);	
				
					} else {
						DialogHelper.showPayInformation(context, "提示", "密码修改失败.");	
					}
				
				} catch (JSONException e) {
			
					e.printStackTrace();
					DialogHelper.showPayInformation(context, "提示", "密码修改失败");	
			
				}
			}
		}.execute();
	}

	/**
	 * Same request and reply handling as Submit, but it posts only the phone. The timer starts
	 * only on a "true" reply, so a failed request leaves the button clickable.
	 */
	private void PhoneVerify() {
		final List<NameValuePair> params = phoneParams();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				return ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/ForgetPassword.asmx/PhoneVerify", params);
			}

			@Override
			protected void onPostExecute(String result) {
		
				try {
					JSONObject json= new JSONObject(result);
					String success = json.getString("success");
					if (success.equals("true")) {
						DialogHelper.showPayInformation(context, "提示", "获取验证码成功!");
						// Starting the timer makes onTick disable the button until onFinish
						// enables it again.
						time.start();
				
					} else if (success.equals("false")) {
						String msg="获取验证码失败!";
						try {	
							msg = json.getString("error_msg");
					
						} catch (JSONException e) {
					
							e.printStackTrace();
							msg="获取验证码失败!";
						}
						DialogHelper.showPayInformation(context, "提示", msg);	
				
					} else {
						DialogHelper.showPayInformation(context, "提示", "获取验证码失败!");	
					}
				
				} catch (JSONException e) {
			
					e.printStackTrace();
					DialogHelper.showPayInformation(context, "提示", "获取验证码失败");	
			
				}
			}
		}.execute();
	}

	private List<NameValuePair> phoneParams(){
		// Starts from the common request list returned by App.getRequestHeader and appends the
		// phone to that list.
		List<NameValuePair> params  = App.getRequestHeader();
		params.add(new BasicNameValuePair("phone", this.forget_pwd_UserName.getText().toString().trim()));

		return params;
		
	}


	

private List<NameValuePair> SubmitParams(){
	
	List<NameValuePair> params  = App.getRequestHeader();

	// mAccount is the phone typed into the username field. The confirmation password is not sent,
	// because it is only compared on the device.
	params.add(new BasicNameValuePair("mAccount", this.forget_pwd_UserName.getText().toString().trim()));
	params.add(new BasicNameValuePair("password", this.forget_pwd_userpassword.getText().toString().trim()));
	params.add(new BasicNameValuePair("verifyCode", this.forget_pwd_sms_verify.getText().toString().trim()));
	
	
	return params;
	
}

/**
 * Reads the current Wi-Fi connection. If the Wi-Fi service or its connection info is null,
 * macAddress keeps its previous value (null at first) and ip is left unchanged.
 */
private String getMac() {
	//**************************取得MAC地址信息*******************//
	WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
	if (null != info) {      
		macAddress = info.getMacAddress();    
		ip=Integer.toString(info.getIpAddress());//得到IPV4地址  
	}
	
	return macAddress;
	
}

	/**
	 * Clears every input and cancels any running countdown. cancel() does not call onFinish, so
	 * the button's label and clickability are restored here by hand.
	 */
	public void receiveFocus() {
		this.forget_pwd_UserName.setText("");
		this.forget_pwd_userpassword.setText("");
		this.forget_pwd_userpassword1.setText("");
		this.forget_pwd_sms_verify.setText("");
		time.cancel();
		this.forget_pwd_btn_sms_verify.setText("获取验证码");
		this.forget_pwd_btn_sms_verify.setClickable(true);
	}

	public void missFocus() {
	
	}
	class TimeCount extends CountDownTimer
	{     
		public TimeCount(long millisInFuture, long countDownInterval)     
		{            
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔     
		}    
		@Override    
		public void onFinish()
		{//计时完毕时触发         
			forget_pwd_btn_sms_verify.setText("获取验证码");         
			forget_pwd_btn_sms_verify.setClickable(true);    
		}              
		@Override  
		public void onTick(long millisUntilFinished){//计时过程显示         
			// Set on every tick so the button stays locked while the countdown runs. Integer
			// division shows whole seconds, for example 42900 ms gives 42秒.
			forget_pwd_btn_sms_verify.setClickable(false);
			forget_pwd_btn_sms_verify.setText(millisUntilFinished /1000+"秒"); 
		}
	}
}
