package com.bririren.phone.ui.train;

import android.os.Bundle;

import com.bririren.phone.base.BaseWebActivity;
import com.renlenix.zzf.phone.R;

/**
 * 火车票: the service's web page.
 */
public class TrainTicketActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train);
		initWeb("火车票", R.id.webview_train, "http://m.tieyou.com");
	}
}
