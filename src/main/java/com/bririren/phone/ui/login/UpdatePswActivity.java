/*
 * Runs a password-reset screen. The user requests an SMS-style check code for a phone number with
 * a GET to PhoneVerify, then posts the phone, new password and code as a form to ModifyPassword.
 * onCreate binds the views, builds a 60-second countdown and routes all clicks to onClick. onClick
 * validates the fields and calls PhoneVerify or modifyPsw. Both requests go through the inherited
 * mQueue under their own tag, so each response handler and onDestroy can cancel them with
 * cancelAll. A successful code request starts the countdown, which keeps the code button disabled
 * until it finishes.
 */
package com.bririren.phone.ui.login;

import activity.CustomActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlenix.zzf.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import connection.FormPostRequest;
import util.NumberUtil;
import util.StringUtil;

/**
 * 密码修改
 */
public class UpdatePswActivity extends CustomActivity implements
		View.OnClickListener {
	private final String TAG = "UpdatePswActivity";

	/**
	 * Volley tags set on each outgoing request, so that cancelAll drops any pending request of
	 * that kind, both after a response and in onDestroy.
	 */
	private final String REQUEST_TAG_GETCHECKCODE = "requestGetCheckCode";
	private final String REQUEST_TAG_UPDATEPSW = "requestUPDATEPSW";

	// 返回按钮
	private ImageView title_left_btn;
	// 标题
	private TextView title_txt;

	// 用户名
	private EditText tel;
	// 新密码
	private EditText psw;
	// 确认密码
	private EditText confirm_psw;

	// 验证码
	private EditText checkcode;
	// 获取验证码按钮
	private TextView get_checkcode;

	// 确认密码修改按钮
	private TextView btn_commit;

	/**
	 * Created once in initValues and started only after a successful code request; the back
	 * button, a successful change and onDestroy all cancel it.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_psw);

		// initViews must run first, because initValues and registerListeners dereference the view
		// fields it assigns and would throw NullPointerException otherwise.
		initViews();
		initValues();
		registerListeners();
	}

	private void initViews() {
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_txt = (TextView) findViewById(R.id.title_txt);

		tel = (EditText) findViewById(R.id.tel);
		psw = (EditText) findViewById(R.id.psw);
		confirm_psw = (EditText) findViewById(R.id.confirm_psw);
		checkcode = (EditText) findViewById(R.id.checkcode);

		get_checkcode = (TextView) findViewById(R.id.get_checkcode);

		btn_commit = (TextView) findViewById(R.id.btn_commit);
	}

	private void initValues() {
		title_txt.setText("密码修改");
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down about one
		// second per tick.
		timeCount = new TimeCount(60000, 1000);
	}

	private void registerListeners() {
		title_left_btn.setOnClickListener(this);
		get_checkcode.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	/**
	 * Drives the code button during the countdown. Each tick re-disables it and greys it, and
	 * onFinish re-enables it and restores the original label and colour.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_checkcode.setEnabled(true);
			get_checkcode.setText("获取验证码");
			get_checkcode.setTextColor(Color.parseColor("#D8505C"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_checkcode.setEnabled(false);
			// Integer division floors the seconds: 45300 ms left shows "获取验证码(45)".
			get_checkcode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
			get_checkcode.setTextColor(Color.parseColor("#999999"));
		}
	}

	// URL 编码查询参数
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Shows the progress dialog and queues a request whose JSON body is null, which makes Volley
	 * send it as a GET with the phone in the query string. Every outcome hides the dialog and
	 * shows a toast.
	 */
	private void PhoneVerify(String phone) {
		showProgress(null, "请稍后...");
		StringBuffer buffer = new StringBuffer();
		buffer.append("phone=" + phone);
		try {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					"http://203.0.113.10:813/API/ForgetPassword.asmx/PhoneVerify?"
							+ buffer.toString(),
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							hideProgress();
							try {
								// getBoolean throws JSONException when "success" is missing or is
								// not a boolean, which sends the handler to the catch branch and
								// its failure toast.
								boolean success = response
										.getBoolean("success");
								if (success) {
									Toast.makeText(UpdatePswActivity.this,
											"获取验证码成功", Toast.LENGTH_SHORT).show();
									// The countdown starts only on success, so after a failed
									// request the button stays enabled for a retry.
									timeCount.start(); // 开始计时
								} else {
									Toast.makeText(UpdatePswActivity.this,
											"获取验证码失败", Toast.LENGTH_SHORT).show();
								}

								// The response has already been delivered, so this only drops
								// other still-queued code requests carrying the same tag.
								mQueue.cancelAll(REQUEST_TAG_GETCHECKCODE);
							} catch (JSONException e) {
								e.printStackTrace();
								mQueue.cancelAll(REQUEST_TAG_GETCHECKCODE);
								Toast.makeText(UpdatePswActivity.this,
										"获取验证码失败", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hideProgress();
							Log.e(TAG, error.getMessage(), error);
							Toast.makeText(UpdatePswActivity.this, "获取验证码失败",
									Toast.LENGTH_SHORT).show();
							mQueue.cancelAll(REQUEST_TAG_GETCHECKCODE);
						}
					});
			jsonObjectRequest.setTag(REQUEST_TAG_GETCHECKCODE);
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(this, "获取验证码失败,服务器正在维护...", Toast.LENGTH_SHORT).show();
			mQueue.cancelAll(REQUEST_TAG_GETCHECKCODE);
		}
	}

	/**
	 * Builds a form body of mAccount, password and verifyCode. Only the password and code are
	 * URL-encoded; the phone is inserted as given. The body is posted through FormPostRequest,
	 * which the assignment shows is a JsonObjectRequest subclass.
	 */
	private void modifyPsw(String phone, String psw, String checkCode) {
		showProgress(null, "请稍后...");
		StringBuffer buffer = new StringBuffer();
		buffer.append("mAccount=" + phone);
		buffer.append("&password=" + encode(psw));
		buffer.append("&verifyCode=" + encode(checkCode));
		try {
			JsonObjectRequest jsonObjectRequest = new FormPostRequest(
					"http://203.0.113.10:813/API/ForgetPassword.asmx/ModifyPassword",
					buffer.toString(), new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							hideProgress();
							try {
								boolean success = response
										.getBoolean("success");
								if (success) {
									Toast.makeText(UpdatePswActivity.this,
											"密码修改成功", Toast.LENGTH_SHORT).show();
									if (timeCount != null) {
										timeCount.cancel();
									}
									// Closes the screen only when the server reports success; on
									// failure the user stays on the screen to correct the input.
									finish();
								} else {
									// getString throws JSONException when "error_msg" is absent,
									// so that case ends in the catch branch with the generic
									// failure toast.
									String error_msg = response
											.getString("error_msg");
									if (!StringUtil.isNullOrEmpty(error_msg)) {
										Toast.makeText(UpdatePswActivity.this,
												error_msg, Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(UpdatePswActivity.this,
												"密码修改失败", Toast.LENGTH_SHORT)
												.show();
									}
								}

								mQueue.cancelAll(REQUEST_TAG_UPDATEPSW);
							} catch (JSONException e) {
								e.printStackTrace();
								mQueue.cancelAll(REQUEST_TAG_UPDATEPSW);
								Toast.makeText(UpdatePswActivity.this,
										"密码修改失败", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hideProgress();
							Log.e(TAG, error.getMessage(), error);
							Toast.makeText(UpdatePswActivity.this, "密码修改失败",
									Toast.LENGTH_SHORT).show();
							mQueue.cancelAll(REQUEST_TAG_UPDATEPSW);
						}
					});
			jsonObjectRequest.setTag(REQUEST_TAG_UPDATEPSW);
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(this, "密码修改失败,服务器正在维护...", Toast.LENGTH_SHORT)
					.show();
			mQueue.cancelAll(REQUEST_TAG_UPDATEPSW);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			if (timeCount != null) {
				timeCount.cancel();
			}
			finish();
			break;
		case R.id.get_checkcode:
			// Validation runs on the untrimmed text, while PhoneVerify receives the trimmed
			// number.
			if (StringUtil.isNullOrEmpty(tel.getText() + "")) {
				Toast.makeText(UpdatePswActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!NumberUtil.patternPhoneNumber(tel.getText() + "")) {
				Toast.makeText(UpdatePswActivity.this, "手机号码有误",
						Toast.LENGTH_SHORT).show();
			} else
				PhoneVerify((tel.getText() + "").trim());
			break;
		// The checks run in order and stop at the first failure with one toast. The password and
		// its confirmation are compared after trimming, so " abc" and "abc " count as equal and
		// "abc" is what gets sent.
		case R.id.btn_commit:
			if (StringUtil.isNullOrEmpty(tel.getText() + "")) {
				Toast.makeText(UpdatePswActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!NumberUtil.patternPhoneNumber(tel.getText() + "")) {
				Toast.makeText(UpdatePswActivity.this, "手机号码有误",
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(psw.getText() + "")) {
				Toast.makeText(UpdatePswActivity.this, "密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(confirm_psw.getText() + "")) {
				Toast.makeText(UpdatePswActivity.this, "确认密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(checkcode.getText() + "")) {
				Toast.makeText(UpdatePswActivity.this, "验证码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!(psw.getText() + "").trim().equals(
					(confirm_psw.getText() + "").trim())) {
				Toast.makeText(UpdatePswActivity.this, "新密码和确认密码不一致",
						Toast.LENGTH_SHORT).show();
			} else
				modifyPsw((tel.getText() + "").trim(),
						(psw.getText() + "").trim(),
						(checkcode.getText() + "").trim());
			break;
		}
	}

	/**
	 * Cancelling the timer stops onTick from touching views after destruction. Cancelling both
	 * tags stops Volley from delivering responses whose listeners would show toasts or hide
	 * progress on a finished activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timeCount != null) {
			timeCount.cancel();
		}

		mQueue.cancelAll(REQUEST_TAG_GETCHECKCODE);
		mQueue.cancelAll(REQUEST_TAG_UPDATEPSW);
	}
}
