/*
 * Loads one seller and its products into a single SellerAndProducts. getResponseString posts the
 * public sellerId string unchanged. parseJson reads the reply's data array with the same
 * per-seller and per-product mapping as SellerAndProductManager, but keeps one bean instead of a
 * list.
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取指定商户及对应的商品
 *
 */
public class SingleSellerAndProductManager extends AbstractManager<SellerAndProducts> {

    /**
     * Public and mutable, so callers using the one-argument constructor can assign it later;
     * getResponseString reads it at request time.
     */
    public String sellerId;

    public SingleSellerAndProductManager(Context context) {
        super(context);

    }
    public SingleSellerAndProductManager(Context context,String sellerId) {
        super(context);
        this.sellerId = sellerId;
    }

    @Override
    protected String getResponseString(Bundle data) {
        List<NameValuePair> params = App.getRequestHeader();
        params.add(new BasicNameValuePair("sellerId",sellerId));
        ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context, "http://203.0.113.1:813/API/shop.asmx/getselleritem", params, false, true);
        return responseInfo.responseString;
    }

    @Override
    protected SellerAndProducts parseJson(String responseString) {
        // Starts null, so a reply whose data array is empty returns null just like a failed parse.
        SellerAndProducts sellerDataBean = null;
        try {
            JSONObject obj = new JSONObject(responseString);
            JSONArray jsonArray = obj.getJSONArray("data");
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A fresh bean is created for every array entry, so with several entries the
                // returned bean holds the last one; for example, two sellers give the second.
                sellerDataBean = new SellerAndProducts();
                sellerDataBean.sellerId = jsonObject.getString("bId");
                sellerDataBean.sellerNo = jsonObject.getString("bNo");
                sellerDataBean.sellerAccount = jsonObject.getString("bAccount");
                sellerDataBean.bOrgName = jsonObject.getString("bOrgName");
                sellerDataBean.bName = jsonObject.getString("bName");
                // A missing itemModelList on any entry sends control to the catch, and the result
                // becomes null.
                JSONArray productarray = jsonObject.getJSONArray("itemModelList");
                int length = productarray.length();
                for(int j = 0;j < length;j++){
                    JSONObject jsonObject2 = productarray.getJSONObject(j);
                    MarketList i_MarketInfo = new MarketList();
                    i_MarketInfo.iId = jsonObject2.getInt("iId");
                    i_MarketInfo.iNo = jsonObject2.getString("iNo");
                    i_MarketInfo.iSellerId = jsonObject2.getInt("iSellerId");
                    i_MarketInfo.iName = jsonObject2.getString("iName");
                    i_MarketInfo.iSubName = jsonObject2.getString("iSubName");
                    i_MarketInfo.iItemCategoryId = jsonObject2.getInt("iItemCategoryId");
                    i_MarketInfo.iMarketPrice = jsonObject2.getDouble("iMarketPrice");
                    i_MarketInfo.iPrice = jsonObject2.getDouble("iPrice");
                    i_MarketInfo.iUnit = jsonObject2.getString("iUnit");
                    i_MarketInfo.iQuantity = jsonObject2.getDouble("iQuantity");
                    i_MarketInfo.iPicture = jsonObject2.getString("iPicture");
                    i_MarketInfo.iIsPromote = jsonObject2.getInt("iIsPromote");
                    // The iPromotePrice key feeds the iPromptePrice field, as in the list version.
                    i_MarketInfo.iPromptePrice = jsonObject2.getDouble("iPromotePrice");
                    i_MarketInfo.iPromoteBTime = jsonObject2.getString("iPromoteBTime");
                    i_MarketInfo.iPromoteETime = jsonObject2.getString("iPromoteETime");
                    i_MarketInfo.iGiveIntegral = jsonObject2.getDouble("iGiveIntegral");
                    i_MarketInfo.iGiveMoney = jsonObject2.getDouble("iGiveMoney");
                    // Products accumulate only on the current bean, so each seller's list starts
                    // empty.
                    sellerDataBean.productList.add(i_MarketInfo);
                }
            }
        } catch (Exception e) {
            // A failure discards even a fully parsed earlier bean.
            sellerDataBean = null;
            e.printStackTrace();
        }
        return sellerDataBean;
    }
}
