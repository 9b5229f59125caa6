package activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevan.show.R;

import connection.ConnectionToService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import util.APKHelper;
import util.thread.ThreadProvider;
import util.thread.WorkerTask;

public class BaseFragmentActivity extends FragmentActivity{
	// 下载状态
	private static final int DOWNLOAD = 1;
	// 下载完毕
	private static final int DOWNLOAD_FINISH = 2;
	private boolean cancelUpdate = false;
	private volatile boolean destroyed = false;
	// 保存解析的更新信息
	Map<String, Object> mHashMap;
	Map<String, Object> map;
	private int progress;
	private Handler handler;
	private String result;
	private String mSavePath;
	private ProgressBar mProgress;
	private TextView tv_update;
	private Dialog mDownloadDialog;
	private SharedPreferences spUpdate;
	private SharedPreferences spOpenCitys;

	public int windowsHeight;
	public int windowsWidth;

	// PAD升级包文件的命名

	private String app_Name = "EvveVanShow.apk";

	List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	
	// 银联插件名称
	private String upmpPackageName = "com.unionpay.uppay";
	
	// 更新类型 1、更新APK 2、更新银联插件
	private int updateType = 0;

	private String TAG = getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 数据处理线程,因为控件显示必须在ui线程,所以需要handler更新
		 */
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				spUpdate = getSharedPreferences("updateInfo", 1);
				spOpenCitys = getSharedPreferences("open_citys", 1);
				parse();// 解析服务端发过来的json数据
				checkUpdate();// 检测是否有新版本的APK更新
			}
		};
		/*
		 * 根据不同的包名区分产品 ，每隔半个小时去服务器访问一次。
		 */
		ThreadProvider.getInstance().scheduleTask(new UpdateTask());
		getDeviceScreenAttribute(); // 获取Activtiy宽高信息。
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		handler.removeMessages(1);
		super.onDestroy();
	}

	class UpdateTask extends WorkerTask {
		public void run() {
			if (destroyed) {
				return;
			}
			List<NameValuePair> params = App.getRequestHeader();
			params.add(new BasicNameValuePair("package", BaseFragmentActivity.this.getPackageName().equals("com.evvevan.show")?"pad":"phone"));
			result = ConnectionToService.requestServerWithPost(
							"http://203.0.113.1:813/API/AppUpgrade.asmx/Upgrade", params);
			if (destroyed) {
				return;
			}
			/* 向handler发送空消息，启动数据处理进程，为更新控件 */
			handler.sendEmptyMessage(1);
			if (BaseFragmentActivity.this.getPackageName().equals("com.evvevan.show")) {
				// 间隔半个小时去服务器访问一次
				ThreadProvider.getInstance().scheduleTask(new UpdateTask(),30 * 60 * 1000);
			}else{
				return;
			}
		}
	}

	// 解析后台返回的升级信息
	private void parse() {
		try {
			JSONObject json = new JSONObject(result);
			// 返回标识
			String success = json.getString("success");
			if (success.equals("true")) {
				String data = json.getString("data");
				JSONObject json1 = new JSONObject(data);
				mHashMap = new HashMap<String, Object>();
				Log.i("aaaaaa>>>>>", json1.getString("upgradeUrl").replace("\\",""));
				mHashMap.put("code", json1.getString("serverVersion"));
				mHashMap.put("address", json1.getString("upgradeUrl").replace("\\",""));
				mHashMap.put("serverUPMPVersion", json1.getString("serverUPMPVersion"));
				mHashMap.put("upgradeUPMPUrl", json1.getString("upgradeUPMPUrl").replace("\\",""));
				String open_citys = "";
				int serverPhoneLotteryVersion = 0;
				String upgradePhoneLotteryUrl = "";
				try {
					serverPhoneLotteryVersion = json1
							.getInt("serverPhoneLotteryVersion");
					upgradePhoneLotteryUrl = json1
							.getString("upgradePhoneLotteryUrl");
				} catch (Exception e) {

				}
				try {
					open_citys = json1.getString("openCitys");
				} catch (Exception e) {

				}
				// 把序列化的最新版手机APP版本信息以及升级地址保存到SharedPreferences
				SharedPreferences.Editor editor = spUpdate.edit();
				editor.putInt("serverPhoneLotteryVersion",
						serverPhoneLotteryVersion);
				editor.putString("upgradePhoneLotteryUrl",
						upgradePhoneLotteryUrl);
				editor.commit();

				// 保存开通了樟上生活服务的城市
				SharedPreferences.Editor editorOpenCitys = spOpenCitys.edit();
				editorOpenCitys.putString("open_citys", open_citys);
				editorOpenCitys.commit();

				Log.i("data>>>>>", data);
			} else if (success.equals("false")) {
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void checkUpdate() {		
		if (isUpdate()) {
			updateType = 1;
			app_Name = "EvveVanShow.apk";
			showNoticeDialog(updateType);
		} else if(CheckIsUpdate(2)){
			updateType = 2;
			app_Name = "UPPayPluginEx.apk";
			showNoticeDialog(updateType);
		} else {
			updateType = 1;
			app_Name = "EvveVanShow.apk";
		}
	}

	private void showNoticeDialog(int _updateType) {
		// 构造对话框 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(_updateType==2){
			builder.setTitle("银联支付插件更新");
			builder.setMessage("检测到银联支付插件新版本，确定要更新吗？");
		}else{
			builder.setTitle("软件更新");
			builder.setMessage("检测到新版本，确定要更新吗？");
		}
		
		// 更新
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});

		// 稍后更新
		builder.setNegativeButton("稍后更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("正在更新");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progressbar);
		tv_update = (TextView) v.findViewById(R.id.tv_update);
		builder.setView(v);
		// 取消更新
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 设置取消状态
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// 显示完更新对话框后，开始下载更新包
		downloadApk();
	}

	private boolean isUpdate() {
		// 获取当前软件版本
		int versionCode = getVersionCode(BaseFragmentActivity.this);
		// 与服务端返回的版本号比较
		if (mHashMap != null) {
			Log.i("versionCode>>>>>>", versionCode + "");
			Log.i("versionCode>>>>>>>>>", Integer.valueOf((String) mHashMap.get("code")) + "");
			int serviceCode = Integer.valueOf((String) mHashMap.get("code"));
			Log.i("serviceCode>>>>>", serviceCode + "");
			// 版本判断
			if (serviceCode > versionCode) {
				return true;
			}
		}
		return false;
	}

	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 下载apk文件
	 */
	public void downloadApk() {
		// 启动新线程下载软件
		cancelUpdate = false;
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "download";
					String address;
					if(updateType==2)
						address=mHashMap.get("upgradeUPMPUrl").toString();
					else
						address=mHashMap.get("address").toString();
					URL url = new URL(address);
					// 创建连接
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(3 * 1000);
					conn.setReadTimeout(5 * 1000);
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, app_Name);

					fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {

						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置

						progress = (int) (((float) count / length) * 100);

						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							// 下载完成-->跳转
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
					// 点击取消就停止下载
					fos.close();
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Toast只能在ui线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BaseFragmentActivity.this, "下载链接超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
			} finally {
				try {
					if (fos != null) fos.close();
				} catch (Exception ignored) {
				}
				try {
					if (is != null) is.close();
				} catch (Exception ignored) {
				}
				if (conn != null) conn.disconnect();
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	}

	// 自定义Handler
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				// 设置进度条位置
				mProgress.setProgress(progress);
				tv_update.setText("下载: " + progress + " %");
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				Log.i("是否进来", "进来了");
				installApk();
				break;
			default:
				break;
			}
		}
	};

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ "/download", app_Name)),
				"application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	
	private boolean CheckIsUpdate(int _updateType){
		int versionCode = 0;
		int serviceCode = 0;
		if(_updateType==2) {
			versionCode = APKHelper.GetAPKVersionCode(BaseFragmentActivity.this, upmpPackageName);
			Log.i(TAG, "versionCode UPMP="+versionCode);
		}
		if (mHashMap != null) {
			if(_updateType==2&&mHashMap.containsKey("serverUPMPVersion")){
				serviceCode = Integer.valueOf((String) mHashMap.get("serverUPMPVersion"));
				Log.i(TAG, "serviceCode UPMP="+serviceCode);
			}
		}
		return (serviceCode>versionCode);
	}
	

	private void getDeviceScreenAttribute() {
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		windowsHeight = metric.heightPixels;
		windowsWidth = metric.widthPixels;
	}
}
