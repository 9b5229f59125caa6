/*
 * Submits a point transfer built from a caller-supplied TransPointEntity and reports the outcome
 * in a new TransPointEntity. getResponseString copies four of its fields into form parameters.
 * parseJson reads only the success flag and, on failure, the error message.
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
 * 积分转账
 *
 *	参数：{"receiveAccount":"","transferType":"3","dPoint":"3","message":""}
 */
public class TransPointEntityManager extends AbstractManager<TransPointEntity> {

	/**
	 * Set only by the two-argument constructor; getResponseString dereferences it, so it must be
	 * non-null before a request is built.
	 */
	TransPointEntity tpe;

	public TransPointEntityManager(Context context) {
		super(context);
	}

	public TransPointEntityManager(Context context, TransPointEntity tpe) {
		super(context);
		this.tpe = tpe;
	}

	@Override
	protected String getResponseString(Bundle data) {

    	List<NameValuePair> params = App.getRequestHeader();
		params.add(new BasicNameValuePair("receiveAccount",tpe.receiveAccount));
		params.add(new BasicNameValuePair("transferType","" + tpe.transferType));
		// Numbers are sent through string concatenation, so a dPoint of 3 goes out as "3.0" and
		// transferType 3 as "3".
		params.add(new BasicNameValuePair("dPoint","" + tpe.dPoint));
		params.add(new BasicNameValuePair("message",tpe.message));

		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context, "http://203.0.113.1:813/API/Point.asmx/pointtransfer", params, false, true);
		return responseInfo.responseString;
	}

    @Override
    protected TransPointEntity parseJson(String responseString) {

        // The result is a new entity, not tpe, so the request values are not echoed back; null
        // means the reply could not be parsed.
        TransPointEntity detail = null;
        try {
            JSONObject jo = new JSONObject(responseString);

            detail = new TransPointEntity();
            detail.isSuccess = jo.getBoolean("success");
            if(!detail.isSuccess) {
                detail.errorMessage = jo.getString("error_msg");
            }

        } catch (Exception e) {
            detail = null;
            e.printStackTrace();
        }
        return detail;
    }
}
