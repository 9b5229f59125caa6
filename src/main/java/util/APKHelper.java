package util;

import android.content.Context;

public class APKHelper {
	public static int GetAPKVersionCode(Context context, String packageName) {
		return AppUtil.GetAPKVersionCode(context, packageName);
	}
}
