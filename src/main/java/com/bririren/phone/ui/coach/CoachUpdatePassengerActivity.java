/*
 * Edits the name and ID card number of a passenger received as the "passenger" intent extra. The
 * phone number is shown but cannot be edited. On the update button, the screen checks that the
 * user is logged in and that the inputs are valid. It then writes the trimmed values into the
 * passenger object and sends them to the bus web service. A reply containing "true" sets RESULT_OK
 * and closes the screen; any other reply shows a toast and leaves the form open.
 */
package com.bririren.phone.ui.coach;

import activity.App;
import activity.CustomActivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

/**
 * 汽车票修改乘客
 * 
 */
public class CoachUpdatePassengerActivity extends CustomActivity implements View.OnClickListener {
    private final String TAG = "CoachUpdatePassengerActivity";
    private EditText name_txt;
    private EditText certificate_txt;
    private TextView phone_txt;
    private Button btn_update;
    private Passenger passenger;
    private TextView title_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_coach_update_passenger);
	initViews();
	initValues();
	registerListeners();
    }

    private void initViews() {
	name_txt = (EditText) findViewById(R.id.name_txt);
	certificate_txt = (EditText) findViewById(R.id.certificate_txt);
	phone_txt = (TextView) findViewById(R.id.phone_txt);
	btn_update = (Button) findViewById(R.id.btn_update);
	title_txt = (TextView) findViewById(R.id.title_txt);
    }

    private void initValues() {
	// When there is no extra, the fields stay empty, and a valid submit does nothing because the
	// passenger is null.
	passenger = (Passenger) getIntent().getSerializableExtra("passenger");
	if (passenger != null) {
	    name_txt.setText(passenger.getPassenger_name());
	    certificate_txt.setText(passenger.getPassenger_cardno());
	    phone_txt.setText(passenger.getPassenger_phone());
	}
	title_txt.setText("汽车票");
    }

    private void registerListeners() {
	findViewById(R.id.title_left_btn).setOnClickListener(this);
	btn_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_update:
	    // 修改乘客信息
	    if (!App.userIsLogin()) {
		Toast.makeText(this, "对不起,您还没有登录", Toast.LENGTH_SHORT).show();
	    } else {
		String loginTel = App.user.name;
		// Checks run in order: name empty, name not Chinese, ID number empty. Only the first
		// failing check shows its message.
		if (StringUtil.isNullOrEmpty(name_txt.getText() + "")) {
		    Toast.makeText(this, "您还没有填写姓名", Toast.LENGTH_SHORT).show();
		} else if (!StringUtil.isChineseString(name_txt.getText() + "")) {
		    Toast.makeText(this, "姓名必须是中文", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrEmpty(certificate_txt.getText() + "")) {
		    Toast.makeText(this, "您还没有填写证件号", Toast.LENGTH_SHORT).show();
		} else {
		    if (passenger != null) {
			// The passenger object is changed before the request is sent, so it keeps the new
			// values even if the update fails.
			passenger.setPassenger_name((name_txt.getText() + "").trim());
			passenger.setPassenger_cardno((certificate_txt.getText() + "").trim());
			updatePassenger(loginTel, passenger);
		    }
		}
	    }
	    break;
	case R.id.title_left_btn:
	    finish();
	    break;
	default:
	    break;
	}
    }

    /**
     * 修改乘客
     * 
     * @param loginTel
     * @param passenger
     */
    private void updatePassenger(String loginTel, Passenger passenger) {
	// The progress dialog is closed in onFinish after either callback, or in the catch block if
	// the request cannot be started.
	showProgress(null, "正在修改乘客信息,请稍后...");
	String urlString = "http://203.0.113.10:814/Services/TelecomBusService.asmx/ModifPassenger";
	RequestParams params = new RequestParams();
	params.put("loginTel", loginTel);
	params.put("passengerCardno", passenger.getPassenger_cardno());
	// The passenger id tells the service which record to change. The phone number is sent back
	// unchanged.
	params.put("passengerId", passenger.getPassenger_id());
	params.put("passengerName", passenger.getPassenger_name());
	params.put("passengerPhone", passenger.getPassenger_phone());
	try {
	    HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
		    try {
			// Success is decided only by whether the response text contains the substring "true".
			if (response.contains("true")) {
			    Toast.makeText(CoachUpdatePassengerActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
			    // The result is set before finish, so the calling screen gets RESULT_OK and can
			    // reload its passenger list.
			    setResult(Activity.RESULT_OK);
			    finish();
			} else {
			    Toast.makeText(CoachUpdatePassengerActivity.this, "修改失败,请确认信息是否正确!", Toast.LENGTH_SHORT)
				    .show();
			}
		    } catch (Exception e) {
			Log.e(TAG, e.toString());
		    }
		}

		@Override
		public void onFailure(Throwable error) {
		    // Covers network or HTTP errors. The form stays open, so the user can retry.
		    Log.e(TAG, "************修改失败*********");
		    Toast.makeText(CoachUpdatePassengerActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
		    hideProgress();
		}
	    });
	} catch (Exception e) {
	    hideProgress();
	    Toast.makeText(this, "修改失败,系统正在维护", Toast.LENGTH_SHORT).show();
	}

    }

}
