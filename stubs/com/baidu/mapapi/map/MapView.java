// Stand-in for the Baidu map SDK's MapView (a renderer): a plain View on a blank land-coloured ground that draws what
// its BaiduMap keeps (markers, info window, own position) and hands a tap (touch up) to it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this, options.status.zoom);
		setBackgroundColor(0xFFEDE9DF);
	}

	public BaiduMap getMap() { return map; }
	public void onResume() {}
	public void onPause() {}
	public void onDestroy() {}

	@Override
	protected void onDraw(Canvas canvas) { map.draw(canvas); }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) map.tap((int) event.getX(), (int) event.getY());
		return true;
	}
}
