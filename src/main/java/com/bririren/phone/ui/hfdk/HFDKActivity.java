package com.bririren.phone.ui.hfdk;

import activity.BaseFragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renlenix.zzf.phone.R;

/**
 * Phone bill / point card: hosts the phone-bill fragment and hands it the payment plugin's result.
 */
public class HFDKActivity extends BaseFragmentActivity implements View.OnClickListener {
	private HfFragment hfFragment = new HfFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_bill);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, hfFragment).commit();
		} else {
			hfFragment = (HfFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		findViewById(R.id.tab_hf).setOnClickListener(this);
		findViewById(R.id.tab_dk).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.tab_dk:
			Toast.makeText(this, "功能暂未开放", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode >> 16) == 0) {
			hfFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
