package view.page;

import activity.App;
import activity.CustomActivity;

import android.graphics.Bitmap;
import android.net.http.SslError;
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

/**
 * 只显示一个网页的页面；withParams时网址后附加App的请求参数
 */
public class WebViewPage extends AbstractPage {
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private String url;
	private boolean withParams;

	public WebViewPage(CustomActivity activity, String title, int layoutId, int webViewId, String url, boolean withParams) {
		super(activity);
		this.title = title;
		this.url = url;
		this.withParams = withParams;
		LayoutInflater.from(activity).inflate(layoutId, this);
		mWebView = (WebView) findViewById(webViewId);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_WebView);
		setSoftInputListenerState(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadDataWithBaseURL(null, App.WebViewErrorHtml(), "text/html", "UTF-8", null);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showTips();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideTips();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				}
				return false;
			}
		});
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDomStorageEnabled(true);
	}

	@Override
	public void receiveFocus() {
		mWebView.loadUrl(withParams ? url + "?" + App.getHtmlRequestParameter() : url);
	}

	@Override
	public void missFocus() {
	}
}
