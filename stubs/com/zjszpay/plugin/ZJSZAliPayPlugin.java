// Stand-in for the ZJSZ Alipay plugin (billing): the payment always comes back unpaid. pay sends the handler a
// message what=1 whose obj is the Alipay result string of a cancelled payment (resultStatus 6001). Tests only: set
// paidForTests to true to get resultStatus 9000; app code never sets it.
package com.zjszpay.plugin;

import android.app.Activity;
import android.os.Handler;

public class ZJSZAliPayPlugin {
	public static boolean paidForTests;

	public static void pay(Activity activity, String orderNo, String price, String ip, Handler handler) {
		handler.obtainMessage(1, paidForTests ? "resultStatus={9000};memo={};result={}"
				: "resultStatus={6001};memo={用户中途取消};result={}").sendToTarget();
	}
}
