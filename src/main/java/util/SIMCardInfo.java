package util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardInfo {
	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** 本机号码，取不到时为null */
	public String getNativePhoneNumber() {
		try {
			return telephonyManager.getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}
}
