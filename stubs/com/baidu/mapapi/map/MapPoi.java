// Stand-in for the Baidu map SDK's MapPoi: a named place of the base map; the blank stand-in map has none to tap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
	String name;
	LatLng position;

	public String getName() { return name; }
	public LatLng getPosition() { return position; }
}
