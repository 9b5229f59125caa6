package com.bririren.phone.ui.login;

import activity.CustomActivity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bririren.phone.logic.parser.LoginResultHandler;
import com.renlenix.zzf.phone.R;

import connection.RequestUrl;

import org.json.JSONObject;

import util.NumberUtil;
import util.StringUtil;

/**
 * Login with a code sent by SMS instead of the password.
 */
public class PhoneCheckcodeLoginActivity extends CustomActivity implements View.OnClickListener {
	private static final String REQUEST_TAG = "requestSmsLogin";
	private EditText tel, checkcode;
	private TextView get_checkcode;
	private CountDownTimer timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_checkcode_login);
		((TextView) findViewById(R.id.title_txt)).setText("短信验证登录");
		tel = (EditText) findViewById(R.id.tel);
		checkcode = (EditText) findViewById(R.id.checkcode);
		get_checkcode = (TextView) findViewById(R.id.get_checkcode);
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		get_checkcode.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String phone = tel.getText().toString().trim();
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.get_checkcode:
			if (!NumberUtil.patternPhoneNumber(phone)) {
				Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
			} else {
				request(RequestUrl.GET_SMS_LOGIN_CHECKCODE + "?telNo=" + phone, phone);
			}
			break;
		case R.id.btn_login:
			String code = checkcode.getText().toString().trim();
			if (!NumberUtil.patternPhoneNumber(phone)) {
				Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(code)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				request(RequestUrl.SMS_CHECKCODE_LOGIN + "?telNo=" + phone + "&checkCode=" + code, phone);
			}
			break;
		default:
			break;
		}
	}

	/** The code request answers success/error_msg; the code login answers like Member.asmx/Login. */
	private void request(final String url, final String phone) {
		showProgress(null, "请稍后...");
		final boolean isLogin = url.startsWith(RequestUrl.SMS_CHECKCODE_LOGIN);
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideProgress();
				if (isLogin) {
					LoginResultHandler handler = new LoginResultHandler(response.toString());
					if (handler.getResult()) {
						getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("USER_ACCOUNT", phone).commit();
						LoginActivity.loggedIn(PhoneCheckcodeLoginActivity.this, handler);
					} else {
						Toast.makeText(PhoneCheckcodeLoginActivity.this, StringUtil.isNullOrEmpty(handler.getError_msg())
								? "登录失败" : handler.getError_msg(), Toast.LENGTH_SHORT).show();
					}
				} else if (response.optBoolean("success")) {
					Toast.makeText(PhoneCheckcodeLoginActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
					timeCount = LoginActivity.countDown(get_checkcode);
				} else {
					Toast.makeText(PhoneCheckcodeLoginActivity.this, response.optString("error_msg", "获取验证码失败"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgress();
				Toast.makeText(PhoneCheckcodeLoginActivity.this, isLogin ? "登录失败" : "获取验证码失败", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag(REQUEST_TAG);
		mQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timeCount != null) {
			timeCount.cancel();
		}
		mQueue.cancelAll(REQUEST_TAG);
	}
}
