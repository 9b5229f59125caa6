package view.page;

import activity.CustomActivity;

import com.renlenix.zzf.phone.R;

import connection.RequestUrl;

/**
 * 商户搜索
 */
public class BSearchPage extends WebViewPage {
	public BSearchPage(CustomActivity activity) {
		super(activity, "商户搜索", R.layout.page_bsearch, R.id.webview_bsearch, RequestUrl.HOST_PHONE_BSEARCH_HTML, true);
	}
}
