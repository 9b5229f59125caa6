/*
 * Parses a top-up product response into a list of Hfme entries from data.huafeiProductList, plus
 * the "info" and "rechargePlatform" strings. Parsing runs in the constructor, so the getters can
 * be used right after construction.
 */
package com.bririren.phone.logic.parser;

import com.bririren.phone.entity.Hfme;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HfdkParserHandler {
	private String dataSource;
	private List<Hfme> hfmeList = new ArrayList<Hfme>();
	private String hmgsd;
	private String rechargePlatform;

	public HfdkParserHandler(String jsonResult) {
		this.dataSource = jsonResult;

		// Its boolean result is discarded. A failed parse leaves an empty or partial list and null
		// strings, and calling getTelAdd_Price again appends the items a second time.
		getTelAdd_Price();
	}

	public boolean getTelAdd_Price() {
		boolean result = false;
		try {

			JSONObject json = new JSONObject(dataSource);
			boolean success = json.getBoolean("success");
			if (success) {
				JSONObject jsonData = json.getJSONObject("data");
				JSONArray resdata = jsonData.getJSONArray("huafeiProductList");
				// Each item must have "Name", "Charge" and "Msg". If any is missing, the loop
				// stops and the method returns false.
				for (int i = 0; i < resdata.length(); i++) {
					Hfme hfme = new Hfme();
					hfme.setName(resdata.getJSONObject(i).getString("Name"));
					hfme.setCharge(resdata.getJSONObject(i).getString("Charge"));
					hfme.setMsg(resdata.getJSONObject(i).getString("Msg"));
					hfmeList.add(hfme);
				}

				// Read only after the whole list has parsed, so one bad list item leaves both
				// strings null.
				hmgsd = jsonData.getString("info");
				rechargePlatform = jsonData.getString("rechargePlatform");
			}
			result = success;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	public String getRechargePlatform() {
		return rechargePlatform;
	}

	public void setRechargePlatform(String rechargePlatform) {
		this.rechargePlatform = rechargePlatform;
	}

	public String getHmgsd() {
		return hmgsd;
	}

	public void setHmgsd(String hmgsd) {
		this.hmgsd = hmgsd;
	}

	public List<Hfme> getHfmeList() {
		return hfmeList;
	}

	public void setHfmeList(List<Hfme> hfmeList) {
		this.hfmeList = hfmeList;
	}

}
