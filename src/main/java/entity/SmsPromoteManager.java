/*
 * Sends a promotional text to a phone number and reports only whether the server answered OK; the
 * constructor switches needCache off.
 */
package entity;

import activity.App;

import android.content.Context;
import android.os.Bundle;

import connection.CSInteraction;
import connection.RequestUrl;
import connection.ResponseInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 手机版促销
 */
public class SmsPromoteManager extends AbstractManager<Boolean> {


    /**
     * 手机版促销
     *
     * @param context
     */
    public SmsPromoteManager(Context context) {
        super(context);
        needCache = false;
    }

    @Override
    protected Boolean parseJson(String str) {
        return Boolean.parseBoolean(str);
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        List<NameValuePair> params = App.getRequestHeader();
        // If the mobilePhone or msPromoteText key is missing, the Bundle returns null for it.
        params.add(new BasicNameValuePair("mobilePhone", bundle.getString("mobilePhone")));
        params.add(new BasicNameValuePair("msPromoteText", bundle.getString("msPromoteText")));
        ResponseInfo responseInfo =
                CSInteraction.getInstance().requestServerWithPost(context,
                        RequestUrl.getSmsPromoteUrL(),
                        params, false, true);
        // The reply body is discarded; encoding the status as "true" or "false" lets parseJson
        // recover it with Boolean.parseBoolean, and any other text would parse as false.
        return responseInfo.isResponseOK() ? "true" : "false";
    }

}
