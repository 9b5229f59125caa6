/*
 * Fetches the member's profit totals. getResponseString posts the shared request header to the
 * profit endpoint and returns the raw body. parseJson then turns that body into a ProfitMoney,
 * filling its three amounts only when the reply's success flag is true.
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

public class ProfitMoneyManager extends AbstractManager<ProfitMoney>
{

    public ProfitMoneyManager(Context context)
    {
        super(context);
        TAG = this.getClass().getSimpleName();
    }

    @Override
    protected ProfitMoney parseJson(String str)
    {
        ProfitMoney profitMoney = new ProfitMoney();
        try
        {
            JSONObject json = new JSONObject(str);
            // A false success leaves the new ProfitMoney with its default values rather than
            // returning null.
            boolean success = json.getBoolean("success");
            if (success)
            {
                JSONObject js = json.getJSONObject("data");
                profitMoney.setMemberACount(js.getDouble("MemberACount"));
                profitMoney.setBusinessACount(js.getDouble("BusinessACount"));
                profitMoney.setProfitTotalMoney(js.getDouble("ProfitTotalMoney"));
            }
        } catch (Exception e)
        {
            // A missing key or bad JSON stops parsing here, so fields set before the failure stay
            // set and the rest keep their defaults.
            e.printStackTrace();
        }
        return profitMoney;
    }

    @Override
    protected String getResponseString(Bundle bundle)
    {
        List<NameValuePair> params = App.getRequestHeader();

        ResponseInfo responseInfo = CSInteraction.getInstance()
                .requestServerWithPost(context, "http://203.0.113.10:813/API/Member.asmx/GetProfitMoney", params,
                        false, true);
        return responseInfo.responseString;
    }


}
