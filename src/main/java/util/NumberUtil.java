package util;

public class NumberUtil {
	/** 11位手机号码 */
	public static boolean patternPhoneNumber(String phone) {
		return phone != null && phone.trim().matches("1[3-9]\\d{9}");
	}

	public static boolean isSamePhoneNumber(String phone1, String phone2) {
		return phone1 != null && phone2 != null && phone1.trim().equals(phone2.trim());
	}
}
