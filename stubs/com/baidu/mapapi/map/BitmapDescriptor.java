// Stand-in for the Baidu map SDK's BitmapDescriptor: the bitmap a marker, info window or location icon is drawn with.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }
}
