/*
 * Fetches a list of items from the shop service and turns the reply into AllSellersList records.
 * Constructors store optional filter strings in public fields. getResponseString appends each
 * filter that is non-null and non-empty to the header pairs from App.getRequestHeader and posts
 * them. parseJson reads the reply's data array into records, one per element. Any parse failure
 * makes the whole result null rather than a partial list.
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

public class AllSellersListManager extends AbstractManager<List<AllSellersList>>{
	
	/**
	 * Each filter may be null or empty, and is then left out of the request; being public, the
	 * fields can be changed after construction.
	 */
	public String itemCategoryId;
	public String shopEname;
	public String shopId;

	public AllSellersListManager(Context context) {
		super(context);
		TAG = getClass().getSimpleName();
	}
	
	public AllSellersListManager(Context context, String itemCategoryId,
			String shopId) {
		super(context);
		TAG = getClass().getSimpleName();
		this.itemCategoryId = itemCategoryId;
		this.shopId = shopId;
	}
	
	public AllSellersListManager(Context context, String shopEname) {
		super(context);
		TAG = getClass().getSimpleName();
		this.shopEname = shopEname;
	}
	
	public AllSellersListManager(Context context, String itemCategoryId,
			String shopId, String shopEname) {
		super(context);
		TAG = getClass().getSimpleName();
		this.shopEname = shopEname;
		this.itemCategoryId = itemCategoryId;
		this.shopId = shopId;
	}

	@SuppressLint("NewApi")
	@Override
	protected String getResponseString(Bundle params) {
		List<NameValuePair> data = App.getRequestHeader();
		
		// Only non-blank filters are sent: with itemCategoryId "5", shopId "" and shopEname null,
		// the post carries just itemCategoryId=5 on top of the header pairs.
		if (itemCategoryId != null && !"".equals(itemCategoryId))
			data.add(new BasicNameValuePair("itemCategoryId", itemCategoryId));
		if (shopId != null && !"".equals(shopId))
			data.add(new BasicNameValuePair("shopId", shopId));
		if (shopEname != null && !"".equals(shopEname)) {
			data.add(new BasicNameValuePair("shopEname", shopEname));
		}

		ResponseInfo ri = CSInteraction.getInstance().requestServerWithPost(
				context, "http://203.0.113.10:813/API/shop.asmx/getitems",
				data, false, true);
		return ri.responseString;
	}

	@Override
	protected List<AllSellersList> parseJson(String responseString) {
		List<AllSellersList> cards = new ArrayList<AllSellersList>();
		
		try {
			// Malformed JSON or a reply without a data array throws here and lands in the catch
			// below.
			JSONArray jsArray = new JSONObject(responseString)
					.getJSONArray("data");

			for (int i = 0; i < jsArray.length(); i++) {
				
				JSONObject job = jsArray.getJSONObject(i);
				
				AllSellersList allSellersList = new AllSellersList();
				
				// Every key is required; one missing or mistyped value in any element aborts the
				// whole loop.
				allSellersList.iId = job.getInt("iId");
				allSellersList.iNo = job.getString("iNo");
				allSellersList.iSellerId = job.getInt("iSellerId");
				allSellersList.iName = job.getString("iName");
				allSellersList.iSubName = job.getString("iSubName");
				allSellersList.iItemCategoryId = job.getInt("iItemCategoryId");
				allSellersList.iMarketPrice = job.getDouble("iMarketPrice");
				allSellersList.iPrice = job.getDouble("iPrice");
				allSellersList.iUnit = job.getString("iUnit");
				allSellersList.iQuantity = job.getDouble("iQuantity");
				allSellersList.iPicture = job.getString("iPicture");
				allSellersList.iIsPromote = job.getInt("iIsPromote");
				allSellersList.iPromotePrice = job.getDouble("iPromotePrice");
				allSellersList.iPromoteBTime = job.getString("iPromoteBTime");
				allSellersList.iPromoteETime = job.getString("iPromoteETime");
				allSellersList.iGiveIntegral = job.getDouble("iGiveIntegral");
				allSellersList.iGiveMoney = job.getDouble("iGiveMoney");
				allSellersList.iCoreVipGiveIntegral = job.getDouble("iCoreVipGiveIntegral");
				
				cards.add(allSellersList);
				
			}
		} catch (Exception e2) {
			// Null, not an empty list, marks failure, so callers must tell it apart from an empty
			// data array, which yields an empty list.
			cards = null;
			e2.printStackTrace();
		}

		return cards;
	}

}
