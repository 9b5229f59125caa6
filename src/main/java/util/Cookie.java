package util;

import android.content.Context;
import android.content.SharedPreferences;

/** 本地cookie存储 */
public class Cookie {
	public final SharedPreferences store;

	public Cookie(Context context) {
		store = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
	}
}
