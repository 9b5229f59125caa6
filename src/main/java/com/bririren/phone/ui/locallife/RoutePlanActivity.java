package com.bririren.phone.ui.locallife;

import activity.CustomActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renlenix.zzf.phone.R;

import util.StringUtil;

/**
 * The way from my position to a merchant: both ends marked on the map.
 */
public class RoutePlanActivity extends CustomActivity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_routeguide);
		Intent intent = getIntent();
		LatLng start = new LatLng(intent.getDoubleExtra("startLat", 0), intent.getDoubleExtra("startLng", 0));
		LatLng end = new LatLng(intent.getDoubleExtra("endLat", 0), intent.getDoubleExtra("endLng", 0));
		((TextView) findViewById(R.id.title_txt)).setText("路线");
		String startName = intent.getStringExtra("startName");
		((TextView) findViewById(R.id.start_node)).setText("起点：" + (StringUtil.isNullOrEmpty(startName) ? "我的位置" : startName));
		((TextView) findViewById(R.id.end_node)).setText("终点：" + intent.getStringExtra("endName"));
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = new MapView(this, new BaiduMapOptions().mapStatus(new MapStatus.Builder().zoom(15).build())
				.compassEnabled(false).zoomControlsEnabled(false).scaleControlEnabled(false));
		((RelativeLayout) findViewById(R.id.mapview_layout)).addView(mMapView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		BaiduMap map = mMapView.getMap();
		map.addOverlay(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location)).zIndex(5));
		map.addOverlay(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_red)).zIndex(5));
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((start.latitude + end.latitude) / 2,
				(start.longitude + end.longitude) / 2)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
