package view.page;

import activity.CustomActivity;

import com.renlenix.zzf.phone.R;

/**
 * 租车
 */
public class CarRentPage extends WebViewPage {
	public CarRentPage(CustomActivity activity) {
		super(activity, "租车", R.layout.page_air_ticket_booing, R.id.webview_ari_ticked_booking, "http://m.ly.com/zuche/", false);
	}
}
