/*
 * Posts only the header pairs from App.getRequestHeader, with no extra parameters, and parses the
 * reply's data array into MarketBar records, one per element. The JSON keys saId, saName and
 * saEname map to marketBarId, marketBarName and marketBarShortName. Any exception, such as a
 * missing key in one element, returns null instead of a partial list.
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

public class MarketBarManager extends AbstractManager<List<MarketBar>> {

	public MarketBarManager(Context context) {
		super(context);
		TAG = getClass().getSimpleName();
	}

	@Override
	protected String getResponseString(Bundle params) {
		List<NameValuePair> data = App.getRequestHeader();

		ResponseInfo ri = CSInteraction.getInstance().requestServerWithPost(
				context,
				"http://203.0.113.10:813/API/shop.asmx/getsupermarket", data,
				false, true);
		return ri.responseString;
	}

	@Override
	protected List<MarketBar> parseJson(String responseString) {
		List<MarketBar> marketBarList = new ArrayList<MarketBar>();

		try {
			JSONArray jsArray = new JSONObject(responseString)
					.getJSONArray("data");

			for (int i = 0, n = jsArray.length(); i < n; i++) {
				MarketBar marketBar = new MarketBar();

				JSONObject job = jsArray.getJSONObject(i);

				marketBar.marketBarId = job.getString("saId");
				marketBar.marketBarName = job.getString("saName");
				marketBar.marketBarShortName = job.getString("saEname");

				marketBarList.add(marketBar);
			}
		} catch (Exception e2) {
			// Null marks failure; an empty data array instead gives an empty list.
			marketBarList = null;
			e2.printStackTrace();
		}

		return marketBarList;
	}

}
