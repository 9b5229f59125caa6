// Stand-in for the Baidu location SDK's LocationClient (a device): once started it reports the position set by the
// system properties location.lat, location.lng, location.city, location.district (default: Tian'anmen, Beijing) to the
// registered listeners on the main looper, then again every scan span (>= 1000 ms) until stopped. City and district
// are reported only when the option asks for the address, as on the device.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) return;
			BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("location.lat", "39.915")),
					Double.parseDouble(System.getProperty("location.lng", "116.404")),
					option.needAddress ? System.getProperty("location.city", "北京市") : null,
					option.needAddress ? System.getProperty("location.district", "东城区") : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
			if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {}

	public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

	public void setLocOption(LocationClientOption option) { this.option = option; }

	public void start() {
		if (started) return;
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
