/*
 * Builds request parameters from an equipment id and a version, adding each only when it is
 * non-null and non-empty, and returns an empty string as the response.
 */
package entity;

import activity.App;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MonitioringManager extends AbstractManager<Monitioring>{
	private String equipment = "";
	/** 
	 * @param Equipment 表示设备号(手机的IMEI或者IPAD的ID号)
     * @param Version 表示版本号,为空时则为取最新
	 */
	private String version= "";
	/**
	 * With this constructor both fields stay empty, so neither parameter is added.
	 */
	public MonitioringManager(Context context) {
		super(context);
	}
	public MonitioringManager(Context context,String _equipment) {
		super(context);
		equipment = _equipment;
	}
	
	public MonitioringManager(Context context,String _equipment,String _version) {
		super(context);
		equipment = _equipment;
		version=_version;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		 List<NameValuePair> params=App.getRequestHeader();
 	     // Empty strings count as absent, so an empty value omits its parameter entirely.
 	     if(equipment!=null&&!equipment.equals("")){
 	    	params.add(new BasicNameValuePair("equipment", equipment));
 	     }
 	     if(version!=null&&!version.equals("")){
  	    	params.add(new BasicNameValuePair("version", version));
  	     }
		return "";
	}
	

}
