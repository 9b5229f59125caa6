/*
 * Queries one order by item id and phone number and turns the reply into a SearchOrder.
 * getResponseString posts the two constructor values after the shared request header entries.
 * parseJson reads the reply's success flag, then fills the order fields on success or the error
 * message otherwise.
 */
package entity.huyi;

import activity.App;

import android.content.Context;
import android.os.Bundle;

import connection.CSInteraction;
import connection.ResponseInfo;

import entity.AbstractManager;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取订单返回数据
 *
 */
public class SearchOrderManager extends AbstractManager<SearchOrder>{

    /**
     * Both values are fixed at construction and sent unchanged as the itemId and Phone form
     * fields.
     */
    private String itemId;
    private String Phone;

    public SearchOrderManager(Context context, String itemId, String Phone) {
        super(context);
        TAG = getClass().getSimpleName();
        this.itemId = itemId;
        this.Phone = Phone;
    }

    @Override
    protected String getResponseString(Bundle data) {
        List<NameValuePair> params = App.getRequestHeader();
        params.add(new BasicNameValuePair("itemId", itemId));
        params.add(new BasicNameValuePair("Phone", Phone));
        ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context, "http://203.0.113.1:813/API/bsearch.asmx/searchorder", params, false, true);
        return responseInfo.responseString;
    }

    /**
     * 解析json
     */
    @Override
    protected SearchOrder parseJson(String responseString) {
        SearchOrder searchOrder = new SearchOrder();

        try {
            System.out.println("responseString>>>>>>>>>>>>>"+responseString);
            JSONObject obj = new JSONObject(responseString);
            // success decides which branch runs; a missing or non-boolean success lands in the
            // catch with state false.
            searchOrder.state = obj.getBoolean("success");
            if(searchOrder.state) {
                JSONObject json = obj.getJSONObject("data");
                searchOrder.partnerID = json.getString("partnerID");
                searchOrder.equipment = json.getString("equipment");
                // itemId comes back as an int even though it is sent as a string.
                searchOrder.itemId = json.getInt("itemId");
                searchOrder.code = json.getString("code");
                searchOrder.Phone = json.getString("Phone");
                searchOrder.mAccount = json.getString("mAccount");
            } else {
                searchOrder.error_msg = obj.getString("error_msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure marks the order as failed, but fields assigned before the failing
            // key keep their values, so callers should check state before reading them.
            searchOrder.state = false;
        }
        return searchOrder;
    }
}
