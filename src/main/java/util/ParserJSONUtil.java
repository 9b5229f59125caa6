/*
 * Reads typed values from a JSONObject by key. Each getter returns a default (empty string, 0 or
 * false) when the key is missing or its value reads as the text null.
 */
package util;

import org.json.JSONObject;

public class ParserJSONUtil {
	public static boolean hasKey(String str,JSONObject jsonObject) throws Exception{
		return jsonObject.has(str);
	}
	
	public static String getString(String str,JSONObject jsonObject) throws Exception{
		String value = "";
		if(jsonObject.has(str)){
			value = jsonObject.getString(str);
			if(value.equals("null")){
				value = "";
			}
		}
		return value;
	}
	public static int getInt(String str,JSONObject jsonObject) throws Exception{
		String strValue = "";
		int value = 0;
		if(jsonObject.has(str)){
			// Reads the value as text and then parses it, so "12" and 12 both give 12. A
			// non-numeric string throws NumberFormatException to the caller.
			strValue = jsonObject.getString(str);
			if(!strValue.equals("null")){
				value = Integer.parseInt(strValue);
			}
		}
		return value;
	}
	public static boolean getBoolean(String str,JSONObject jsonObject) throws Exception{
		String strValue = "";
		boolean value = false;
		if(jsonObject.has(str)){
			strValue = jsonObject.getString(str);
			if(!strValue.equals("null")){
				// Boolean.parseBoolean yields true only for the text true in any case; anything
				// else, such as 1, gives false.
				value = Boolean.parseBoolean(strValue);
			}
		}
		return value;
	}
	public static long getLong(String str,JSONObject jsonObject) throws Exception{
		String strValue = "";
		long value = 0;
		if(jsonObject.has(str)){
			strValue = jsonObject.getString(str);
			if(!strValue.equals("null")){
				value = Long.parseLong(strValue);
			}
		}
		return value;
	}
	public static double getDouble(String str,JSONObject jsonObject) throws Exception{
		String strValue = "";
		double value = 0;
		if(jsonObject.has(str)){
			strValue = jsonObject.getString(str);
			if(!strValue.equals("null")){
				value = Double.parseDouble(strValue);
			}
		}
		return value;
	}
}
