package common;

import activity.App;
import activity.CustomActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import installAppUtils.InstallApk;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import connection.ConnectionToService;
import connection.RequestUrl;

import util.AppUtil;

/**
 * 彩票应用：服务端版本(updateInfo中的serverPhoneLotteryVersion，由BaseFragmentActivity保存)
 * 高于已安装的版本，或彩票应用未安装时，提示从upgradePhoneLotteryUrl下载并安装。
 */
public class lotteryApp {
	private static final String LOTTERY_PACKAGE = "com.cpbao.lottery";
	private CustomActivity activity;
	private SharedPreferences sp;

	public lotteryApp(CustomActivity activity) {
		this.activity = activity;
		this.sp = activity.getSharedPreferences("updateInfo", 1);
	}

	public boolean IsUpdate() {
		int installed = AppUtil.GetAPKVersionCode(activity, LOTTERY_PACKAGE);
		return installed == 0 || sp.getInt("serverPhoneLotteryVersion", 0) > installed;
	}

	public void LotteryAppCheck() {
		final String url = sp.getString("upgradePhoneLotteryUrl", "");
		boolean installed = AppUtil.GetAPKVersionCode(activity, LOTTERY_PACKAGE) > 0;
		new AlertDialog.Builder(activity).setTitle(installed ? "彩票更新" : "安装彩票")
				.setMessage(installed ? "检测到彩票新版本，确定要更新吗？" : "使用彩票需要先安装彩票应用，确定要安装吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download(url);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** BaseFragmentActivity尚未保存升级信息时(如只用了页面应用)，向服务器查询彩票应用的下载地址 */
	private String upgradeUrl() throws Exception {
		List<NameValuePair> params = App.getRequestHeader();
		params.add(new BasicNameValuePair("package", activity.getPackageName().equals("com.evvevan.show") ? "pad" : "phone"));
		String result = ConnectionToService.requestServerWithPost(RequestUrl.HOST_APP_UPDATE, params);
		return new JSONObject(result).getJSONObject("data").getString("upgradePhoneLotteryUrl");
	}

	@SuppressWarnings("deprecation")
	private void download(final String url) {
		activity.showProgress("彩票", "正在下载...");
		final String apkPath = activity.getFileStreamPath("lotteryApp.apk").getPath(); // 应用自己的目录，别的应用不能替换
		new Thread() {
			public void run() {
				boolean ok = false;
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(url.length() > 0 ? url : upgradeUrl()).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					in = conn.getInputStream();
					out = activity.openFileOutput("lotteryApp.apk", Context.MODE_WORLD_READABLE);
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try { if (out != null) out.close(); } catch (Exception e) { }
					try { if (in != null) in.close(); } catch (Exception e) { }
					if (conn != null) conn.disconnect();
				}
				final boolean done = ok;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.hideProgress();
						if (done) InstallApk.installAPKNow(activity, apkPath);
						else Toast.makeText(activity, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
