package com.bririren.phone.ui.plane;

import android.os.Bundle;

import com.bririren.phone.base.BaseWebActivity;
import com.renlenix.zzf.phone.R;

/**
 * 飞机票: the service's web page.
 */
public class FlightTicketActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flightticket_main);
		initWeb("飞机票", R.id.webview_flight_ticket, "http://m.ly.com/flight/");
	}
}
