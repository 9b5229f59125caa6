/*
 * Fetches the list of game card classes, sending q as the request parameter of the same name and
 * caching under the class's simple name. Each class name is split into a base name and its
 * bracketed expansions. Any failure in the outer parse returns null for the whole list.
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

public class GameCardManager extends AbstractManager<List<GameCard>>{
	public String q = "";
	public GameCardManager(Context context) {
		super(context);
		TAG = getClass().getSimpleName();
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		List<NameValuePair> params = App.getRequestHeader();
	     params.add(new BasicNameValuePair("q", q));
	     ResponseInfo info = CSInteraction.getInstance().requestServerWithPost(context, RequestUrl.getGameCardUrL(), params,false,true);
		return info.responseString;
	}
	
	 @Override
	 protected List<GameCard> parseJson(String responseString) {
		 List<GameCard> cards = new ArrayList<GameCard>();
		try{
				JSONObject json = new JSONObject(responseString);
				JSONArray array=json.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					JSONObject temp = array.getJSONObject(i);
					GameCard card = new GameCard();
					card.classId = temp.getInt("classId");
					card.className = temp.getString("className");
					// Example: "Card（A/B）" becomes "Card(A/B)", giving start 4, end 8 and expand
					// "A/B", so expandName is {"A","B"} and className is "Card". With no brackets
					// both indexes are -1, substring throws, and the card keeps the normalized
					// name with a null expandName.
					try {
						// 括号内以"/"分隔的部分作为扩展名，其余作为卡种名
						card.className = card.className.replace("（", "(").replace("）", ")").trim();
						int start = card.className.indexOf("(");
						int end = card.className.lastIndexOf(")");
						
						String expand = card.className.substring(start + 1, end);
						String[] expands = expand.split("/");
						card.expandName = expands;
						card.className = card.className.replace(expand, "").replace("(", "").replace(")", "");
					} catch(Exception e) {}
					cards.add(card);
				}
			} catch(Exception e) {
				cards = null;
			}
	    	return cards;
	    	}

}
