/*
 * Shows the recommendation-relationship web page inside a WebView with a progress bar. Each time
 * the page gains focus, receiveFocus runs initWebView, which attaches the clients and the back-key
 * handler, applies the settings and loads the URL. The progress bar stays visible until loading
 * reaches 100, at which point it is hidden and the WebView takes focus. Back key presses move
 * through the WebView's history while it has one.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renlenix.zzf.phone.R;

public class IntroducePage extends AbstractPage {

	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;

	public IntroducePage(CustomActivity context) {
		super(context);
		title = "推荐关系";

		LayoutInflater.from(context).inflate(R.layout.page_introduce, this);
		mWebView = (WebView) findViewById(R.id.webview_introduce);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_WebView);

        this.setSoftInputListenerState(false);
	}

	@Override
	public void receiveFocus() {
		// The WebView is reconfigured and the page reloaded on every focus, not only the first
		// time.
		initWebView();
	}

	@Override
	public void missFocus() {
	}

	private void initWebView() {
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failing page with the HTML from App.WebViewErrorHtml.
				view.loadDataWithBaseURL(null, App.WebViewErrorHtml(), "text/html", "UTF-8", null);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				System.out.println("onReceivedSslError");
				// On any SSL error the load is cancelled.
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

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden and the WebView takes focus, so key events, including
				// back, reach the key listener set below.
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
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);

			}
		});

		// 返回键在网页内后退
		this.mWebView.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bool = false;
				// Only ACTION_DOWN is handled, so one press goes back one page rather than two.
				// Returning false when there is no history lets the activity handle back itself.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
					mWebView.goBack();
					bool = true;
				}
				return bool;
			}
		});

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 支持Javascript
		webSettings.setBuiltInZoomControls(true); // 设置缩放控件自动缩放
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setAppCacheEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setSupportZoom(true); // 设置是否支持变焦

		webSettings.setSupportMultipleWindows(true);

		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// The load comes last, so the clients, key listener and settings above already apply to
		// it.
		mWebView.loadUrl("http://203.0.113.1:813/phone/recommendRelationship/recommendRelationship.html?" + App.getHtmlRequestParameter());
	}
}
