/*
 * Loads the member's personal-center summary. getResponseString posts the shared request header to
 * the user center URL and returns the raw body. parseJson copies the fields of its data object
 * into a UserCenter through ParserJSONUtil.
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
import org.json.JSONObject;

import util.ParserJSONUtil;

public class UserCenterManager extends AbstractManager<UserCenter> {

    public UserCenterManager(Context context) {
        super(context);
        TAG = this.getClass().getSimpleName();
    }

    @Override
    protected UserCenter parseJson(String str) {
        UserCenter entity = new UserCenter();
        try {
            JSONObject json = new JSONObject(str);

            // The member fields live under data, not at the top level, so a reply without a data
            // object throws here.
            json= json.getJSONObject("data");


            // Several server keys differ from the field names or use capitals: Face fills header,
            // Point fills point and Income fills income.
            entity.header = ParserJSONUtil.getString("Face", json);
            entity.memberNo = ParserJSONUtil.getString("memberNo", json);
            entity.mAccount = ParserJSONUtil.getString("mAccount", json);
            entity.account = ParserJSONUtil.getDouble("account", json);
            entity.shopAccount = ParserJSONUtil.getDouble("shopAccount", json);
            entity.point = ParserJSONUtil.getDouble("Point", json);
            entity.commentNum = ParserJSONUtil.getInt("commentNum", json);
            entity.introducerNum = ParserJSONUtil.getInt("introducerNum", json);
            entity.income=ParserJSONUtil.getDouble("Income", json);//收入金额
            entity.goldTotal=ParserJSONUtil.getDouble("goldTotal", json);//购物赠送的黄金币数量
            entity.ranking = ParserJSONUtil.getInt("ranking", json);
            entity.memberId=ParserJSONUtil.getInt("memberId", json);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null rather than a half-filled entity, so callers must check for
            // null.
            return null;
        }
        return entity;
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        //向服务器发送查询信息请求
        List<NameValuePair> params = App.getRequestHeader();
        ResponseInfo responseInfo =
                CSInteraction.getInstance().requestServerWithPost(context,
                        RequestUrl.getUserCenterUrL(),
                        params, false, true);
        return responseInfo.responseString;
    }
}
