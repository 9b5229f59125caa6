// Stand-in for the ZJSZ Alipay plugin's PayResult: reads resultStatus and memo out of an Alipay result string
// ("resultStatus={..};memo={..};result={..}").
package com.zjszpay.plugin.alipay;

public class PayResult {
	private String resultStatus, memo;

	public PayResult(String raw) {
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus=")) resultStatus = value(part);
			else if (part.startsWith("memo=")) memo = value(part);
		}
	}

	private static String value(String part) {
		return part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
	}

	public String getResultStatus() { return resultStatus; }
	public String getMemo() { return memo; }
}
