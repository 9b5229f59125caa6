package activity;

import android.content.Context;
import android.provider.Settings;
import android.os.Build;
import android.util.DisplayMetrics;

import entity.Order;
import entity.ResponseResult;
import entity.User;
import entity.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import connection.ResponseInfo;
import util.MD5;
import util.sharedPreferences.SharedPreferencesHelper;

/**
 * 全局会话与公共请求参数
 */
public class App {
	public static CustomActivity customActivity;
	public static User user;
	public static Order order;
	public static int screenWidth, screenHeight;
	public static String partnerId = "", partnerKey = "", equipment = "", version = "";
	private static Context context;
	private static float density = 1;

	public App(CustomActivity activity) {
		customActivity = activity;
		context = activity.getApplicationContext();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		equipment = stored(SharedPreferencesHelper.EQUIPMENT, androidId != null ? androidId : Build.MODEL);
		partnerId = stored(SharedPreferencesHelper.PARTNER_ID, activity.getPackageName());
		partnerKey = stored(SharedPreferencesHelper.PARTNER_KEY, MD5.toMD5(partnerId + equipment));
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		if (version == null) version = "";
		LocationApplication.getInstance().sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	private static String stored(String key, String fallback) {
		String value = SharedPreferencesHelper.getData(context, key);
		return value != null ? value : fallback;
	}

	public static boolean userIsLogin() {
		return user != null;
	}

	public static List<NameValuePair> getRequestHeader() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("partnerId", partnerId));
		params.add(new BasicNameValuePair("partnerKey", partnerKey));
		params.add(new BasicNameValuePair("equipment", equipment));
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("mAccount", user != null && user.name != null ? user.name : ""));
		params.add(new BasicNameValuePair("memberLoginKey", user != null && user.memberLoginKey != null ? user.memberLoginKey : ""));
		return params;
	}

	public static String getHtmlRequestParameter() {
		return URLEncodedUtils.format(getRequestHeader(), "UTF-8");
	}

	public static String getHtmlRequestParameter(String extra) {
		return getHtmlRequestParameter() + "&" + extra;
	}

	public static ResponseResult ParseResult(String json) {
		ResponseResult rr = new ResponseResult();
		try {
			JSONObject obj = new JSONObject(json);
			Object success = obj.opt("success");
			rr.success = Boolean.TRUE.equals(success) || "true".equalsIgnoreCase(String.valueOf(success));
			rr.error_msg = obj.optString("error_msg", "");
			rr.error_code = obj.optInt("error_code", 0);
		} catch (Exception e) {
			rr.success = false;
			rr.error_msg = ResponseInfo.ERROR_INFO;
			rr.error_detail = String.valueOf(e);
		}
		return rr;
	}

	public static String WebViewErrorHtml() {
		return "<html><head><meta charset=\"utf-8\"/></head><body style=\"text-align:center;padding-top:40%;color:#666666\">"
				+ "<p>网络连接失败</p><p>请检查网络设置后重试</p></body></html>";
	}

	public static int getPxSize(int dp) {
		return (int) (dp * density + 0.5f);
	}

	public static void loginout() {
		new UserManager(context).loginOut();
		user = null;
	}
}
