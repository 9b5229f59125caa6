package util.cache;

import util.MD5;

public class MD5Util {
	public static String getMD5String(String s) {
		return MD5.toMD5(s);
	}
}
