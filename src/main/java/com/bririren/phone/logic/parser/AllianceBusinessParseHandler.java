/*
 * Parses a JSON response into AllianceInfo objects, one for each element of the "data" array,
 * storing every field as a string. getResult must run before getAllianceInfos returns anything. It
 * returns the "success" flag, or false after logging any exception under TAG.
 */
package com.bririren.phone.logic.parser;

import android.util.Log;

import com.bririren.phone.entity.AllianceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllianceBusinessParseHandler {
	private final String TAG = "AllianceBusinessParseHandler";
	private String dataSource;
	/**
	 * Accumulates across getResult calls; nothing clears it.
	 */
	private List<AllianceInfo> allianceInfos = new ArrayList<AllianceInfo>();

	public AllianceBusinessParseHandler(String jsonResult) {
		this.dataSource = jsonResult;
	}

	public boolean getResult() {
		boolean result = false;
		try {
			boolean success = new JSONObject(dataSource).getBoolean("success");
			if (success) {
				JSONArray jsonArray = new JSONObject(dataSource)
						.getJSONArray("data");

				// An empty "data" array skips the loop and still returns true, leaving an empty
				// list.
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						AllianceInfo allianceInfo = new AllianceInfo();
						// Android's getString converts numeric JSON values to text, so ids,
						// distance and coordinates arrive as strings whatever their JSON type.
						allianceInfo.setId(jsonObject.getString("bId"));
						allianceInfo.setName(jsonObject.getString("bOrgName"));
						allianceInfo.setDistance(jsonObject
								.getString("distance"));
						allianceInfo
								.setContact(jsonObject.getString("bMobilePhone"));
						allianceInfo
								.setAddress(jsonObject.getString("bAddress"));
						allianceInfo.setCoordinate(jsonObject
								.getString("eCoordinate"));
						allianceInfo.setUrl(jsonObject.getString("url"));
						allianceInfo.setLng(jsonObject.getString("lng"));
						allianceInfo.setLat(jsonObject.getString("lat"));
						allianceInfos.add(allianceInfo);
					}
				}
			}
			result = success;
		} catch (Exception e) {
			// Only the exception's text is logged. Entries added before the failure remain in the
			// list.
			Log.e(TAG, e.toString());
			result = false;
		}
		return result;
	}

	public List<AllianceInfo> getAllianceInfos() {
		return allianceInfos;
	}

	public void setAllianceInfos(List<AllianceInfo> allianceInfos) {
		this.allianceInfos = allianceInfos;
	}

}
