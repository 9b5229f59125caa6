/*
 * Hosts a WebView that is configured and loaded each time the page gains focus. receiveFocus calls
 * initWebView, which installs a web client, a chrome client and a back-key listener, applies
 * settings, then loads a page whose query string comes from App.getHtmlRequestParameter.
 * Navigation stays inside the view, a tip indicator shows from page start to page finish, and
 * failed loads are replaced by error HTML from App.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlenix.zzf.phone.R;

public class PayCostPage extends AbstractPage {

	private WebView mWebView = null;

	public PayCostPage(CustomActivity context) {
		super(context);
		this.title = "水电煤";
		LayoutInflater.from(context).inflate(R.layout.page_pay_cost, this);
		mWebView = (WebView) this.findViewById(R.id.webview_pay_cost);
	}

	@Override
	public void receiveFocus() {
		initWebView();
	}

	@Override
	public void missFocus() {
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this view
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page's content with the app's error HTML, using no base URL.
				view.loadDataWithBaseURL(null, App.WebViewErrorHtml(), "text/html", "UTF-8", null);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				System.out.println("onReceivedSslError");
				// Cancelling stops the load of any page whose certificate check fails, instead of
				// proceeding.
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
				// showTips on start and hideTips on finish bracket each page load.
				showTips();
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					// Focus at 100% lets the view's key listener receive the back key.
					mWebView.requestFocus();
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				Log.e("onCreateWindow", "onCreateWindow");
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

		});
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back on key-down goes to the previous page and consumes the event; without
					// history it returns false so the activity handles back.
					if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
				}
				return false;
			}
		});

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 不显示水平和垂直滚动条
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// The page is loaded again on every focus, since receiveFocus reruns this whole setup.
		mWebView.loadUrl("http://203.0.113.10:813/phone/paycost/paycost.html?" + App.getHtmlRequestParameter());
	}

}
