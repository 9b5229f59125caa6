/*
 * Converts a JSON response into MarketList product entries, one for each element of "data".
 * getResult does the parsing and returns the "success" flag, and getHotgoodList then returns the
 * entries gathered so far. Ids and flags are read as ints, prices, quantities and rewards as
 * doubles, and names and times as strings. Any failure is caught and returns false.
 */
package com.bririren.phone.logic.parser;

import entity.huyi.MarketList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotgoodParseHandler {
	private String dataSource;

	/**
	 * Appended to by every getResult call and never cleared.
	 */
	private List<MarketList> hotgoodList = new ArrayList<MarketList>();

	public HotgoodParseHandler(String jsonResult) {
		this.dataSource = jsonResult;
	}

	public boolean getResult() {
		boolean result = false;
		try {

			boolean success = new JSONObject(dataSource).getBoolean("success");
			if (success) {
				JSONArray jsonArray = new JSONObject(dataSource)
						.getJSONArray("data");

				// An empty array skips the loop and returns true with an empty list.
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						MarketList marketList = new MarketList();
						marketList.iId = jsonObject.getInt("iId");
						marketList.iNo = jsonObject.getString("iNo");
						marketList.iSellerId = jsonObject.getInt("iSellerId");
						marketList.iName = jsonObject.getString("iName");
						marketList.iSubName = jsonObject.getString("iSubName");
						marketList.iItemCategoryId = jsonObject
								.getInt("iItemCategoryId");
						marketList.iMarketPrice = jsonObject
								.getDouble("iMarketPrice");
						marketList.iPrice = jsonObject.getDouble("iPrice");
						marketList.iUnit = jsonObject.getString("iUnit");
						marketList.iQuantity = jsonObject.getDouble("iQuantity");
						marketList.iPicture = jsonObject.getString("iPicture");
						marketList.iIsPromote = jsonObject.getInt("iIsPromote");
						// The key read is "iPromotePrice", while the field it fills is named
						// iPromptePrice.
						marketList.iPromptePrice = jsonObject
								.getDouble("iPromotePrice");
						marketList.iPromoteBTime = jsonObject
								.getString("iPromoteBTime");
						marketList.iPromoteETime = jsonObject
								.getString("iPromoteETime");
						marketList.iGiveIntegral = jsonObject.getDouble("iGiveIntegral");
						marketList.iGiveMoney = jsonObject.getDouble("iGiveMoney");

						// Only iSellerName is optional: a missing key becomes an empty string
						// instead of failing the whole parse.
						try {
							marketList.iSellerName = jsonObject
									.getString("iSellerName");
						} catch (Exception e) {
							marketList.iSellerName = "";
						}

						// Unlike the seller name, this key is required. If it is absent, the
						// remaining items are skipped and the method returns false.
						marketList.iCoreVipGiveIntegral = jsonObject
								.getDouble("iCoreVipGiveIntegral");
						hotgoodList.add(marketList);
					}
				}
			}
			result = success;
		} catch (Exception e) {
			// Entries added before the exception stay in hotgoodList.
			result = false;
		}
		return result;
	}

	public List<MarketList> getHotgoodList() {
		return hotgoodList;
	}

	public void setHotgoodList(List<MarketList> hotgoodList) {
		this.hotgoodList = hotgoodList;
	}

}
