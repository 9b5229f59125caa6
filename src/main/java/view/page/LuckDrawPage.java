/*
 * Shows the points lottery as a web page in a WebView and marks the page as needing login
 * information. Each time the page gains focus, initWebView installs fresh callbacks, applies the
 * settings and reloads the page with request parameters from App, so the content is fetched again
 * on every visit. The callbacks drive the progress bar and the page's tips, and swap in App's
 * error HTML when loading fails.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renlenix.zzf.phone.R;

/**
 * 幸运抽奖页面
 */
public class LuckDrawPage extends AbstractPage {
	
	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;
	
	public LuckDrawPage(CustomActivity activity) {
		super(activity);
		
		title = "积分抽奖";
		
		needLoginInfo = true;

		LayoutInflater.from(activity).inflate(R.layout.page_lucky_draw, this);
		
		mWebView = (WebView) findViewById(R.id.webview_luck_draw);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_WebView);
	}

	@Override
	public void receiveFocus() {

		initWebView();
	}
	
	private void initWebView()
	{
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// Replaces the failed page in the same WebView with App's error HTML; with null
				// base and history URLs it is tied to no site.
				view.loadDataWithBaseURL(null, App.WebViewErrorHtml(), "text/html", "UTF-8", null);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				System.out.println("onReceivedSslError");
				// cancel() refuses the request on any certificate error instead of continuing the
				// load.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideTips();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showTips();
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden and focus moves to the WebView so it takes key input;
				// below that the bar shows the current percentage.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
					mWebView.requestFocus();
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				
				Log.e("onCreateWindow", "onCreateWindow");
				
				// The default implementation returns false, so no new window is opened even with
				// multiple windows enabled, and the call is only logged.
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}
			
		});
		
		WebSettings webSettings = mWebView.getSettings();  
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setBuiltInZoomControls(true);  
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片  
        webSettings.setDefaultTextEncodingName("UTF-8");  
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据   
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDatabaseEnabled(true);                
        webSettings.setDomStorageEnabled(true);
        
        // The query string comes from App.getHtmlRequestParameter() on each focus, so it reflects
        // App's state at that moment.
        mWebView.loadUrl("http://203.0.113.10:813/phone/luckydraw/lucky_draw.html?" + App.getHtmlRequestParameter());
	}

	@Override
	public void missFocus() {
	
	}
	
}
