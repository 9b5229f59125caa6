package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.DefaultedHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {
	/** Handlers whose replies are on their way: the library holds them only weakly, and a collected one loses its reply. */
	private static final Set<ResponseHandlerInterface> replying = Collections.synchronizedSet(new HashSet<ResponseHandlerInterface>());

	/**
	 * Each request gets a context of its own over the shared one, so requests that run at once keep their own connections, and
	 * its handler is kept until the main thread has taken the handler's last message.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, final ResponseHandlerInterface responseHandler, Context context) {
			replying.add(responseHandler);
			ResponseHandlerInterface kept = (ResponseHandlerInterface) Proxy.newProxyInstance(HttpUtil.class.getClassLoader(),
					new Class<?>[] { ResponseHandlerInterface.class }, new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							try {
								return method.invoke(responseHandler, args);
							} catch (InvocationTargetException e) {
								throw e.getCause();
							} finally {
								if (method.getName().equals("sendFinishMessage"))
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											replying.remove(responseHandler);
										}
									});
							}
						}
					});
			return super.sendRequest(httpClient, new DefaultedHttpContext(new BasicHttpContext(), httpContext), uriRequest,
					contentType, kept, context);
		}
	};

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) client.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
		client.get(url, params, handler);
	}
}
