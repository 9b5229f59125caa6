/*
 * Fetches a two-level category tree and parses it into MarketCategroy records, each holding its
 * MarketItemCategroy children. getResponseString posts only the header pairs; parseJson walks the
 * outer data array and, for each element, its itemCategoryInfoList array. Every key at both levels
 * is required, so a gap anywhere makes the whole result null.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class MarketCategoryManager extends
		AbstractManager<ArrayList<MarketCategroy>> {

	public MarketCategoryManager(Context context) {
		super(context);
		TAG = getClass().getSimpleName();
	}

	@Override
	protected String getResponseString(Bundle params) {
		List<NameValuePair> data = App.getRequestHeader();
		
		ResponseInfo ri = CSInteraction.getInstance().requestServerWithPost(context, "http://203.0.113.10:813/API/shop.asmx/getsupermarketitemcategory", data, false, true);
		return ri.responseString;
	}

	@Override
	protected ArrayList<MarketCategroy> parseJson(String responseString) {
		ArrayList<MarketCategroy> marketCategroyList = new ArrayList<MarketCategroy>();
		try {
			JSONArray jsonArray = new JSONObject(responseString).getJSONArray("data");
			// Prints the raw data array to standard output on every parse that gets this far.
			System.out.println("jsonArray>>>>>>" + jsonArray);
			for (int i = 0, n = jsonArray.length(); i < n; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				MarketCategroy marketCategory = new MarketCategroy();
				marketCategory.marketId = jsonObject.getString("saId");
				marketCategory.marketName = jsonObject.getString("saName");
				marketCategory.marketEname = jsonObject.getString("saEname");
				marketCategory.saIcon = jsonObject.getString("saIcon");
					
				// The nested array must exist even if empty; an empty one leaves the category with
				// an empty child list, because MarketCategroy creates that list in its
				// constructor.
				JSONArray marketItemJsonArray = jsonObject.getJSONArray("itemCategoryInfoList");
				for (int j = 0, J = marketItemJsonArray.length(); j < J; j++) {

					JSONObject itemObject = marketItemJsonArray.getJSONObject(j);

					if (itemObject != null) {

						MarketItemCategroy marketItemCategory = new MarketItemCategroy();
						marketItemCategory.itemCategoryId = itemObject.getString("icId");
						marketItemCategory.itemCategoryName = itemObject.getString("icName");
						// The child's icParentId value is kept as whichCategoryIn.
						marketItemCategory.whichCategoryIn = itemObject.getString("icParentId");
						marketItemCategory.icIcon = itemObject.getString("icIcon");

						marketCategory.marketItemCategoryList
								.add(marketItemCategory);
					}
				}
				// A category is added only after all of its children have parsed.
				marketCategroyList.add(marketCategory);
			}
		} catch (Exception e2) {
			marketCategroyList = null;
			e2.printStackTrace();
		}
		return marketCategroyList;
	}

}
