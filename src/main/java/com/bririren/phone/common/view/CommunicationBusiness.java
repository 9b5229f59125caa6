/*
 * Wraps the app's HTTP form POSTs to the backend and the UnionPay plugin launch in static helpers.
 * Each request method builds a name/value list from App.getRequestHeader() plus its own fields and
 * runs requestServerWithPost in a util.ProgressAsyncTask's doInBackground. It then hands the raw
 * response string to the caller's OnProcessComplete in onPostExecute, on the UI thread. The two
 * UPPay methods start a UnionPay payment for a trade number and, when the plugin is missing or
 * outdated, offer to install it. Class state is limited to constants and the static mMode string.
 */
package com.bririren.phone.common.view;

import activity.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.unionpay.UPPayAssistEx;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import util.OnProcessComplete;
import util.ProgressAsyncTask;

public class CommunicationBusiness {
    private static final int PLUGIN_NEED_UPGRADE = 2;
    private static final int PLUGIN_NOT_INSTALLED = -1;
    /**
     * Shared mode string defaulting to "00"; both pay methods declare a parameter of the same
     * name, so inside them the argument, not this field, reaches startPay.
     */
    public static String mMode = "00";
    /**
     * Starts a UnionPay payment for trade number mTn in mode mMode; startPay's return code alone
     * decides whether the install prompt appears, and any other code leaves the screen untouched.
     */
    public static void UPPayAssistExComman(final Activity context, String mTn, String mMode){
        int ret = UPPayAssistEx.startPay(context, null, null, mTn, mMode);
        // 2: plugin needs upgrade, -1: plugin not installed
        if(ret == 2 || ret == -1){
            Log.e("LOG_TAG", " plugin not found or need upgrade!!!");
            // The dialog is built on the passed Activity, so this must run on the UI thread while
            // that Activity is alive.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                                // The dialog is dismissed before installation so the prompt does
                                // not stay on screen while the plugin installer takes over.
                                UPPayAssistEx.installUPPayPlugin(context);
                        }
                    });
            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                          
                        }
                    });
            // Only shown when the plugin is missing or outdated; the payment is not retried after
            // installation, so the caller must call again.
            builder.create().show();
        }
    }

    /**
     * Same flow as UPPayAssistExComman, with the same return-code check, dialog text and buttons;
     * it exists as a separate entry point for mall payments.
     */
    public static void UPPayAssistExCommanForMall(final Activity context, String mTn, String mMode){
        int ret = UPPayAssistEx.startPay(context, null, null, mTn, mMode);
        if(ret == 2 || ret == -1){
            Log.e("LOG_TAG", " plugin not found or need upgrade!!!");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                                UPPayAssistEx.installUPPayPlugin(context);

                        }
                    });
            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Posts the phone number to the product endpoint and reports the raw response; of the
     * parameters, only phone is sent, alongside whatever App.getRequestHeader() supplies.
     */
    public static void callTelphoneLevel(Activity ctx ,final String partnerID , final String partnerKey ,final String equipment, final String version,final String phone,final OnProcessComplete<String> onComplete){
        // The header list from App is extended in place before the task starts, so the request
        // carries the header fields followed by phone.
        final List<NameValuePair> par = App.getRequestHeader();
        par.add(new BasicNameValuePair("phone",phone));
        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据..."){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(Void... params) {
                // requestServerWithPost does blocking network I/O, which is why it runs here on
                // the background thread rather than in the caller.
                return CommunicationBusiness.requestServerWithPost("http://203.0.113.10:813/API/Huafei.asmx/HuafeiProduct", par);
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // Parsing and the success flag do not change the outcome: the success branch,
                    // the failure branch and the catch all pass the same raw string on, so
                    // onComplete fires exactly once. An empty string from a failed request makes
                    // JSONObject throw and is delivered through the catch.
                    JSONObject responObj=new JSONObject(result);
                    boolean success=responObj.getBoolean("success");
                    if(success){
                        onComplete.complete(result);
                    }else{
                        onComplete.complete(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete.complete(result);
                }
            }			
        }.execute();
    }
    /**
     * Sends the same request as callTelphoneLevel to the same endpoint, taking only the phone
     * number and the callback.
     */
    public static void callTelphoneLevelNew(Activity ctx,final String telphone_number,final OnProcessComplete<String> onComplete){
        final List<NameValuePair> par = App.getRequestHeader();
        par.add(new BasicNameValuePair("phone",telphone_number));
        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据..."){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(Void... params) {
                return CommunicationBusiness.requestServerWithPost("http://203.0.113.10:813/API/Huafei.asmx/HuafeiProduct", par);
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    JSONObject responObj=new JSONObject(result);
                    boolean success=responObj.getBoolean("success");
                    if(success){
                        onComplete.complete(result);
                    }else{
                        onComplete.complete(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete.complete(result);
                }
            }			
        }.execute();
    }
    /**计算保费
     * */
    public static void callCalculatePremium(Activity ctx ,
                                             final String partnerID , final String partnerKey ,
                                             final String equipment,final String type,final String amount,
                                             final String mAccount,final String phone,final String rechargePlatform,
                                             final String products,final OnProcessComplete<String> onComplete){
        // getParams adds type, amount, phone, rechargePlatform and products after the header
        // fields; the other arguments it receives are not added.
        final List<NameValuePair> par = getParams(partnerID, partnerKey, equipment, type, amount, mAccount, phone, rechargePlatform, products);
        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据..."){
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(Void... params) {
                // Same trade-request endpoint as getTradeNumberForMallFragment; the two differ
                // only in the fields they send.
                return CommunicationBusiness.requestServerWithPost("http://203.0.113.10:813/API/Upmp.asmx/RequestTrade", par);
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // As in the phone lookup, every path delivers the unmodified result to
                    // onComplete, so callers must parse the JSON and check success themselves.
                    JSONObject responObj=new JSONObject(result);
                    boolean success=responObj.getBoolean("success");
                    if(success){
                        onComplete.complete(result);
                    }else{
                        onComplete.complete(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete.complete(result);
                }
            }
        }.execute();
    }
    /**获取流水号
     * */
    public static void getTradeNumberForMallFragment(Activity ctx ,
                                            final String partnerID , final String partnerKey ,
                                            final String equipment,final String type,final String amount,
                                            final String mAccount,final String orderNumber,
                                            final OnProcessComplete<String> onComplete){
        // Requests a trade number for a mall order: type, amount and orderNumber follow the header
        // fields, and the other arguments are not sent.
        final List<NameValuePair> par = App.getRequestHeader();
        par.add(new BasicNameValuePair("type",type));
        par.add(new BasicNameValuePair("amount",amount));
        par.add(new BasicNameValuePair("orderNumber",orderNumber));

        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据..."){
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(Void... params) {
                // Posts to the same endpoint as callCalculatePremium.
                return CommunicationBusiness.requestServerWithPost("http://203.0.113.10:813/API/Upmp.asmx/RequestTrade", par);
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    JSONObject responObj=new JSONObject(result);
                    boolean success=responObj.getBoolean("success");
                    if(success){
                        onComplete.complete(result);
                    }else{
                        onComplete.complete(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete.complete(result);
                }
            }
        }.execute();
    }
    /**
     * 话费充值
     * */
    public static void HuafeiRecharge(Activity ctx ,
                                           final String partnerID , final String partnerKey ,
                                           final String equipment,final String mAccount,final String phone,
                                           final String value,final String orderNumber,final String rechargePlatform,
                                           final OnProcessComplete<String> onComplete){
        // getParamss sends the amount under the key "values", not "value"; for value "50" the body
        // holds values=50 next to phone, orderNumber and rechargePlatform.
        final List<NameValuePair> par = getParamss(partnerID, partnerKey, equipment, mAccount, phone, value, orderNumber, rechargePlatform);
        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据..."){
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(Void... params) {
                return CommunicationBusiness.requestServerWithPost("http://203.0.113.10:813/API/Huafei.asmx/HuafeiRecharge", par);
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // The parsed object is not inspected; the parse only decides whether the
                    // result goes through the normal line or the catch, and both deliver it.
                    JSONObject responObj=new JSONObject(result);
                        onComplete.complete(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete.complete(result);
                }
            }
        }.execute();
    }
    /**
     * 购买游戏点卡
     * **/
    public static void GamePointCard(Activity ctx ,
                                      final String partnerID , final String partnerKey ,
                                      final String equipment,final String mAccount,final String phone,
                                      final String payMoney,final String cardnum,final String cardid,
                                      final String orderNumber,
                                      final OnProcessComplete<String> onComplete){

        // Card purchase fields follow the header fields in this order: phone, payMoney, cardnum,
        // cardid, orderNumber.
        final List<NameValuePair> par = App.getRequestHeader();
        par.add(new BasicNameValuePair("phone",phone));
        par.add(new BasicNameValuePair("payMoney",payMoney));
        par.add(new BasicNameValuePair("cardnum",cardnum));
        par.add(new BasicNameValuePair("cardid",cardid));
        par.add(new BasicNameValuePair("orderNumber",orderNumber));
        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据..."){
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(Void... params) {
                // Game card purchase endpoint; ProductPayMoney posts here too.
                return CommunicationBusiness.requestServerWithPost("http://203.0.113.10:813/API/Game.asmx/GamePointCard", par);
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    JSONObject responObj=new JSONObject(result);
                    onComplete.complete(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete.complete(result);
                }
            }
        }.execute();
    }
    /**
     * 购买产品
     * **/
    public static void ProductPayMoney(FragmentActivity ctx ,
                                     final String partnerID , final String partnerKey ,
                                     final String equipment,final String mAccount,final String phone,
                                     final String payMoney,final String cardnum,final String cardid,
                                     final String orderNumber,
                                     final OnProcessComplete<String> onComplete){
        // Sends the same five fields as GamePointCard to the same endpoint; the only difference is
        // that it takes a FragmentActivity as the task's context.
        final List<NameValuePair> par = App.getRequestHeader();
        par.add(new BasicNameValuePair("phone",phone));
        par.add(new BasicNameValuePair("payMoney",payMoney));
        par.add(new BasicNameValuePair("cardnum",cardnum));
        par.add(new BasicNameValuePair("cardid",cardid));
        par.add(new BasicNameValuePair("orderNumber",orderNumber));
        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据..."){
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(Void... params) {
                return CommunicationBusiness.requestServerWithPost("http://203.0.113.10:813/API/Game.asmx/GamePointCard", par);
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    JSONObject responObj=new JSONObject(result);
                    onComplete.complete(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete.complete(result);
                }
            }
        }.execute();
    }
    /**
     * 获取公告信息
     * */
    public static void getNoticInfomation(Activity context,final String urls,final String partnerID,final String partnerKey,final String equipment,final String version,final OnProcessComplete<String> onComplete){
        // Posts only the header fields from App.getRequestHeader() to the caller-supplied url;
        // partnerID, partnerKey, equipment and version are not added to the request.
        new ProgressAsyncTask<Void, Void, String>(context, "加载公告信息...") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // The header list is fetched inside doInBackground, at the moment the request runs
                // rather than when the method is called.
                return CommunicationBusiness.requestServerWithPost(urls,
                        App.getRequestHeader());
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // requestServerWithPost never returns null, so the first test is the one that
                // matters; either way the callback gets the body, or "" when the request failed or
                // the status was not 200.
                if(!"".equals(result) && result != null){
                    onComplete.complete(result);
                }else{
                    onComplete.complete(result);
                }
            }

        }.execute();
    }

    /**
     * 查询积分
     * */
    public static void QueryPoint(Activity context,final String urls,final OnProcessComplete<String> onComplete){
        // Same shape as getNoticInfomation: posts only the header fields to urls and passes the
        // body or "" to onComplete.
        new ProgressAsyncTask<Void, Void, String>(context, "加载积分信息...") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(Void... params) {
                return CommunicationBusiness.requestServerWithPost(urls,App.getRequestHeader());
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(!"".equals(result) && result != null){
                    onComplete.complete(result);
                }else{
                    onComplete.complete(result);
                }
            }
        }.execute();
    }
    /**持卡人向商城付款
     * */
    public static void MembersPayForMall(Activity context,final String partnerID,final String partnerKey,final String equipment,final String version,
                                         final String type,final String amount,final String mAccount,final String Phone,
                                         final String payPassowrd,final String orderNumber,Boolean isOnlineCardPay,final String cardId,
                                         final OnProcessComplete<String> onComplete){
        // Card payment fields follow the header fields; payPassowrd and Phone keep the exact key
        // spelling the server receives.
        final List<NameValuePair> param = App.getRequestHeader();
        param.add(new BasicNameValuePair("type",type));
        param.add(new BasicNameValuePair("amount", amount));
        param.add(new BasicNameValuePair("Phone", Phone));
        param.add(new BasicNameValuePair("payPassowrd", payPassowrd));
        param.add(new BasicNameValuePair("orderNumber", orderNumber));
        // isOnlineCardPay is a boxed Boolean, so the ternary unboxes it; it must be non-null, and
        // true/false become "1"/"0".
        param.add(new BasicNameValuePair("isOnlineCardPay", isOnlineCardPay ? "1" : "0"));
        param.add(new BasicNameValuePair("cardId", cardId));
        new ProgressAsyncTask<Void, Void, String>(context, "获得本地系统编号...") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... arg0) {
                // Card payment endpoint, also used by getOrderNumberWithMembersPay with fewer
                // fields.
                return CommunicationBusiness.requestServerWithPost("http://203.0.113.10:813/API/CardPay.asmx/MemberCardPay",
                        param);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The callback receives the raw body, or "" on any failure; callers distinguish
                // the cases from the string alone.
                if(!"".equals(result) && result != null){
                    onComplete.complete(result);
                }else{
                    onComplete.complete(result);
                }
            }
        }.execute();
    }

    public static void JiFenPayForMall(Activity context,final String partnerID,final String partnerKey,final String equipment,final String version,
                                         final String type,final String amount,final String mAccount,final String Phone,
                                         final String payPassowrd,final String orderNumber,final OnProcessComplete<String> onComplete){
        // Points payment for a mall order: same fields as MembersPayForMall except isOnlineCardPay
        // and cardId, sent to the points endpoint.
        final List<NameValuePair> param = App.getRequestHeader();
        param.add(new BasicNameValuePair("type",type));
        param.add(new BasicNameValuePair("amount", amount));
        param.add(new BasicNameValuePair("Phone", Phone));
        param.add(new BasicNameValuePair("payPassowrd", payPassowrd));
        param.add(new BasicNameValuePair("orderNumber", orderNumber));
        new ProgressAsyncTask<Void, Void, String>(context, "获得本地系统编号...") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... arg0) {
                // Points payment endpoint; the only request in this class that goes here.
                return CommunicationBusiness.requestServerWithPost("http://203.0.113.10:813/API/IntegralPay.asmx/MemberIntegralPay",
                        param);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(!"".equals(result) && result != null){
                    onComplete.complete(result);
                }else{
                    onComplete.complete(result);
                }
            }
        }.execute();
    }
    public static void getOrderNumberWithMembersPay(Activity context,final String partnerID,final String partnerKey,final String equipment,final String version,
                                                    final String type,final String amount,final String mAccount,final String Phone,
                                                    final String payPassowrd,final OnProcessComplete<String> onComplete){
        // Same card payment request without orderNumber, isOnlineCardPay or cardId: type, amount,
        // Phone and payPassowrd follow the header fields.
        final List<NameValuePair> param = App.getRequestHeader();
        param.add(new BasicNameValuePair("type",type));
        param.add(new BasicNameValuePair("amount", amount));
        param.add(new BasicNameValuePair("Phone", Phone));
        param.add(new BasicNameValuePair("payPassowrd", payPassowrd));
        new ProgressAsyncTask<Void, Void, String>(context, "获得本地系统编号...") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... arg0) {
                // Same endpoint as MembersPayForMall; the server can tell the two requests apart
                // only by which fields are present.
                return CommunicationBusiness.requestServerWithPost("http://203.0.113.10:813/API/CardPay.asmx/MemberCardPay",
                        param);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(!"".equals(result) && result != null){
                    onComplete.complete(result);
                }else{
                    onComplete.complete(result);
                }
            }
        }.execute();
    }
	
	/**
	 * Sends params as a UTF-8 form-encoded POST to url and returns the response body, or "" on any
	 * exception or non-200 status, so callers never get null. It blocks, so it must not run on the
	 * main thread, where Android rejects network calls.
	 */
	public static String requestServerWithPost(String url, List<NameValuePair> params) {
		// The empty string is the single failure value; callers test for it instead of catching
		// exceptions.
		String result = "";
		HttpPost request = new HttpPost(url);
		// A new client per call, shut down in finally, so no connection state is shared between
		// requests.
		HttpClient client = new DefaultHttpClient();
		try {
			// Pairs are encoded in list order; type=1 and amount=10 become the body
			// "type=1&amount=10", with non-ASCII text percent-encoded as UTF-8.
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			request.setEntity(entity);
			// connection.ConnectionToService.useProxy receives the client's parameters before the
			// request is executed, so whatever it sets applies to this call.
			connection.ConnectionToService.useProxy(client.getParams());
			System.out.println("request>>>" + request);
			HttpResponse response = client.execute(request);
			// Only status 200 reads the body; any other status, including other 2xx codes, leaves
			// result as "".
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			// Errors are logged with the url and swallowed; the method still returns "" below.
			Log.e("LOG_TAG", "request failed: " + url, e);
			System.out.println("异常了");
		} finally {
			// Runs on success and failure alike, releasing the client's connections after the body
			// has been read into a String.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Builds the premium request list: header fields, then type, amount, phone, rechargePlatform
	 * and products, in that order.
	 */
	private static List<NameValuePair> getParams(String appID , String appSecret , String equipment ,String type,String amount,String mAccount,String phone , String rechargePlatform,String products){
        List<NameValuePair> params = App.getRequestHeader();
        params.add(new BasicNameValuePair("type",type));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("rechargePlatform", rechargePlatform));
        params.add(new BasicNameValuePair("products", products));
        return params;
    }
    /**
     * Builds the recharge list: header fields, then phone, values, orderNumber and
     * rechargePlatform.
     */
    private static List<NameValuePair> getParamss(String appID , String appSecret , String equipment , String mAccount , String phone , String value, String orderNumber, String rechargePlatform){
        List<NameValuePair> params = App.getRequestHeader();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("values", value));
        params.add(new BasicNameValuePair("orderNumber", orderNumber));
        params.add(new BasicNameValuePair("rechargePlatform", rechargePlatform));
        return params;
    }

}
