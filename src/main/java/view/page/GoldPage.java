/*
 * Shows the gold record page in a WebView: on each focus gain the view gets its clients and
 * settings, then loads a server page with the app's request parameters appended. The WebViewClient
 * shows the loading tips when a page starts and hides them when it finishes. On a load error it
 * replaces the content with the app's error HTML, and on an SSL error it cancels the load. The
 * chrome client drives the progress bar. Losing focus does nothing.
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
 * 金币记录页面
 */
public class GoldPage extends AbstractPage {
	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;

	public GoldPage(final CustomActivity act) {
		super(act);
		this.title = "金币记录";
		LayoutInflater.from(act).inflate(R.layout.page_gold, this);
		mWebView = (WebView) this.findViewById(R.id.webview_gold);
		mProgressBar = (ProgressBar) this.findViewById(R.id.progress_WebView);
	}

	@Override
	public void receiveFocus() {
		// Clients and settings are set again on every focus gain, and then the page is reloaded.
		initWebView();
	}

	private void initWebView() {
		mWebView.setWebViewClient(new WebViewClient(){
			 public void onReceivedError(WebView view, int errorCode,
				        String description, String failingUrl) {
				      super.onReceivedError(view, errorCode, description, failingUrl);
				     // Replaces the failed page with the app's own error HTML, loaded with no base
				     // URL.
				     view.loadDataWithBaseURL(null, App.WebViewErrorHtml(), "text/html", "UTF-8", null);
				     }

				   @Override
				   public void onReceivedSslError(WebView view, SslErrorHandler handler,
				        SslError error) {
				      System.out.println("onReceivedSslError");
				      // Cancelling stops the load of a page whose certificate check failed.
				      handler.cancel(); // 拒绝无效证书

				   }
		    
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideTips();
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The tips stay up from page start until onPageFinished hides them.
				showTips();
			}
		
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides and the WebView takes focus; any lower value shows the bar
				// at that percentage.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
					mWebView.requestFocus();
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);

			}
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				Log.e("onCreateWindow", "onCreateWindow");
				// Only logs; the superclass result decides whether a window is created.
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

		});
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持Js脚本
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setDefaultTextEncodingName("UTF-8");
		// With scripts allowed to open windows and multiple windows supported, window requests
		// reach onCreateWindow above.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// The query string after "?" comes entirely from App.getHtmlRequestParameter.
		mWebView.loadUrl("http://203.0.113.10:813/phone/u/gold.html?"+App.getHtmlRequestParameter());
	}

	@Override
	public void missFocus() {

	}
}
