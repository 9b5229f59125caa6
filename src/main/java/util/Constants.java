/*
 * Holds shared constants: a channel number, a test phone number, and web service endpoint URLs.
 */
package util;

public class Constants{

	
	public final static String CHANNEL_NUM = "100201";
	public static final String TEST_PHONE = "13000000000";

	/**
	 * Two private base URLs. Each endpoint built from them is a base plus an operation name, so
	 * changing a base moves every endpoint built on it.
	 */
	private static final String BASE_URL = "http://203.0.113.10:814/Services/TelecomBusService.asmx/";
	private static final String GF_URL = "http://203.0.113.10:815/Android.asmx/";

	public final static String URL_PLUS_COIN = GF_URL+ "BuyBusTicketAddGold"; // 购票后成长值兑换金币

	public final static String URL_BUS_TICKET_ADD_CONTACTS = BASE_URL
			+ "AddPassenger";

	public final static String URL_BUS_TICKET_UPDATE_CONTACTS = BASE_URL
			+ "ModifPassenger";

	public final static String URL_BUS_TICKET_SEARCH_CONTACTS = BASE_URL
			+ "GetPassengers";
	
	public final static String IMG_SERVER_URL = "http://203.0.113.10:815/";
	public final static String URL_CHECK_SPLASH_PIC = GF_URL + "GetFirstImg";

	public final static String URL_QUERY_STATION_INFO = BASE_URL
			+ "GetMotorStations";

	public final static String URL_QUERY_TICKETS_INFO = BASE_URL
			+ "QueryCoachs";

	public final static String URL_BUS_TICKET_ADD_ORDERS = BASE_URL
			+ "buyCoachs";

	public final static String URL_BUS_TICKET_SEARCH_MY_ORDERS = BASE_URL
			+ "QueryCoachOrders";

	/**
	 * This endpoint, HOT_GOODS_LIST and IMG_SERVER_URL are full literal URLs rather than base plus
	 * name. They must be edited on their own.
	 */
	public final static String GET_BANNER_ADV = "http://203.0.113.10:815/WebApi/HomePageImg.asmx/rtMobilePhoneHomePageImgUrlToJson";
	
	public final static String HOT_GOODS_LIST = "http://203.0.113.10:813/API/shop.asmx/GetHpHotCommodity";
	
	public final static String URL_ADD_LOCAL_COACHORDER = BASE_URL
			+ "AddLocalCoachOrder";
	
	public final static String URL_QUERY_LOCAL_COACHORDERS = BASE_URL
			+ "QueryLocalCoachOrders";
	
	
}
