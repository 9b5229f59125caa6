/*
 * Requests a verification code for a phone number. getResponseString posts the phone with the
 * shared header. parseJson maps the reply into a VerfiyEntity, setting verfiyData on success and
 * error_msg on failure.
 */
package entity;

import activity.App;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import connection.CSInteraction;
import connection.ResponseInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VeryfiyEntityManager extends AbstractManager<VerfiyEntity> {
	  
	 public String phoneNumber = "";
	public VeryfiyEntityManager(Context context,String phone) {
		super(context);
		this.phoneNumber = phone;
	}
	@Override
	protected VerfiyEntity parseJson(String resp) {
		VerfiyEntity ver_entity = new VerfiyEntity();
		try {
			    JSONObject jsonObject = new JSONObject(resp);
			    Log.e("responseString================================1", "ok");
			    ver_entity.isSuccess  = jsonObject.getBoolean("success");
			    Log.e("responseString================================2", "ok");
			    // verfiyData starts empty, so a failed reply leaves it as an empty string rather
			    // than null.
			    ver_entity.verfiyData = "";
			    Log.e("ver_entity.isSuccess=",ver_entity.isSuccess+"");
			    if(ver_entity.isSuccess == false)
			    {
			    	ver_entity.error_msg  = jsonObject.getString("error_msg");
			    	Log.e("ver_entity.error_msg=",ver_entity.error_msg);
			    }
			    else
			    {
					// Only data is read on success; introAccount and introName are left unset by
					// this parser.
					ver_entity.verfiyData     = jsonObject.getString("data");
			    }
			
		} 
		catch (Exception e) 
		{
				e.printStackTrace();
				// Bad JSON or a missing key is turned into a failed result whose error_msg is the
				// exception text.
				ver_entity.isSuccess = false;
				ver_entity.error_msg = e.toString();
		}
		return ver_entity;
	}
	@Override
	 protected String getResponseString(Bundle bundle) {
		 //向服务器发送查询信息请求
		 List<NameValuePair> params = App.getRequestHeader();
		 params.add(new BasicNameValuePair("phone", this.phoneNumber));
		 ResponseInfo responseInfo =
				 CSInteraction.getInstance().requestServerWithPost(context,
						 "http://203.0.113.10:813/API/Member.asmx/MobileVerify",
				 params, false, true);
		 return responseInfo.responseString; 
	 }

}
