/*
 * Posts the common request header to fetch orders and parses the reply into a single Order. A
 * reply whose success is not "true", or any parse error, yields null.
 */
package entity;

import activity.App;

import android.content.Context;
import android.os.Bundle;

import connection.CSInteraction;
import connection.ResponseInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderManager extends AbstractManager<Order>{

	public OrderManager(Context context) {
		super(context);
		// The simple-name TAG gives orders their own preferences file and key.
		TAG = getClass().getSimpleName();
	}
	@Override
	protected String getResponseString(Bundle bundle) {
		  List<NameValuePair> params = App.getRequestHeader();
	      ResponseInfo info = CSInteraction.getInstance().requestServerWithPost(context, "http://203.0.113.10:813/API/OrderCenter.asmx/Orders", params,false,true);
	      info.isResponseOK();
		  return info.responseString;
	}
	@Override
	protected Order parseJson(String responseString){
		 Order order = new Order();
		 JSONObject jsonObject;
		 try {
			 jsonObject = new JSONObject(responseString);
			 System.out.println("jsonObject<<<<<<<<"+jsonObject);
			 if(jsonObject.getString("success").equals("true")){
				     JSONArray array =jsonObject.getJSONArray("data");
					 // Each element overwrites the same Order, so the last element's values are
					 // returned; an empty array returns an Order with every field null.
					 for(int i =0;i<array.length();i++){
						 JSONObject orders =(JSONObject) array.get(i);
						 order.orderNo = orders.getString("oNo");
						 order.orderType = orders.getString("oType");
						 order.orderNum = orders.getString("oMemberId");
						 order.orderSum = orders.getString("oTotalMoney");
						 order.orderTime = orders.getString("oConfirmTime");
					 }
			 } else {
				 order = null;
			 }
		} catch (Exception e1) {
			order = null;
		}
		return order;
		}

}
