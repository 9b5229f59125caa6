package view.page;

import activity.CustomActivity;

import com.renlenix.zzf.phone.R;

/**
 * 机票预订
 */
public class AirTicketBookingPage extends WebViewPage {
	public AirTicketBookingPage(CustomActivity activity) {
		super(activity, "机票", R.layout.page_air_ticket_booing, R.id.webview_ari_ticked_booking, "http://m.ly.com/flight/", false);
	}
}
