// Stand-in for the Baidu location SDK's GeofenceClient: the app only creates it, so it holds nothing.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
	public GeofenceClient(Context context) {}
}
