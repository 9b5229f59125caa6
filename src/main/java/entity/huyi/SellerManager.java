/*
 * Fetches one seller's details by numeric id and maps the reply's data object onto a SellerEntity.
 * getResponseString sends sellerId as text. parseJson copies a subset of the fields and leaves the
 * rest of the entity at its defaults.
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
 * 获得商家详情
 *
 */
public class SellerManager extends AbstractManager<SellerEntity> {

    /**
     * Stays 0 when the one-argument constructor is used, and is then sent as "0".
     */
    private int sellerId = 0;

    public SellerManager(Context context) {
        super(context);
    }

    public SellerManager(Context context, int sellerId) {
        super(context);
        this.sellerId = sellerId;
    }

    @Override
    protected String getResponseString(Bundle data) {
        List<NameValuePair> params = App.getRequestHeader();
        params.add(new BasicNameValuePair("sellerId", "" + sellerId));
        ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context, "http://203.0.113.1:813/API/shop.asmx/getseller", params, false, true);
        return responseInfo.responseString;
    }

    @Override
    protected SellerEntity parseJson(String responseString) {
        SellerEntity dataBean = new SellerEntity();
        // A null or empty reply skips parsing and returns the all-default entity, not null.
        if (responseString != null && !responseString.equals("")) {
            try {
                JSONObject obj = new JSONObject(responseString);
                JSONObject localObject = obj.getJSONObject("data");

                // Only these eleven keys are read; bIntro, bAddress, the phone fields, bQQ,
                // bCustomer and itemModelList keep their defaults.
                dataBean.bId = localObject.getInt("bId");
                dataBean.bNo = localObject.getString("bNo");
                dataBean.bAccount = localObject.getString("bAccount");
                dataBean.bParentId = localObject.getInt("bParentId");
                dataBean.bType = localObject.getInt("bType");
                dataBean.bPartner = localObject.getString("bPartner");
                dataBean.bOrgName = localObject.getString("bOrgName");
                dataBean.bName = localObject.getString("bName");
                dataBean.bShopTitle = localObject.getString("bShopTitle");
                dataBean.bShopLogo = localObject.getString("bShopLogo");
                dataBean.bShopIntro = localObject.getString("bShopIntro");
            } catch (Exception e) {
                // A missing key or bad JSON returns null, so callers see three outcomes: defaults
                // for no reply, null for a broken one, and a filled entity otherwise.
                dataBean = null;
                e.printStackTrace();
            }
        }
        return dataBean;
    }
}
