package view.page;

import activity.CustomActivity;

import com.renlenix.zzf.phone.R;

import connection.RequestUrl;

/**
 * 广告活动页
 */
public class AdvertisementPage extends WebViewPage {
	public AdvertisementPage(CustomActivity activity) {
		super(activity, "活动", R.layout.page_advertisement, R.id.webview_advertisement, RequestUrl.HOST_PHONE_ADVERTISEMENT, true);
	}
}
