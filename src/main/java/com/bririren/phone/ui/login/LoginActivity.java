package com.bririren.phone.ui.login;

import activity.App;
import activity.CustomActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bririren.phone.common.widget.ActionSheetDialog;
import com.bririren.phone.logic.parser.LoginResultHandler;
import com.renlenix.zzf.phone.R;

import connection.FormPostRequest;
import connection.RequestUrl;

import org.json.JSONObject;

import util.MD5;
import util.StringUtil;

/**
 * Full-screen member login: RESULT_OK once logged in (also through registration or the SMS code),
 * RESULT_CANCELED when left.
 */
public class LoginActivity extends CustomActivity implements View.OnClickListener {
	static final String REQUEST_TAG = "requestLogin";
	private static final int REQUEST_OTHER_LOGIN = 1;
	private EditText tel, psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_v2);
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		((TextView) findViewById(R.id.title_txt)).setText("登录");
		tel = (EditText) findViewById(R.id.tel);
		psw = (EditText) findViewById(R.id.psw);
		tel.setText(sp.getString("USER_ACCOUNT", ""));
		psw.setText(sp.getString("USER_PASSWORD", ""));
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.new_user).setOnClickListener(this);
		findViewById(R.id.cannot_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.btn_login:
			String telNo = tel.getText().toString().trim();
			String pwd = psw.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(telNo) || StringUtil.isNullOrEmpty(pwd)) {
				Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
			} else {
				login(telNo, pwd);
			}
			break;
		case R.id.new_user:
			startActivityForResult(new Intent(this, NewUserActivity.class), REQUEST_OTHER_LOGIN);
			break;
		case R.id.cannot_login:
			new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("修改密码", ActionSheetDialog.SheetItemColor.Pink, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							startActivity(new Intent(LoginActivity.this, UpdatePswActivity.class));
						}
					})
					.addSheetItem("短信验证登录", ActionSheetDialog.SheetItemColor.Pink, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							startActivityForResult(new Intent(LoginActivity.this, PhoneCheckcodeLoginActivity.class), REQUEST_OTHER_LOGIN);
						}
					}).show();
			break;
		default:
			break;
		}
	}

	private void login(String telNo, String pwd) {
		login(this, mQueue, telNo, pwd);
	}

	/** Logs in with the MD5 password, keeps the account and password for next time and closes with RESULT_OK. */
	static void login(final CustomActivity activity, RequestQueue queue, final String telNo, final String pwd) {
		activity.showProgress(null, "请稍后...");
		String form = "mAccount=" + telNo + "&Password=" + MD5.toMD5(pwd) + "&loginMethod=1";
		JsonObjectRequest request = new FormPostRequest(RequestUrl.getLoginUrL(), form, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				activity.hideProgress();
				LoginResultHandler handler = new LoginResultHandler(response.toString());
				if (handler.getResult()) {
					activity.getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("USER_ACCOUNT", telNo)
							.putString("USER_PASSWORD", pwd).commit();
					loggedIn(activity, handler);
				} else {
					Toast.makeText(activity, StringUtil.isNullOrEmpty(handler.getError_msg()) ? "登录失败"
							: handler.getError_msg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				activity.hideProgress();
				Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag(REQUEST_TAG);
		queue.add(request);
	}

	/** Counts the "get code" button down for 60 s before it can be pressed again. */
	static CountDownTimer countDown(final TextView get_checkcode) {
		return new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				get_checkcode.setEnabled(false);
				get_checkcode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				get_checkcode.setEnabled(true);
				get_checkcode.setText("获取验证码");
			}
		}.start();
	}

	/** Makes the parsed user the session, tells the user centre and cart to reload, and closes with RESULT_OK. */
	static void loggedIn(CustomActivity activity, LoginResultHandler handler) {
		App.user = handler.getUser();
		Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
		activity.sendBroadcast(new Intent("REFRESH_USER_CENTER"));
		activity.sendBroadcast(new Intent("REFRESH_LIST_BROADCAST"));
		activity.setResult(RESULT_OK);
		activity.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_OTHER_LOGIN && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(REQUEST_TAG);
	}
}
