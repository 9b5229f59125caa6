/*
 * Shows the member profile form: when the page gains focus it loads the current profile from the
 * server into the fields, and the submit button posts the edited fields back. receiveFocus first
 * builds mHandler on the UI thread and then starts a background thread for the load. That thread's
 * reply comes back as message 1 and parse fills the views. After account and name are checked,
 * thread1 sends submitParams and its reply returns as message 2, which parse1 turns into a dialog.
 * Both threads hand their reply body through the shared result field, and they need mHandler to
 * exist before they send.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import connection.ConnectionToService;

import dialog.DialogHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import util.Cookie;

/**
 * 个人资料修改
 */
public class SetMemberInfomationPage extends AbstractPage{
	
	private TextView mAccount;
	private EditText mName;
	private EditText mIDnumber;
	private Spinner mSex;
	private EditText mQQ;
	private EditText mEmail;
	private EditText mAddress;
	private EditText mJoindate;
	private EditText mProvince;
	private EditText mProvinceName;
	private EditText mCity;
	private EditText mCityName;
	private EditText mCountry;
	private EditText mCountryName;
	private Button mButton;

	/**
	 * Replaced on every focus by initing; background threads post replies here, with what 1 for
	 * the profile load and 2 for the save.
	 */
	public Handler mHandler;
	/**
	 * Holds the latest reply body; handleMessage sets it just before parse or parse1 reads it.
	 */
	private String result;
	private List<NameValuePair> params;
	private ArrayAdapter arrayAdapter;
	
	public Cookie mCookie;
	String macAddress = null ; //将获取的MAC地址赋值的变量
	String ip = null;  //IP地址
	/**
	 * Holds the gender label last reported by the spinner and is sent as mSex; it stays empty
	 * until the spinner reports a selection.
	 */
	String sex = "";
	
	public SetMemberInfomationPage(CustomActivity activity) {
		super(activity);
		title = "个人资料修改";
		LayoutInflater.from(activity).inflate(R.layout.page_set_memberinfomation, this);
		
		mCookie = new Cookie(activity);
		
		mAccount = (TextView) findViewById(R.id.info_account);
		mName = (EditText) findViewById(R.id.info_name);
		mIDnumber = (EditText) findViewById(R.id.info_id_number);
		mSex = (Spinner) findViewById(R.id.info_sex);
		mQQ = (EditText) findViewById(R.id.info_qq);
		mEmail = (EditText) findViewById(R.id.info_email);
		mAddress = (EditText) findViewById(R.id.info_address);
		mJoindate = (EditText) findViewById(R.id.info_date);
		mProvince = (EditText) findViewById(R.id.info_province_id);
		mProvinceName = (EditText) findViewById(R.id.info_province_name);
		mCity = (EditText) findViewById(R.id.info_city_id);
		mCityName = (EditText) findViewById(R.id.info_city_name);
		mCountry = (EditText) findViewById(R.id.info_country_id);
		mCountryName = (EditText) findViewById(R.id.info_country_name);
		mButton = (Button) findViewById(R.id.info_btn);
		
		// parse assumes the "男" entry sits at position 0 of R.array.gender.
		arrayAdapter = ArrayAdapter.createFromResource(activity, R.array.gender, android.R.layout.simple_list_item_1);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSex.setAdapter(arrayAdapter);
		
		mSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stores the item's label text, not its position, so the submitted value is
				// exactly the array entry.
				sex = (String) arrayAdapter.getItem(arg2);
				Log.e("sex is ", sex);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The account view is read-only and filled only by parse, so this check blocks
				// saving until a profile load has succeeded.
				String account = mAccount.getText().toString().trim();
				String name = mName.getText().toString().trim();
				
				if (account.equals(null) || account.equals("")) {
					DialogHelper.showPayInformation(context, "提示", "会员登录账户不能为空!");
				}else if (name.equals(null) || name.equals("")) {
					DialogHelper.showPayInformation(context, "提示", "会员姓名不能为空!");
				}else {
					// Other fields may be empty; only account and name are required.
					thread1();
				}
			}
		});
	}
	

	private void initing() {

		// A Handler made without a Looper binds to the calling thread, here the UI thread via
		// receiveFocus, so parse and parse1 may update views.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				result = (String) msg.obj;
				switch (msg.what) {
				case 1:
					parse();
					break;
				case 2:
					parse1();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}
	
	private void parse() {
		try {
			// A failed request yields an empty string, which is not JSON, so the constructor
			// throws and the catch shows the failure dialog.
			JSONObject json = new JSONObject(result);
			// Compared as text, so a JSON true reads as "true"; any value other than "true" or
			// "false" shows nothing.
			String success = json.getString("success");
			if (success.equals("true")) {
				String datas = json.getString("data");
				// The data value is read as text and parsed a second time into an object.
				JSONObject data = new JSONObject(datas);
				String account = data.getString("mAccount");
				String name = data.getString("mName");
				String id_number = data.getString("mIDnumber");
				String sex = data.getString("mSex");
				String qq = data.getString("mQQ");
				String email = data.getString("mEmail");
				String address = data.getString("mAddress");
				String date = data.getString("mJoindate");
				// getInt throws on a missing or non-numeric id, and because every read comes
				// before any setText, no field is filled in that case.
				int province = data.getInt("mProvince");
				String provinceName = data.getString("mProvinceName");
				int city = data.getInt("mCity");
				String cityName = data.getString("mCityName");
				int country = data.getInt("mCountry");
				String countryName = data.getString("mCountryName");
				
				mAccount.setText(account);
				mName.setText(name);
				mIDnumber.setText(id_number);
				// Any other value, including an empty one, selects position 1; changing the
				// selection reaches the listener, which updates sex.
				if ("男".equals(sex)) {
					mSex.setSelection(0);
				}else {
					mSex.setSelection(1);
				}
				mQQ.setText(qq);
				mEmail.setText(email);
				mAddress.setText(address);
				mJoindate.setText(date);
				// Ids are shown as text, so 11 becomes "11", and submitParams sends this text
				// back.
				mProvince.setText(province + "");
				mProvinceName.setText(provinceName);
				mCity.setText(city + "");
				mCityName.setText(cityName);
				mCountry.setText(country + "");
				mCountryName.setText(countryName);
			} else if (success.equals("false")) {
				DialogHelper.showPayInformation(context, "提示", "获取信息失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogHelper.showPayInformation(context, "提示", "获取信息失败");
	
		}
		
	}
	
	/**
	 * Only reports the outcome of the save; a reply that is not JSON counts as a failure.
	 */
	private void parse1() {
		JSONObject json;
		try {
			json = new JSONObject(result);
			String success = json.getString("success");
			if (success.equals("true")) {
				DialogHelper.showPayInformation(context, "提示", "修改成功!");
			}else if (success.equals("false")) {
				DialogHelper.showPayInformation(context, "提示", "修改失败!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogHelper.showPayInformation(context, "提示", "修改失败!");
		}
	}

	public void thread() {
		new Thread() {
			public void run() {

				// Sends only the common request header pairs, on a worker thread so the network
				// call stays off the UI thread.
				String res = ConnectionToService.requestServerWithPost(
						"http://203.0.113.10:813/API/Member.asmx/MemberInfomation",
						App.getRequestHeader());
				System.out.println("result>>>>" + res);

				Message m = new Message();
				// Tags the reply so handleMessage routes it to parse.
				m.what = 1;
				m.obj = res;
				mHandler.sendMessage(m);
				super.run();
			}

		}.start();
	}

	public void thread1() {
		new Thread() {
			public void run() {

				// The form pairs are built inside the worker thread at send time, not when the
				// button is tapped.
				String res = ConnectionToService.requestServerWithPost(
						"http://203.0.113.10:813/API/Member.asmx/SetMemberInfomation",
						submitParams());
				System.out.println("result>>>>" + res);

				Message m = new Message();
				m.what = 2;
				m.obj = res;
				mHandler.sendMessage(m);
				super.run();
			}

		}.start();
	}

	/**
	 * 提交参数到服务器
	 */
	public List<NameValuePair> submitParams(){
		// Starts from a fresh header list and appends nine fields; the account and the three name
		// fields are not sent, and each region is sent as its id text.
		params = App.getRequestHeader();
		params.add(new BasicNameValuePair("mName", mName.getText().toString()));
		params.add(new BasicNameValuePair("mIDnumber", mIDnumber.getText().toString()));
		params.add(new BasicNameValuePair("mSex", sex));
		params.add(new BasicNameValuePair("mQQ", mQQ.getText().toString()));
		params.add(new BasicNameValuePair("mEmail", mEmail.getText().toString()));
		params.add(new BasicNameValuePair("mAddress", mAddress.getText().toString()));
		params.add(new BasicNameValuePair("mProvince", mProvince.getText().toString()));
		params.add(new BasicNameValuePair("mCity", mCity.getText().toString()));
		params.add(new BasicNameValuePair("mCountry", mCountry.getText().toString()));
		
		return params;
	}
	
	
	/**
	 * Reads the MAC of the current Wi-Fi connection and keeps the IP as the decimal text of its
	 * int; it returns null when there is no manager or connection info.
	 */
	private String getMac(){
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
	    if (null != info) {
	        macAddress = info.getMacAddress();
	        ip = Integer.toString(info.getIpAddress());
	    }
	    
	    return macAddress;
	}
	
	private int getVersionCode(Context context) 
	{ 
	    // Stays 0 if the package lookup throws.
	    int versionCode = 0; 
	    try { 
	        versionCode = context.getPackageManager(). 
	            getPackageInfo(context.getPackageName(), 0).versionCode; 
	    } catch (Exception e) { 
	        e.printStackTrace(); 
	    } 
	    return versionCode; 
	}
	
	
	@Override
	public void receiveFocus() {
		// The handler must exist before the load thread can deliver its reply.
		initing();
		thread();
	}

	@Override
	public void missFocus() {
		
	}

}
