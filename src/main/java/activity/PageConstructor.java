/*
 * Maps an integer page id to the page object a CustomActivity should show, or performs a side
 * effect for ids whose screen is not such a page. getPage builds a new page on every call and
 * holds no state between calls. For the bank-card, mall and daily-push ids it starts a separate
 * activity; for the lottery id it hands off to another app or requests a login; for any unmatched
 * id it shows a notice dialog. In all those cases, and for PAGE_ID_LOGIN, it returns null, so
 * callers must handle a null page.
 */
package activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bririren.phone.ui.usercenter.BindBankCardActivity;

import common.lotteryApp;

import dialog.DialogHelper;

import util.MD5;

import view.page.AbstractPage;
import view.page.AdvertisementPage;
import view.page.AirTicketBookingPage;
import view.page.BSearchPage;
import view.page.BusTicketAddContactsPage;
import view.page.BusTicketBuyOnlinePage;
import view.page.BusTicketOrderingPage;
import view.page.BusTicketQueryOrderPage;
import view.page.BusTicketRoutePage;
import view.page.CMSGreenHandPage;
import view.page.CMSBririrenPage;
import view.page.CarRentPage;
import view.page.DIYTourPage;
import view.page.ForgetPasswordPage;
import view.page.GameCardDetailPage;
import view.page.GameCardPage;
import view.page.GoldPage;
import view.page.HomePage;
import view.page.IntroducePage;
import view.page.LoginPage;
import view.page.LuckDrawPage;
import view.page.MyOrderPage;
import view.page.MyPrizeRecordPage;
import view.page.MyProfitDetailPage;
import view.page.MygamepointcardOrderPage;
import view.page.MyhuafeiOrderPage;
import view.page.PayCostPage;
import view.page.PhoneRechargDetailPage;
import view.page.PhoneRechargPage;
import view.page.PointPage;
import view.page.RegPage;
import view.page.RetailVouchers;
import view.page.RichStampsPage;
import view.page.ScenicPage;
import view.page.SetMemberInfomationPage;
import view.page.SetPasswordPage;
import view.page.SignInPage;
import view.page.SmsPromotePage;
import view.page.TrainTicketPage;
import view.page.UserCenterPage;

/**
 * Implementing CustomActivity.PageConstructorListener lets an instance be passed wherever that
 * listener type is expected; it has no fields, so one instance can serve every request.
 */
public class PageConstructor implements CustomActivity.PageConstructorListener {
	
	/**
	 * Ids are plain ints with gaps (13, 18, 19 and 21 to 24 have no constant); getPage sends any
	 * such value to the default branch, which shows the "not yet open" dialog.
	 */
	public static final int PAGE_ID_HOME=1;
	public static final int PAGE_ID_USER_CENTER=2;
	public static final int PAGE_ID_REG=3;
	public static final int PAGE_ID_PHONE_CHAREG=4;
	public static final int PAGE_ID_PHONE_CHAREG_DETAIL=5;
	public static final int PAGE_ID_GAME_CARD=6;
	public static final int PAGE_ID_FORGET_PWD=7;
	public static final int PAGE_ID_SET_PWD=8;
	public static final int PAGE_ID_USER_ORDER=9;
	public static final int PAGE_ID_USER_POINT=10;
	public static final int PAGE_ID_USER_SETMEMBERINFOMATION=11;
	public static final int PAGE_ID_AIR_TICKET_BOOKING=12;
	public static final int PAGE_ID_LOGIN=14;
	public static final int PAGE_ID_GAME_CARD_DETAIL=15;
	public static final int PAGE_ID_HUOCHE=16;
	public static final int PAGE_ID_TUISONG=17;
	public static final int PAGE_ID_CAIPIAO=20;
	//景点门票详情
	public static final int PAGE_ID_JINGDIAN=25;
	//租车
	public static final int PAGE_ID_RENTCAR=26;
	//富邮收集
	public static final int PAGE_ID_RICH_STAMPS=27;
	//零售券
	public static final int PAGE_ID_RETAIL_VOUCHERS=28;
	//互易商盟
	public static final int PAGE_ID_HUYISHANGCHENG=29;
	//商户搜索
	public static final int PAGE_ID_SHANGJIASOUSUO=30;
	//缴费
	public static final int PAGE_ID_SHUIDIANMEI=31;
	
	/**
	 * Not built as a page: getPage starts EverydayPushActivity for this id and returns null.
	 */
	public static final int PAGE_ID_EVERYDAYPUSH=32;
	
	public static final int PAGE_ID_INTRODUCE=33;
	//签到
	public static final int PAGE_ID_SIGN_IN = 34;
	
	// 广告页PAGE_ID
	public static final int PAGE_ID_ADVERTISEMENT = 35;
	// DIY景点路径页ID
	public static final int PAGE_ID_DIY_TOUR = 36;
	
	// 个人中心——金币 幸运抽奖 PAGE_ID
	public static final int PAGE_ID_LUCK_DRAW = 37;
	
	public static final int PAGE_ID_BRIRIREN = 38;
	
	public static final int PAGE_ID_GREEN_HAND = 39;
	
	// 我的金币PAGE_ID
	public static final int PAGE_ID_GOLD = 40;
	
	//我的收益 PAGE_ID_PROFITDETAILS
	public static final int PAGE_ID_PROFITDETAILS = 41;

	public static final int PAGE_ID_PRIZERECORD_LIST =42;

	/**
	 * Resolves to the same MyOrderPage class as PAGE_ID_USER_ORDER (9), so both ids show the same
	 * page type.
	 */
	public static final int PAGE_ID_ITEMBUYORDER = 43;
	//话费 PAGE_ID_HUAFEIORDER
	public static final int PAGE_ID_HUAFEIORDER = 44;
	//我的游戏点卡订单 PAGE_ID_GAMEPOINTCARDORDER
	public static final int PAGE_ID_GAMEPOINTCARDORDER = 45;
	//大巴预订
	public static final int PAGE_ID_BUS= 46;
	//大巴车票
	public static final int PAGE_ID_BUS_QUERY_TICKET = 47;
	//大巴车票
	public static final int PAGE_ID_BUS_BUY_TICKET = 48;
	//新联系人
	public static final int PAGE_ID_BUS_ADD_NEW_CONTACTS = 49;
	//查询订单	
	public static final int PAGE_ID_BUS_QUERY_ORDERS = 50;
	
	/**
	 * Not built as a page: getPage starts BindBankCardActivity for this id and returns null.
	 */
	public static final int PAGE_ID_BIND_BANK_CARD = 51;
	
	public PageConstructor(){}
	
	/**
	 * Returns a freshly constructed page bound to the given activity, or null when the id's case
	 * only has a side effect or sets nothing. For example, pageId 34 yields a new SignInPage, 29
	 * starts MallReciprocityActivity and returns null, and 99 shows the dialog and returns null.
	 */
	public AbstractPage getPage(int pageId, CustomActivity activity){
		AbstractPage page=null;
		switch(pageId){	
			// The id -1 is the only route that builds a LoginPage; PAGE_ID_LOGIN (14) itself
			// builds nothing.
			case -1:
				page=new LoginPage(activity);
				break;
		 	case PAGE_ID_HOME:
		 		page=new HomePage(activity);
                 break;
		 	case PAGE_ID_GAME_CARD:
                 page=new GameCardPage(activity);
                 break;
            case PAGE_ID_BRIRIREN:
            	page=new CMSBririrenPage(activity);
            	break;
            case PAGE_ID_GREEN_HAND:
            	page = new CMSGreenHandPage(activity);
            	break;
		 	case PAGE_ID_FORGET_PWD:
                 page=new ForgetPasswordPage(activity);
                 break;
		 	case PAGE_ID_GAME_CARD_DETAIL:
                 page=new GameCardDetailPage(activity);
                 break;
		 	case PAGE_ID_REG:
                page=new RegPage(activity);
                break;
		 	case PAGE_ID_SET_PWD:
                page=new SetPasswordPage(activity);
                break;
		 	case PAGE_ID_PHONE_CHAREG:
                page=new PhoneRechargPage(activity);
                break;
		 	case PAGE_ID_PHONE_CHAREG_DETAIL:
                page=new PhoneRechargDetailPage(activity);
                break;
		 	case PAGE_ID_USER_CENTER:
                page=new UserCenterPage(activity);
                break;
		 	case PAGE_ID_USER_ORDER:
                page=new MyOrderPage(activity);
                break;	
		 	case PAGE_ID_USER_POINT:
                page=new PointPage(activity);
                break;
		 	case PAGE_ID_USER_SETMEMBERINFOMATION:
                page=new SetMemberInfomationPage(activity);
                break;
		 	case PAGE_ID_AIR_TICKET_BOOKING:
                page=new AirTicketBookingPage(activity);
                break;
		 	case PAGE_ID_JINGDIAN:
                page=new ScenicPage(activity);
                break;	
		 	case PAGE_ID_RENTCAR:
                page=new CarRentPage(activity);
                break;
		 	case PAGE_ID_RICH_STAMPS:
                page=new RichStampsPage(activity);
                break;
		 	case PAGE_ID_RETAIL_VOUCHERS:
                page=new RetailVouchers(activity);
                break;
		 	// This id falls through with page still null and no other action, so the caller
		 	// receives null.
		 	case PAGE_ID_LOGIN:
		 		break;
		 	case PAGE_ID_HUOCHE:
		 		page=new TrainTicketPage(activity);
		 		break;
		 	case PAGE_ID_SHANGJIASOUSUO:
		 		page=new BSearchPage(activity);
		 		break;
		 	case PAGE_ID_SHUIDIANMEI:
		 		page=new PayCostPage(activity);
		 		break;
		 	case PAGE_ID_TUISONG:
		 		page=new SmsPromotePage(activity);
		 		break;
		 	case PAGE_ID_INTRODUCE:
		 		page=new IntroducePage(activity);
		 		break;
		 	case PAGE_ID_SIGN_IN:
		 		page=new SignInPage(activity);
		 		break;
		 	case PAGE_ID_ADVERTISEMENT:
		 		page = new AdvertisementPage(activity);
		 		break;
		 	case PAGE_ID_DIY_TOUR:
		 		page = new DIYTourPage(activity);
		 		break;
		 	case PAGE_ID_LUCK_DRAW:
		 		page = new LuckDrawPage(activity);
		 		break;
		 	case PAGE_ID_GOLD:
		 		page = new GoldPage(activity);
		 		break;
		 	case PAGE_ID_PROFITDETAILS:
		 		page = new MyProfitDetailPage(activity);
		 		break;
			case PAGE_ID_PRIZERECORD_LIST:
				page = new MyPrizeRecordPage(activity);
				break;
			case PAGE_ID_ITEMBUYORDER:
				page = new MyOrderPage(activity);
				break;
			case PAGE_ID_HUAFEIORDER:
				page = new MyhuafeiOrderPage(activity);
				break;
			case PAGE_ID_GAMEPOINTCARDORDER:
				page = new MygamepointcardOrderPage(activity);
				break;	
			case PAGE_ID_BUS:
				page = new BusTicketOrderingPage(activity);
				break;
			case PAGE_ID_BUS_QUERY_TICKET:
				page = new BusTicketRoutePage(activity);
				break;
			case PAGE_ID_BUS_BUY_TICKET:
				page = new BusTicketBuyOnlinePage(activity);
				break;
			case PAGE_ID_BUS_ADD_NEW_CONTACTS:
				page = new BusTicketAddContactsPage(activity);
				break;
			case PAGE_ID_BUS_QUERY_ORDERS:
				page = new BusTicketQueryOrderPage(activity);
				break;
					
			// Activity-launching cases leave page null; the new activity is started from the host
			// activity, on top of it.
			case PAGE_ID_BIND_BANK_CARD:
				Intent intent = new Intent(activity, BindBankCardActivity.class);
				activity.startActivity(intent);
				break;
 			case PAGE_ID_HUYISHANGCHENG:
				Intent intentHY = new Intent(activity, MallReciprocityActivity.class);
				activity.startActivity(intentHY);
				break;
		 	case PAGE_ID_EVERYDAYPUSH:
				Intent intentDayPush = new Intent(activity,EverydayPushActivity.class);
				activity.startActivity(intentDayPush);
				break;
			case PAGE_ID_CAIPIAO:
				// When IsUpdate() reports true, control passes to LotteryAppCheck() and the other
				// app is not launched in this call.
				lotteryApp lotteryapp = new lotteryApp(activity);
				if(lotteryapp.IsUpdate()){
					lotteryapp.LotteryAppCheck();
				}else{
					// The constant is appended to the user name and the MD5 of that concatenation
					// is sent as "appkey", so the receiving app must compute the same digest from
					// the same two parts.
					final String CPBAO_APP_MD5_KEY = "YOUR_CPBAO_APP_MD5_KEY";
					// Launching needs a logged-in user because the extras are read from App.user.
					if(App.userIsLogin()){
						// An explicit ComponentName targets one activity in another app's package;
						// startActivity throws ActivityNotFoundException if no such component is
						// installed.
						ComponentName comp=new ComponentName("com.cpbao.lottery","com.cpbao.lottery.auth.AuthMainActivity");
			            Intent clottery_intent=new Intent();
			            Bundle bundle = new Bundle();
			            // The same App.user.name value is sent under both "tel" and "name".
			            bundle.putString("tel", App.user.name);
			            bundle.putString("name", App.user.name);
			            String key = MD5.toMD5(App.user.name+CPBAO_APP_MD5_KEY);
			            bundle.putString("appkey", key);
			            clottery_intent.putExtras(bundle);
			            clottery_intent.setComponent(comp);
			            activity.startActivity(clottery_intent);
					}else{
						// The message's what value is PAGE_ID_CAIPIAO (20), which tells its
						// receiver which page asked for the login.
						CustomActivity.loginHandler.sendEmptyMessage(PAGE_ID_CAIPIAO);
					}
				}
				break;
			default:
				// Shows a "Notice" dialog saying the feature is not open yet.
				DialogHelper.showPayInformation(activity,"提示", "该功能尚未开启，敬请期待");
				break;
		 		
				
		}
		
		// Null for every id whose case did not construct a page.
		return page;
			
	}

}
