/*
 * Collects a new passenger's name, ID number and phone, checks them in order, and sends them to a
 * remote service for the logged-in user. onCreate runs initViews, initValues and registerListeners
 * in that order, since the later two use the views the first looks up. On submit, onClick
 * validates, builds a Passenger with a fresh UUID and trimmed fields, and calls addPassenger.
 * addPassenger shows a progress dialog that the response handler's onFinish hides. A success
 * response closes the screen; any other outcome shows a message and leaves the form open.
 */
package com.bririren.phone.ui.coach;

import activity.App;
import activity.CustomActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renlenix.zzf.phone.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import entity.bo.Passenger;

import util.HttpUtil;
import util.StringUtil;

/**
 * 增加乘车人
 */
public class CoachAddPassengerActivity extends CustomActivity implements View.OnClickListener {
    /**
     * Log tag for errors caught while reading the response.
     */
    private final String TAG = "CoachAddPassengerActivity";

    private TextView title_txt;
    private Button btn_finish;

    private EditText name_txt, certificate_txt, phone_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_add_passenger);

        initViews();
        initValues();
        registerListeners();
    }

    private void initViews() {
        title_txt = (TextView)findViewById(com.renlenix.zzf.phone.R.id.title_txt);
        btn_finish = (Button)findViewById(R.id.btn_finish);

        name_txt = (EditText)findViewById(R.id.name_txt);
        certificate_txt = (EditText)findViewById(R.id.certificate_txt);
        phone_txt = (EditText)findViewById(R.id.phone_txt);
    }

    private void initValues() {
        title_txt.setText("汽车票");
    }

    private void registerListeners() {
        findViewById(com.renlenix.zzf.phone.R.id.title_left_btn).setOnClickListener(this);
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's left button closes the screen without sending anything.
            case com.renlenix.zzf.phone.R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_finish:
                // Checks run in this order and stop at the first failure, so one message shows at
                // a time: empty name, name not Chinese, empty ID number, empty phone. Appending ""
                // turns the Editable into a String; these checks see the untrimmed text.
                if (StringUtil.isNullOrEmpty(name_txt.getText()+"")) {
                    Toast.makeText(this, "您还没有填写姓名", Toast.LENGTH_SHORT).show();
                } else if (!StringUtil.isChineseString(name_txt.getText() + "")) {
                    Toast.makeText(this, "姓名必须是中文", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNullOrEmpty(certificate_txt.getText()+"")) {
                    Toast.makeText(this, "您还没有填写证件号", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNullOrEmpty(phone_txt.getText()+"")) {
                    Toast.makeText(this, "您还没有填写手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Fields are trimmed only here, after validation has passed.
                    Passenger passenger = new Passenger(StringUtil.getUUID(),
                            (name_txt.getText() + "").trim(),
                            (certificate_txt.getText() + "").trim(),
                            (phone_txt.getText() + "").trim());
                    // The user's name from App.user is sent as loginTel; without a login nothing
                    // is sent and the form keeps its input.
                    if (App.userIsLogin()) {
                        addPassenger(App.user.name, passenger);
                    } else {
                        Toast.makeText(this, "对不起,您还没有登录", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }


        /**
         * 添加乘车人
         */
        private void addPassenger(String loginTel, Passenger passenger) {
            // Shown before the request starts; onFinish or the catch below hides it.
            showProgress(null, "正在添加乘客信息,请稍后...");
            String url = "http://203.0.113.10:814/Services/TelecomBusService.asmx/AddPassenger";
            RequestParams params = new RequestParams();
            params.put("loginTel", loginTel);
            params.put("passengerCardNo", passenger.getPassenger_cardno());
            params.put("passengerName", passenger.getPassenger_name());
            params.put("passengerPhone", passenger.getPassenger_phone());
            try {
                HttpUtil.get(url, params, new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(String content) {
                        try {
                            // Success is decided by a substring match on the raw body, so any body
                            // containing "true" counts. Otherwise a bracketed message is shown
                            // with its brackets: for "x[bad]y", indexOf("[") is 1 and
                            // indexOf("]")+1 is 6, giving "[bad]".
                            if (content.contains("true")) {
                                Toast.makeText(CoachAddPassengerActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                // The screen closes only on this success branch.
                                finish();
                            } else if (content.contains("[") && content.contains("]")) {
                                String message = content.substring(content.indexOf("["),
                                        content.indexOf("]")+1);
                                Toast.makeText(CoachAddPassengerActivity.this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CoachAddPassengerActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // Network or HTTP errors show the generic failure message and leave the
                        // form open.
                        super.onFailure(statusCode, error, content);
                        Toast.makeText(CoachAddPassengerActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // Runs after onSuccess or onFailure, so the progress dialog is hidden in
                        // either case.
                        hideProgress();
                    }
                });
            } catch (Exception e) {
                // Covers an exception thrown while starting the request; the progress is hidden
                // directly here.
                hideProgress();
                Toast.makeText(this, "添加失败,系统正在维护", Toast.LENGTH_SHORT).show();
            }
    }
}
