package com.bririren.phone.ui.usercenter;

import activity.App;

import android.os.Bundle;

import com.bririren.phone.base.BaseWebActivity;
import com.renlenix.zzf.phone.R;

import connection.RequestUrl;

/**
 * My referral relationship and the profit it brings, as the server's page shows them.
 */
public class MyprofitActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofit);
		initWeb("推荐关系", R.id.webview_introduce, RequestUrl.HOST_PHONE_IntroduceRelationship_HTML + "?" + App.getHtmlRequestParameter());
	}
}
