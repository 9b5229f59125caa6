/*
 * Lists the orders in one state for the fixed order type itembuy. The constructor takes the state
 * as an int, and getResponseString sends it as text together with that type. parseJson maps each
 * element of the data array to a ProductOrderDetail. It returns null on any parse error.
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
 * 订单信息
 *
 */
public class ProductOrderDetailManager extends AbstractManager<List<ProductOrderDetail>> {
	public int whichType;
	public ProductOrderDetailManager(Context context,  int whichType) {
		super(context);
		this.whichType = whichType;
	}
	
	@Override
	protected String getResponseString(Bundle bundleParam) {
		List<NameValuePair> nvps = App.getRequestHeader();
		nvps.add(new BasicNameValuePair("type", "itembuy"));
		// Concatenation turns the int into its decimal text, so whichType 2 is sent as "2".
		nvps.add(new BasicNameValuePair("orderState", this.whichType+""));
		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context,  "http://203.0.113.10:813/API/OrderCenter.asmx/shoporders", nvps, false, true);
		return responseInfo.responseString;
	}
	
	@Override
	protected List<ProductOrderDetail> parseJson(String responseString) {
		List<ProductOrderDetail> pOrders = new ArrayList<ProductOrderDetail>();
		try {
			JSONObject json = new JSONObject(responseString);
			JSONArray jsonArray = json.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ProductOrderDetail temp = new ProductOrderDetail();
				temp.orderNo = jsonObject.getString("oNo");
				temp.orderType = jsonObject.getString("oType");
				// orderNum is filled from the oMemberId key. orderState is not read from the reply
				// and stays null.
				temp.orderNum = jsonObject.getString("oMemberId");
				temp.orderSum = jsonObject.getString("oTotalMoney");
				temp.orderTime = jsonObject.getString("oConfirmTime");
				temp.permissionOpts = jsonObject.getString("permissionOpts");
				pOrders.add(temp); 
			}
		} catch (Exception e) {
			pOrders = null;
			e.printStackTrace();
		}
		return pOrders;
	}
	}
