/*
 * Collects a user name and password, checks them against the server, and on success opens the
 * app's default page. Remembering the credentials and logging in automatically are both stored in
 * the "userInfo" shared preferences. The constructor restores saved fields, wires the buttons and
 * check boxes, and may start a login itself. login() runs the server call inside a WorkerTask on
 * wipeRepeat and reports to handler with message 1 for success or 2 for failure. loginResult is
 * written before either message is sent, so handler can read the server's error text.
 */
package view.page;

import activity.App;
import activity.CustomActivity;
import activity.MainActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import dialog.DialogHelper;

import entity.User;
import entity.UserManager;

import util.NetworkProber;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

public class LoginPage extends AbstractPage {

	private Button loginBtn = null; 
	private Button regBtn = null;
	private EditText userNameEdit = null;
	private EditText pwdEdit = null;
	
	// 用户登录结果
	public User loginResult;
	
	private TextView forgetPWD = null;//忘记密码
	
	
	public LoginPage(CustomActivity customActivity) {
		super(customActivity);
		
		title = "登录";

		LayoutInflater.from(customActivity).inflate(R.layout.page_login, this);

		regBtn = (Button)findViewById(R.id.view_login_btn_reg);
		regBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.openNewPage(3);// 打开注册页面
			}
		});
		
		userNameEdit = (EditText)findViewById(R.id.view_login_edit_username);
		pwdEdit = (EditText)findViewById(R.id.view_login_edit_pwd);
		
		rem_pw = (CheckBox) findViewById(R.id.cb_mima);
		auto_login = (CheckBox) findViewById(R.id.cb_auto);
		
		sp = customActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		loginBtn = (Button)findViewById(R.id.view_login_btn_login);
		loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(NetworkProber.isNetworkAvailable(customActivity)){
					
					String nameString = userNameEdit.getText().toString();
					String pwdString = pwdEdit.getText().toString();
					
					// Both fields must be non-empty before any request; each empty one gets its
					// own prompt and ends the click there, so login() only receives non-empty
					// strings from this path.
					if(nameString == null || nameString.equals("")){
						DialogHelper.showPayInformation(App.customActivity, "提示", "请填写用户名");
					}
					else if(pwdString == null || pwdString.equals("")){
						DialogHelper.showPayInformation(App.customActivity, "提示", "请填写登录密码");
					}
					else{
						//点击登陆按钮后，隐藏输入法
						try
						{
							// getCurrentFocus() can return null when no view has focus; the empty
							// catch lets the login go ahead even if hiding the keyboard fails.
							InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(MainActivity.instance.getCurrentFocus().getWindowToken(), 0);
						}
						catch(Exception ex)
						{}
						login(nameString, pwdString);
					}
				}
				else{
					
					DialogHelper.showPayInformation(App.customActivity, "提示", "服务器连接失败，请检查网络配置");
				}
			}
		});
		
		forgetPWD = (TextView)findViewById(R.id.view_ForgetPassword);
		forgetPWD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.openNewPage(7);// 打开忘记密码页面
			}
		});
		
		// Restores saved credentials before the listeners below are attached, so setting rem_pw
		// here writes nothing back to the preferences.
		if (sp.getBoolean("IS_CHECK", false)) 
		{
			System.out.println("记住密码-true");
			rem_pw.setChecked(true);
			userNameEdit.setText(sp.getString("USER_ACCOUNT", ""));
			pwdEdit.setText(sp.getString("USER_PASSWORD", ""));
			//选中时才有自动登录功能
			if (sp.getBoolean("AUTO_ISCHECK", false)) 
			{
				auto_login.setChecked(true);
			}
		} 
		else 
		{
			System.out.println("记住密码-false");
			rem_pw.setChecked(false);
			userNameEdit.setText("");
			pwdEdit.setText("");
		}
		
		// Each toggle is committed to the preferences at once, so the choice survives even if no
		// login follows; the saved account and password themselves change only in login().
		rem_pw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (rem_pw.isChecked()) {
					System.out.println("记住密码已选中");
					sp.edit().putBoolean("IS_CHECK", true).commit();
				} else {
					System.out.println("记住密码没有选中");
					sp.edit().putBoolean("IS_CHECK", false).commit();
				}
			}
		});
		
		auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (auto_login.isChecked()) {
					System.out.println("自动登录已选中");
					sp.edit().putBoolean("AUTO_ISCHECK", true).commit();
				} else {
					System.out.println("自动登录没有选中");
					sp.edit().putBoolean("AUTO_ISCHECK", false).commit();
				}
			}
		});
		
		// Automatic login depends on AUTO_ISCHECK alone, but it can only fire when the fields were
		// filled above, which needs IS_CHECK; with IS_CHECK false both fields are empty and the
		// check below skips login(). Calling login() from the constructor works because field
		// initializers such as wipeRepeat and handler run before the constructor body.
		if (sp.getBoolean("AUTO_ISCHECK", false)) {
			auto_login.setChecked(true);
			System.out.println("自动登录-true");
			try
			{
				String nameString = userNameEdit.getText().toString();
				String pwdString = pwdEdit.getText().toString();
				
				if(nameString != null && !nameString.equals("") && pwdString != null && !pwdString.equals("") )
				{
					login(nameString, pwdString);
				}
			}
			catch(Exception ex)
			{}
		} 
		else 
		{
			auto_login.setChecked(false);
			System.out.println("自动登录-false");
		}
		
	}
	private CheckBox rem_pw, auto_login;// 记住密码复选框 自动登录复选框
	private SharedPreferences sp;

	/**
	 * Sends the credentials with loginMethod 1 through UserManager.getDataFromServer inside a
	 * WorkerTask on wipeRepeat, then reports through handler; the task calls wipeRepeat.done() as
	 * its last step.
	 */
	private void login(final String name, final String pwd) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				
				Bundle bundle = new Bundle();
				bundle.putString("userName", name);
				bundle.putString("pwd", pwd);
				bundle.putInt("loginMethod", 1);

				UserManager userManager = new UserManager(getContext());
				User user = userManager.getDataFromServer(bundle);
				loginResult = user;
				// A null reply, or one whose responseResult.success is false, counts as failure.
				// The stored account and password are blanked even when remembering is checked, so
				// the next automatic login finds empty fields and does not retry.
				if (null == user || !user.responseResult.success) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("USER_ACCOUNT", "");
					editor.putString("USER_PASSWORD", "");
					editor.commit();// 提交修改
					// 登录失败
					handler.sendEmptyMessage(2);
				}
				else {
					// The typed name and password are copied onto the returned user before it
					// becomes App.user and is saved, so App.user.name is the account other pages
					// send.
					user.name = name;
					user.pwd = pwd;
					
					App.user = user;
					userManager.saveNewInstance(user);
					// 登录成功
					handler.sendEmptyMessage(1);
					// 记住密码到SharedPreferences 
					if (rem_pw.isChecked()) 
					{
						// Credentials are stored only if remembering is checked when the reply
						// arrives; otherwise both are blanked.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("USER_ACCOUNT", name);
						editor.putString("USER_PASSWORD", pwd);
						editor.commit();// 提交修改
					} 
					else
					{
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("USER_ACCOUNT", "");
						editor.putString("USER_PASSWORD", "");
						editor.commit();// 提交修改
					}
				}
				
				wipeRepeat.done();
			}
		});
	}
	
	/**
	 * Receives the login task's results; created during field initialization with no looper
	 * argument, it is bound to the looper of the thread that builds the page.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 0: {
					
					DialogHelper.showPayInformation(App.customActivity, "提示", "登录失败! ");
					
				} break;
				// Both fields are cleared before leaving, so they are empty if this page is shown
				// again.
				case 1: {// 登录成功
					
					//清除用户名密码
					userNameEdit.setText("");
					pwdEdit.setText("");
					context.openDefaultPage();
					
				}break;
				case 2:
				{
					// 服务器无返回时没有错误信息可显示
					if (loginResult == null) {
						DialogHelper.showPayInformation(App.customActivity, "提示", "登录失败! ");
					} else {
						DialogHelper.showPayInformation(App.customActivity, "提示", loginResult.responseResult.error_msg);
					}
					
				}
				break;
			}
		};
	};
	
	@Override
	public void receiveFocus() {
		// A user who is already logged in does not stay on this page: gaining focus sends them
		// straight to the default page.
		if (null != App.user) {
			context.openDefaultPage();
		}
	}

	@Override
	public void missFocus() {
	}
	
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
}
