package util;

import java.math.BigDecimal;

public class CommonUtil {
	/** 精确乘法 */
	public static double multiply(double value, int count) {
		return new BigDecimal(Double.toString(value)).multiply(new BigDecimal(count)).doubleValue();
	}
}
