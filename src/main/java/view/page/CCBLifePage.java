/*
 * Hosts a WebView that loads a remote page, with the query string from
 * App.getHtmlRequestParameter, every time the page gains focus. initWebView sets up handling for
 * load errors, SSL errors and progress, sends the Back key to the WebView's history, and sets
 * browser options before it loads the page. missFocus clears the WebView cache. The page marks
 * itself as needing login information.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlenix.zzf.phone.R;

public class CCBLifePage extends AbstractPage {
	private WebView mWebView = null;
	
	public CCBLifePage(CustomActivity p) {
		super(p);
		// Marks this page as one that needs login information, through a field inherited from
		// AbstractPage.
		needLoginInfo = true;
		LayoutInflater inflater = LayoutInflater.from(p);
		inflater.inflate(R.layout.page_ccb_life, this);
		mWebView = (WebView)this.findViewById(R.id.webview_ccb_life);
		setSoftInputListenerState(false);
	}

	@Override
	public void receiveFocus() {
		// Runs on every focus, so the clients, settings and page load are all set up again each
		// time.
		initWebView();
	}
	@Override
	public void missFocus() {
		// Passing true also clears the cache files on disk, not just the in-memory cache.
		mWebView.clearCache(true);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		mWebView.setWebViewClient(new WebViewClient(){
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// Replaces the failed page with the HTML from App.WebViewErrorHtml inside
						// the same view.
						super.onReceivedError(view, errorCode, description, failingUrl);
						//加载错误信息网页到当前WebView中
						view.loadDataWithBaseURL(null, App.WebViewErrorHtml() , "text/html", "UTF-8", null);
					}

					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler,
							SslError error) {
						System.out.println("onReceivedSslError");
						// Cancelling stops the load whenever an SSL error is reported.
						handler.cancel();
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						System.out.println("onPageStarted " + url);
						super.onPageStarted(view, url, favicon);
					}
			
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			
			@Override
		    public void onProgressChanged(WebView view, int newProgress) {
		        // Once loading reaches 100 percent, the WebView takes focus so that key events,
		        // including Back, reach its key listener.
		        if (newProgress == 100) {
		        	mWebView.requestFocus();
		        }
		        super.onProgressChanged(view, newProgress);
		    }

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				return super.onCreateWindow(view, isDialog, isUserGesture,
						resultMsg);
			}
			
		});
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Only the key-down action is handled. Back is consumed only when there is history
				// to go back to. Otherwise the method returns false and the event passes on.
				if (KeyEvent.ACTION_DOWN == event.getAction()) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& mWebView.canGoBack()) {
						mWebView.goBack();
						ret = true;
					}
				}
				return ret;
			}

		});
		// 设置浏览器属性
		WebSettings zoomWebSetting = mWebView.getSettings();

		//设置是否支持JavaScript，Enable the web page to execute the JavaScript code
		zoomWebSetting.setJavaScriptEnabled(true);
		//Enable feature of zoom in and zoom out
		zoomWebSetting.setBuiltInZoomControls(true);
		//Set to load images automatically
		zoomWebSetting.setLoadsImagesAutomatically(true);
		//Set default character code is UTF-8
		zoomWebSetting.setDefaultTextEncodingName("UTF-8");
		// 支持自动打开新窗口
		zoomWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		// 支持文件读取
		zoomWebSetting.setAllowFileAccess(true);
		//启用webView的缓存
		zoomWebSetting.setAppCacheEnabled(true);
		//设置是否支持插件，例如Flash
		zoomWebSetting.setPluginsEnabled(true);
		//Set plugin status to ON
		zoomWebSetting.setPluginState(PluginState.ON);
		// 设置初始缩放为 FAR
		zoomWebSetting.setDefaultZoom(ZoomDensity.FAR);
		//支持缩放
		zoomWebSetting.setSupportZoom(true);
		// Combined with the JavaScript window option above, scripts may ask to open windows.
		// onCreateWindow passes those requests to the default behaviour.
		zoomWebSetting.setSupportMultipleWindows(true);
		//Enable the web page ability to get the database of HTML API5
		zoomWebSetting.setDatabaseEnabled(true);
		//HTML5 API Enabled document storage
		zoomWebSetting.setDomStorageEnabled(true);

		// 装载要显示的页面
		mWebView.loadUrl("http://203.0.113.10:813/phone/ccbLife/ccbLife.aspx?"+App.getHtmlRequestParameter());
	}
}
