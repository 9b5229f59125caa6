package view.page;

import activity.CustomActivity;

import com.renlenix.zzf.phone.R;

/**
 * DIY自助游
 */
public class DIYTourPage extends WebViewPage {
	public DIYTourPage(CustomActivity activity) {
		super(activity, "自助游", R.layout.page_diy_tour, R.id.webview_diy_tour, "http://m.ly.com/dujia/", false);
	}
}
