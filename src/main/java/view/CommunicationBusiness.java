/*
 * Wraps the app's UnionPay launch and its payment, recharge, points and notice server calls. Each
 * request method appends its own form fields to the list returned by App.getRequestHeader(), runs
 * requestServerWithPost inside a ProgressAsyncTask built on the caller's activity, and passes the
 * raw response string to the caller's OnProcessComplete, whatever the server answered. Every
 * request method goes through requestServerWithPost, which POSTs UTF-8 form data and yields the
 * body on HTTP 200, or "" in every other case. The two UPPayAssistEx methods start the plugin with
 * a trade number and offer to install it when startPay reports it missing or outdated.
 */
package view;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import util.OnProcessComplete;
import util.ProgressAsyncTask;

/**
 * All members are static and there is no instance state, so callers never construct this class.
 * The only shared state is the public, mutable mMode string.
 */
public class CommunicationBusiness {

    /**
     * Compared against the return value of UPPayAssistEx.startPay. Either this code or
     * PLUGIN_NOT_INSTALLED makes the install prompt appear.
     */
    private static final int PLUGIN_NEED_UPGRADE = 2;
    private static final int PLUGIN_NOT_INSTALLED = -1;
    /* 银联模式 */
    public static String mMode = "00";

    /**
     * Starts UnionPay with the trade number tnNumber. The mMode parameter shadows the static field
     * of the same name, so the field's "00" applies only when a caller passes
     * CommunicationBusiness.mMode explicitly. A return of 2 or -1 shows the install dialog. Any
     * other return leaves the screen to the plugin and does nothing more here.
     */
    public static void UPPayAssistExComman(final Activity context,
                                           final String tnNumber, final String mMode) {

        // Only the returned int is examined. The two null arguments are passed to the SDK as they
        // are.
        int ret = UPPayAssistEx.startPay(context, null, null, tnNumber, mMode);
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            // Logs under the literal tag "LOG_TAG" at error level, so filter on that string to
            // find it.
            Log.e("LOG_TAG", " plugin not found or need upgrade!!!");

            // The dialog is bound to the calling activity, so this method must run on the UI
            // thread while that activity is showing.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

            // 构造对话框界面
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                // The negative button carries the confirm label. Choosing it closes the dialog and
                // then asks the SDK to install the plugin for this activity.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 安装银联支付控件
                    UPPayAssistEx.installUPPayPlugin(context);
                }
            });
            // The positive button carries the cancel label and only closes the dialog, without
            // starting any installation.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog's title and message are built on every call, so repeated failed launches
            // stack one new dialog per call.
            builder.create().show();
        }



    }

    /**
     * Same flow as UPPayAssistExComman, but typed for a FragmentActivity. Any change to the
     * prompt, the button handling or the checked return codes has to be made in both methods.
     */
    public static void UPPayAssistExCommanForMall(final FragmentActivity context,
                                                  final String tnNumber, final String mMode) {

        // Return codes 2 and -1 lead to the install prompt exactly as in the Activity version.
        int ret = UPPayAssistEx.startPay(context, null, null, tnNumber, mMode);
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            Log.e("LOG_TAG", " plugin not found or need upgrade!!!");

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

            // 构造对话框界面
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 安装银联支付控件
                    UPPayAssistEx.installUPPayPlugin(context);
                }
            });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }


    }



    /**
     * @param ctx
     * @param telphone_number
     * @param onComplete
     */
    public static void callTelphoneLevel(final Activity ctx, String partnerID,
                                         String partnerKey, String equipment, String version,
                                         String telphone_number,
                                         final OnProcessComplete<String> onComplete) {
        // The phone number is appended after the header fields returned by App.getRequestHeader().
        // The list is final because the anonymous task captures it for doInBackground.
        final List<NameValuePair> par = App.getRequestHeader();
        par.add(new BasicNameValuePair("phone", telphone_number));



        // The task is created and started at once with a loading message. The caller learns the
        // outcome only through onComplete, which is called from onPostExecute.
        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据...") {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Yields the response body, or "" when the status isn't 200 or the request throws.
                return requestServerWithPost(
                        "http://203.0.113.10:813/API/Huafei.asmx/HuafeiProduct",
                        par);

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                JSONObject obj;
                try {
                    // new JSONObject("") throws JSONException, so a failed request goes to the
                    // catch block rather than to the success test.
                    obj = new JSONObject(result);
                    // A missing or non-boolean "success" field also throws and ends in the catch.
                    // Both branches hand over the same raw string, so the caller has to read
                    // "success" itself.
                    if (obj.getBoolean("success")) {
                        onComplete.complete(result);
                    } else {
                        onComplete.complete(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Makes the callback fire even for empty or non-JSON bodies. After an HTTP
                    // 500, for example, result is "" and the callback receives "".
                    onComplete.complete(result);
                }
            }

        }.execute();

    }

    /**
     * 获取手机充值价格(新接口)
     *
     * @param ctx
     * @param telphone_number
     * @param onComplete
     */
    public static void callTelphoneLevelNew(final Activity ctx, String telphone_number,
                                            final OnProcessComplete<String> onComplete) {
        // Builds the same request as callTelphoneLevel, the header fields plus "phone", and posts
        // it to the same HuafeiProduct endpoint.
        final List<NameValuePair> par = App.getRequestHeader();
        par.add(new BasicNameValuePair("phone", telphone_number));



        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据...") {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                return requestServerWithPost(
                        "http://203.0.113.10:813/API/Huafei.asmx/HuafeiProduct",
                        par);

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                JSONObject obj;
                try {
                    // Parsing and the "success" test behave exactly as in callTelphoneLevel: every
                    // path ends in onComplete with the unmodified result.
                    obj = new JSONObject(result);
                    if (obj.getBoolean("success")) {
                        onComplete.complete(result);
                    } else {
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
     * 请求交易
     */
    public static void callCalculatePremium(final Activity ctx, String partnerID,
                                            String partnerKey, String equipment, String type,
                                            String amount, String mAccount, String phoneNumber, String rechargePlatform,String products,

                                            final OnProcessComplete<String> onComplete) {
        // getParams appends type, amount, phone, rechargePlatform and products, in that order, to
        // the header list. No other argument of this method reaches the request body.
        List<NameValuePair> par = getParams(partnerID, partnerKey, equipment,
                type, amount, mAccount, phoneNumber, rechargePlatform,products);


        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据...") {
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

                // RequestTrade is also the target of getTradeNumberForMallFragment, which sends
                // orderNumber in place of phone, rechargePlatform and products.
                return requestServerWithPost(
                        "http://203.0.113.10:813/API/Upmp.asmx/RequestTrade",
                        par);

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                JSONObject obj;
                try {
                    obj = new JSONObject(result);

                    // Whether "success" is true or false, the raw string is passed through, so
                    // error messages from the server stay in the string the caller parses.
                    if (obj.getBoolean("success")) {
                        onComplete.complete(result);
                    } else {

                        onComplete.complete(result);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete.complete(result);
                }
            }

        }.execute();
    }

    //获得订单号
    public static void getTradeNumberForMallFragment(final FragmentActivity ctx, String partnerID,
                                                     String partnerKey, String equipment, String type,
                                                     String amount, String mAccount, String orderNumber,

                                                     final OnProcessComplete<String> onComplete) {
        // Only type, amount and orderNumber are added after the header fields, in that order.
        List<NameValuePair> par = App.getRequestHeader();

        par.add(new BasicNameValuePair("type", type));
        par.add(new BasicNameValuePair("amount", amount));

        par.add(new BasicNameValuePair("orderNumber", orderNumber));


        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据...") {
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

                return requestServerWithPost(
                        "http://203.0.113.10:813/API/Upmp.asmx/RequestTrade",
                        par);

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // As in the other trade requests, a body that isn't JSON or lacks "success"
                    // still reaches onComplete via the catch block.
                    if (obj.getBoolean("success")) {
                        onComplete.complete(result);
                    } else {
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
     * 充值接口
     *
     * @param ctx
     * @param partnerID
     * @param partnerKey
     * @param equipment
     * @param mAccount
     * @param phone
     * @param value
     * @param orderNumber
     * @param onComplete
     */
    public static void HuafeiRecharge(final Activity ctx, String partnerID,
                                      String partnerKey, String equipment, String mAccount,
                                      String phone, String value, String orderNumber, String rechargePlatform,
                                      final OnProcessComplete<String> onComplete) {
        // getParamss appends phone, the value argument under the key "values", orderNumber and
        // rechargePlatform. Renaming the key would change what the server receives.
        final List<NameValuePair> par = getParamss(partnerID, partnerKey,
                equipment, mAccount, phone, value, orderNumber, rechargePlatform);


        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据...") {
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

                return requestServerWithPost(
                        "http://203.0.113.10:813/API/Huafei.asmx/HuafeiRecharge",
                        par);

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                JSONObject obj;
                try {
                    obj = new JSONObject(result);

                    // The parsed object isn't inspected. Parsing only decides whether a stack
                    // trace is printed, and the callback receives the raw string either way.
                    onComplete.complete(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete.complete(result);
                }
            }

        }.execute();
    }

    /*游戏充值*/
    public static void GamePointCard(final Activity ctx, String partnerID,
                                     String partnerKey, String equipment, String mAccount,
                                     String phone, String payMoney, String cardnum, String cardid,
                                     String orderNumber, final OnProcessComplete<String> onComplete) {
        // Header fields come first, then the five card fields in a fixed order.
        // UrlEncodedFormEntity keeps list order, so the body reads like
        // "...&phone=..&payMoney=..&cardnum=..&cardid=..&orderNumber=..".
        List<NameValuePair> param = App.getRequestHeader();


        param.add(new BasicNameValuePair("phone", phone));
        param.add(new BasicNameValuePair("payMoney", payMoney));
        param.add(new BasicNameValuePair("cardnum", cardnum));
        param.add(new BasicNameValuePair("cardid", cardid));
        param.add(new BasicNameValuePair("orderNumber", orderNumber));

        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据...") {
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

                // The endpoint is shared with ProductPayMoney, which sends the same five fields.
                return requestServerWithPost(
                        "http://203.0.113.10:813/API/Game.asmx/GamePointCard",
                        param);

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                JSONObject obj;
                try {
                    // Same pass-through as HuafeiRecharge: only invalid JSON changes anything, and
                    // then only by printing a stack trace.
                    obj = new JSONObject(result);

                    onComplete.complete(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete.complete(result);
                }
            }

        }.execute();
    }

    /**
     * 实物商品购买
     *
     * @param ctx
     * @param partnerID
     * @param partnerKey
     * @param equipment
     * @param mAccount
     * @param phone
     * @param payMoney
     * @param cardnum
     * @param cardid
     * @param orderNumber
     * @param onComplete
     */
    public static void ProductPayMoney(final FragmentActivity ctx, String partnerID,
                                       String partnerKey, String equipment, String mAccount,
                                       String phone, String payMoney, String cardnum, String cardid,
                                       String orderNumber, final OnProcessComplete<String> onComplete) {
        // Builds exactly the same fields as GamePointCard and posts them to the same
        // Game.asmx/GamePointCard endpoint. The two methods differ only in the activity type they
        // accept.
        List<NameValuePair> param = App.getRequestHeader();


        param.add(new BasicNameValuePair("phone", phone));
        param.add(new BasicNameValuePair("payMoney", payMoney));
        param.add(new BasicNameValuePair("cardnum", cardnum));
        param.add(new BasicNameValuePair("cardid", cardid));
        param.add(new BasicNameValuePair("orderNumber", orderNumber));

        new ProgressAsyncTask<Void, Void, String>(ctx, "正在加载数据...") {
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

                return requestServerWithPost(
                        "http://203.0.113.10:813/API/Game.asmx/GamePointCard",
                        param);

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                JSONObject obj;
                try {
                    // A body of "" throws here and is still delivered through the catch block.
                    obj = new JSONObject(result);

                    onComplete.complete(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete.complete(result);
                }
            }

        }.execute();
    }


    /**
     * 加载公告信息
     *
     * @param context
     * @param urls
     * @param partnerID
     * @param partnerKey
     * @param equipment
     * @param version
     * @param onComplete
     */
    public static void getNoticInfomation(final Activity context, String urls,
                                          String partnerID, String partnerKey, String equipment,
                                          String version, final OnProcessComplete<String> onComplete) {

        // The URL is supplied by the caller, and only the header fields are posted, so the server
        // sees no notice-specific parameters.
        new ProgressAsyncTask<Void, Void, String>(context, "加载公告信息...") {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {

                return requestServerWithPost(urls, App.getRequestHeader());

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Both branches pass the same value, so "" from a failed request reaches the
                // callback unchanged. The equals call on the literal already tolerates null.
                if (!"".equals(result) && result != null) {
                    onComplete.complete(result);
                } else {
                    onComplete.complete(result);
                }
            }
        }.execute();
    }

    /* 查询积分 */
    public static void QueryPoint(final Activity context, String urls,
                                  final OnProcessComplete<String> onComplete) {

        // Same shape as getNoticInfomation: a caller-supplied URL, a body of header fields only,
        // and the raw result forwarded without inspection.
        new ProgressAsyncTask<Void, Void, String>(context, "加载积分信息...") {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {

                return requestServerWithPost(urls, App.getRequestHeader());

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The callback has to treat "" as the failure signal, since no exception or status
                // code comes out of requestServerWithPost.
                if (!"".equals(result) && result != null) {
                    onComplete.complete(result);
                } else {
                    onComplete.complete(result);
                }
            }
        }.execute();
    }

    /* 直接Mall会员支付 */

    public static void MembersPayForMall(final FragmentActivity context, String partnerID,
                                         String partnerKey, String equipment, String version, String type,
                                         String amount, String mAccount, String Phone, String payPassowrd,
                                         String orderNumber, Boolean isOnlineCardPay, String cardId, final OnProcessComplete<String> onComplete) {
        // Adds the payment fields after the header fields. The key spellings "Phone" and
        // "payPassowrd" are sent exactly as written.
        List<NameValuePair> param = App.getRequestHeader();

        param.add(new BasicNameValuePair("type", type));
        param.add(new BasicNameValuePair("amount", amount));
        param.add(new BasicNameValuePair("Phone", Phone));
        param.add(new BasicNameValuePair("payPassowrd", payPassowrd));
        param.add(new BasicNameValuePair("orderNumber", orderNumber));
        // isOnlineCardPay is a boxed Boolean that the ternary unboxes, so null throws
        // NullPointerException before any task starts. True is sent as "1" and false as "0".
        param.add(new BasicNameValuePair("isOnlineCardPay", isOnlineCardPay ? "1" : "0"));
        param.add(new BasicNameValuePair("cardId", cardId));


        new ProgressAsyncTask<Void, Void, String>(context, "获得本地系统编号...") {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... arg0) {
                // MemberCardPay is also called by getOrderNumberWithMembersPay, which sends only
                // type, amount, Phone and payPassowrd.
                return requestServerWithPost(
                        "http://203.0.113.10:813/API/CardPay.asmx/MemberCardPay",
                        param);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // As in the other member-pay methods, the result is not parsed here. The callback
                // receives "" for every network or status failure.
                if (!"".equals(result) && result != null) {
                    onComplete.complete(result);
                } else {
                    onComplete.complete(result);
                }
            }
        }.execute();
    }

    /* 积分会员支付 */

    public static void JiFenPayForMall(final FragmentActivity context, String partnerID,
                                       String partnerKey, String equipment, String version, String type,
                                       String amount, String mAccount, String Phone, String payPassowrd,
                                       String orderNumber, final OnProcessComplete<String> onComplete) {
        // Sends the same fields as getOrderNumberWithMembersPay plus orderNumber, but to the
        // integral-pay endpoint instead of the card-pay one.
        List<NameValuePair> param = App.getRequestHeader();

        param.add(new BasicNameValuePair("type", type));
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
                // Only the endpoint separates points payment from card payment. The body carries
                // no flag for the server to tell them apart.
                return requestServerWithPost(
                        "http://203.0.113.10:813/API/IntegralPay.asmx/MemberIntegralPay",
                        param);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (!"".equals(result) && result != null) {
                    onComplete.complete(result);
                } else {
                    onComplete.complete(result);
                }
            }
        }.execute();
    }


    /**
     * 通过会员支付
     *
     * @param context
     * @param partnerID
     * @param partnerKey
     * @param equipment
     * @param version
     * @param type
     * @param amount
     * @param mAccount
     * @param onComplete
     */
    public static void getOrderNumberWithMembersPay(final Activity context, String partnerID,
                                                    String partnerKey, String equipment, String version, String type,
                                                    String amount, String mAccount, String Phone, String payPassowrd,
                                                    final OnProcessComplete<String> onComplete) {
        // Sends no order number, so this request carries only type, amount, Phone and payPassowrd
        // after the header fields.
        List<NameValuePair> param = App.getRequestHeader();

        param.add(new BasicNameValuePair("type", type));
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
                return requestServerWithPost(
                        "http://203.0.113.10:813/API/CardPay.asmx/MemberCardPay",
                        param);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Empty and non-empty results take the same path into onComplete.
                if (!"".equals(result) && result != null) {
                    onComplete.complete(result);
                } else {
                    onComplete.complete(result);
                }
            }
        }.execute();
    }

    /**
     * 执行http操作
     *
     * @param serverUrl 请求地址
     * @param params    请求参数
     * @return jsonString
     */
    public static String requestServerWithPost(String serverUrl,
                                               List<NameValuePair> params) {
        // Starts as "" and changes only when a 200 response is read. Any failure therefore returns
        // "" and never null from this method.
        String result = "";
        HttpPost request = new HttpPost(serverUrl);
        // A fresh client per call, closed in finally, so no connection is reused between requests.
        HttpClient client = new DefaultHttpClient();
        try {
            // Encodes params as application/x-www-form-urlencoded in UTF-8, so Chinese values
            // survive. A pair ("type", "1") becomes type=1, joined to its neighbours by &.
            HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            request.setEntity(entity);
            // The client's parameter set goes to ConnectionToService.useProxy before execution, so
            // whatever that method sets there applies to this request.
            connection.ConnectionToService.useProxy(client.getParams());
            // Prints the request object to standard output on every call.
            System.out.println("request>>>" + request);
            HttpResponse response = client.execute(request);
            // Only status 200 yields a body. Any other status, such as 404 or 500, leaves result
            // as "", which looks the same as a network exception.
            if (response.getStatusLine().getStatusCode() == 200) {

                // Reads the whole body as a string. With no charset in the response's
                // Content-Type, HttpClient decodes it as ISO-8859-1.
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            // Exceptions are caught here and only printed, so timeouts, unknown hosts and encoding
            // errors all return "".
            e.printStackTrace();
            System.out.println("异常了");
        } finally {
            // Runs on both paths and releases the client's connections. The body has already been
            // read into result, so closing here loses nothing.
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /*返回参数*/
    private static List<NameValuePair> getParams(String partnerID,
                                                 String partnerKey, String equipment2, String type, String amount,
                                                 String mAccount, String phone, String rechargePlatform,String products) {
        // Starts from the header list and appends type, amount, phone, rechargePlatform and
        // products in that order, which is the order they appear in the form body.
        List<NameValuePair> params = App.getRequestHeader();
        params.add(new BasicNameValuePair("type", type));

        params.add(new BasicNameValuePair("amount", amount));

        params.add(new BasicNameValuePair("phone", phone));

        params.add(new BasicNameValuePair("rechargePlatform", rechargePlatform));

        params.add(new BasicNameValuePair("products", products));

        return params;
    }

    /*接口参数*/
    private static List<NameValuePair> getParamss(String partnerID,
                                                  String partnerKey, String equipment, String mAccount,
                                                  String phone, String value, String orderNumber, String rechargePlatform) {
        // Same pattern for recharge: the header fields, then phone, the value under the key
        // "values", orderNumber and rechargePlatform.
        List<NameValuePair> params = App.getRequestHeader();
        params.add(new BasicNameValuePair("phone", phone));

        params.add(new BasicNameValuePair("values", value));

        params.add(new BasicNameValuePair("orderNumber", orderNumber));

        params.add(new BasicNameValuePair("rechargePlatform", rechargePlatform));

        return params;
    }




}
