/*
 * Sends the app's HTTP POST and GET requests and wraps each result in a ResponseInfo, answering
 * from QCache without any network call when caching is asked for and no refresh is forced. Callers
 * reach both request methods through one lazily created instance, and the class keeps no other
 * state. Each request builds a fresh client with createHttpClient, puts the timeout from a
 * CSParams onto the request, runs it, and shuts down that client's connection manager in finally.
 * A 200 status stores the body and marks it OK, any other status records the shared error text,
 * and an exception is only printed. Nothing is written to the cache here; that happens later in
 * ResponseInfo.isResponseOK.
 */
package connection;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import connection.ResponseInfo.State;
import util.cache.QCache;

/**
 * 客户端与服务端交互信息
 */
public class CSInteraction
{

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CSInteraction cs = null;

    public static CSInteraction getInstance()
    {
        if (null == cs)
            cs = new CSInteraction();
        return cs;
    }

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private CSInteraction()
    {
    }

    /**
     * 创建http客户端
     * 
     * @return 客户端对象
     */
    public HttpClient createHttpClient()
    {

        // Builds a new client on every call, and each request method shuts it down afterwards, so
        // clients are never reused between requests.
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);

        // HttpClient超时设置
        CSParams csParams = new CSParams();
        // The timeout, in milliseconds, comes from a fresh CSParams, so the client level always
        // gets the default; the request methods then put the caller's timeout on the request, and
        // request parameters take precedence over client parameters.
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, csParams.getTimeout());
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, csParams.getTimeout());

        // With Expect: 100-continue the client sends the headers first and waits for the server's
        // reply before sending a POST body.
        HttpProtocolParams.setUseExpectContinue(params, true);

        // 设置我们的HttpClient支持HTTP和HTTPS两种模式
        SchemeRegistry schReg = new SchemeRegistry();
        // Ports 80 and 443 apply only when the address names no port.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        // Must run before the client is constructed, because any proxy setting it places in params
        // has to be present when DefaultHttpClient receives them.
        ConnectionToService.useProxy(params);
        return new DefaultHttpClient(conMgr, params);
    }

    /**
     * 向服务器发送Post 请求
     * 
     * @param context
     *            上下文
     * @param address
     *            网络地址
     * @param list
     *            相关网络数据
     * @param saveCache
     *            是否进行缓存
     * @return 响应信息
     */
    public ResponseInfo requestServerWithPost(Context context, String address, List<NameValuePair> list, boolean saveCache, boolean isRefresh)
    {
        // Passing null makes the full overload fall back to a default CSParams.
        return requestServerWithPost(context, address, list, saveCache, isRefresh, null);
    }

    public ResponseInfo requestServerWithPost(Context context, String address, List<NameValuePair> list, boolean saveCache, boolean isRefresh,
            CSParams params)
    {

        Log.e("requestServerWithPost", address + "");
        HttpClient httpClient = null;
        // Keeps the context, the address and the saveCache flag so that isResponseOK can later use
        // the address as the cache key; the state starts out as ERROR.
        ResponseInfo responseInfo = new ResponseInfo(context, address, saveCache);
        String responseString;

        // Example: saveCache true, isRefresh false, and a cached string for this address: the
        // method returns OK with that text and never touches the network. A null from QCache falls
        // through to the request.
        if (saveCache && !isRefresh)
        {
            responseString = QCache.get(context, address);
            if (null != responseString)
            {
                responseInfo.setResponseString(responseString);
                responseInfo.setResponseState(State.OK);
                return responseInfo;
            }
        }
        try
        {
            httpClient = createHttpClient();
            HttpParams httpParameters = new BasicHttpParams();
            if (params == null)
            {
                params = new CSParams();
            }
            // One value bounds the wait for a pooled connection, the connect and each socket read.
            ConnManagerParams.setTimeout(httpParameters, params.getTimeout());
            HttpConnectionParams.setConnectionTimeout(httpParameters, params.getTimeout());
            HttpConnectionParams.setSoTimeout(httpParameters, params.getTimeout());
            HttpPost httpRequest = new HttpPost(address);
            // Replaces the request's parameters, so the three timeouts above apply to this request
            // only.
            httpRequest.setParams(httpParameters);
            // Each name-value pair becomes a field of a form-encoded body, in UTF-8 and in list
            // order.
            HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list, HTTP.UTF_8);

            httpRequest.setEntity(requestHttpEntity);
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            // Only exactly 200 counts as success; a 404 or 500, for example, leaves responseString
            // null and sets the shared error text.
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                // Whether the body itself reports success is decided later, when hasError reads
                // its JSON "success" field.
                responseString = EntityUtils.toString(httpResponse.getEntity());
                responseInfo.setResponseString(responseString);
                Log.e("responseString", responseString);
                responseInfo.setResponseState(State.OK);
            }
            else
            {
                responseInfo.setResponseErrorInfo(ResponseInfo.ERROR_INFO);
            }

        }
        catch (Exception e)
        {
            // A timeout, an unreachable host or an encoding error is only printed; the returned
            // object keeps whatever state was already set, and the static error text is left
            // unchanged.
            e.printStackTrace();
        }
        finally
        {
            // Runs after a success, an error status and an exception alike; the null check covers
            // the case where createHttpClient itself failed.
            if (null != httpClient)
                httpClient.getConnectionManager().shutdown();
        }
        return responseInfo;

    }

    /**
     * 
     * @param context
     *            上下文
     * @param address
     *            网络地址
     * @param saveCache
     *            是否进行缓存
     * @return 响应信息
     */
    public ResponseInfo requestServerWithGet(Context context, String address, boolean saveCache, boolean isRefresh)
    {
        // A null CSParams means the default timeout.
        return requestServerWithGet(context, address, saveCache, isRefresh, null);
    }

    public ResponseInfo requestServerWithGet(Context context, String address, boolean saveCache, Boolean isRefresh, CSParams params)
    {


        Log.e("requestServerWithGet", address);
        HttpClient httpClient = null;
        ResponseInfo responseInfo = new ResponseInfo(context, address, saveCache);
        String responseString;

        // Same cache-first rule as the POST method.
        if (saveCache && !isRefresh)
        {
            responseString = QCache.get(context, address);
            if (null != responseString)
            {
                responseInfo.setResponseString(responseString);
                responseInfo.setResponseState(State.OK);
                return responseInfo;
            }
        }
        try
        {
            httpClient = createHttpClient();
            HttpParams httpParameters = new BasicHttpParams();
            if (params == null)
            {
                params = new CSParams();
            }
            ConnManagerParams.setTimeout(httpParameters, params.getTimeout());
            HttpConnectionParams.setConnectionTimeout(httpParameters, params.getTimeout());
            HttpConnectionParams.setSoTimeout(httpParameters, params.getTimeout());

            // A GET has no body, so any query must already be part of the address.
            HttpGet httpRequest = new HttpGet(address);

            httpRequest.setParams(httpParameters);
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            // Same 200-only rule as POST, but the body is not logged here.
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                responseString = EntityUtils.toString(httpResponse.getEntity());
                responseInfo.setResponseString(responseString);
                responseInfo.setResponseState(State.OK);
            }
            else
            {
                responseInfo.setResponseErrorInfo(ResponseInfo.ERROR_INFO);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != httpClient)
                httpClient.getConnectionManager().shutdown();
        }
        return responseInfo;
    }
}
