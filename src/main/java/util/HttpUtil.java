package util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) client.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
		client.get(url, params, handler);
	}
}
