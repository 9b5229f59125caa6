/*
 * Loads the full record of one search entry by id. A caller sets cateId through the second
 * constructor or the public field. getResponseString posts it as searchId after the shared request
 * header. parseJson copies every key of the data object into a SearchCategoryDetail. A missing key
 * or wrong type discards the whole record and returns null.
 */
package entity.huyi;

import activity.App;

import android.content.Context;
import android.os.Bundle;

import connection.CSInteraction;
import connection.ResponseInfo;

import entity.AbstractManager;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 搜索信息详细
 * 
 */
public class SearchCategoryDetailManager extends AbstractManager<SearchCategoryDetail> {
	/**
	 * Public, so a manager made with the one-argument constructor can be given an id afterwards.
	 * If it is never set, null is sent as searchId.
	 */
	public String cateId;

	public SearchCategoryDetailManager(Context context) {
		super(context);
		TAG = this.getClass().getSimpleName();
	}

	public SearchCategoryDetailManager(Context context, String cateId) {
		super(context);
		TAG = this.getClass().getSimpleName();
		this.cateId = cateId;
	}

	@Override
	protected String getResponseString(Bundle bundleParam) {
		List<NameValuePair> nvps = App.getRequestHeader();
		nvps.add(new BasicNameValuePair("searchId",
				cateId));
		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context, "http://203.0.113.10:813/API/bsearch.asmx/getsearchinfo", nvps, false, true);
		return responseInfo.responseString;
	}

	@Override
	protected SearchCategoryDetail parseJson(
			String responseString) {
		// The record is created only once data has been found, and the catch resets it. A partly
		// filled record is therefore never returned.
		SearchCategoryDetail pDetail = null;
		try {
			JSONObject json = new JSONObject(responseString);
			JSONObject jsonObject = json.getJSONObject("data");
			pDetail = new SearchCategoryDetail();
			// The int fields use getInt, which in org.json also accepts numeric strings such as
			// "12". Non-numeric text throws.
			pDetail.sId = jsonObject.getInt("sId");
			pDetail.sUserId = jsonObject.getInt("sUserId");
			pDetail.sSearchCategoryId = jsonObject
					.getInt("sSearchCategoryId");
			pDetail.sOrgName = jsonObject.getString("sOrgName");
			pDetail.sOrgCode = jsonObject.getString("sOrgCode");
			pDetail.sName = jsonObject.getString("sName");
			pDetail.sSex = jsonObject.getString("sSex");
			pDetail.sEmail = jsonObject.getString("sEmail");
			pDetail.sProvince = jsonObject.getInt("sProvince");
			pDetail.sCity = jsonObject.getInt("sCity");
			pDetail.sCounty = jsonObject.getInt("sCounty");
			pDetail.sAddress = jsonObject.getString("sAddress");
			pDetail.sPhone = jsonObject.getString("sPhone");
			pDetail.sMobilePhone = jsonObject
					.getString("sMobilePhone");
			pDetail.sQQ = jsonObject.getString("sQQ");
			pDetail.sMsn = jsonObject.getString("sMsn");
			pDetail.sAttach = jsonObject.getString("sAttach");
			pDetail.sIntro = jsonObject.getString("sIntro");
			pDetail.sPicture = jsonObject.getString("sPicture");
			pDetail.sCoordinate = jsonObject.getString("sCoordinate");
			pDetail.sSort = jsonObject.getInt("sSort");
			pDetail.sBeginTimel = jsonObject
					.getString("sBeginTime");
			pDetail.sEndTime = jsonObject.getString("sEndTime");
			pDetail.sState = jsonObject.getInt("sState");
			pDetail.sOperator = jsonObject.getString("sOperator");
			pDetail.sOptTime = jsonObject
					.getString("sOptTime");
			pDetail.sLastOperator = jsonObject.getString("sLastOperator");
			pDetail.sLastOptTime = jsonObject.getString("sLastOptTime");
			
		} catch (Exception e) {
			pDetail = null;
			e.printStackTrace();
		}
		return pDetail;
	}

}
