/*
 * Hosts a WebView that loads a fixed mobile page each time this page gains focus. The constructor
 * only inflates the layout and finds mWebView and mProgressBar. initWebView then installs a client
 * that shows an error page and cancels on certificate errors, a chrome client that drives the
 * progress bar, and a key listener that maps back to web history. It also enables JavaScript, zoom
 * and storage before starting the load.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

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
import android.widget.ProgressBar;

import com.renlenix.zzf.phone.R;

public class ScenicPage extends AbstractPage {

	public ScenicPage(CustomActivity activity) {
		super(activity);
		LayoutInflater.from(activity).inflate(R.layout.page_air_ticket_booing,
				this);
		mWebView = (WebView) findViewById(R.id.webview_ari_ticked_booking);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_WebView);
		setSoftInputListenerState(false);
	}

	@Override
	public void receiveFocus() {
		// Each focus reinstalls the clients and reloads the start URL, so in-page navigation from
		// an earlier visit is lost.
		initWebView();
	}

	private void initWebView() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failed page is replaced with the HTML from App.WebViewErrorHtml(), loaded
				// with a null base URL.
				view.loadDataWithBaseURL(null, App.WebViewErrorHtml(),
						"text/html", "UTF-8", null);
			}

			// 证书错误时取消加载
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				System.out.println("onReceivedSslError");
				// cancel() stops the load instead of going on past a certificate error.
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
				// At 100 the bar is hidden and the WebView takes focus, so the key listener below
				// can receive the back key.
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
				return super.onCreateWindow(view, isDialog, isUserGesture,
						resultMsg);
			}
		});
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a back key-down with history is consumed; in every other case false lets
				// the key pass on, for example on the first page.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
				}
				return false;
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
		webSettings.setDefaultTextEncodingName("UTF-8");
		// Scripts may ask for new windows, but onCreateWindow defers to the default
		// WebChromeClient, which returns false, so no window is created.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		mWebView.loadUrl("http://m.ly.com/scenery/#refid=REFID_PLACEHOLDER");
	}

	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;

	@Override
	public void missFocus() {
	}
}
