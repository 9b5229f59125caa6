package com.bririren.phone.base;

import activity.App;
import activity.CustomActivity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

/**
 * A titled screen around one WebView: links open in place, back walks the page history first.
 */
public class BaseWebActivity extends CustomActivity {
	protected WebView webView;

	protected void initWeb(String title, int webViewId, String url) {
		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		if (titleTxt != null) {
			titleTxt.setText(title);
		}
		View back = findViewById(R.id.title_left_btn);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		webView = (WebView) findViewById(webViewId);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.loadDataWithBaseURL(null, App.WebViewErrorHtml(), "text/html", "UTF-8", null);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
