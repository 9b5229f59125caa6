/*
 * Requests orders of one of two types and parses them into GameAndPhone records. The constructor
 * stores the id of the checked radio button; getResponseString maps it to a type value and posts
 * it with the header pairs. parseJson reads the reply's data array, one record per element, and
 * returns null on any failure.
 */
package entity.huyi;

import activity.App;

import android.content.Context;
import android.os.Bundle;

import com.renlenix.zzf.phone.R;

import connection.CSInteraction;
import connection.ResponseInfo;

import entity.AbstractManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameAndPhoneManager extends AbstractManager<List<GameAndPhone>> {

	/**
	 * Compared only with R.id.radio_phone_bill; every other id, including 0, selects the second
	 * type value.
	 */
	private int checkedId;

	public GameAndPhoneManager(Context context, int checkedId) {
		super(context);
		TAG = getClass().getSimpleName();
		this.checkedId = checkedId;
	}

	@Override
	protected String getResponseString(Bundle params) {
		List<NameValuePair> data = App.getRequestHeader();

		if (checkedId == R.id.radio_phone_bill) {
			data.add(new BasicNameValuePair("type", "huafei"));
		} else {
			data.add(new BasicNameValuePair("type", "gamepointcard"));
		}

		ResponseInfo ri = CSInteraction.getInstance().requestServerWithPost(
				context,
				"http://203.0.113.10:813/API/OrderCenter.asmx/Orders", data,
				false, true);
		return ri.responseString;
	}

	@Override
	protected List<GameAndPhone> parseJson(String responseString) {
		List<GameAndPhone> gameAndPhoneList = new ArrayList<GameAndPhone>();
		try {
			JSONArray jsArray = new JSONObject(responseString)
					.getJSONArray("data");

			for (int i = 0, n = jsArray.length(); i < n; i++) {
				GameAndPhone gameAndPhone = new GameAndPhone();

				JSONObject job = jsArray.getJSONObject(i);
				gameAndPhone.oNo = job.getString("oNo");
				gameAndPhone.oType = job.getString("oType");
				gameAndPhone.oMemberId = job.getInt("oMemberId");
				gameAndPhone.oTotalMoney = job.getDouble("oTotalMoney");
				gameAndPhone.oConfirmTime = job.getString("oConfirmTime");
				gameAndPhone.oState = job.getString("oState");

				gameAndPhoneList.add(gameAndPhone);
			}
		} catch (Exception e2) {
			// One bad element or a reply without data discards the whole list and returns null,
			// while an empty data array gives an empty list.
			gameAndPhoneList = null;
			e2.printStackTrace();
		}

		return gameAndPhoneList;
	}

}
