/*
 * Fetches the advertisements for one ad position by posting its identifier with the common request
 * header, then turns the JSON "data" array into Advertisement objects. parseJson always returns a
 * result object and reports failure only through its responseResult, never through null. As a
 * result, the base class caches every parsed response when caching is on, and server-priority
 * loading does not fall back to the cache.
 */
package entity;

import activity.App;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import connection.CSInteraction;
import connection.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementListManager extends AbstractManager<AdvertisementList>{
	private String adPositionEname = "";
	/** 
	* @param _adPositionEname 表示广告位标识
	 */
	public AdvertisementListManager(Context context,String _adPositionEname) {
		super(context);
		adPositionEname = _adPositionEname;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		 List<NameValuePair> params=App.getRequestHeader();
 	     params.add(new BasicNameValuePair("apEName", adPositionEname));
 	     ResponseInfo info = CSInteraction.getInstance().requestServerWithPost(context, "http://203.0.113.10:813/API/Advertisement.asmx/GetAdvertisementList", params,false,true);
		return info.responseString;
	}
	
    @Override
    protected AdvertisementList parseJson(String responseString) {
    	AdvertisementList result=new AdvertisementList();
    	List<Advertisement> entitys = new ArrayList<Advertisement>();
    	
    	ResponseResult responseResult = new ResponseResult();
		JSONObject jsonData = null;
		
		try{
			Log.e("responseString=", responseString);
			// The status comes from App.ParseResult; when it is not successful the list stays the
			// empty one from the AdvertisementList constructor.
			responseResult = App.ParseResult(responseString);
			result.responseResult=responseResult;
            if(responseResult.success)
            {
 				JSONObject json =new JSONObject(responseString);
 				JSONArray data =json.getJSONArray("data");
				for (int i = 0; i < data.length(); i++)
				{
					jsonData =(JSONObject) data.get(i);
					
					Advertisement entity=new Advertisement();
					
					// Every key read here must be present with a convertible value, or the
					// JSONException aborts the whole list. amAudit, amAuditReason, amBeginTime,
					// amEndTime and amState are not read and keep their defaults.
					entity.amId=jsonData.getInt("amId");
					entity.amTitle=jsonData.getString("amTitle");
					entity.amDesc=jsonData.getString("amDesc");
					entity.amText=jsonData.getString("amText");
					entity.amImg=jsonData.getString("amImg");
					entity.amImgNormal=jsonData.getString("amImgNormal");
					entity.amAttach=jsonData.getString("amAttach");
					entity.amAdvManager=jsonData.getString("amAdvManager");
					entity.amAdvType=jsonData.getInt("amAdvType");
					entity.amPostion=jsonData.getInt("amPostion");
					entity.amUrlType=jsonData.getString("amUrlType");
					entity.amUrl=jsonData.getString("amUrl");
					entity.amPointCount=jsonData.getDouble("amPointCount");
					entity.amPoint=jsonData.getDouble("amPoint");
					entity.amAuditState=jsonData.getInt("amAuditState");
					entity.amViewCount=jsonData.getInt("amViewCount");
					entity.amCommentCount=jsonData.getInt("amCommentCount");
					entity.amMemo=jsonData.getString("amMemo");
					entity.amSort=jsonData.getInt("amSort");
					entity.amType=jsonData.getInt("amType");
					entity.amPostId=jsonData.getInt("amPostId");
					entity.amP2simpleCount=jsonData.getInt("amP2simpleCount");
					entity.amP2simpleValue=jsonData.getInt("amP2simpleValue");
					entity.amP2SvipCount=jsonData.getInt("amP2SvipCount");
					entity.amP2SvipValue=jsonData.getInt("amP2SvipValue");
					
					entitys.add(entity);
				 }
				// The list is assigned only after every item has parsed, so a failure midway
				// leaves the empty list rather than a partial one.
				result.advertisementList=entitys;
			}
		}catch(Exception e){
			 e.printStackTrace();
			 e.printStackTrace();
			 // Errors go onto whatever status result holds: the parsed one if ParseResult
			 // returned, otherwise the default from the constructor.
			 result.responseResult.error_detail =e.toString();
			 result.responseResult.success = false;
			 result.responseResult.error_msg = "请求发生异常,请退出后重新操作!";
		}
		
    	return result;
    }
    
    

}
