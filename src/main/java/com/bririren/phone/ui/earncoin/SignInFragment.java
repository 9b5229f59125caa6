package com.bririren.phone.ui.earncoin;

import activity.App;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bririren.phone.base.BaseFragment;
import com.bririren.phone.ui.login.LoginActivity;
import com.renlenix.zzf.phone.R;

import connection.RequestUrl;

import org.json.JSONObject;

/**
 * Daily sign-in for coins: the sign-in button, the run of days and the member's sign-in page.
 */
public class SignInFragment extends BaseFragment {
	private static final String REQUEST_TAG = "requestSignIn";
	private TextView btn_sign_in, continue_sign_txt;
	private WebView webview_sign_in;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_sign_in, container, false);
		btn_sign_in = (TextView) view.findViewById(R.id.btn_sign_in);
		continue_sign_txt = (TextView) view.findViewById(R.id.continue_sign_txt);
		webview_sign_in = (WebView) view.findViewById(R.id.webview_sign_in);
		webview_sign_in.getSettings().setJavaScriptEnabled(true);
		webview_sign_in.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.loadDataWithBaseURL(null, App.WebViewErrorHtml(), "text/html", "UTF-8", null);
			}
		});
		loadSignPage();
		btn_sign_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.userIsLogin()) {
					signIn();
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
		return view;
	}

	private void loadSignPage() {
		webview_sign_in.loadUrl(RequestUrl.HOST_PHONE_SIGN_IN + "?" + App.getHtmlRequestParameter());
	}

	private void signIn() {
		showProgress(null, "请稍后...");
		JsonObjectRequest request = new JsonObjectRequest(RequestUrl.SIGN_IN + "?mAccount=" + App.user.name, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideProgress();
						if (response.optBoolean("success")) {
							Toast.makeText(context, "签到成功", Toast.LENGTH_SHORT).show();
							continue_sign_txt.setText("已连续签到" + response.optJSONObject("data").optInt("continueDays") + "天");
							btn_sign_in.setText("今日已签到");
							btn_sign_in.setEnabled(false);
							loadSignPage();
						} else {
							Toast.makeText(context, response.optString("error_msg", "签到失败"), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgress();
						Toast.makeText(context, "签到失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag(REQUEST_TAG);
		mQueue.add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(REQUEST_TAG);
	}
}
