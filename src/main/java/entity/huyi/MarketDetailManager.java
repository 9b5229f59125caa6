/*
 * Fetches one item by id and parses it into a MarketDetail. getResponseString sends productId as
 * the itemId pair; parseJson reads the reply's data object, where most keys are required and three
 * parts are optional. A missing required key makes the result null, while failures in the optional
 * parts only leave fallback values.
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

public class MarketDetailManager extends AbstractManager<MarketDetail> {

	/**
	 * Defaults to 0 when the one-argument constructor is used, and is then sent as "0"; a value of
	 * 42 goes out as "42".
	 */
	public int productId;

	public MarketDetailManager(Context context) {
		super(context);
		TAG = getClass().getSimpleName();
	}

	public MarketDetailManager(Context context, int productId) {
		super(context);
		TAG = getClass().getSimpleName();
		this.productId = productId;
	}

	@Override
	protected String getResponseString(Bundle params) {
		List<NameValuePair> data = App.getRequestHeader();
		data.add(new BasicNameValuePair("itemId", productId + ""));

		ResponseInfo ri = CSInteraction.getInstance().requestServerWithPost(
				context,
				"http://203.0.113.10:813/API/shop.asmx/getitem", data,
				false, true);
		return ri.responseString;
	}

	@Override
	protected MarketDetail parseJson(String responseString) {
		MarketDetail marketDetail = null;

		try {
			JSONObject json = new JSONObject(responseString)
					.getJSONObject("data");

			marketDetail = new MarketDetail();

			marketDetail.iId = json.getInt("iId");
			marketDetail.iNo = json.getString("iNo");
			marketDetail.iSellerId = json.getInt("iSellerId");
			marketDetail.iName = json.getString("iName");
			marketDetail.iSubName = json.getString("iSubName");
			marketDetail.iItemCategoryId = json.getInt("iItemCategoryId");
			marketDetail.iMarketPrice = json.getDouble("iMarketPrice");
			marketDetail.iPrice = json.getDouble("iPrice");
			marketDetail.iUnit = json.getString("iUnit");
			marketDetail.iQuantity = json.getDouble("iQuantity");
			marketDetail.iPicture = json.getString("iPicture");
			marketDetail.iIsPromote = json.getInt("iIsPromote");
			// Every key up to isVirtualGoods is required; the first missing one jumps to the outer
			// catch.
			marketDetail.iPromoteType = json.getInt("iPromoteType");
			
			//促销倒计时
			marketDetail.iPromoteCountDownTimer = json.getInt("iPromoteCountDownTimer");
			
			marketDetail.iPromotePrice = json.getDouble("iPromotePrice");
			marketDetail.iPromoteBTime = json.getString("iPromoteBTime");
			marketDetail.iPromoteETime = json.getString("iPromoteETime");
			marketDetail.iGiveIntegral = json.getDouble("iGiveIntegral");
			marketDetail.iGiveMoney = json.getDouble("iGiveMoney");
			marketDetail.iDescription = json.getString("iDescription");
			marketDetail.iCoreVipGiveIntegral = json.getDouble("iCoreVipGiveIntegral");
			marketDetail.isVirtualGoods = json.getBoolean("isVirtualGoods");
			
			// 返回可能没有该字段,容错处理

			try{
				marketDetail.iSellerName = json.getString("iSellerName");
				
			}catch(Exception e){
				marketDetail.iSellerName = "";
			}
			
			// A missing or unreadable iIsZMQ counts as false.
			try{
				marketDetail.iIsZMQ = json.getBoolean("iIsZMQ");
			}catch(Exception e){
				marketDetail.iIsZMQ = false;
			}
			
			try {
				JSONArray jsonArray = json.getJSONArray("itemPictureList");
				// The array is sized before the loop, so if element i lacks ipImg, entries from i
				// on stay null: with three pictures and the second broken, only images[0] is set.
				marketDetail.images = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					String ipImg = jsonArray.getJSONObject(i).getString(
							"ipImg");
					marketDetail.images[i] = ipImg;
				}
			} catch (Exception e) {
				// Picture errors are only printed; the detail is still returned.
				e.printStackTrace();
			}
		} catch (Exception e2) {
			// Null is the only failure signal; a detail built up to this point is dropped.
			marketDetail = null;
			e2.printStackTrace();
		}

		return marketDetail;
	}

}
