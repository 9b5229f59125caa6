package com.bririren.phone.ui.jdmp;

import android.os.Bundle;

import com.bririren.phone.base.BaseWebActivity;
import com.renlenix.zzf.phone.R;

/**
 * 景区门票: the service's web page.
 */
public class ScenicActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train);
		initWeb("景区门票", R.id.webview_train, "http://m.ly.com/scenery/#refid=REFID_PLACEHOLDER");
	}
}
