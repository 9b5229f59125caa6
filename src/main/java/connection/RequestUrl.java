/*
 * Lists the server addresses the app calls as services or opens as pages. Most entries under an
 * .asmx path name a service method that CSInteraction calls with GET or POST, while .html and
 * .aspx entries are pages. Entries built from HOST or HOST_GF join a base and a path, but many
 * others spell the whole address out as a literal, so editing a base constant moves only the
 * entries built from it. When an address is passed to CSInteraction, its exact text, including any
 * query string, is also the cache key in ResponseInfo. A few addresses come from static methods,
 * and the bank-card fields at the end are static but not final.
 */
package connection;

public class RequestUrl
{
    /**
     * 预下单
     */
    public static final String PAY_HUAFEI_GET_ORDER = "http://203.0.113.10:815/WebApi/HuaFeiProductOperation.asmx/GethuaFeiFirstOrderNo";
    /**
     * 支付后修改预下单状态
     */
    public static final String PAY_HUAFEI_CHANGE_ORDER_STATUS = "http://203.0.113.10:815/WebApi/HuaFeiProductOperation.asmx/SetHuaFeiPayType";
    /**
     * 板车小秘密相关接口 --- start
     */

    /**
     * 广告图片URL
     */
    public static final String GET_ADVERTISEMENT_BY_CITY_AREA = "http://203.0.113.10:815/WebApi/HomePageImg.asmx/rtMobilePhoneHomePageImgUrlToJson";

    /**
     * 车联网URL
     */
    public static final String GET_HOME_SINGLE_ADV = "http://203.0.113.10:815/Android.asmx/GetFixedAdvertising?actionName=FixedAdvertising";

    /**
     * 向服务器获取验证码
     */
    public static final String GET_SMS_LOGIN_CHECKCODE = "http://203.0.113.10:815/Android.asmx/SmsVerificationLogin";

    /**
     * 校验验证码
     */
    public static final String SMS_CHECKCODE_LOGIN = "http://203.0.113.10:815/Android.asmx/CheckSmsVerificationLogin";

    /**
     * 上传每条历史路线的桩号及区间
     */
    public static final String SAVE_RECORD_HISTORY = "http://203.0.113.10:815/Android.asmx/AddLiftHistry";

    /**
     * 乘车提醒，上传手机号
     */
    public static final String PHONE_REMINDER = "http://203.0.113.10:815/Android.asmx/rtBuyBusTicketMessage";

    /**
     * 单个联盟商家详情
     */
    public static final String SINGLE_ALLIANCE_DETAIL = "http://203.0.113.10:815/WebApi/LocalLife.asmx/GetMerchantUrl";
    /**
     * 全部联盟商家数据
     */
    public static final String GET_ALLIANCE_LIST = "http://203.0.113.10:815/WebApi/LocalLife.asmx/Getdistanceinfo";
    /**
     * 板车小秘密相关接口 --- end
     */

    /**
     * 购物车商品列表
     */
    public static final String GET_SHOPPINGCART_LIST = "http://203.0.113.10:813/API/shop_car.asmx/GetShopCarDateList";
    /**
     * 购物车删除商品
     */
    public static final String DELETE_SHOPPINGCART_PRODUCT = "http://203.0.113.10:813/API/shop_car.asmx/DelShopCar";
    /**
     * 购物车热销商品
     */
    public static final String HOST_SHOP_HOME_HTML = "http://203.0.113.10:813/html/product/pad_product_list.html";
    /**
     * 加入购物车
     */
    public static final String ADD_PRODUCT_INTO_SHOPPINGCART = "http://203.0.113.10:813/API/shop_car.asmx/AddShopCarDate";
    /**
     * 购物车确认订单后计算运费及总价
     */
    public static final String SHOPPINGCART_CALCULATE = "http://203.0.113.10:813/API/shop_car.asmx/ShopCarOrder";
    /**
     * 购物车提交订单
     */
    public static final String SHOPPINGCART_ORDER_MESSAGE = "http://203.0.113.10:813/API/shop_car.asmx/UpShopCarOrderMessage";
    /**
     * 我的订单
     */
    public static final String GET_ALL_ORDERS_BY_ORDERID = "http://203.0.113.10:813/API/OrderCenter.asmx/my_Orders";

    /**
     * 签到
     */
    public static final String SIGN_IN = "http://203.0.113.10:813/API/MemberSign.asmx/AddMemberSign";

    /**ccb商城签到res*/
    public static final String HOST_PHONE_SIGN_IN = "http://203.0.113.10:813/phone/membersign/member_sign.html";
    /**ccb商城商城会员积分关系res*/
    public static final String HOST_PHONE_IntroduceRelationship_HTML = "http://203.0.113.10:813/phone/recommendRelationship/recommendRelationship.html";
	
    /**ccb商城html5跳转统一res*/
    public static final String HOST_PHONE_CMS_CONTENT_LIST_HTML = "http://203.0.113.10:813/phone/cms/cms_content_list.html";
    /**ccb商城市民生活缴费会员res*/
    public static final String HOST_PHONE_PAY_COST = "http://203.0.113.10:813/phone/paycost/paycost.html";
    /**ccb资讯安全中心res*/
    public static final String HOST_PAD_ONLINE_SERVICE_HTML = "http://203.0.113.10:813/pad/pad_online_service.html";
    /**ccb会员信息维护上级关系res*/
    public static final String HOST_PAD_IntroduceRelationship_HTML = "http://203.0.113.10:813/pad/u/recommend_relationship.html";
    // 公共开头
    public static final String HOST = "http://203.0.113.10:813";

    /**
     * Second base address; only PAY_CHANGE_ORDER_STATUS and GET_SIGN_SINGLE_ADV are built from it,
     * while the other entries for the same server are written out in full.
     */
    public static final String HOST_GF = "http://203.0.113.10:815";

    /**
     * A final String joined from constants is a compile-time constant, so its value is copied into
     * every class that uses it; classes that use these constants must be recompiled after HOST
     * changes.
     */
    public static final String HOST_MEMBER_CARD_PAY = HOST + "/API/CardPay.asmx/MemberCardPay";
    // 会员积分信息
    public static final String HOST_POINT_QueryPoint = HOST
            + "/API/Point.asmx/QueryPoint";

    /**
     * Returns the day's notice; the page form of the notice is HOST_HOME_NOTICE_HTML.
     */
    public static final String HOST_HOME_NOTICE = HOST
            + "/API/Notice.asmx/TodayNotice";

    /**ccb注册res*/
    public static final String HOST_PAD_REGISTER_HTML = "http://203.0.113.10:813/pad/u/register.html";
	
    // 积分转赠
    public static final String HOST_POINT_TRANSFER = HOST
            + "/API/Point.asmx/pointtransfer";

    /**
     * Page address, not a service call.
     */
    public static final String HOST_HOME_NOTICE_HTML = HOST + "/html/notice.html";
    /**
     * Holds the same text that getUserCenterUrL returns, so both share one cache entry.
     */
    public static final String HOST_USER_CENTERINFO = HOST
            + "/API/Member.asmx/MemberCenterInfo";
    /**
     * Account list service.
     */
    public static final String HOST_GET_ACCOUNT_LIST = HOST
            + "/API/account.asmx/getaccountlist";
    /**
     * First of two forgot-password methods on the same service; the second follows.
     */
    public static final String Host_FORGET_PWD_PhoneVerify = HOST
            + "/API/ForgetPassword.asmx/PhoneVerify";
    public static final String Host_FORGET_PWD_ModifyPassword = HOST
            + "/API/ForgetPassword.asmx/ModifyPassword";

    /**
     * App upgrade check service.
     */
    public static final String HOST_APP_UPDATE = HOST
            + "/API/AppUpgrade.asmx/Upgrade";
    // 讯安公告
    public static final String HOST_CMSCONTENT_LIST = HOST
            + "/API/Content.asmx/GetContent";
    // 讯安公告详情
    public static final String HOST_CMSCONTENT_INFO = HOST
            + "/API/Content.asmx/GetContentInfo";


    // PAD UI
    public static final String HOST_PAD_PAY_COST = HOST
            + "/pad/paycost/paycost.html";

    // Pad 用户收益明细页面
    public static final String HOST_PAD_PROFIT_DETAIL = HOST
            + "/pad/u/profit_list.html";

    // Pad 修改密码页面
    public static final String HOST_PAD_PWD_MODIFY_HTML = HOST
            + "/pad/u/modify_pwd.html";

    // Pad 挂失页面
    public static final String HOST_CARD_LOSS_HTML = HOST
            + "/pad/u/card_losing.html";
	
    // Pad 用户中心--购物记录
    public static final String HOST_PAD_ORDER_GOODS_HTML = HOST
            + "/pad/u/order_list_goods.html";

    // Pad 商圈建行活动页面
    public static final String HOST_PAD_CCB_LIFE_HTML = HOST
            + "/pad/ccbLife/ccbLife.aspx";
	
    // Pad 商圈搜索页面
    public static final String HOST_PAD_BSEARCH_HTML = HOST
            + "/pad/bsearch/bsearch_list.html";
	
    /**
     * Second of three swiper pages whose paths differ only in the last letter: HOST_GETGALLARY
     * uses a, this one b, HOST_GETGALLARY_HTML c.
     */
    public static final String HOST_HOME_RIGHT_HTML = HOST
            + "/html/swiper/pad_home_swiper_b.html";
    // 用户中心-->金币
    public static final String HOST_PAD_GOLD = HOST
            + "/pad/u/gold.html";

    // Pad 用户中心-->抽奖部分
    public static final String HOST_PAD_LUCKDRAW_HTML = HOST
            + "/pad/luckydraw/lucky_draw.html";

    // Pad 用户中心-->抽奖记录
    public static final String HOST_PAD_LUCKDRAW_RECODD_HTML = HOST
            + "/pad/u/luckdraw_list.html";

	// Phone 讯安tab页公告
    public static final String HOST_CONTENT_URL = HOST
            + "/API/Content.asmx/GetContent";

    // Phone 讯安tab页公告详情
    public static final String HOST_CONTENT_INFO_URL = HOST
            + "/API/Content.asmx/GetContentInfo";
    // PHONE UI
    public static final String HOST_PHONE_GOLD = HOST + "/phone/u/gold.html";

    // Phone 抽奖页面
    public static final String HOST_PHONE_LUCK_DRAW = HOST
            + "/phone/luckydraw/lucky_draw.html";

    // 建行生活
    public static final String HOST_PHONE_CCB_LIFE_HTML = HOST
            + "/phone/ccbLife/ccbLife.aspx";

    /**
     * Phone search page; HOST_PAD_BSEARCH_HTML is the pad page.
     */
    public static final String HOST_PHONE_BSEARCH_HTML = HOST
            + "/phone/bsearch/bsearch_list.html";

    // PHONE广告

    public final static String GET_SIGN_SINGLE_ADV = HOST_GF
            + "/Android.asmx/GetFixedAdvertising?actionName=sign_single_pic";
    // Pad 首都家园首页右侧轮播，活动[底下那个虽然名字一样]
    public final static String HOST_GETGALLARY = HOST
            + "/html/swiper/pad_home_swiper_a.html";

    // Pad 首都家园中用户的购买记录的Tab，显示四个Tab，商城、游戏、手机、购物券
    public final static String HOST_GAME_AND_PHONE_HTML = HOST
            + "/pad/u/order_list_virtual.html";

    // Pad 商圈轮播，底下那个尺寸
    public final static String HOST_GETGALLARY_HTML = HOST
            + "/html/swiper/pad_home_swiper_c.html";


    // Phone 首都家园最上面的四大块的Tab显示
    public static final String HOST_PHONE_HOME_BANNER_HTML = HOST
            + "/phone/home_webview_banner.html";

    // Phone 手机话费充值
    public static final String HOST_PHONE_PRODUCT = HOST
            + "/API/Huafei.asmx/HuafeiProduct";

    // Phone手机验证码，获取allianceId，allianceId用于手机充值
    public static final String HOST_PHONE_NUMURL = HOST
            + "/API/Member.asmx/MobileVerify";

    // Phone 首都家园最上面四大块的活动Tab显示
    public static final String HOST_PHONE_HOME_ACTIVITY_HTML = HOST
            + "/phone/home_webview_activity.html";

    // Phone 首都家园的网页活动集一起
    public static final String HOST_PHONE_ADVERTISEMENT = HOST
            + "/phone/adv/home_advertisment.html";

    // Phone 积分支付
    public static final String HOST_JIFEN_PAY = HOST
            + "/API/IntegralPay.asmx/MemberIntegralPay";

    // Phone 商圈搜索
    public static final String HOST_SEARCHS = HOST
            + "/API/bsearch.asmx/getsearchs";

    /**
     * Points at getsearchcategory; the next constant points at getsearchcategorys, which differs
     * by only a trailing s.
     */
    public static final String HOST_SEARCH_CATEGORY = HOST
            + "/API/bsearch.asmx/getsearchcategory";

    /**
     * Plural category method of the search service.
     */
    public static final String HOST_SEARCH_CATEGORYS = HOST
            + "/API/bsearch.asmx/getsearchcategorys";

    /**
     * Detail of one search result.
     */
    public static final String HOST_SEARCH_INFO = HOST
            + "/API/bsearch.asmx/getsearchinfo";

    /**
     * Order method of the search service.
     */
    public static final String HOST_SEARCH_ORDER = HOST
            + "/API/bsearch.asmx/searchorder";

    // Phone 商圈列表
    public static final String HOST_SELLER_LIST = HOST
            + "/API/shop.asmx/getsellers";

    // Phone 商圈商品
    public static final String HOST_SELLER_ITEMS = HOST
            + "/API/shop.asmx/getselleritems";

    // Phone商圈
    public static final String HOST_SELLER_ITEM = HOST
            + "/API/shop.asmx/getselleritem";

    /**
     * Points at the shop service's getsupermarketitemcategory method.
     */
    public static final String HOST_MALL_RECIPROCITY_HOME = HOST
            + "/API/shop.asmx/getsupermarketitemcategory";

    /**
     * Shop orders, under the order-center service rather than the shop service.
     */
    public static final String HOST_SHOP_ORDER = HOST
            + "/API/OrderCenter.asmx/shoporders";

    /**
     * Details of a single seller.
     */
    public static final String HOST_SELLER_INFO = HOST
            + "/API/shop.asmx/getseller";

    // Phone 商城首页
    public static final String HOST_MARKET_BAR = HOST
            + "/API/shop.asmx/getsupermarket";

    // Phone 商城列表
    public static final String HOST_MARKET_LIST = HOST
            + "/API/shop.asmx/getitems";

    // Phone 商品详情
    public static final String HOST_MARKET_DETAIL = HOST
            + "/API/shop.asmx/getitem";

    // Phone 提交订单
    public static final String HOST_GET_ORDER = HOST
            + "/API/shop.asmx/order";

    // Phone 游戏充值卡列表
    public static final String HOST_GAME_PHONE = HOST
            + "/API/OrderCenter.asmx/Orders";

    // Phone 抽中奖列表
    public static final String HOST_USER_PRIZERRCORD = HOST
            + "/API/PrizeRecord.asmx/PrizeRecordSearch";

    // Phone 会员所有交易和商城交易
    public static final String HOST_USER_ORDERS = HOST
            + "/API/OrderCenter.asmx/Orders";

    /**
     * Holds exactly the same text as HOST_SELLER_ITEMS, so the two share cached responses.
     */
    public static final String HOST_SELLER_PRODUCTS = HOST
            + "/API/shop.asmx/getselleritems";

    // Phone或者Pad 用户中心——>历史记录
    public static final String HOST_USER_MYORDERS = HOST
            + "/API/OrderCenter.asmx/myOrders";

    /**
     * Game point card purchase.
     */
    public final static String HOST_GAME_POINT_CARD_BUY = HOST
            + "/API/Game.asmx/GamePointCard";

    /**
     * Reads member information; the next constant writes it.
     */
    public final static String HOST_USER_MEMBER_INFOMATION = HOST
            + "/API/Member.asmx/MemberInfomation";

    /**
     * Writes member information.
     */
    public final static String HOST_USER_SET_MEMBER_INFOMATION = HOST
            + "/API/Member.asmx/SetMemberInfomation";

    /**
     * Sets the member's password.
     */
    public final static String HOST_USER_SET_PASSWORD = HOST
            + "/API/Member.asmx/SetPassword";

    /**
     * Member profit detail.
     */
    public final static String HOST_USER_PROFITS = HOST
            + "/API/Member.asmx/GetMemberProfitDetail";

    /**
     * Category service.
     */
    public final static String HOST_CATEGORY_URL = HOST
            + "/API/Category.asmx/GetCategory";

    /**
     * Calls GetIntoducer, spelled as the service names it.
     */
    public final static String HOST_GetIntoducer = HOST
            + "/API/Member.asmx/GetIntoducer";
    /**
     * Profit money amount.
     */
    public final static String HOST_GetProfit_Money = HOST
            + "/API/Member.asmx/GetProfitMoney";

    /**
     * Points at the equipment registration method.
     */
    public final static String HOST_TEST = HOST
            + "/API/Equipment.asmx/Register";
    /**
     * Same text as HOST_PHONE_PRODUCT.
     */
    public final static String HOst_PHONE_LEVEL = HOST
            + "/API/Huafei.asmx/HuafeiProduct";
    /**
     * Phone top-up recharge call.
     */
    public final static String HOST_PHOONE_PAY = HOST
            + "/API/Huafei.asmx/HuafeiRecharge";

    // 用户注册提交
    public final static String HOST_PHONE_SUBMITURL = HOST
            + "/API/Member.asmx/Register";
    /**
     * Built from HOST_GF, unlike the nearby entries built from HOST.
     */
    public static final String PAY_CHANGE_ORDER_STATUS = HOST_GF
            + "/Android.asmx/SetOrderAndOrderDetailAlipay";
    /**
     * Reads delivery addresses; the next constant adds one.
     */
    public static final String HOST_DELIVER_ADDRESS = HOST
            + "/API/deliveraddress.asmx/getdeliveraddress";
    /**
     * Adds a delivery address.
     */
    public static final String HOST_ADD_DELIVER_ADDRESS = HOST
            + "/API/deliveraddress.asmx/adddeliveraddress";
    /**
     * RequestTrade method of the Upmp service.
     */
    public static final String HOst_Phone_RequestTrade = HOST
            + "/API/Upmp.asmx/RequestTrade";

    /**
     * Advertisement list service.
     */
    public static final String HOST_ADVERTISEMENT_LIST = HOST
            + "/API/Advertisement.asmx/GetAdvertisementList";

    /**
     * Unlike the constants, these methods join HOST and the path at each call, so classes that use
     * them pick up a new HOST without being recompiled.
     */
    public static String getConfirmPwdUrl() {
        return HOST + "/API/administrator.asmx/checkpwd";
    }


    /**
     * Promotion by SMS.
     */
    public static String getSmsPromoteUrL() {
        return HOST + "/API/promote.asmx/smspromote";
    }
    /**
     * Business list from the equipment service.
     */
    public static String getbusinessUrl() {
        return HOST + "/API/Equipment.asmx/getbusiness";
    }

    /**
     * Login service.
     */
    public static String getLoginUrL() {
        return HOST + "/API/Member.asmx/Login";
    }

    /**
     * Logout service.
     */
    public static String getLoginout() {
        return HOST + "/API/Member.asmx/Logout";
    }

    /**
     * Same text as HOST_USER_CENTERINFO.
     */
    public static String getUserCenterUrL() {
        return HOST + "/API/Member.asmx/MemberCenterInfo";
    }

    /**
     * Game card product types.
     */
    public static String getGameCardUrL() {
        return HOST + "/API/Game.asmx/ProductsType";
    }

    /**
     * Products within a game card type.
     */
    public static String getGameCardChildUrL() {
        return HOST + "/API/Game.asmx/Products";
    }

    
    /***************************************************************************
     * 建行生活用户关键字
     */
    /**绑定银行卡*/
	public static String BIND_BANK_CARD = "http://203.0.113.10:815/Android.asmx/MemberBankCardManagerAdd";
	/**解绑银行卡*/
	public static String UNBIND_BANK_CARD = "http://203.0.113.10:815/Android.asmx/MemberBankCardCancelBankNo";
	/**查询银行卡列表*/
	public static String QUERY_BANK_CARDS = "http://203.0.113.10:815/Android.asmx/GetMemberBankCardListByTelNo";
	/**设置提现银行卡号*/
	public static String SET_CASH_BANK_CARD = "http://203.0.113.10:815/Android.asmx/SetOrCancelTiXianYinHangKa";
	
}
