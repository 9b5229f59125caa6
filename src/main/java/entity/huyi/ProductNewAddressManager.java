/*
 * Posts a new delivery address and reads back the id the server gives it. The constructor stores
 * all eight address parts. getResponseString sends each part under its own key after the shared
 * request header. parseJson reads the success text and the integer data value into a
 * ProductNewAddress. It returns null if either value is missing or malformed.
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
 * 新增地址
 *
 */
public class ProductNewAddressManager extends AbstractManager<ProductNewAddress> {
	
	public String Name;
	private String Province;
	public String City;
	private String County;
	public String Street;
	private String Postcode;
	public String TelPhone;
	private String Phone;

	public ProductNewAddressManager(Context context,  String Name, String Province, String City, String County, String Street,String Postcode,String TelPhone,String Phone) {
		super(context);
		this.Name = Name;
		this.Province = Province;
		this.City = City;
		this.County = County;
		this.Street = Street;
		this.Postcode=Postcode;
		this.TelPhone=TelPhone;
		this.Phone=Phone;
	}

	@Override
	protected String getResponseString(Bundle bundleParam) {
		List<NameValuePair> nvps = App.getRequestHeader();
		// Every part is added with no check, so a null or empty part is still sent under its key.
		nvps.add(new BasicNameValuePair("Name", Name));
		nvps.add(new BasicNameValuePair("Province", Province));
		nvps.add(new BasicNameValuePair("City", City));
		nvps.add(new BasicNameValuePair("County", County));
		nvps.add(new BasicNameValuePair("Street", Street));
		nvps.add(new BasicNameValuePair("Postcode", Postcode));
		nvps.add(new BasicNameValuePair("TelPhone", TelPhone));
		nvps.add(new BasicNameValuePair("Phone", Phone));
		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context, "http://203.0.113.10:813/API/deliveraddress.asmx/adddeliveraddress",
						nvps, false, true);
		return responseInfo.responseString;
	}
	
	@Override
	protected ProductNewAddress parseJson(String responseString) {
		
		ProductNewAddress pOrder = null;
		try {
			pOrder = new ProductNewAddress();
			JSONObject json = new JSONObject(responseString);
			pOrder.success = json.getString("success");
			// Here data must be an integer. If data is an object or an array, getInt throws, and
			// the method returns null rather than an object with only success set.
			pOrder.daId = json.getInt("data");
		} catch (Exception e) {
			pOrder = null;
			e.printStackTrace();
		}
		return pOrder;
	}
}
