package util.cache;

import android.content.Context;

/** 以SharedPreferences保存的简单键值缓存 */
public class QCache {
	private static final String FILE = "QCache";

	public static String get(Context context, String key) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void put(Context context, String key, String value) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
