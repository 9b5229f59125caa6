package connection;

import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ConnectionToService {

	/** 阻塞式表单POST，成功返回响应内容，失败返回"" */
	public static String requestServerWithPost(String url, List<NameValuePair> params) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			useProxy(client.getParams());
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				return result == null ? "" : result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return "";
	}

	/** 按JVM代理设置(http.proxyHost/http.proxyPort)转发Apache客户端的请求 */
	public static void useProxy(HttpParams params) {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null)
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
	}
}
