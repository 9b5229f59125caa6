/*
 * Edits a passenger passed in through the intent extra "passenger" and sends the change to a web
 * service. onCreate looks up the views, fills them from the passenger and then registers
 * listeners, in that order, because the later steps use the fields set by initViews. Tapping
 * update checks login, name and ID number, copies the trimmed values into the passenger and calls
 * updatePassenger. That call shows the shared progress dialog, issues an asynchronous GET and sets
 * RESULT_OK before finishing when the reply signals success.
 */
package activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renlenix.zzf.phone.R;

import entity.bo.Passenger;

import util.HttpUtil;
import util.StringUtil;

public class UpdatePassengerActivity extends Activity implements
		OnClickListener {
	private final String TAG = "UpdatePassengerActivity";
	private EditText name_txt; // 旅客姓名.
	private EditText certificate_txt; // 证件号码.
	private TextView phone_txt; // 旅客电话.
	private Button btn_update;// 修改旅客信息.

	private Passenger passenger; // 传递进来的旅客实体.

	private ProgressDialog progressDialog; // 全局进度条.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout includes a shared header whose title, layer button and search area are
		// hidden in initValues.
		setContentView(R.layout.activity_update_contacts);

		initViews();
		initValues();
		registerListeners();
	}

	private void initViews() {
		name_txt = (EditText) findViewById(R.id.name_txt);
		certificate_txt = (EditText) findViewById(R.id.certificate_txt);
		phone_txt = (TextView) findViewById(R.id.phone_txt);
		btn_update = (Button) findViewById(R.id.btn_update);
	}

	private void initValues() {
		// 隐藏一些控件.
		this.findViewById(R.id.title_txt).setVisibility(View.GONE);
		this.findViewById(R.id.btn_showlayer_iv).setVisibility(View.GONE);
		this.findViewById(R.id.search_layout).setVisibility(View.GONE);

		passenger = (Passenger) this.getIntent().getSerializableExtra(
				"passenger");

		// Without the extra the fields stay empty, and a later update tap sends nothing.
		if (passenger != null) {
			name_txt.setText(passenger.getPassenger_name());
			certificate_txt.setText(passenger.getPassenger_cardno());
			// The phone is shown in a TextView and cannot be edited, so it is sent back unchanged.
			phone_txt.setText(passenger.getPassenger_phone());
		}
	}

	private void registerListeners() {
		this.findViewById(R.id.back_imageView).setOnClickListener(this);
		btn_update.setOnClickListener(this);

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_update:
			if (!App.userIsLogin()) {
				Toast.makeText(this, "对不起,您还没有登录", Toast.LENGTH_SHORT).show();
				return;
			}
			// The logged-in user's name is sent as the loginTel parameter.
			String loginTel = App.user.name;

			// 姓名.
			if (StringUtil.isNullOrEmpty("" + name_txt.getText())) {
				Toast.makeText(this, "您还没有填写姓名", Toast.LENGTH_SHORT).show();
				return;
			} else if (!StringUtil.isChineseString(name_txt.getText() + "")) {
				Toast.makeText(this, "姓名必须是中文", Toast.LENGTH_SHORT).show();
				return;
			}
			// 证件号.
			if (StringUtil.isNullOrEmpty("" + certificate_txt.getText())) {
				Toast.makeText(this, "您还没有填写证件号", Toast.LENGTH_SHORT).show();
				return;
			}

			if (passenger != null) {
				passenger.setPassenger_name(("" + name_txt.getText()).trim());
				passenger.setPassenger_cardno(("" + certificate_txt.getText())
						.trim());
				updatePassenger(loginTel, passenger);
			}

			break;
		case R.id.back_imageView:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改旅客信息
	 * 
	 * @param loginTel
	 *            当前登录的用户
	 * @param passenger
	 *            旅客实体
	 */
	private void updatePassenger(String loginTel, Passenger passenger) {
		// The dialog stays up until onFinish runs, which happens after either onSuccess or
		// onFailure.
		showProgress(null, "正在修改乘客信息,请稍后...");
		// webservice地址.
		String url = "http://203.0.113.10:814/Services/TelecomBusService.asmx/ModifPassenger";

		RequestParams params = new RequestParams();
		params.put("loginTel", loginTel);
		params.put("passengerCardno", passenger.getPassenger_cardno());
		params.put("passengerId", passenger.getPassenger_id());
		params.put("passengerName", passenger.getPassenger_name());
		params.put("passengerPhone", passenger.getPassenger_phone());
		try {
			// Success is judged only by whether the response body contains the text "true". Any
			// other reply shows a failure toast and keeps the screen open for correction.
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					try {
						if (content.contains("true")) {
							Toast.makeText(UpdatePassengerActivity.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							// RESULT_OK lets the calling screen tell that the passenger changed.
							UpdatePassengerActivity.this.setResult(Activity.RESULT_OK);// 说明修改旅客成功.
							UpdatePassengerActivity.this.finish();
						} else {
							Toast.makeText(UpdatePassengerActivity.this,
									"修改失败,请确认信息是否正确!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}

				@Override
				public void onFailure(Throwable error) {
					Log.e(TAG, "************修改失败*********");
					Toast.makeText(UpdatePassengerActivity.this, "修改失败",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					hideProgress();
				}
			});
		} catch (Exception e2) {
			// This catch covers exceptions thrown while starting the request. The callback never
			// runs in that case, so the dialog is hidden here.
			hideProgress();
			Toast.makeText(this, "修改失败,系统正在维护", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示进度条.
	 * 
	 * @param title
	 *            : 标题.
	 * @param message
	 *            :内容.
	 */
	public void showProgress(String title, String message) {
		// A single dialog is created lazily and reused. A dialog that is already showing is
		// dismissed before it is shown again with the new text.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false); // 设置外部不可以取消显示对话框.
		} else if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Empty arguments leave the title or message from the previous call in place.
		if (!StringUtil.isNullOrEmpty(title))
			progressDialog.setTitle(title);
		if (!StringUtil.isNullOrEmpty(message))
			progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * 隐藏进度条.
	 */
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Back closes the screen without calling setResult, so a caller that has seen no successful
	 * update gets the default canceled result.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
