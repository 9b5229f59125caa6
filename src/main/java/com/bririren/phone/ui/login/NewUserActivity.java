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
import com.renlenix.zzf.phone.R;

import connection.FormPostRequest;
import connection.RequestUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import util.MD5;
import util.NumberUtil;
import util.StringUtil;

/**
 * Registration: SMS code to the phone, then the account with password and referrer; logs in after.
 */
public class NewUserActivity extends CustomActivity implements View.OnClickListener {
	private static final String REQUEST_TAG = "requestRegister";
	private EditText tel, checkcode, psw, confirm_psw, tjr;
	private TextView get_checkcode;
	private CountDownTimer timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_register);
		((TextView) findViewById(R.id.title_txt)).setText("新用户注册");
		tel = (EditText) findViewById(R.id.tel);
		checkcode = (EditText) findViewById(R.id.checkcode);
		psw = (EditText) findViewById(R.id.psw);
		confirm_psw = (EditText) findViewById(R.id.confirm_psw);
		tjr = (EditText) findViewById(R.id.tjr);
		get_checkcode = (TextView) findViewById(R.id.get_checkcode);
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		get_checkcode.setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = tel.getText().toString().trim();
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.get_checkcode:
			if (!NumberUtil.patternPhoneNumber(phone)) {
				Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
			} else {
				request(RequestUrl.HOST_PHONE_NUMURL, "phone=" + phone, phone, null);
			}
			break;
		case R.id.btn_commit:
			String pwd = psw.getText().toString().trim();
			if (!NumberUtil.patternPhoneNumber(phone)) {
				Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(checkcode.getText().toString().trim())) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(pwd)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(confirm_psw.getText().toString().trim())) {
				Toast.makeText(this, "密码和确认密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				request(RequestUrl.HOST_PHONE_SUBMITURL, "phone=" + phone + "&password=" + MD5.toMD5(pwd)
						+ "&verifyCode=" + encode(checkcode.getText().toString().trim())
						+ "&introducerAccount=" + encode(tjr.getText().toString().trim()), phone, pwd);
			}
			break;
		default:
			break;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** Posts the code request (pwd null) or the registration form, which is followed by the login. */
	private void request(String url, String form, final String phone, final String pwd) {
		showProgress(null, "请稍后...");
		JsonObjectRequest request = new FormPostRequest(url, form, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideProgress();
				if (!response.optBoolean("success")) {
					Toast.makeText(NewUserActivity.this, response.optString("error_msg",
							pwd == null ? "获取验证码失败" : "注册失败"), Toast.LENGTH_SHORT).show();
				} else if (pwd == null) {
					Toast.makeText(NewUserActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
					if (StringUtil.isNullOrEmpty(tjr.getText().toString())) {
						tjr.setText(response.optString("introAccount"));
					}
					timeCount = LoginActivity.countDown(get_checkcode);
				} else {
					Toast.makeText(NewUserActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					LoginActivity.login(NewUserActivity.this, mQueue, phone, pwd);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgress();
				Toast.makeText(NewUserActivity.this, pwd == null ? "获取验证码失败" : "注册失败", Toast.LENGTH_SHORT).show();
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
		mQueue.cancelAll(LoginActivity.REQUEST_TAG);
	}
}
