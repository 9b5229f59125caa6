// Stand-in for the Baidu map SDK's Projection: converts between points and the MapView's pixels (plain
// equirectangular: 256 * 2^zoom pixels per 360 degrees, map centre at the middle of the view).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) { this.map = map; }

	private double scale() { return 256 * Math.pow(2, map.zoom) / 360; }

	public Point toScreenLocation(LatLng ll) {
		return new Point((int) Math.round(map.view.getWidth() / 2.0 + (ll.longitude - map.target.longitude) * scale()),
				(int) Math.round(map.view.getHeight() / 2.0 - (ll.latitude - map.target.latitude) * scale()));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(map.target.latitude - (p.y - map.view.getHeight() / 2.0) / scale(),
				map.target.longitude + (p.x - map.view.getWidth() / 2.0) / scale());
	}
}
