/*
 * Shows a mobile ticket site inside a WebView, with a progress bar and a loading tip while pages
 * load. The WebView is configured and its start URL loaded lazily in initWebView, which
 * receiveFocus calls the first time the page gains focus. Pages that fail to load are replaced
 * with App.WebViewErrorHtml, SSL errors cancel the load, and requests for a new window are routed
 * back into the same WebView. The back key walks the WebView history before the key is passed on.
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

/**
 * 火车票
 *
 */
public class TrainTicketPage extends AbstractPage {

	// 声明参数
	private WebView mWebView = null;
	/**
	 * onProgressChanged hides this bar at 100 and shows it with the current value otherwise.
	 */
	private ProgressBar mProgressBar = null;
	/**
	 * Guards initWebView so clients, settings and the start URL are applied once per page
	 * instance.
	 */
	private boolean mWebViewInited = false;

	public TrainTicketPage(CustomActivity context) {
		super(context);
		title = "火车票";
		LayoutInflater.from(context).inflate(R.layout.page_air_ticket_booing,this);
		mWebView = (WebView) findViewById(R.id.webview_ari_ticked_booking);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_WebView);
		
		setSoftInputListenerState(false);
	}
	
	
	@Override
	public void missFocus() {

	}

	@Override
	public void receiveFocus() {
		// The client is set up and the start page loaded on the first focus only, so earlier
		// navigation is kept.
		if (!mWebViewInited) {
			mWebViewInited = true;
			initWebView();
		}
	}
	
	private void initWebView(){
		 mWebView.setWebViewClient(new WebViewClient() {
			 
			 @Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				 super.onReceivedError(view, errorCode, description, failingUrl);
				 // The error page replaces the failed content; with a null base URL its relative
				 // links resolve against about:blank.
				 view.loadDataWithBaseURL(null, App.WebViewErrorHtml(), "text/html", "UTF-8", null);
			}
			
				 @Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
					 System.out.println("onReceivedSslError");
					 // Cancelling stops the load on any certificate error instead of proceeding.
					 handler.cancel();
			}
	            @Override
	            public void onPageFinished(WebView view, String url) {
	                super.onPageFinished(view, url);
	                // showTips in onPageStarted and hideTips here bracket each page load.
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
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				 Log.e("onCreateWindow", "onCreateWindow");
					// The new window's first URL is loaded into this page's WebView.
					WebView newWebView = new WebView(view.getContext());
					newWebView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView v, String url) {
							mWebView.loadUrl(url);
							return true;
						}
					});
					WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					transport.setWebView(newWebView);
					resultMsg.sendToTarget();
					return true;
			}

			@Override
	            public void onProgressChanged(WebView view, int newProgress) {
	                // At 100 the bar is hidden and the WebView takes focus so key presses reach
	                // it.
	                if(newProgress == 100){
	                    mProgressBar.setVisibility(View.GONE);
	                    mWebView.requestFocus();
	                }else{
	                    mProgressBar.setVisibility(View.VISIBLE);
	                    mProgressBar.setProgress(newProgress);
	                }
	                super.onProgressChanged(view, newProgress);
	            }
	        });
		 
		 mWebView.setOnKeyListener(new View.OnKeyListener() {

	            @Override
	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	                // Only ACTION_DOWN with history to go back to is consumed; otherwise false
	                // lets the back key pass on.
	                if (event.getAction() == KeyEvent.ACTION_DOWN) {
	                    if (keyCode == KeyEvent.KEYCODE_BACK) {
	                        if (mWebView.canGoBack()) {
	                            mWebView.goBack();// 返回前一个页面
	                            return true;
	                        }
	                    }
	                }
	                return false;
	            }

	        });
		 
		 WebSettings mWebSettings = mWebView.getSettings();  

			mWebSettings.setJavaScriptEnabled(true);  
			mWebSettings.setBuiltInZoomControls(true);  
			mWebSettings.setLoadsImagesAutomatically(true); 
			
			mWebSettings.setDefaultTextEncodingName("UTF-8");
			// Together with setSupportMultipleWindows, this lets script window requests reach
			// onCreateWindow above.
			mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
			mWebSettings.setAllowFileAccess(true);
			
			mWebSettings.setAppCacheEnabled(true);// 设置使用 AppCache
			
			mWebSettings.setPluginState(WebSettings.PluginState.ON); //设置支持插件
			mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			mWebSettings.setSupportZoom( true );
			mWebSettings.setSupportMultipleWindows(true);
			//启用数据库
			mWebSettings.setDatabaseEnabled(true);
		 
			mWebSettings.setDomStorageEnabled(true);
			
		 // Loaded last, after the clients and settings above are in place.
		 mWebView.loadUrl("http://m.tieyou.com");
	}

}
