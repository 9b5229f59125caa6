// Stand-in for the Baidu map SDK's Marker: an icon at a point, with the extra Bundle the app attaches.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	final LatLng position;
	final BitmapDescriptor icon;
	private Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() { return position; }
	public Bundle getExtraInfo() { return extraInfo; }
	public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
