// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: renders a view or an app drawable into a bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromView(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		Drawable drawable = SDKInitializer.context.getResources().getDrawable(resourceId);
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 32;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 32;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}
}
