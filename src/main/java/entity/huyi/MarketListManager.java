/*
 * Fetches a shop's product list and turns the reply into MarketList objects. A caller picks a
 * constructor to fill any of the three filter fields. getResponseString posts every filter that is
 * not an empty string after the shared request header. parseJson reads each element of the reply's
 * data array. Any parse failure yields null rather than a partial list.
 */
package entity.huyi;

import activity.App;

import android.annotation.SuppressLint;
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
 * 商品列表请求数据
 */
public class MarketListManager extends AbstractManager<List<MarketList>> {
	/**
	 * The filters are public, so they can also be set after construction. A field the chosen
	 * constructor leaves null is still sent, because the checks below skip only the empty string.
	 */
	public String itemCategoryId;
	public String shopId;
	public String shopEname;

	public MarketListManager(Context context) {
		super(context);
		TAG = this.getClass().getSimpleName();
	}
	
	public MarketListManager(Context context, String shopEname) {
		super(context);
		TAG = this.getClass().getSimpleName();
		this.shopEname=shopEname;
	}


	public MarketListManager(Context context, String itemCategoryId,
			String shopId) {
		super(context);
		TAG = this.getClass().getSimpleName();
		this.itemCategoryId = itemCategoryId;
		this.shopId = shopId;
	}
	
	public MarketListManager(Context context,String itemCategoryId, String shopId, String shopEname) {
		super(context);
		TAG = this.getClass().getSimpleName();
		this.shopEname = shopEname;
		this.itemCategoryId = itemCategoryId;
		this.shopId = shopId;
	}

	@SuppressLint("NewApi")
	@Override
	protected String getResponseString(Bundle bundleParam) {
		// For example, with itemCategoryId "" and shopId "7", the request carries shopId but no
		// itemCategoryId.
		List<NameValuePair> nvps = App.getRequestHeader();
		if(!"".equals(itemCategoryId)){
		nvps.add(new BasicNameValuePair("itemCategoryId", itemCategoryId));
		}
		if(!"".equals(shopId)){
		nvps.add(new BasicNameValuePair("shopId", shopId));
		}
		if(!"".equals(shopEname)){
		nvps.add(new BasicNameValuePair("shopEname", shopEname));
		}
		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context, "http://203.0.113.10:813/API/shop.asmx/getitems", nvps, false, true);
		return responseInfo.responseString;
	}

	@Override
	protected List<MarketList> parseJson(String responseString) {
		// Each data element becomes one MarketList. A missing key or wrong type in any element
		// throws, and the catch replaces the whole list with null. Callers must treat null as
		// failure; an empty list means the data array was empty.
		List<MarketList> productList = new ArrayList<MarketList>();
		try {
			JSONObject json = new JSONObject(responseString);
			JSONArray jsonArray = json.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MarketList temp = new MarketList();
				temp.iId = jsonObject.getInt("iId");
				temp.iNo = jsonObject.getString("iNo");
				temp.iSellerId = jsonObject.getInt("iSellerId");
				temp.iName = jsonObject.getString("iName");
				temp.iSubName = jsonObject.getString("iSubName");
				temp.iItemCategoryId = jsonObject.getInt("iItemCategoryId");
				temp.iMarketPrice = jsonObject.getDouble("iMarketPrice");
				temp.iPrice = jsonObject.getDouble("iPrice");
				temp.iUnit = jsonObject.getString("iUnit");
				temp.iQuantity = jsonObject.getDouble("iQuantity");
				temp.iPicture = jsonObject.getString("iPicture");
				temp.iIsPromote = jsonObject.getInt("iIsPromote");
				// The reply key is iPromotePrice, while the target field is spelled iPromptePrice.
				temp.iPromptePrice = jsonObject.getDouble("iPromotePrice");
				temp.iPromoteBTime = jsonObject.getString("iPromoteBTime");
				temp.iPromoteETime = jsonObject.getString("iPromoteETime");
				temp.iGiveIntegral = jsonObject.getDouble("iGiveIntegral");
				temp.iGiveMoney = jsonObject.getDouble("iGiveMoney");
				productList.add(temp);
			}

		} catch (Exception e) {
			productList = null;
			e.printStackTrace();
		}
		return productList;
	}

}
