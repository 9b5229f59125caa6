/*
 * Runs a phone-number registration form. The verify button checks the number and posts it to the
 * server for a code, and the register button checks the fields and posts the registration; a
 * successful registration then logs in with the same phone and password. Both network calls run as
 * WorkerTasks scheduled on wipeRepeat and report back through handler. The handler shows messages,
 * fills the introducer box and, on what 1, resets the form and leaves the page. pdialog,
 * introAccount and the 60-second TimeCount that locks the verify button are shared between the
 * click listeners, the worker tasks and the handler.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import connection.ConnectionToService;

import dialog.DialogHelper;

import entity.User;
import entity.UserManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import util.MD5;
import util.NumberUtil;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

/**
 * The lint warning is suppressed because handler is a non-static anonymous Handler that keeps a
 * reference to this page.
 */
@SuppressLint("HandlerLeak")
public class RegPage extends AbstractPage {

	private EditText regist_UserName = null;
	private EditText regist_password = null;
	private EditText regist_password1 = null;
	private EditText regist_verify = null;
	private Button system_verify = null;
	private TextView registButton = null;
	/**
	 * Started only after a successful code request; while it runs, each tick keeps the verify
	 * button unclickable.
	 */
	private TimeCount time = null;
	private String verify = null;
	/**
	 * Taken from the "introAccount" field of a successful verify response, and copied into the
	 * introducer box on what 2 only if that box is still empty.
	 */
	private String introAccount = null;
	/**
	 * Shown on each verify click. The validation branches dismiss it at once; otherwise it stays
	 * open until the end of PhoneVerify's task.
	 */
	private ProgressDialog pdialog = null;
	/**
	 * Rebuilt from App.getRequestHeader() on every phoneParams call, and paramsSubmit likewise on
	 * every submitParams call.
	 */
	private List<NameValuePair> params;
	private List<NameValuePair> paramsSubmit;
	/**
	 * Both network tasks are scheduled through this one instance, and each calls done() from its
	 * onFinish.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private EditText registIntroAccount;

	public RegPage(CustomActivity activity) {
		super(activity);
		title = "注册";
		LayoutInflater.from(activity).inflate(R.layout.page_reg, this);
		regist_UserName = (EditText) findViewById(R.id.regist_username);
		regist_verify = (EditText) findViewById(R.id.regist_verify);
		system_verify = (Button) findViewById(R.id.system_verify);
		regist_password = (EditText) findViewById(R.id.regist_userpassword);
		regist_password1 = (EditText) findViewById(R.id.regist_userpassword1);
		registIntroAccount = (EditText) findViewById(R.id.regist_introAccount);
		registButton = (TextView) findViewById(R.id.regist_btn);
		// 定义倒计时
		time = new TimeCount(60000, 1000);
		/*
		 * 验证手机号
		 */
		system_verify.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog appears before any check, so every branch that stops early must
				// dismiss it itself.
				pdialog = ProgressDialog.show(RegPage.this.context,
						"网络请求中。。。", "请稍等", true, false);
				// 点击获得验证码时的判断 ：
				String phone = regist_UserName.getText().toString().trim();
				// trim never returns null, so the empty check is the one that matters; for example
				// "   " trims to "" and is rejected.
				if (phone == null || phone.equals("")) {
					DialogHelper.showPayInformation(context, "提示",
							"请输入您的手机号码!");
					pdialog.dismiss();
				} else {
					// Format checking is delegated to NumberUtil.patternPhoneNumber; only a
					// passing number reaches the server.
					if (NumberUtil.patternPhoneNumber(phone)) {
						PhoneVerify();
					} else {
						DialogHelper.showPayInformation(context, "提示",
								"手机号码有错误!");
						pdialog.dismiss();
					}
				}
			}
		});

		registButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String name = regist_UserName.getText().toString().trim();
				String pwd = regist_password.getText().toString().trim();
				String pwd1 = regist_password1.getText().toString().trim();
				String registVergist = regist_verify.getText().toString()
						.trim();
				registIntroAccount.getText().toString().trim();
				// Checks run in the order phone, code, password, match, and only the first failure
				// is shown.
				if (name.equals(null) || name.equals("")) {
					DialogHelper.showPayInformation(context, "提示",
							"手机号不能为空!!!");
				} else if (registVergist.equals(null)
						|| registVergist.equals("")) {
					DialogHelper.showPayInformation(context, "提示",
							"验证码不能为空!!!");
				} else if (pwd.equals(null) || pwd.equals("")) {
					DialogHelper.showPayInformation(context, "提示",
							"密码不能为空!!!");
				} else if (!pwd.equals(pwd1)) {
					DialogHelper.showPayInformation(context, "提示",
							"密码输入的不一致!!!");
				} else {
					// The phone format is not rechecked here; the server's reply decides.
					SubmitRegister();
				}
			}
		});
	}

	@Override
	public void receiveFocus() {
	}

	@Override
	public void missFocus() {
	}

	private void SubmitRegister() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Sent with what 0, so the handler's default branch shows whatever text ends up in
				// obj.
				Message msg = new Message();
				String resultSubmit = ConnectionToService
						.requestServerWithPost(
								"http://203.0.113.10:813/API/Member.asmx/Register",
								submitParams());
				JSONObject json = null;
				try {
					json = new JSONObject(resultSubmit);
					// On success the success text is shown, and login then runs on this same
					// worker thread; login later sends what 1, which closes the page.
					if (json.getString("success").equals("true")) {
						msg.obj = "注册成功!";
						handler.sendMessage(msg);
						json.getString("memberNo");
						login(regist_UserName.getText().toString().trim(),
								regist_password.getText().toString().trim());
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = "注册失败";
				}
				// json is null only when the reply could not be parsed, and then the catch's
				// failure text stays. A parsed reply without success "true" shows the server's
				// error_msg.
				if (json != null) {
					try {
						msg.obj = json.getString("error_msg");
					} catch (JSONException e) {
						e.printStackTrace();
						msg.obj = "注册失败";
					}
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Marks this registration attempt as finished on wipeRepeat.
				wipeRepeat.done();
			}
		});
	}

	/**
	 * 验证手机号
	 */

	private void PhoneVerify() {
		// 创建线程
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// On success the task stores introAccount, starts the countdown and sends what 2,
				// so the handler can fill the introducer box before showing the text.
				String result = ConnectionToService
						.requestServerWithPost(
								"http://203.0.113.10:813/API/Member.asmx/MobileVerify",
								phoneParams());
				System.out.println("2222222222222222222" + result);
				Message msg = new Message();
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					if (json.getString("success").equals("true")) {
						// 请求成功
						introAccount = json.getString("introAccount");
						time.start();
						msg.obj = "获取验证码成功!";
						msg.what = 2;
						handler.sendMessage(msg);
						// pdialog is dismissed on both the success and the failure exits of run.
						pdialog.dismiss();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = "获取验证码失败!";
				}
				if (json != null) {
					try {
						msg.obj = json.getString("error_msg");
					} catch (JSONException e) {
						e.printStackTrace();
						msg.obj = "获取验证码失败!";
					}
				}
				handler.sendMessage(msg);
				pdialog.dismiss();
			}

			@Override
			public void onFinish() {
				// Marks this verify request as finished on wipeRepeat.
				wipeRepeat.done();
			}
		});
	}

	/**
	 * what 1 comes only from login. what 2 runs its own step and then falls through to the dialog.
	 * Messages built with new Message() carry what 0 and only show msg.obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				// cancel() does not run onFinish, so the button text and clickability are restored
				// by hand below.
				time.cancel();
				system_verify.setText("获取验证码");
				system_verify.setClickable(true);
				regist_UserName.setText("");
				regist_password.setText("");
				regist_password1.setText("");
				regist_verify.setText("");
				context.goBackPage();
				break;
			case 2:
				// 推荐人为空时填入服务器返回的推荐账号，然后继续显示提示
				if (registIntroAccount.getText().toString().equals("")
						&& introAccount != null) {
					registIntroAccount.setText(introAccount);
				}
			default:
				DialogHelper.showPayInformation(RegPage.this.context, "提示",
						(String) msg.obj);
			}
		}
	};

	/**
	 * 定义内部倒计时类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,倒计时的间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			system_verify.setText("获取验证码");
			system_verify.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			system_verify.setClickable(false);
			// Integer division truncates, so 59500 ms left shows 59 followed by the seconds
			// suffix.
			system_verify.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	// 登录并缓存用户信息
	private void login(String name, String pwd) {
		// Called on the registration worker thread. The user goes into App.user only when the
		// fetch succeeds, but what 1 is sent either way, so the form is cleared and the page
		// closes even if login fails.
		Bundle bundle = new Bundle();
		bundle.putString("userName", name);
		bundle.putString("pwd", pwd);
		UserManager userManager = new UserManager(getContext());
		User user = userManager.getDataFromServer(bundle);
		if (user != null && user.responseResult.success) {
			user.name = name;
			user.pwd = pwd;
			App.user = user;
		}
		handler.sendEmptyMessage(1);
	}

	/*
	 * 发送注册验证码
	 */
	public List<NameValuePair> phoneParams() {
		params = App.getRequestHeader();
		params.add(new BasicNameValuePair("phone", getPhoneNum()));
		return params;
	}

	/*
	 * 提交注册
	 */
	public List<NameValuePair> submitParams() {
		paramsSubmit = App.getRequestHeader();
		paramsSubmit.add(new BasicNameValuePair("phone", getPhoneNum()));
		String pwd = regist_password.getText().toString().trim();
		// An empty password is sent as the empty string; any other value is sent as MD5.toMD5 of
		// the trimmed text.
		if (pwd != null && !pwd.equals("")) {
			pwd = MD5.toMD5(pwd);
		}
		paramsSubmit.add(new BasicNameValuePair("password", pwd));
		paramsSubmit.add(new BasicNameValuePair("verifyCode", regist_verify
				.getText().toString().trim()));
		// Unlike the other fields, the introducer account is sent untrimmed.
		paramsSubmit.add(new BasicNameValuePair("introducerAccount",
				registIntroAccount.getText().toString()));
		return paramsSubmit;
	}

	/*
	 * 获取填入注册的手机号码
	 */
	private String getPhoneNum() {
		String num = regist_UserName.getText().toString().trim();
		return num;
	}

	/*
	 * 验证手机号码
	 */
	public static boolean isCellphone(String str) {
		// matches() must cover the whole string, that is "1" then ten digits. So "12345678901"
		// passes, while a 10-digit or space-padded string fails.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

}
