/*
 * Sets up process-wide services when the application starts: it opens the local database, installs
 * the crash handler, creates the location and geofence clients, gets the vibrator and initialises
 * the image loader. Each location fix goes to MyLocationListener. When sp is set, the listener
 * saves the coordinates, city and district to it. It then passes a display string to logMsg and
 * broadcasts "action.show.location" when both city and district are present. getInstance returns
 * the instance stored in onCreate, so it is null until onCreate has run.
 */
package activity;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import db.DBHelper;

import entity.bo.StationInfo;

import java.util.List;

import util.StringUtil;

public  class LocationApplication extends FrontiaApplication {
	public LocationClient mLocationClient = null;
	public GeofenceClient mGeofenceClient;
	public MyLocationListener mMyLocationListener;
	
	/**
	 * Assigned at the start of onCreate, before any other setup step runs.
	 */
	private static LocationApplication sInstance;
	public static List<StationInfo> stationInfos;
	
	public TextView mLocationResult, logMsg, trigger, exit;
	public Vibrator mVibrator;
	/**
	 * Null unless assigned from outside; every preference write in this class checks it first.
	 */
	public  SharedPreferences  sp=null;
	@Override
	public void onCreate() {
		super.onCreate();
		sInstance=this;

		//打开本地数据库
		DBHelper.getInstance(this.getApplicationContext()).open();
		
		// 记录保存最后错误日志
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		//百度地图定位
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		// The listener is registered here so that any later start of the client delivers fixes to
		// it.
		mLocationClient.registerLocationListener(mMyLocationListener);


		//百度地图圈定位
		mGeofenceClient = new GeofenceClient(getApplicationContext());

		mVibrator =(Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);  
		
		//初始化ImageLoader
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);   
	    ImageLoader.getInstance().init(configuration);	
	}

	/**
	 * 
	 * 实现实时位置回调监听
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Holds the city name, or the "..." placeholder when the fix or its city is null.
			StringBuffer sb = new StringBuffer(256);
			if (location != null && location.getCity()!= null){
				sb.append(location.getCity());
				//记录最近一次访问地址
				try
				{
				  double lat=location.getLatitude();
				  double lng=location.getLongitude();
				  
				  if(sp!=null)
				  {
					  sp.edit().putString("current_lat", String.valueOf(lat)).commit();
					  sp.edit().putString("current_lng",String.valueOf(lng)).commit();
					  sp.edit().putString("current_district",location.getDistrict()).commit();
					  sp.edit().putString("current_city",location.getCity()).commit();
				  }
				}
				catch (Exception ex)
				{
					
				}
			}
			else
		    	sb.append("...");		
			// Runs even for a null fix, so the placeholder is shown and the client is stopped
			// before the null check returns.
			LocationApplication.this.logMsg(sb.toString());

			if (location == null) {
				return;
			}
			
			// Needs both city and district to be non-empty; a fix with a city but an empty
			// district sends no broadcast.
			if(!StringUtil.isNullOrEmpty(location.getCity()) && !StringUtil.isNullOrEmpty(location.getDistrict()))
			{
				LocationApplication.this.sendLocationBroadcast();
			}

			Log.d("LocationApplication" , location.getCity()+","+location.getDistrict());
		}

	}

	public void logMsg(String str) {
		try {
			// Nothing is stored and the client is not stopped until a result view has been
			// attached.
			if (mLocationResult != null){
			    mLocationResult.setText(str);
			    
			    if(sp!=null)
				{
			      // The displayed text, including the "..." placeholder, replaces the saved
			      // current_city.
			      if(str!=null && str!="")	
			        sp.edit().putString("current_city",str).commit();
				}
			    
			    //勿忘关闭定位
			    if (mLocationClient != null){
			    	// Stopping after the first displayed result means each start of the client
			    	// yields one update.
			    	mLocationClient.stop();
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static LocationApplication getInstance() {
		return sInstance;
	}
	
	/**
	 * The intent carries only the action and no extras.
	 */
	public void sendLocationBroadcast()
	{
		Intent _intent=new Intent();
	    _intent.setAction("action.show.location");
	    this.sendBroadcast(_intent);
	}

}
