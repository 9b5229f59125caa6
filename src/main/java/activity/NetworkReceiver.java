package activity;

import util.NetworkProber;

public class NetworkReceiver {
	public static boolean isNetworkAvailable() {
		return NetworkProber.isNetworkAvailable(LocationApplication.getInstance());
	}
}
