/*
 * Registers a phone number. The constructor stores phone and password, and getResponseString posts
 * them with the shared request header. parseJson maps the reply into a RegisterEntity, setting
 * numberNo on success and error_msg on failure.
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

import util.MD5;

//注册请求及JSON解析
public class RegisterEntityManager extends AbstractManager<RegisterEntity> {

	 private String phoneNumber = "";
	 private String passWord = "";
	public RegisterEntityManager(Context context,String phone,String pwd) {
		super(context);
		this.phoneNumber = phone;
		this.passWord   = pwd;
	}
	@Override
	protected RegisterEntity parseJson(String resp) {
		RegisterEntity registerEntity = new RegisterEntity();
		try {
		    	JSONObject jsonObject = new JSONObject(resp);
			    registerEntity.isSuccess  = jsonObject.getBoolean("success");
			    // numberNo starts empty so that a failed reply never leaves it null.
			    registerEntity.numberNo = "";
			    if(registerEntity.isSuccess == false)
			    {
			        registerEntity.error_msg  = jsonObject.getString("error_msg");
			    	Log.e("ver_entity.error_msg=",registerEntity.error_msg);
			    }
			    else
			    {
			    	registerEntity.numberNo  = jsonObject.getString("data");
			    }
			
		} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure, such as a missing error_msg or data key, is reported as an
				// unsuccessful registration carrying the exception text.
				registerEntity.isSuccess = false;
				registerEntity.error_msg = e.toString();
		}
		return registerEntity;
	}
	@Override
	 protected String getResponseString(Bundle bundle) {
		 //向服务器发送查询信息请求
		 List<NameValuePair> params = App.getRequestHeader();
		 params.add(new BasicNameValuePair("phone", this.phoneNumber));
		 
		 // A null or empty password adds no password pair; otherwise the field is replaced by its
		 // MD5 hash before being sent.
		 if(passWord != null && !passWord.equals("")){
			 passWord = MD5.toMD5(this.passWord);
			 params.add(new BasicNameValuePair("password", passWord));
		 }
		 ResponseInfo responseInfo =
				 CSInteraction.getInstance().requestServerWithPost(context,
						 "http://203.0.113.10:813/API/Member.asmx/Register",
						 params, false, true);
		 return responseInfo.responseString; 
	 }

}
