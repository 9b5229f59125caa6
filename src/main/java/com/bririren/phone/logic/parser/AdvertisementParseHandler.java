/*
 * Turns a JSON response string into a list of Advertisement objects. The constructor only stores
 * the string. getResult does the parsing and returns the top-level "success" flag, after which
 * getAdvertisements yields what was collected. Malformed JSON or any missing or mistyped key is
 * caught and reported as false rather than thrown.
 */
package com.bririren.phone.logic.parser;

import entity.Advertisement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementParseHandler {

	private String dataSource;

	/**
	 * Starts empty and only grows through getResult. Nothing clears it, so calling getResult twice
	 * adds every advertisement again.
	 */
	private List<Advertisement> advertisements = new ArrayList<Advertisement>();

	public AdvertisementParseHandler(String jsonResult) {
		this.dataSource = jsonResult;
	}

	public boolean getResult() {
		boolean result = false;
		try {

			// The string is parsed here and again below to reach "data". A missing "success" key
			// throws and ends in false.
			boolean success = new JSONObject(dataSource).getBoolean("success");
			if (success) {
				JSONArray jsonArray = new JSONObject(dataSource)
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonData = jsonArray.getJSONObject(i);

					// Every key is read with a strict getter, so one absent field stops the loop.
					// Items added before it stay in the list while the method returns false. For
					// example, with three entries where the second lacks "amMemo", the list keeps
					// one entry.
					Advertisement advertisement = new Advertisement();
					advertisement.amId = jsonData.getInt("amId");
					advertisement.amTitle = jsonData.getString("amTitle");
					advertisement.amDesc = jsonData.getString("amDesc");
					advertisement.amText = jsonData.getString("amText");
					advertisement.amImg = jsonData.getString("amImg");
					advertisement.amImgNormal = jsonData
							.getString("amImgNormal");

					advertisement.amAttach = jsonData.getString("amAttach");
					advertisement.amAdvManager = jsonData
							.getString("amAdvManager");
					advertisement.amAdvType = jsonData.getInt("amAdvType");
					advertisement.amPostion = jsonData.getInt("amPostion");
					advertisement.amUrlType = jsonData.getString("amUrlType");
					advertisement.amUrl = jsonData.getString("amUrl");
					advertisement.amPointCount = jsonData
							.getDouble("amPointCount");
					advertisement.amPoint = jsonData.getDouble("amPoint");
					advertisement.amAuditState = jsonData
							.getInt("amAuditState");
					advertisement.amViewCount = jsonData.getInt("amViewCount");
					advertisement.amCommentCount = jsonData
							.getInt("amCommentCount");
					advertisement.amMemo = jsonData.getString("amMemo");
					advertisement.amSort = jsonData.getInt("amSort");
					advertisement.amType = jsonData.getInt("amType");
					advertisement.amPostId = jsonData.getInt("amPostId");

					advertisement.amP2simpleCount = jsonData
							.getInt("amP2simpleCount");
					advertisement.amP2simpleValue = jsonData
							.getInt("amP2simpleValue");
					advertisement.amP2SvipCount = jsonData
							.getInt("amP2SvipCount");
					advertisement.amP2SvipValue = jsonData
							.getInt("amP2SvipValue");

					advertisements.add(advertisement);
				}
			}
			// When success is false, the list is left untouched and false is returned even though
			// the JSON parsed correctly.
			result = success;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	public List<Advertisement> getAdvertisements() {
		return advertisements;
	}

	/**
	 * Replaces the list; later getResult calls append to the replacement.
	 */
	public void setAdvertisements(List<Advertisement> advertisements) {
		this.advertisements = advertisements;
	}

}
