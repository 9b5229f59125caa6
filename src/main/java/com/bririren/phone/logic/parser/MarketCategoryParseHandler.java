/*
 * Parses a two-level category tree. Each element of "data" becomes a MarketCategroy, and its
 * "itemCategoryInfoList" array becomes the MarketItemCategroy entries added to that category's
 * marketItemCategoryList. getResult returns the "success" flag and fills marketCategroyList, and
 * any exception gives false.
 */
package com.bririren.phone.logic.parser;

import entity.huyi.MarketCategroy;
import entity.huyi.MarketItemCategroy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketCategoryParseHandler {
	private String dataSource;

	/**
	 * Grows with every getResult call; nothing clears it.
	 */
	private List<MarketCategroy> marketCategroyList = new ArrayList<MarketCategroy>();

	public MarketCategoryParseHandler(String jsonResult) {
		this.dataSource = jsonResult;
	}

	public boolean getResult() {
		boolean result = false;
		try {
			JSONObject json = new JSONObject(dataSource);
			boolean success = json.getBoolean("success");
			if (success) {
				JSONArray jsonArray = json.getJSONArray("data");

				// The length is read once before the loop rather than on every pass.
				int jsonArrayLength = jsonArray.length();

				for (int i = 0; i < jsonArrayLength; i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					MarketCategroy marketCategory = new MarketCategroy();
					marketCategory.marketId = jsonObject.getString("saId");
					marketCategory.marketName = jsonObject.getString("saName");
					marketCategory.marketEname = jsonObject.getString("saEname");
					marketCategory.saIcon = jsonObject.getString("saIcon");

					// Every category needs this array. A category without it throws, ending the
					// whole parse with false.
					JSONArray marketItemJsonArray = jsonObject
							.getJSONArray("itemCategoryInfoList");

					int marketItemJsonArrayLength = marketItemJsonArray
							.length();

					for (int j = 0; j < marketItemJsonArrayLength; j++) {

						JSONObject itemObject = marketItemJsonArray
								.getJSONObject(j);

						if (itemObject != null) {
							MarketItemCategroy marketItemCategory = new MarketItemCategroy();
							marketItemCategory.itemCategoryId = itemObject
									.getString("icId");
							marketItemCategory.itemCategoryName = itemObject
									.getString("icName");
							// The item's "icParentId" value is kept as text in whichCategoryIn.
							marketItemCategory.whichCategoryIn = itemObject
									.getString("icParentId");
							marketItemCategory.icIcon = itemObject
									.getString("icIcon");

							marketCategory.marketItemCategoryList
									.add(marketItemCategory);
						}
					}

					// A category is added only after all its items have parsed, so a failure
					// partway through a category drops that category but keeps the earlier ones.
					marketCategroyList.add(marketCategory);
				}
			}

			result = success;
		} catch (Exception e) {

			result = false;
		}

		return result;
	}

	public List<MarketCategroy> getMarketCategroyList() {
		return marketCategroyList;
	}

	public void setMarketCategroyList(List<MarketCategroy> marketCategroyList) {
		this.marketCategroyList = marketCategroyList;
	}
}
