package com.bririren.phone.ui.locallife;

import android.os.Bundle;

import com.bririren.phone.base.BaseWebActivity;
import com.renlenix.zzf.phone.R;

/**
 * A merchant's detail page (extras URL and allianceName).
 */
public class SingleAllianceDetailActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alliance_detail);
		initWeb(getIntent().getStringExtra("allianceName"), R.id.webview_alliance, getIntent().getStringExtra("URL"));
	}
}
