/*
 * Shows a splash screen for one second, then opens the guide screen on first run or the main
 * screen after that. On create it makes the storage folders and shows the cached splash image if
 * the size stored in SplashDB says the file is complete. It then asks the server in the background
 * for the current splash image name, starts the push service and schedules the route.
 * updateSplashPic compares the server's name with the single SplashDB record. When the file is
 * missing, incomplete or replaced, it clears the splash folder and passes a download to
 * downloadSplashPic, which writes the name and length back to SplashDB on its own thread. Because
 * SplashDB is read only in loadingSplashPic, a new image is first shown on a later launch.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bririren.phone.pushMsg.Utils;
import com.bririren.phone.ui.NavigateActivity;
import com.bririren.phone.ui.main.MainFragmentActivity;
import com.renlenix.zzf.phone.R;

import db.SplashDB;

import entity.bo.SplashImg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import util.DrawableUtil;
import util.HttpUtil;
import util.StringUtil;

/**
 * 加载欢迎导航页
 */
public class WelcomeActivity extends CustomActivity {
	
	/**
	 * Delay in milliseconds before goHome runs; 1000 gives a one second splash.
	 */
	private static final long SPLASH_DELAY_MILLIS = 1000;
	private SharedPreferences sp;
	private final String TAG = "WelcomeActivity";
	
	/**
	 * Folder for cached splash images on external storage; it ends in a slash so names can be
	 * appended directly. createFileDIR makes it and deleteSplashImg empties it.
	 */
	private final String SPLASH_IMG_PATH = Environment.getExternalStorageDirectory()+"/com.bririren.zhangzhongfu/splash/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new App(this);
		setContentView(R.layout.activity_welcome);
		// 创建文件夹
		createFileDIR();

		// 加载欢迎页面数据
		this.loadingSplashPic();
		// 更新欢迎页面图片
		this.updateSplashPic();
		// 开启百度推送服务
		this.startBdPushService();

		// The route runs on the main thread's looper after the delay whether or not the image
		// request or download has finished; a started download thread goes on after this activity
		// finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				goHome();
			}
		}, SPLASH_DELAY_MILLIS);
	}

	/**
	 * Reads first_navi from the userInfo preferences, defaulting to true when absent, so a fresh
	 * install goes to NavigateActivity; this class never writes the flag. Both branches call
	 * finish, so going back does not return to the splash.
	 */
	private void goHome() {
		/**
		 * 进入主界面分为两种情况 ①第一次运行应用程序 --进入导航页 ②不是第一次运行应用程序 --进入主界面
		 */
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		boolean isFirstNavi = sp.getBoolean("first_navi", true);
		if (isFirstNavi) {
			Intent intent = new Intent(this, NavigateActivity.class);
			this.startActivity(intent);
			this.finish();
		} else {
			Intent intent = new Intent(this, MainFragmentActivity.class);
			this.startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Picks the file named by the first SplashDB record, or a built-in default name when the table
	 * is empty. It shows the file only when its length is at least the recorded size and that size
	 * is non-zero; otherwise it uses the bundled welcome drawable. For example, a record of size
	 * 50000 with a 40000-byte file falls back to the default, and a record with no size becomes
	 * "0" and also falls back.
	 */
	private void loadingSplashPic() {
		String currentSplashPic = "7A2C8FFFE72449408B77221315135EEC.img";
		String currentSplashImgSize = "0";
		List<SplashImg> lst = SplashDB.getInstance().queryAll();
		if(lst.size()>0){
			SplashImg splashImg =lst.get(0);
			currentSplashPic = splashImg.getName()==null?"":splashImg.getName();
			currentSplashImgSize = StringUtil.isNullOrEmpty(splashImg.getSize())?"0":splashImg.getSize();
		}
		
		// The cache path is folder plus name plus ".img", the same form downloadSplashPic saves
		// to.
		File fileOldPic = new File(SPLASH_IMG_PATH+currentSplashPic+".img");
		
		if(fileOldPic.exists()){
			/**
			 * 判断缓存的启动页图片是否完整，如果不完整或大小未知则显示默认图片
			 */
			if(fileOldPic.length()<Long.parseLong(currentSplashImgSize)){
				((ImageView)this.findViewById(R.id.splash_img)).setBackgroundResource(R.drawable.welcome);
			}else{
				if(Long.parseLong(currentSplashImgSize)==0){
					((ImageView)this.findViewById(R.id.splash_img)).setBackgroundResource(R.drawable.welcome);
				}else{
					((ImageView)this.findViewById(R.id.splash_img)).setImageDrawable(DrawableUtil.getAdDrawable(fileOldPic.getPath(), 720*1280));
				}
			}
			
		}else{
			((ImageView)this.findViewById(R.id.splash_img)).setBackgroundResource(R.drawable.welcome);
		}
	}
	
	/**
	 * Requests the current splash path with actionName=splashPic and takes the text between the
	 * first '[' and the first ']' of the reply as that path. The image name is the part between
	 * the last '/' and the last '.'. For example, images/abc.jpg yields abc, which is cached as
	 * abc.img.
	 */
	private void updateSplashPic(){
		
		String url = "http://203.0.113.10:815/Android.asmx/GetFirstImg";
		RequestParams rp = new RequestParams();
		rp.put("actionName","splashPic");
		try {
			HttpUtil.get(url, rp, new AsyncHttpResponseHandler(){
				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(String response) {
					// Goes on only for a non-empty reply in which the first ']' comes after the
					// first '['.
					if (!StringUtil.isNullOrEmpty(response) && response.indexOf("]") > response.indexOf("[")){
						String strJsonData = response.substring(
								response.indexOf("[") + 1, response.indexOf("]"));
						if(!StringUtil.isNullOrEmpty(strJsonData)){
							/**
							 * 如果数据库是空的，则下载图片并插入到数据库中。
							 * 如果数据库中有图片记录：
							 * ------>(1)如果服务器返回的是新的图片名称，则删除缓存文件然后重新下载文件并更新数据库。
							 * ------>(2)如果是同样的图片名称，则判断缓存文件是否存在且完整，如果不是则删除文件然后重新下载文件并更新数据库，否则都不操作。
							 */
							
							/** 当前服务器的启动页图片名称 */
							String currentSplashPic = strJsonData.substring(strJsonData.lastIndexOf("/")+1, strJsonData.lastIndexOf("."));
							/** 当前服务器的启动页的图片路径 */
							String currentSplashUrl = "http://203.0.113.10:815/"+strJsonData;
							
							// Only the first SplashDB record is read; the table is treated as
							// holding one splash entry.
							List<SplashImg> lst = SplashDB.getInstance().queryAll();
							if(lst.size()>0){
								String oldSplashPic = "";
								String oldSplashImgSize ="0";
								/** 当前数据库中的启动页原始图片名称 */
								SplashImg splashImg =lst.get(0);
								oldSplashPic = splashImg.getName()==null?"":splashImg.getName();
								oldSplashImgSize = StringUtil.isNullOrEmpty(splashImg.getSize())?"0":splashImg.getSize();
								
								if(currentSplashPic.equals(oldSplashPic)){
									File oldSplashPicFile = new File(SPLASH_IMG_PATH+oldSplashPic+".img");
									/* 缓存文件不存在或不完整时重新下载 */
									if(!oldSplashPicFile.exists() || (currentSplashPic.equals(oldSplashPic) && !(oldSplashPicFile.length()==Long.parseLong(oldSplashImgSize)))){
										/* 删除原始图片 */
										deleteSplashImg();
										// The file is saved under the new name; passing the old
										// name makes downloadSplashPic update that row instead of
										// inserting one.
										downloadSplashPic(oldSplashPic,currentSplashPic,SPLASH_IMG_PATH+currentSplashPic+".img",currentSplashUrl);
									}
									
								}else{
									//删除原始图片
									deleteSplashImg();
									downloadSplashPic(oldSplashPic,currentSplashPic,SPLASH_IMG_PATH+currentSplashPic+".img",currentSplashUrl);
								}
							}else{
								// With no record, the null old name makes downloadSplashPic insert
								// a new row.
								downloadSplashPic(null,currentSplashPic,SPLASH_IMG_PATH+currentSplashPic+".img",currentSplashUrl);
							}
						}
					}
				}
				
				@Override
				public void onFailure(Throwable error) {
					Log.e(TAG,"检查闪屏页更新图片失败！");
				}
			});
		} catch (Exception e) {
			// Catches errors thrown while starting the request; failures of the request itself
			// arrive in onFailure.
			Log.e(TAG,"检查闪屏页更新图片失败！");
		}
	}
	
	/**
	 * Copies the response of url into saveFilePath in 2048-byte chunks on a new thread. It then
	 * stores newName, the server-reported content length and url in SplashDB: an insert when
	 * oldName is null or empty, otherwise an update of the row named oldName. loadingSplashPic and
	 * updateSplashPic compare the file length with that stored length on later launches. An IO
	 * error skips the database write, and the streams are closed in finally.
	 */
	private void downloadSplashPic(final String oldName,final String newName,final String saveFilePath,final String url){
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					fos = new FileOutputStream(saveFilePath);
					URL murl = new URL(url);
					URLConnection conn = murl.openConnection();
					is = conn.getInputStream();

				    byte[] bs = new byte[2048];    
				    int length = -1;
				    while((length = is.read(bs ))!=-1){
				    	fos.write(bs,0,length);
				    }
				    
					/* 将新图片插入到数据库中 */
					if(StringUtil.isNullOrEmpty(oldName)){
						SplashDB.getInstance().insert(new SplashImg(newName,conn.getContentLength()+"",url));
					}else{
						SplashDB.getInstance().update(oldName, newName,conn.getContentLength()+"",url);
					}
				} catch (MalformedURLException e) {
					Log.e(TAG,e.getMessage());
				} catch (IOException e) {
					Log.e(TAG,e.getMessage());
				}finally{
					try {
						if (is != null)
							is.close();
						if (fos != null)
							fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
	}
	
	/**
	 * Called just before each download, so the folder holds only the image being fetched; the
	 * folder itself is kept.
	 */
	private void deleteSplashImg(){
		/** 如果文件夹存在，则删除此文件夹下的所有文件（在下载新图片之前删完）。 */
        if (new File(SPLASH_IMG_PATH).exists()) {
            File imgFiles = new File(SPLASH_IMG_PATH);
            for(File f : imgFiles.listFiles()){
            	f.delete();
            }
        }
	}
	
	/**
	 * Starts the push service with the key Utils.getMetaValue returns for "api_key".
	 */
	private void startBdPushService(){
		PushManager.startWork(this, 0,
				Utils.getMetaValue(this, "api_key"));
	}
	
	/**
	 * Makes sure the splash, adv and singleAd folders exist under one external storage parent;
	 * mkdirs also creates that parent when it is missing. Only splash is used in this class.
	 */
	private void createFileDIR(){
		if(!new File(Environment.getExternalStorageDirectory()+"/com.bririren.zhangzhongfu/splash").exists()){
			new File(Environment.getExternalStorageDirectory()+"/com.bririren.zhangzhongfu/splash").mkdirs();
		}
		if(!new File(Environment.getExternalStorageDirectory()+"/com.bririren.zhangzhongfu/adv").exists()){
			new File(Environment.getExternalStorageDirectory()+"/com.bririren.zhangzhongfu/adv").mkdirs();
		}
		if(!new File(Environment.getExternalStorageDirectory()+"/com.bririren.zhangzhongfu/singleAd").exists()){
			new File(Environment.getExternalStorageDirectory()+"/com.bririren.zhangzhongfu/singleAd").mkdirs();
		}
	}
}
