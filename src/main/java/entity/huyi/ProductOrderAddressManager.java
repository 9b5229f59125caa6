/*
 * Fetches the saved delivery address list shown on the order form. getResponseString posts only
 * the shared request header. parseJson turns each element of the reply's data array into a
 * ProductOrderAddress holding its address text and id.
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
 * 订单中填写订单中的地址列表
 */
public class ProductOrderAddressManager extends AbstractManager<List<ProductOrderAddress>> {	
	private String itemOrders;

	public ProductOrderAddressManager(Context context) {
		super(context);
		this.itemOrders = itemOrders;
	}

	@Override
	protected String getResponseString(Bundle bundleParam) {
		List<NameValuePair> nvps = App.getRequestHeader();
		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context,  "http://203.0.113.10:813/API/deliveraddress.asmx/getdeliveraddress", nvps, false, true);
		return responseInfo.responseString;
	}
	
	@Override
	protected List<ProductOrderAddress> parseJson(String responseString) {
				
		// Unlike the other list parsers here, a failure does not null the list. Elements parsed
		// before the bad one are kept. So an unreadable reply yields an empty list, and a bad
		// third element yields a two-item list.
		List<ProductOrderAddress> pOrders = new ArrayList<ProductOrderAddress>();
		try {
			JSONObject json = new JSONObject(responseString);
			JSONArray jsonArray = json.getJSONArray("data");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ProductOrderAddress oAddress = new ProductOrderAddress();
				oAddress.daAddressInfo = jsonObject.getString("daAddressInfo");
				oAddress.daId = jsonObject.getInt("daId");
				pOrders.add(oAddress); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pOrders;
	}
}
