/*
 * Logs a member in and out. getResponseString builds the login parameters according to
 * loginMethod, hashes the password and posts them, also writing userName and pwd into the
 * base-class bundle. parseJson then checks the reply with App.ParseResult and, on success, builds
 * a User from the reply and that bundle, so the request must run before parsing. saveNewInstance
 * writes login-style JSON through save, and loginOut schedules a logout post on a worker task and
 * then calls clear.
 */
package entity;

import activity.App;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import connection.CSInteraction;
import connection.RequestUrl;
import connection.ResponseInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import util.MD5;
import util.thread.ThreadProvider;
import util.thread.WorkerTask;

public class UserManager extends AbstractManager<User>
{

    public UserManager(Context context)
    {
        super(context);
        TAG = this.getClass().getSimpleName();
    }

    @Override
    protected User parseJson(String resp)
    {
        
        User user = new User();
        ResponseResult result = new ResponseResult();

        try
        {
            result = App.ParseResult(resp);
            Log.i("result", "------------------result=" + result.error_msg);
            user.responseResult = result;
            // On a failed result the User is returned with only responseResult set, leaving name
            // and password at their defaults.
            if (!result.success)
            {
                return user;
            }

            JSONObject json = new JSONObject(resp);

            // With no bundle, the credentials come from the reply itself; otherwise they come from
            // what getResponseString stored.
            if (bundle == null)
            {
                user.name = json.getString("mAccount");
                user.pwd = json.getString("pwd");
            } else
            {
                user.name = bundle.getString("userName");
                user.pwd = bundle.getString("pwd");
            }
            user.memberLoginKey = json.getString("memberLoginKey");
            user.memberLevel = json.getInt("memberLevel");
            user.name = json.getString("mAccount");
            user.raleName = json.getString("raleName");
        } catch (Exception e)
        {
            e.printStackTrace();
            // A parse error after a successful result still marks the User unsuccessful, keeping
            // the server's error_msg and adding the exception text as error_detail.
            user.responseResult.error_detail = e.toString();
            user.responseResult.success = false;
        }

        return user;
    }

    public void saveNewInstance(User user)
    {
        JSONObject json = new JSONObject();

        try
        {
            // success is forced to true in the saved JSON, alongside the login key and
            // credentials.
            json.put("success", true);
            json.put("memberLoginKey", user.memberLoginKey);
            json.put("userName", user.name);
            json.put("pwd", user.pwd);

            save(json.toString());

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    public void loginOut()
    {
        // The header list is built on the calling thread and captured as final for the worker
        // task.
        final List<NameValuePair> params = App.getRequestHeader();
        ThreadProvider.getInstance().scheduleTask(new WorkerTask()
        {

            @Override
            public void run()
            {

                CSInteraction.getInstance()
                        .requestServerWithPost(context, RequestUrl.getLoginout(), params, false, true);
            }

        });

        // clear runs right after the task is scheduled, without waiting for the logout request.
        clear();

    }

    @Override
    protected String getResponseString(Bundle bundle)
    {

        // A missing loginMethod key reads as 0, which falls through to the last branch along with
        // 3 and any other value.
        int whichMethodType = bundle.getInt("loginMethod");//登录方式 1会员号 2卡号 3手机
        List<NameValuePair> params = App.getRequestHeader();
        if (1 == whichMethodType)
        {
            params.add(new BasicNameValuePair("mAccount", bundle.getString("userName")));
            String pwd = bundle.getString("pwd");
            if (pwd != null && !pwd.equals(""))
                pwd = MD5.toMD5(pwd);
            params.add(new BasicNameValuePair("Password", pwd));
            params.add(new BasicNameValuePair("loginMethod", bundle.getInt("loginMethod")
                    + ""));

            // Copies whatever sits at positions 0 and 1 of params into the shared bundle for
            // parseJson to read.
            this.bundle.putString("userName", params.get(0).getValue());
            this.bundle.putString("pwd", params.get(1).getValue());
        }
        else if(2 == whichMethodType){
            params.add(new BasicNameValuePair("mAccount", bundle.getString("userName")));
            String pwd = bundle.getString("pwd");
            if (pwd != null && !pwd.equals(""))
                pwd = MD5.toMD5(pwd);
            params.add(new BasicNameValuePair("Password", pwd));
            params.add(new BasicNameValuePair("loginMethod", bundle.getInt("loginMethod")
                    + ""));
            // Card login sends memberCardNo as an extra pair and stores nothing in the shared
            // bundle.
            params.add(new BasicNameValuePair("memberCardNo", bundle.getString("memberCardNo")));

        }//卡号登录
        else
        {
            params.add(new BasicNameValuePair("mAccount", bundle.getString("userName")));
            String pwd = bundle.getString("pwd");
            if (pwd != null && !pwd.equals(""))
                pwd = MD5.toMD5(pwd);
            params.add(new BasicNameValuePair("Password", pwd));
            params.add(new BasicNameValuePair("loginMethod", bundle.getInt("loginMethod")
                    + ""));

            this.bundle.putString("userName", params.get(0).getValue());
            // Here pwd is taken straight from the incoming bundle, so the unhashed value is
            // stored.
            this.bundle.putString("pwd", bundle.getString("pwd"));

        }
        ResponseInfo responseInfo =
                CSInteraction.getInstance().requestServerWithPost(context,
                        RequestUrl.getLoginUrL(),
                        params, false, true); 
        return responseInfo.responseString; 
    }
}
