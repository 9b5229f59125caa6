/*
 * Lists the search entries under one category. The constructor fixes the category id, and
 * getResponseString posts it as cateId. parseJson builds a SearchCategoryList from five keys of
 * each data element. It returns null if any element cannot be read.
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索分类列表
 */
public class SearchCategoryListManager extends AbstractManager<ArrayList<SearchCategoryList>> {
	private String cateId;

	public SearchCategoryListManager(Context context,
			String cateId) {
		super(context);
		TAG = this.getClass().getSimpleName();
		this.cateId = cateId;
	}

	@Override
	protected String getResponseString(Bundle bundleParam) {
		List<NameValuePair> nvps = App.getRequestHeader();
		// The id is sent as given, null included, with no check for emptiness.
		nvps.add(new BasicNameValuePair("cateId", cateId));
		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context, "http://203.0.113.10:813/API/bsearch.asmx/getsearchs",
						nvps, false, true);
		return responseInfo.responseString;
	}

	@Override
	protected ArrayList<SearchCategoryList> parseJson(String responseString) {
		ArrayList<SearchCategoryList> searchCategoryList = new ArrayList<SearchCategoryList>();
		try {
			JSONObject json = new JSONObject(responseString);
			JSONArray jsonArray = json.getJSONArray("data");
			// The length is read once before the loop. Each element must carry all five keys: a
			// single missing key throws, and the catch discards the entries already added.
			int jsonArrayLength = jsonArray.length();
			for (int i = 0; i < jsonArrayLength; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				SearchCategoryList marketCategory = new SearchCategoryList();
				
				marketCategory.sId = jsonObject.getInt("sId");
				marketCategory.sOrgName = jsonObject.getString("sOrgName");
				marketCategory.sAddress = jsonObject.getString("sAddress");
				marketCategory.sPhone = jsonObject.getString("sPhone");
				marketCategory.sPicture = jsonObject.getString("sPicture");
			
				searchCategoryList.add(marketCategory);
			}
		} catch (Exception e) {
			searchCategoryList = null;
			e.printStackTrace();
		}
		return searchCategoryList;
	}
}
