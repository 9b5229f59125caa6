/*
 * Turns named navigation requests into Android launches from a stored Context: in-app screens, a
 * product detail or category page, a web page in an external viewer, or a separately installed
 * app. Most actions come in pairs, where the underscore-named method only forwards to its
 * camel-case twin, so the behavior lives in the twin. Methods that use context need a constructor
 * that takes one. Several screen actions go through the static MainActivity.instance instead.
 */
package js;

import activity.App;
import activity.MainActivity;
import activity.MallReciprocityActivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.bririren.phone.ui.mall.SingleProductDetailActivity;

import dialog.DialogHelper;

import entity.User;

import installAppUtils.InstallApk;

import util.MD5;

public class JAVATOJS {
	
	/**
	 * Log tag taken from the runtime class, so a subclass logs under its own name.
	 */
	String TAG = getClass().getSimpleName();
	
	private Context context;
	private WebView webView;
	
	public JAVATOJS(){
		
	}
	public JAVATOJS(Context context){
		this.context = context;
	}
	
	public JAVATOJS(Context context, WebView webView){
		this.context = context;
		this.webView = webView;
	}

	public void goto_lottery(){
		gotoLottery();
	}
	
	public void gotoLottery(){
		
		// Suffix joined to the account before hashing, producing the appkey extra.
		final String CPBAO_APP_MD5_KEY = "YOUR_CPBAO_APP_MD5_KEY";		//for cpbao app
		
		if (App.userIsLogin()){
			// Path of lotteryApp.apk in the app's private files directory, handed to the
			// installer.
			String apkPath = context.getFileStreamPath("lotteryApp.apk").getPath();
			
			// If the package is not installed, copy the bundled package first and start
			// installation only when the copy reports success. A failed copy launches nothing.
			if(!InstallApk.isInstallLotteryAPK(context, "com.cpbao.lottery")){
				if(InstallApk.copyLotteryApkToSDCard(context, "lotteryApp.apk")){
					InstallApk.installAPKNow(context, apkPath);
				}
				
			}else{	
				// If the package is already installed, launch its auth activity by explicit
				// package and class. The extras are the account as tel, the user's name, and an
				// MD5 of the account plus the key as appkey.
				ComponentName apk2Component = new ComponentName("com.cpbao.lottery",
						"com.cpbao.lottery.auth.AuthMainActivity");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("tel", User.userCenter.mAccount);
				bundle.putString("name", App.user.name);
				
				String key = MD5.toMD5(User.userCenter.mAccount+CPBAO_APP_MD5_KEY);
				bundle.putString("appkey", key);
				
				intent.putExtras(bundle);
				intent.setComponent(apk2Component);
				context.startActivity(intent);
			}
		}else{	// Not login
			// Logged-out users get a notice dialog shown on MainActivity.instance rather than on
			// context.
			DialogHelper.showPayInformation(MainActivity.instance, 
					"提示信息",
					"还没登陆");
		}
	}
	
	public void goto_http(String url){
		
		Intent it = new Intent();
		it.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		String scheme = content_url.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			Log.w(TAG, "goto_http ignored url with scheme: " + scheme);
			return;
		}
		it.setData(content_url);
		context.startActivity(it);
	}
	
	public void goto_productdetail(int productId){
		goToProductDetail(productId);
	}
	
	public void goToProductDetail(int productId){
		// Non-positive ids are ignored silently. NEW_TASK lets the start succeed when context is
		// not an Activity.
		if ( productId > 0 ) {
			Intent intent = new Intent(context, SingleProductDetailActivity.class);
			intent.putExtra("productId", productId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public void goto_productlist(int productCateId){
		goToProductList(productCateId);
	}
	
	public void goToProductList(int productCateId) {
		if ( productCateId > 0 ) {
			Log.i("goToProductList", "-----------------------productCateId="+productCateId);
			Intent intent = new Intent(context, MallReciprocityActivity.class);
			// The category id travels as a String extra, so 7 becomes "7", unlike productId, which
			// is sent as an int.
			intent.putExtra("productCateId",productCateId+"");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public void goto_phonerecharge(){
		gotoPhoneRecharge();
	}
	
	/**
	 * Each of these forwards a fixed page code to MainActivity.instance.openNewPage, so that
	 * static instance must exist when called.
	 */
	public void gotoPhoneRecharge(){
		MainActivity.instance.openNewPage(4);
	}
	
	
	public void goto_flightticket(){
		gotoFlightTicket();
	}
	
	public void gotoFlightTicket(){
		MainActivity.instance.openNewPage(12);
	}
	
	public void goto_trainticket(){
		 gotoTrainTicket();
	}
	
	public void gotoTrainTicket(){
		MainActivity.instance.openNewPage(16);
	}
	
	public void goto_paycost(){
		gotoPayCost();
	}
	
	public void gotoPayCost(){
		MainActivity.instance.openNewPage(31);
	}
	
	public void goto_scenicticket (){
		gotoScenicTicket();
	}
	
	public void gotoScenicTicket(){
		MainActivity.instance.openNewPage(25);
	}
	
	public void goto_carrent(){
		gotoCarRent();
	}
	
	public void gotoCarRent(){
		MainActivity.instance.openNewPage(26);
	}
	
	public void goto_diytour(){
		gotoDiyTour();
	}
	
	public void gotoDiyTour(){
		MainActivity.instance.openNewPage(36);
	}
	
	public void goto_luckdraw(){
		gotoLuckdraw();
	}
	
	public void gotoLuckdraw(){
		MainActivity.instance.openNewPage(37);
	}
	
	/**
	 * Starts mClass from context, attaching extras only when a bundle is given.
	 */
	private void switchActivity2(Class<?> mClass, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, mClass);

		if (bundle != null)
			intent.putExtras(bundle);

		context.startActivity(intent);
		
	}
	
	public void gotoLogin(String name, String pwd){
		
	}
	
	public void gotoMainActivity(){
		
	}
	
	public void gotoLuckdrawRecord(){
		
	}
	
	public void gotoDefault(){
		
	}
}
