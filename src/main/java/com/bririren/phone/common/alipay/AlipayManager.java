package com.bririren.phone.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zjszpay.plugin.ZJSZAliPayPlugin;
import com.zjszpay.plugin.alipay.PayResult;

/**
 * Pays an order through the app's Alipay plugin and reports whether it was paid (a failure is also shown).
 */
public class AlipayManager {
	private static final int SDK_PAY_FLAG = 1;

	public interface AliPayResultListeners {
		void onSuccess();

		void onFailure();
	}

	private final Activity activity;
	private final AliPayResultListeners listeners;

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				PayResult payResult = new PayResult((String) msg.obj);
				if ("9000".equals(payResult.getResultStatus())) {
					listeners.onSuccess();
				} else {
					Toast.makeText(activity, "支付失败" + payResult.getMemo(), Toast.LENGTH_SHORT).show();
					listeners.onFailure();
				}
			}
		}
	};

	public AlipayManager(Activity activity, AliPayResultListeners listeners) {
		this.activity = activity;
		this.listeners = listeners;
	}

	public void pay(String orderNo, String subject, String body, String price) {
		ZJSZAliPayPlugin.pay(activity, orderNo, price, "203.0.113.20", handler);
	}
}
