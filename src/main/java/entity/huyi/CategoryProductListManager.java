/*
 * Requests a filtered set of items from the shop endpoint and parses them into MarketList records.
 * Constructors of growing length set the category, the q string, two counters and two city values;
 * fields left unset keep null, zero or empty-string defaults. getResponseString sends all six
 * pairs every time, and parseJson builds one record per element of the reply's data array. Unlike
 * the other managers here, a parse failure yields an empty list rather than null.
 */
package entity.huyi;

import activity.App;

import android.annotation.SuppressLint;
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

public class CategoryProductListManager extends
		AbstractManager<List<MarketList>> {

	public String itemCategoryId;
	public String q;
	/**
	 * Both counters default to 0 and are sent as decimal strings, so 20 and 10 go out as "20" and
	 * "10".
	 */
	public int lastIndex = 0;
	public int visibleItemCount = 0;
	/**
	 * Private and defaulting to empty strings, so constructors without city arguments still send
	 * cityCode and cityName with empty values; only the seven-argument constructor sets them.
	 */
	private String cityName = "";
	private String cityCode = "";

	public CategoryProductListManager(Context context) {
		super(context);
		TAG = getClass().getSimpleName();
	}

	public CategoryProductListManager(Context context, String itemCategoryId) {
		super(context);
		TAG = getClass().getSimpleName();
		this.itemCategoryId = itemCategoryId;
	}

	public CategoryProductListManager(Context context, String itemCategoryId,
			String q) {
		super(context);
		TAG = getClass().getSimpleName();
		this.itemCategoryId = itemCategoryId;
		this.q = q;
	}

	public CategoryProductListManager(Context context, String itemCategoryId,
			String q, int lastIndex, int visibleItemCount) {
		super(context);
		TAG = getClass().getSimpleName();
		this.itemCategoryId = itemCategoryId;
		this.q = q;
		this.lastIndex = lastIndex;
		this.visibleItemCount = visibleItemCount;
	}

	public CategoryProductListManager(Context context, String itemCategoryId,
			String q, int lastIndex, int visibleItemCount, String cityName,
			String cityCode) {
		super(context);
		TAG = getClass().getSimpleName();
		this.itemCategoryId = itemCategoryId;
		this.q = q;
		this.lastIndex = lastIndex;
		this.visibleItemCount = visibleItemCount;
		this.cityCode = cityCode;
		this.cityName = cityName;
	}

	@SuppressLint("NewApi")
	@Override
	protected String getResponseString(Bundle params) {
		List<NameValuePair> data = App.getRequestHeader();
		// Unlike AllSellersListManager, nothing is skipped: a null itemCategoryId or q is still
		// added as a pair with a null value.
		data.add(new BasicNameValuePair("itemCategoryId", itemCategoryId));
		data.add(new BasicNameValuePair("q", q));
		data.add(new BasicNameValuePair("lastIndex", String.valueOf(lastIndex)));
		data.add(new BasicNameValuePair("visibleItemCount", String
				.valueOf(visibleItemCount)));
		data.add(new BasicNameValuePair("cityCode", cityCode));
		data.add(new BasicNameValuePair("cityName", cityName));

		ResponseInfo ri = CSInteraction.getInstance().requestServerWithPost(
				context, "http://203.0.113.10:813/API/shop.asmx/getitems",
				data, false, true);
		return ri.responseString;
	}

	@Override
	protected List<MarketList> parseJson(String responseString) {
		List<MarketList> marketListContainer = new ArrayList<MarketList>();
		
		try {
			JSONArray jsArray = new JSONObject(responseString).getJSONArray("data");

			// An empty data array skips the loop and returns an empty list.
			if (jsArray != null && jsArray.length() > 0) {
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject job = jsArray.getJSONObject(i);
					MarketList marketList = new MarketList();

					marketList.iId = job.getInt("iId");
					marketList.iNo = job.getString("iNo");
					marketList.iSellerId = job.getInt("iSellerId");
					marketList.iName = job.getString("iName");
					marketList.iSubName = job.getString("iSubName");
					marketList.iItemCategoryId = job
							.getInt("iItemCategoryId");
					marketList.iMarketPrice = job.getDouble("iMarketPrice");
					marketList.iPrice = job.getDouble("iPrice");
					marketList.iUnit = job.getString("iUnit");
					marketList.iQuantity = job.getDouble("iQuantity");
					marketList.iPicture = job.getString("iPicture");
					marketList.iIsPromote = job.getInt("iIsPromote");
					// The reply's iPromotePrice key is stored in the field spelled iPromptePrice.
					marketList.iPromptePrice = job.getDouble("iPromotePrice");
					marketList.iPromoteBTime = job.getString("iPromoteBTime");
					marketList.iPromoteETime = job.getString("iPromoteETime");
					marketList.iGiveIntegral = job.getDouble("iGiveIntegral");
					marketList.iGiveMoney = job.getDouble("iGiveMoney");
					// iSellerName may be absent; a missing or unreadable value becomes an empty
					// string instead of failing the element.
					try {
						marketList.iSellerName = job.getString("iSellerName");
					} catch (Exception e) {
						marketList.iSellerName = "";
					}
					// Although it follows the seller-name fallback, this key is still required;
					// without it the whole result is discarded.
					marketList.iCoreVipGiveIntegral = job.getDouble("iCoreVipGiveIntegral");
					
					marketListContainer.add(marketList);
				}
			}
		} catch (Exception e2) {
			// Failure returns a fresh empty list, dropping any records added before the error, so
			// callers cannot tell a failed request from an empty result.
			marketListContainer = new ArrayList<MarketList>();
			e2.printStackTrace();
		}
		return marketListContainer;
	}

}
