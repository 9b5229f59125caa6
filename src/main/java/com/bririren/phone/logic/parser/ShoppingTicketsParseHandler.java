/*
 * Parses the "data" array of a JSON response into a list of UserOrderData entries. Ids and types
 * are read as ints, names and class as strings, and the amount as a double. getResult returns the
 * "success" flag, and any failure gives false.
 */
package com.bririren.phone.logic.parser;

import entity.UserOrderData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingTicketsParseHandler {

	private String dataSource;

	/**
	 * Filled only by getResult and never cleared, so each call appends.
	 */
	private List<UserOrderData> datas = new ArrayList<UserOrderData>();

	public ShoppingTicketsParseHandler(String jsonResult) {
		this.dataSource = jsonResult;
	}

	public boolean getResult() {
		boolean result = false;
		try {

			boolean success = new JSONObject(dataSource).getBoolean("success");
			if (success) {
				JSONArray jsonArray = new JSONObject(dataSource)
						.getJSONArray("data");

				// An empty array leaves the list empty and still returns true.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					UserOrderData item = new UserOrderData();
					item.aId = json.getInt("aId");
					item.aUseType = json.getInt("aUseType");
					item.aUseTypeName = json.getString("aUseTypeName");
					item.aClassType = json.getInt("aClassType");
					item.aClassTypeName = json.getString("aClassTypeName");

					item.aClass = json.getString("aClass");
					// aMoney accepts an integer or a decimal JSON number. A missing key stops the
					// loop, and items added earlier are kept.
					item.aMoney = json.getDouble("aMoney");
					item.aMemo = json.getString("aMemo");

					datas.add(item);
				}
			}

			result = success;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	public List<UserOrderData> getDatas() {
		return datas;
	}

	public void setDatas(List<UserOrderData> datas) {
		this.datas = datas;
	}

}
