// Stand-in for the Baidu map SDK's BaiduMap: keeps the markers, info window and own position that its MapView draws.
// A tap on the view (10 px slop) goes to the info window, else the topmost marker, else the map: the listener set for
// it is called. Markers and info windows hang above their point, the own position sits on it. Default centre: Beijing.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
		boolean onMapPoiClick(MapPoi poi);
	}

	final MapView view;
	final float zoom;
	LatLng target = new LatLng(39.915, 116.404);
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerListener;
	private OnMapClickListener mapListener;
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData myLocation;
	private BitmapDescriptor myIcon;

	BaiduMap(MapView view, float zoom) {
		this.view = view;
		this.zoom = zoom;
	}

	public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; view.invalidate(); }
	public void setMapType(int type) {}
	public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerListener = listener; }
	public void setOnMapClickListener(OnMapClickListener listener) { mapListener = listener; }
	public Projection getProjection() { return new Projection(this); }
	public void showInfoWindow(InfoWindow window) { infoWindow = window; view.invalidate(); }
	public void hideInfoWindow() { infoWindow = null; view.invalidate(); }
	public void setMyLocationData(MyLocationData data) { myLocation = data; view.invalidate(); }
	public void setMyLocationConfigeration(MyLocationConfiguration config) { myIcon = config.customMarker; view.invalidate(); }
	public void animateMapStatus(MapStatusUpdate update) { setMapStatus(update); }
	public void setMapStatus(MapStatusUpdate update) { target = update.target; view.invalidate(); }
	public void clear() { markers.clear(); infoWindow = null; view.invalidate(); }

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.create();
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	private Rect above(BitmapDescriptor d, LatLng at, int lift) {
		Point p = getProjection().toScreenLocation(at);
		int w = d.bitmap.getWidth(), h = d.bitmap.getHeight();
		return new Rect(p.x - w / 2, p.y - lift - h, p.x - w / 2 + w, p.y - lift);
	}

	private static boolean hit(Rect r, int x, int y) {
		r.inset(-10, -10);
		return r.contains(x, y);
	}

	void draw(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (Marker m : markers) canvas.drawBitmap(m.icon.bitmap, null, above(m.icon, m.position, 0), paint);
		if (myLocationEnabled && myLocation != null) {
			Point p = getProjection().toScreenLocation(new LatLng(myLocation.latitude, myLocation.longitude));
			if (myIcon != null) canvas.drawBitmap(myIcon.bitmap, p.x - myIcon.bitmap.getWidth() / 2f, p.y - myIcon.bitmap.getHeight() / 2f, paint);
			else {
				paint.setColor(0xFF1E6FD9);
				canvas.drawCircle(p.x, p.y, 12, paint);
			}
		}
		if (infoWindow != null) canvas.drawBitmap(infoWindow.descriptor.bitmap, null, above(infoWindow.descriptor, infoWindow.position, infoWindow.yOffset), paint);
	}

	void tap(int x, int y) {
		if (infoWindow != null && hit(above(infoWindow.descriptor, infoWindow.position, infoWindow.yOffset), x, y)) {
			if (infoWindow.listener != null) infoWindow.listener.onInfoWindowClick();
			return;
		}
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			if (hit(above(m.icon, m.position, 0), x, y)) {
				if (markerListener != null) markerListener.onMarkerClick(m);
				return;
			}
		}
		if (mapListener != null) mapListener.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
	}
}
