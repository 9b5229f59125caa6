/*
 * Carries one request's state and body, plus one error message shared by all instances.
 * isResponseOK counts a response as good only if its state is OK and its JSON body has success
 * true. On success it stores the body in QCache under the address; on failure, when caching was
 * requested, it falls back to the cached copy.
 */
package connection;

import android.content.Context;

import org.json.JSONObject;

import util.cache.QCache;

public class ResponseInfo {

	public static final String ERROR_INFO = "服务器正在维护，请稍候尝试";

	private static String errorInfo = null;

	public static String getErrorInfo() {
		return errorInfo;
	}

	public static void clearErrorInfo() {
		errorInfo = null;
	}

	public enum State {
		OK, ERROR
	};

	public State responseState = State.ERROR;
	public String responseString;
	private boolean saveCache;

	private String keyUrl;
	private Context context;

	public ResponseInfo() {
	}

	public ResponseInfo(Context context, String keyUrl, boolean saveCache) {
		this.context = context;
		this.keyUrl = keyUrl;
		this.saveCache = saveCache;
	}

	public void setResponseErrorInfo(String errorInfo) {
		responseString = null;
		responseState = State.ERROR;
		ResponseInfo.errorInfo = errorInfo;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public void setResponseState(State responseState) {
		this.responseState = responseState;
	}

	/**
	 * Example: saveCache true, the request failed, and the cache holds earlier text:
	 * responseString becomes that text, the result is true, and the shared error is cleared.
	 */
	public boolean isResponseOK() {
		boolean result = responseState == State.OK && !hasError();
		if (result && saveCache) {
			QCache.put(context, keyUrl, responseString);
		} else if (saveCache) {
			responseString = QCache.get(context, keyUrl);
			result = responseString != null ? true : false;
			if (result) {
				clearErrorInfo();
			}
		}
		return result;
	}

	/**
	 * Null, unparsable or missing "success" all count as errors; a false success copies error_msg
	 * into the shared errorInfo.
	 */
	private boolean hasError() {
		boolean result = false;
		try {
			JSONObject jObject = new JSONObject(responseString);
			result = jObject.getBoolean("success") ? false : true;
			if (result) {
				errorInfo = jObject.getString("error_msg");
			}
		} catch (Exception e) {
			return true;
		}
		return result;
	}
}
