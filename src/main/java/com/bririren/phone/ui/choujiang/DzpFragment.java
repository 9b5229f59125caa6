package com.bririren.phone.ui.choujiang;

import activity.App;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlenix.zzf.phone.R;

import connection.RequestUrl;

/**
 * 大转盘: the lucky-draw wheel page.
 */
public class DzpFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dzp, container, false);
		WebView webView = (WebView) view.findViewById(R.id.webview_dzp);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.loadDataWithBaseURL(null, App.WebViewErrorHtml(), "text/html", "UTF-8", null);
			}
		});
		webView.loadUrl(RequestUrl.HOST_PHONE_LUCK_DRAW + "?" + App.getHtmlRequestParameter());
		return view;
	}
}
