/*
 * Changes the member's password: the page shows the logged-in account and takes the old and new
 * passwords. A tap posts them to the server through an AsyncTask using this class's own form POST
 * helper. On success the page goes back, and a dialog reports the outcome. receiveFocus refreshes
 * the account label and clears both password fields each time the page is shown.
 */
package view.page;

import activity.App;
import activity.CustomActivity;
import activity.MainActivity;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import dialog.DialogHelper;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import util.Cookie;
import util.MD5;

public class SetPasswordPage extends AbstractPage
{
	private TextView edt_part_id; // 会员登录帐号
	private EditText edt_part_key_id;// 原来密码
	private EditText edt_part_device_id;// 新密码
	private Button button,closeBtn; // 确定按钮

	private Cookie mCookie = null;

	public SetPasswordPage(final CustomActivity activity)
	{
		super(activity);
		title = "密码重置";
		mCookie = new Cookie(this.context);

		LayoutInflater.from(activity).inflate(R.layout.page_set_pwd, this);
		edt_part_id = (TextView) findViewById(R.id.page_set_pwd_login);
		edt_part_key_id = (EditText) findViewById(R.id.page_set_pwd_oldPwd);
		edt_part_device_id = (EditText) findViewById(R.id.page_set_pwd_newPwd);
		button = (Button) findViewById(R.id.page_set_pwd_btn);
		closeBtn=(Button)findViewById(R.id.page_set_pwd_close_btn);

		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				String mAccount=(String)edt_part_id.getText().toString();
				// The label text is discarded; the check and the request use App.user.name, since
				// receiveFocus puts a tag prefix in front of the name in the label.
				mAccount=App.user.name;
				if(mAccount!=null&&!mAccount.equals("")){
					 String str_part_id = mAccount;
					 String str_part_key = edt_part_key_id.getText().toString();
					 String str_part_dev = edt_part_device_id.getText().toString();

					final List<NameValuePair> param = getReviseParams(str_part_id,
					   str_part_key, str_part_dev);

					 new AsyncTask<Void, Void, String>()
					 {
					  @Override
					  protected void onPreExecute()
					  {
					   super.onPreExecute();
					  }

					  @Override
					  protected String doInBackground(Void... arg0)
					  {
					    // Runs off the UI thread; it returns an empty string on any exception or
					    // on a non-200 status.
					    String result =requestServerWithPost("http://203.0.113.10:813/API/Member.asmx/SetPassword",param);
						    System.out.println("result>>>>" + result);
					    return result;
					  }

					  @Override
					  protected void onPostExecute(String result)
					  {
					   try
					   {
						    // An empty reply makes this throw, which lands in the catch and shows
						    // the failure dialog.
						    JSONObject json = new JSONObject(result);
						    System.out.println("json>>>>>>" + json);
						    // A missing success key also throws and is reported as a failure.
						    if (json.getBoolean("success"))
						    {
						     // Leaves the page first, then shows the dialog with this page's
						     // context.
						     MainActivity.instance.goBackPage();
						     DialogHelper.showPayInformation(context, "提示", "密码修改成功!");
						    }else{
						    	DialogHelper.showPayInformation(context, "提示", "密码修改失败!");
						    }
					   } catch (Exception e) {
					    e.printStackTrace();
					    DialogHelper.showPayInformation(context, "提示", "密码修改失败!");
					   }
					  }

					 }.execute();
				}else{
					DialogHelper.showPayInformation(context, "提示", "当前登录信息出现异常，请重新登录后再进行操作！");
				}
			}
		});


		closeBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				 MainActivity.instance.goBackPage();
			}
		});
	}



	@Override
	public void receiveFocus()
	{

		 // The label is the view's tag text followed by the user name, and both password fields
		 // are reset on every focus.
		 edt_part_id.setText((String) edt_part_id.getTag()+App.user.name);
		 edt_part_key_id.setText("");
		 edt_part_device_id.setText("");

	}

	@Override
	public void missFocus()
	{

	}


	/**
	 * 重置密码参数
	 */
	private List<NameValuePair> getReviseParams(String str1, String str2, String str3)
	{
		 // Each password is added only when non-empty and is first passed through MD5.toMD5; an
		 // empty old password means no oldPassword pair is sent.
		 List<NameValuePair> params = App.getRequestHeader();
		 if (str3 != null && !str3.equals(""))
		 {
			  str3=MD5.toMD5(str3);
			  params.add(new BasicNameValuePair("password", str3));
		 }

		 if (str2 != null && !str2.equals(""))
		 {
			  str2=MD5.toMD5(str2);
			  params.add(new BasicNameValuePair("oldPassword", str2));
		 }
		 return params;
	}

	public static String requestServerWithPost(String url,List<NameValuePair> list)
	{
		 String result = "";
		 // Posts the pairs as a UTF-8 form with the proxy settings applied; the body is returned
		 // only for status 200, otherwise an empty string. Each call makes its own client, and the
		 // finally block shuts that client down.
		 HttpPost request = new HttpPost(url);
		 HttpClient client = new DefaultHttpClient();
		 try
		 {
			  HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
			  request.setEntity(entity);
			  connection.ConnectionToService.useProxy(client.getParams());
			  System.out.println("request>>>"+request);
			  HttpResponse response = client.execute(request);
			  if (response.getStatusLine().getStatusCode() == 200)
			  {
					result = EntityUtils.toString(response.getEntity());
			  }
		 } catch (Exception e) {
			  e.printStackTrace();
			  System.out.println("异常了");
		 } finally {
			  client.getConnectionManager().shutdown();
		 }
		 return result;
	}

}
