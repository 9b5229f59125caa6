package com.bririren.phone.ui.usercenter;

import activity.App;

import android.os.Bundle;
import android.widget.TextView;

import com.bririren.phone.base.BaseWebActivity;
import com.renlenix.zzf.phone.R;

import connection.RequestUrl;
import entity.User;

/**
 * My coins: the total from the user centre and the coin record page.
 */
public class CoinListActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin_list);
		if (User.userCenter != null) {
			((TextView) findViewById(R.id.total_coins_txt)).setText("金币总数：" + User.userCenter.goldTotal);
		}
		initWeb("我的金币", R.id.webview_gold, RequestUrl.HOST_PHONE_GOLD + "?" + App.getHtmlRequestParameter());
	}
}
