/*
 * Fetches a seller's products as a list of MarketDetail. getResponseString always sends both
 * sellerId and itemId, and each defaults to 0 when its constructor does not set it. parseJson maps
 * each element of the reply's data array to one MarketDetail. That mapping includes promotion
 * type, countdown and VIP integral fields that the MarketList parsers in this package do not read.
 */
package entity.huyi;

import activity.App;

import android.content.Context;
import android.os.Bundle;

import connection.CSInteraction;
import connection.ResponseInfo;

import entity.AbstractManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商家的商品列表
 *
 */
public class SellerProductsManager extends AbstractManager<List<MarketDetail>> {
    /**
     * Both ids are sent on every request; for example new SellerProductsManager(ctx, 7) posts
     * sellerId=7 and itemId=0.
     */
    private int sellerId = 0;
    private int itemId = 0;

    public SellerProductsManager(Context context) {
        super(context);

    }

    public SellerProductsManager(Context context, int sellerId) {
        super(context);
        this.sellerId = sellerId;
    }


    public SellerProductsManager(Context context, int sellerId, int itemId) {
        super(context);
        this.sellerId = sellerId;
        this.itemId = itemId;
    }

    @Override
    protected String getResponseString(Bundle data) {
        List<NameValuePair> params = App.getRequestHeader();
        params.add(new BasicNameValuePair("sellerId", "" + sellerId));
        params.add(new BasicNameValuePair("itemId", "" + itemId));
        ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context, "http://203.0.113.1:813/API/shop.asmx/getselleritems", params, false, true);
        return responseInfo.responseString;
    }

    @Override
    protected List<MarketDetail> parseJson(String responseString) {
        List<MarketDetail> dataList = new ArrayList<MarketDetail>();
        try {
            // A null or empty reply yields an empty list rather than null.
            if (responseString != null && !responseString.equals("")) {
                JSONObject obj = new JSONObject(responseString);
                JSONArray localJa = obj.getJSONArray("data");
                for (int i = 0; i < localJa.length(); i++) {
                    JSONObject localJo = localJa.getJSONObject(i);
                    MarketDetail i_MarketInfo = new MarketDetail();
                    i_MarketInfo.iId = localJo.getInt("iId");
                    i_MarketInfo.iNo = localJo.getString("iNo");
                    i_MarketInfo.iSellerId = localJo.getInt("iSellerId");
                    i_MarketInfo.iName = localJo.getString("iName");
                    i_MarketInfo.iSubName = localJo.getString("iSubName");
                    i_MarketInfo.iItemCategoryId = localJo.getInt("iItemCategoryId");
                    // Numeric fields use getDouble, so an integer price such as 5 is stored as
                    // 5.0.
                    i_MarketInfo.iMarketPrice = localJo.getDouble("iMarketPrice");
                    i_MarketInfo.iPrice = localJo.getDouble("iPrice");
                    i_MarketInfo.iUnit = localJo.getString("iUnit");
                    i_MarketInfo.iQuantity = localJo.getDouble("iQuantity");
                    i_MarketInfo.iPicture = localJo.getString("iPicture");
                    i_MarketInfo.iIsPromote = localJo.getInt("iIsPromote");
                    // iPromoteType and iPromoteCountDownTimer are required ints here; a product
                    // lacking either makes the whole parse fail.
                    i_MarketInfo.iPromoteType = localJo.getInt("iPromoteType");
                    i_MarketInfo.iPromoteCountDownTimer = localJo.getInt("iPromoteCountDownTimer");
                    // Unlike the MarketList parsers, the promoted price here goes to a field
                    // spelled iPromotePrice.
                    i_MarketInfo.iPromotePrice = localJo.getDouble("iPromotePrice");
                    i_MarketInfo.iPromoteBTime = localJo.getString("iPromoteBTime");
                    i_MarketInfo.iPromoteETime = localJo.getString("iPromoteETime");
                    i_MarketInfo.iGiveIntegral = localJo.getDouble("iGiveIntegral");
                    i_MarketInfo.iGiveMoney = localJo.getDouble("iGiveMoney");
                    // iCoreVipGiveIntegral is also required, so every product in the reply must
                    // include it.
                    i_MarketInfo.iCoreVipGiveIntegral = localJo.getDouble("iCoreVipGiveIntegral");

                    dataList.add(i_MarketInfo);
                }
            }
        } catch (Exception e) {
            // Any failure returns null and discards products already parsed, so null means a
            // broken reply and an empty list means no products or no reply.
            dataList = null;
            e.printStackTrace();
        }
        return dataList;
    }
}
