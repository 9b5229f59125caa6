// Stand-in for the UnionPay plugin's UPPayAssistEx (billing): the payment always comes back unpaid. startPay reports
// the plugin present and then delivers, on the main looper, onActivityResult(10, RESULT_OK, data) to the activity with
// data extra "pay_result" = "cancel". Tests only: set paidForTests to true to get "success"; app code never sets it.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	public static boolean paidForTests;

	public static int startPay(final Context context, String spId, String sysProvider, String tn, String mode) {
		final Intent data = new Intent().putExtra("pay_result", paidForTests ? "success" : "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(context, 10, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return 0;
	}

	public static boolean installUPPayPlugin(Context context) { return false; }
}
