// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context the map stand-ins load resources with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static Context context;

	public static void initialize(Context applicationContext) { context = applicationContext; }
}
