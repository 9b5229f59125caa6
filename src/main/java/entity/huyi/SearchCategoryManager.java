/*
 * Loads the two-level search category tree. getResponseString posts only the shared request
 * header. parseJson reads each top-level element of data into a SearchCategory, and each element
 * of its searchCategoryInfoList into a SearchItemCategroy added to that category's list. A failure
 * at either level returns null for the whole tree.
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

/**
 * 搜索上级分类列表
 * 
 */
public class SearchCategoryManager extends AbstractManager<ArrayList<SearchCategory>> {

	public SearchCategoryManager(Context context) {
		super(context);
		TAG = this.getClass().getSimpleName();
	}

	@Override
	protected String getResponseString(Bundle bundleParam) {
		List<NameValuePair> nvps = App.getRequestHeader();
		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context, "http://203.0.113.10:813/API/bsearch.asmx/getsearchcategorys", nvps, false, true);
		return responseInfo.responseString;
	}

	@Override
	protected ArrayList<SearchCategory> parseJson(String responseString) {
		ArrayList<SearchCategory> SearchCategoryList = new ArrayList<SearchCategory>();
		try {
			System.out.println("responseString>>>>>>"+responseString);
			JSONObject json = new JSONObject(responseString);
			JSONArray jsonArray = json.getJSONArray("data");
			int jsonArrayLength = jsonArray.length();
			// For example, a reply with two categories holding three and zero children gives two
			// SearchCategory objects whose lists hold three and zero items.
			for (int i = 0; i < jsonArrayLength; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				SearchCategory marketCategory = new SearchCategory();
				marketCategory.scId = jsonObject.getString("scId");
				marketCategory.scName = jsonObject.getString("scName");
				marketCategory.scIcon = jsonObject.getString("scIcon");

				// Every top-level element needs a searchCategoryInfoList array, even an empty one.
				// If it is missing, the call throws and the whole result becomes null.
				JSONArray marketItemJsonArray = jsonObject.getJSONArray("searchCategoryInfoList");
				int marketItemJsonArrayLength = marketItemJsonArray.length();
				for (int j = 0; j < marketItemJsonArrayLength; j++) {
					JSONObject itemObject = marketItemJsonArray.getJSONObject(j);
					if (itemObject != null) {
						SearchItemCategroy searchItemCategory = new SearchItemCategroy();
						searchItemCategory.itemCategoryId = itemObject.getString("scId");
						searchItemCategory.itemCategoryName = itemObject.getString("scName");
						searchItemCategory.scIcon = itemObject.getString("scIcon");	
						// The child's scId and scName become itemCategoryId and itemCategoryName,
						// and its scParentId is kept as text in whichCategoryIn.
						searchItemCategory.whichCategoryIn = itemObject.getString("scParentId");
						marketCategory.searchItemCategoryList.add(searchItemCategory);
					}
				}
				SearchCategoryList.add(marketCategory);
			}
		} catch (Exception e) {
			SearchCategoryList = null;
			e.printStackTrace();
		}
		return SearchCategoryList;
	}
}
