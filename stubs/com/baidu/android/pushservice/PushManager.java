// Stand-in for the Baidu push SDK's PushManager: there is no push service here, so starting and stopping do nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {}
	public static void stopWork(Context context) {}
}
