package util;

import java.util.UUID;

public class StringUtil {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 全部为汉字时返回true */
	public static boolean isChineseString(String s) {
		return s != null && s.trim().matches("[\\u4e00-\\u9fa5]+");
	}

	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
