package com.bririren.phone.ui.sdm;

import activity.App;

import android.os.Bundle;

import com.bririren.phone.base.BaseWebActivity;
import com.renlenix.zzf.phone.R;

/**
 * 水电煤: the service's web page.
 */
public class SdmLifeActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdm_life);
		initWeb("水电煤", R.id.webview_pay_cost, "http://203.0.113.10:813/phone/paycost/paycost.html?" + App.getHtmlRequestParameter());
	}
}
