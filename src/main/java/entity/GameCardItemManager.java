/*
 * Fetches and caches the child items of one game card class, posting the class id and mapping each
 * "data" element to a GameCardItem. A parse failure returns null, which keeps the response out of
 * the cache and lets the priority methods try the other source.
 */
package entity;

import activity.App;

import android.content.Context;
import android.os.Bundle;

import connection.CSInteraction;
import connection.RequestUrl;
import connection.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameCardItemManager extends AbstractManager<List<GameCardItem>> {
	public int gameCardId;

	public GameCardItemManager(Context context,int gameCardId) {
		super(context);
		// Putting the id in TAG gives each class its own preferences entry; id 12 caches under
		// "GameCardItemManager-12".
		TAG = getClass().getSimpleName() + "-"+gameCardId;
		this.gameCardId = gameCardId;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		List<NameValuePair> params = App.getRequestHeader();
		params.add(new BasicNameValuePair("classId", gameCardId + ""));

		ResponseInfo info = CSInteraction.getInstance()
				.requestServerWithPost(context,
						RequestUrl.getGameCardChildUrL(), params, false, true);
		return info.responseString;
	}

	@Override
	protected List<GameCardItem> parseJson(String responseString) {
		List<GameCardItem> childCards = new ArrayList<GameCardItem>();
		try {
			JSONObject json = new JSONObject(responseString);
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject temp = array.getJSONObject(i);
				GameCardItem card = new GameCardItem();
				// classId comes from this manager rather than from the JSON.
				card.classId = gameCardId;
				card.id = temp.getInt("Cardid");
				card.name = temp.getString("Cardname");
				card.otherName = temp.getString("Othername");
				card.perValue = temp.getString("Pervalue");
				card.price = temp.getDouble("Price");
				childCards.add(card);
			}
		} catch (Exception e) {
			childCards = null;
		}
		return childCards;
	}

}
