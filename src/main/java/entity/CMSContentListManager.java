/*
 * Requests the content list of one category by posting its name and an HTML flag, then maps the
 * JSON "data" array into CMSContent items inside a CMSContentList. parseJson never returns null:
 * failures are reported in responseResult, and the list is left empty.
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

public class CMSContentListManager extends AbstractManager<CMSContentList>{
	private String cateEname = "";
	/** 
	 * @param cateEname 表示内容列表名称
     * @param isBodyHtml 是否带html,取(1:不带,0:带)
	 */
	private Boolean isBodyHtml= false;
	/**
	 * Keeps the default isBodyHtml of false, so requests send isBodyHtml=1.
	 */
	public CMSContentListManager(Context context,String _cateEname) {
		super(context);
		cateEname = _cateEname;
	}
	
	public CMSContentListManager(Context context,String _cateEname,Boolean _isBodyHtml) {
		super(context);
		cateEname = _cateEname;
		isBodyHtml=_isBodyHtml;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		 List<NameValuePair> params=App.getRequestHeader();
 	     params.add(new BasicNameValuePair("cateEname", cateEname));
 	     // The flag is inverted on the wire: true sends "0" and false sends "1". The Boolean is
 	     // unboxed here, so a null passed to the three-argument constructor throws at this point.
 	     if(isBodyHtml){
 	    	params.add(new BasicNameValuePair("isBodyHtml","0"));
 	     }
 	     else{
  	    	params.add(new BasicNameValuePair("isBodyHtml","1"));
  	     }
 	     ResponseInfo info = CSInteraction.getInstance().requestServerWithPost(context, "http://203.0.113.10:813/API/Content.asmx/GetContent", params,false,true);
		return info.responseString;
	}
	
    @Override
    protected CMSContentList parseJson(String responseString) {
    	CMSContentList result=new CMSContentList();
    	List<CMSContent> entitys = new ArrayList<CMSContent>();
    	
    	ResponseResult responseResult = new ResponseResult();
		JSONObject jsonData = null;
		
		try{
			Log.e("responseString=", responseString);
			responseResult = App.ParseResult(responseString);
			result.responseResult=responseResult;
            if(responseResult.success)
            {
 				JSONObject json =new JSONObject(responseString);
 				JSONArray data =json.getJSONArray("data");
				for (int i = 0; i < data.length(); i++)
				{
					jsonData =(JSONObject) data.get(i);
					
					CMSContent entity=new CMSContent();
					
					entity.coId=jsonData.getInt("coId");
					entity.coCategoryId=jsonData.getInt("coCategoryId");
					entity.coTitle=jsonData.getString("coTitle");
					entity.coImg=jsonData.getString("coImg");
					entity.coIntro=jsonData.getString("coIntro");
					entity.coEname=jsonData.getString("coEname");
					entity.coContent=jsonData.getString("coContent");
  					// The check scans the whole response text, not this item. Once any item
  					// carries coContentBody, every item must have it, or getString throws and the
  					// catch marks the request failed.
  					if(responseString.contains("coContentBody")){
				    	entity.coContentBody=jsonData.getString("coContentBody");		
  					}
  					else{
  						entity.coContentBody="";
  					}

					entitys.add(entity);
				 }
				// Assigned only after all items parse, so an error midway leaves the empty list
				// from CMSContentList.
				result.cmsContentList=entitys;
			}
		}catch(Exception e){
			 e.printStackTrace();
			 e.printStackTrace();
			 result.responseResult.error_detail =e.toString();
			 result.responseResult.success = false;
			 result.responseResult.error_msg = "请求发生异常,请退出后重新操作!";
		}
		
    	return result;
    }
    
    

}
