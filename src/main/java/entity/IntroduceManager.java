/*
 * Posts only the common request header and reads the reply's "data" object into an Introduce, with
 * the reply's success flag copied into state.
 */
package entity;

import activity.App;

import android.content.Context;
import android.os.Bundle;

import connection.CSInteraction;
import connection.ResponseInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class IntroduceManager extends AbstractManager<Introduce> {

	public IntroduceManager(Context context) {
		super(context);
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		    List<NameValuePair> params = App.getRequestHeader();
		    ResponseInfo info = CSInteraction.getInstance().requestServerWithPost(context, "http://203.0.113.10:813/API/Member.asmx/GetIntoducer", params,false,true);
		    return info.responseString;
		}
	
	    @Override
	    protected Introduce parseJson(String responseString){
		    Introduce introduce = new Introduce();
		    JSONObject js;
	    	 try {
	    		System.out.println("responseString>>>>>>"+responseString);
				 js = new JSONObject(responseString);
				 // state is set before data is read, but any exception, including a missing data
				 // object or key, discards the whole object and returns null. A reply with success
				 // false and no data therefore yields null rather than a false state.
				 introduce.state =js.getBoolean("success");
				 JSONObject jsonArray = js.getJSONObject("data");
				 introduce.MyIntroducerer=jsonArray.getString("MyIntroducerer");
				 introduce.IIntroducerBusiness=jsonArray.getString("IIntroducerBusiness");
				 introduce.IIntroducerMember=jsonArray.getString("IIntroducerMember");
			 } catch (Exception e1) {
				introduce = null;
			}
	    	 
		   return introduce;
	    	 
	    	 
	    	 
	     }
	    

	    
	 
	 

}
