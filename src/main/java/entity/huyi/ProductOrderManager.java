/*
 * Places an order and reports the outcome. The constructor stores the order items, the chosen
 * address id and the message text. getResponseString posts them as itemOrders, address and
 * message. parseJson first lets App.ParseResult decide success, then reads the order details. It
 * never returns null; any failure is carried in the returned order's responseResult.
 */
package entity.huyi;

import activity.App;

import android.content.Context;
import android.os.Bundle;

import connection.CSInteraction;
import connection.ResponseInfo;

import entity.AbstractManager;
import entity.ResponseResult;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 新增订单
 */
public class ProductOrderManager extends AbstractManager<ProductOrder> {
	private String itemOrders;
	private int daId;
	private String info;

	public ProductOrderManager(Context context, String mAccount, String itemOrders,int daId, String info) {
		super(context);
		this.itemOrders = itemOrders;
		this.daId=daId;
		this.info = info;
	}

	@Override
	protected String getResponseString(Bundle bundleParam) {
		List<NameValuePair> nvps = App.getRequestHeader();
		nvps.add(new BasicNameValuePair("itemOrders",this.itemOrders));
		nvps.add(new BasicNameValuePair("address",
				daId+""));
		nvps.add(new BasicNameValuePair("message",
				this.info));
		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context,  "http://203.0.113.10:813/API/shop.asmx/order",
						nvps, false, true);
		return responseInfo.responseString;
	}
	
	@Override
	protected ProductOrder parseJson(String responseString) {
		ProductOrder pOrder = new ProductOrder();
		ResponseResult responseResult=new ResponseResult();
		try {	
			responseResult = App.ParseResult(responseString);
			pOrder.responseResult = responseResult;
			// Order fields are read only on success. A refused order therefore keeps orderNumber
			// null and productTotalPrce 0.
			if (responseResult.success) {
				JSONObject json = new JSONObject(responseString);
				JSONObject jsonObject = json.getJSONObject("data");

				pOrder.orderNumber =jsonObject.getString("orderNumber");
				pOrder.productTotalPrce = jsonObject.getDouble("totalMoney");
				pOrder.isVirtual = jsonObject.getBoolean("isVirtual");
				pOrder.isZMQProduct = jsonObject.getBoolean("isZMQProduct");
			} 
		
		} catch (Exception e) {
			// If the exception comes after ParseResult, the parsed result is overwritten with
			// failure and a fixed message for the user. If ParseResult itself throws, the default
			// ResponseResult created with the order receives these values instead.
			e.printStackTrace();
			pOrder.responseResult.error_detail=e.toString();
			pOrder.responseResult.success = false;
			pOrder.responseResult.error_msg = "请求发生异常,请退出后重新操作!";				
		}
		return pOrder;
	}
}
