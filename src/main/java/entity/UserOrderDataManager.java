/*
 * Fetches account transaction records for a card type. getResponseString posts the header plus
 * cardType, taken from whichType. parseJson turns each element of the reply's data array into a
 * UserOrderData.
 */
package entity;

import activity.App;

import android.content.Context;
import android.os.Bundle;

import connection.CSInteraction;
import connection.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserOrderDataManager extends AbstractManager<List<UserOrderData>>
{

    /**
     * Stays null when the one-argument constructor is used, and is then sent as the cardType value
     * unchanged.
     */
    private String whichType;//会员卡类型

    public UserOrderDataManager(Context context)
    {
        super(context);
    }


    public UserOrderDataManager(Context context, String type)
    {
        super(context);
        this.whichType = type;
    }


    @Override
    protected List<UserOrderData> parseJson(String str)
    {
        List<UserOrderData> entities = new ArrayList<UserOrderData>();

        try
        {
            JSONObject jsonObj = new JSONObject(str);
            // A reply without a data array throws here and makes the whole result null.
            JSONArray jsonArray = jsonObj.getJSONArray("data");

            // An empty array yields an empty list. Every entry must carry all eight keys: one
            // missing key in, say, the third entry discards the two already parsed.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonO = jsonArray.getJSONObject(i);

                UserOrderData data = new UserOrderData();

                data.aId = jsonO.getInt("aId");

                data.aUseType = jsonO.getInt("aUseType");
                data.aUseTypeName = jsonO.getString("aUseTypeName");
                data.aClassType = jsonO.getInt("aClassType");
                data.aClassTypeName = jsonO.getString("aClassTypeName");
                data.aClass = jsonO.getString("aClass");

                data.aMoney = jsonO.getDouble("aMoney");
                data.aMemo = jsonO.getString("aMemo");

                entities.add(data);

            }

        } catch (Exception e)
        {
            // Callers therefore see null for any failure, and a list only when every entry parsed.
            entities = null;
            e.printStackTrace();
        }

        return entities;
    }

    @Override
    protected String getResponseString(Bundle bundle)
    {
        //向服务器发送查询信息请求
        List<NameValuePair> params = App.getRequestHeader();

        params.add(new BasicNameValuePair("cardType", whichType));

        ResponseInfo responseInfo =
                CSInteraction.getInstance().requestServerWithPost(context,
                        "http://203.0.113.10:813/API/account.asmx/getaccountlist",
                        params, false, true);
        return responseInfo.responseString;
    }

}
