// Server replacement: stands in for the app's mall and member service (port 813, /API/<Service>.asmx/<Method>).
// JSON envelope {success, error_msg, data}; the user is the mAccount parameter (sent by the common request header).
package server;

import static server.Server.IMG;
import static server.Server.d;
import static server.Server.fail;
import static server.Server.i;
import static server.Server.m;
import static server.Server.money;
import static server.Server.ok;
import static server.Server.page;
import static server.Server.s;

import server.Store.Ad;
import server.Store.Address;
import server.Store.CartLine;
import server.Store.Content;
import server.Store.GameCard;
import server.Store.GameClass;
import server.Store.Line;
import server.Store.Market;
import server.Store.Member;
import server.Store.Order;
import server.Store.Product;
import server.Store.Seller;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Mall {
	static final int POINTS_PER_YUAN = 100;
	private final Store st;

	Mall(Store st) {
		this.st = st;
	}

	Object handle(String service, String method, Map<String, String> p) {
		Member u = st.member(s(p, "mAccount"));
		String key = service + "/" + method;
		switch (key) {
		case "Member/Login": return login(p);
		case "Member/MobileVerify": return mobileVerify(p);
		case "Member/Register": return register(p);
		case "ForgetPassword/PhoneVerify": return phoneVerify(p);
		case "ForgetPassword/ModifyPassword": return modifyPassword(p);
		case "Content/GetContent": return contents(p);
		case "Content/GetContentInfo": return contentInfo(p);
		case "Advertisement/GetAdvertisementList": return adverts(s(p, "apEName"), null, null);
		case "AppUpgrade/Upgrade": return ok("data", m("serverVersion", st.upgrade.serverVersion, "upgradeUrl", st.upgrade.upgradeUrl,
				"serverUPMPVersion", st.upgrade.serverUPMPVersion, "upgradeUPMPUrl", st.upgrade.upgradeUPMPUrl,
				"serverPhoneLotteryVersion", st.upgrade.serverPhoneLotteryVersion, "upgradePhoneLotteryUrl", st.upgrade.upgradePhoneLotteryUrl, "openCitys", openCities()));
		case "Huafei/HuafeiProduct": return huafeiProducts(p);
		case "Game/ProductsType": return gameClasses(p);
		case "Game/Products": return gameCards(p);
		case "shop/getsupermarketitemcategory": return categories();
		case "shop/getitems": return items(p);
		case "shop/getitem": return item(p);
		case "shop/GetHpHotCommodity": return hot();
		case "shop/getselleritems": return sellers(null);
		case "shop/getselleritem": return sellers(s(p, "sellerId"));
		case "Huafei/HuafeiRecharge": return recharge(p);
		case "Game/GamePointCard": return pointCard(p);
		}
		if (u == null)
			return service.matches("Member|Point|PrizeRecord|account|OrderCenter|CardPay|IntegralPay|Upmp|promote|shop|shop_car|deliveraddress|MemberSign")
					? fail("请先登录") : null;
		switch (key) {
		case "Member/Logout": u.loginKey = ""; return ok();
		case "Member/MemberCenterInfo": return ok("data", centre(u));
		case "Member/MemberInfomation": return ok("data", info(u));
		case "Member/SetMemberInfomation": return setInfo(u, p);
		case "Member/SetPassword": return setPassword(u, p);
		case "Member/GetMemberProfitDetail": return ok("data", page(u.profits, p));
		case "Member/GetProfitMoney": return profitMoney(u);
		case "Point/QueryPoint": return ok("data", m("pointdetail", u.pointLog, "point", (long) u.points));
		case "PrizeRecord/PrizeRecordSearch": return ok("data", page(u.prizes, p));
		case "account/getaccountlist": return accounts(u, i(p, "cardType", 0));
		case "OrderCenter/myOrders": return myOrders(u, p);
		case "OrderCenter/my_Orders": return orderLines(u, s(p, "orderId"));
		case "CardPay/MemberCardPay": return cardPay(u, p);
		case "IntegralPay/MemberIntegralPay": return pointPay(u, p);
		case "Upmp/RequestTrade": return requestTrade(u, p);
		case "promote/smspromote": return smsPromote(u, p);
		case "shop/order": return shopOrder(u, p);
		case "shop_car/GetShopCarDateList": return cart(u);
		case "shop_car/AddShopCarDate": return addCart(u, p);
		case "shop_car/DelShopCar": return delCart(u, p);
		case "shop_car/ShopCarOrder": return cartOrder(u, p);
		case "shop_car/UpShopCarOrderMessage": return orderMessage(u, p);
		case "deliveraddress/getdeliveraddress": return addresses(u);
		case "deliveraddress/adddeliveraddress": return addAddress(u, p);
		case "MemberSign/AddMemberSign": return signIn(u);
		default: return null;
		}
	}

	// ---- members

	static String md5(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Object login(Map<String, String> p) {
		String account = s(p, "mAccount"), card = s(p, "memberCardNo");
		Member u = null;
		for (Member x : st.members)
			if (!account.isEmpty() && (x.phone.equals(account) || x.memberNo.equalsIgnoreCase(account)) || !card.isEmpty() && x.cardNo.equals(card)) u = x;
		if (u == null) return fail("该账号不存在");
		if (!u.pwd.equalsIgnoreCase(s(p, "Password"))) return fail("密码错误");
		return loginReply(u);
	}

	Object loginReply(Member u) {
		u.loginKey = UUID.randomUUID().toString().replace("-", "");
		return ok("mAccount", u.phone, "memberLoginKey", u.loginKey, "memberLevel", u.level, "raleName", u.name, "memberCardNo", u.cardNo);
	}

	private Object mobileVerify(Map<String, String> p) {
		String phone = s(p, "phone");
		if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
		if (st.member(phone) != null) return fail("该手机号已注册");
		Server.code(st, phone, "注册");
		return ok("introAccount", st.promoters.getOrDefault(phone, ""));
	}

	private Object register(Map<String, String> p) {
		String phone = s(p, "phone"), code = s(p, "verifyCode"), intro = s(p, "introducerAccount");
		if (st.member(phone) != null) return fail("该手机号已注册");
		if (code.isEmpty() || !code.equals(st.codes.get(phone))) return fail("验证码错误");
		if (s(p, "password").isEmpty()) return fail("密码不能为空");
		if (!intro.isEmpty() && st.member(intro) == null) return fail("推荐人不存在");
		Member n = new Member();
		n.phone = phone;
		n.pwd = s(p, "password").toLowerCase();
		n.memberNo = String.format("M%05d", 10000 + st.members.size() + 1);
		n.cardNo = String.format("62100000%08d", st.members.size() + 1);
		n.joinDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		n.introducer = intro;
		n.vouchers.add(m("aId", ++st.seq, "cardType", 0, "aUseType", 1, "aUseTypeName", "收入", "aClassType", 1, "aClassTypeName", "购物券",
				"aClass", "注册赠送", "aMoney", 50.0, "aMemo", "新会员购物券"));
		st.members.add(n);
		st.codes.remove(phone);
		return ok("memberNo", n.memberNo, "data", n.memberNo);
	}

	private Object phoneVerify(Map<String, String> p) {
		String phone = s(p, "phone");
		if (st.member(phone) == null) return fail("该手机号未注册");
		Server.code(st, phone, "找回密码");
		return ok();
	}

	private Object modifyPassword(Map<String, String> p) {
		Member u = st.member(s(p, "mAccount"));
		if (u == null) return fail("该手机号未注册");
		if (s(p, "verifyCode").isEmpty() || !s(p, "verifyCode").equals(st.codes.get(u.phone))) return fail("验证码错误");
		if (s(p, "password").isEmpty()) return fail("密码不能为空");
		u.pwd = md5(s(p, "password"));
		st.codes.remove(u.phone);
		return ok();
	}

	private Object centre(Member u) {
		int introduced = 0, ranking = 1;
		for (Member x : st.members) {
			if (x.introducer.equals(u.phone)) introduced++;
			if (x.points > u.points) ranking++;
		}
		double income = 0;
		for (Map<String, String> r : u.profits) income += Double.parseDouble(r.get("pdMoney"));
		return m("Face", IMG + "img/face_" + u.phone + "_120x120.png", "memberNo", u.memberNo, "mAccount", u.phone, "account", u.balance,
				"shopAccount", voucherBalance(u, 0), "Point", (long) u.points, "commentNum", 0, "introducerNum", introduced, "Income", income,
				"goldTotal", (long) u.coins, "ranking", ranking, "memberId", st.members.indexOf(u) + 1);
	}

	private static double voucherBalance(Member u, int cardType) {
		double sum = 0;
		for (Map<String, Object> v : u.vouchers)
			if (((Number) v.get("cardType")).intValue() == cardType)
				sum += ((Number) v.get("aUseType")).intValue() == 1 ? ((Number) v.get("aMoney")).doubleValue() : -((Number) v.get("aMoney")).doubleValue();
		return sum;
	}

	private Object info(Member u) {
		return m("mAccount", u.phone, "mName", u.name, "mIDnumber", u.idNo, "mSex", u.sex, "mQQ", u.qq, "mEmail", u.email, "mAddress", u.address,
				"mJoindate", u.joinDate, "mProvince", u.province, "mProvinceName", u.provinceName, "mCity", u.city, "mCityName", u.cityName,
				"mCountry", u.county, "mCountryName", u.countyName);
	}

	private Object setInfo(Member u, Map<String, String> p) {
		if (p.containsKey("mEmail") && !s(p, "mEmail").isEmpty() && !s(p, "mEmail").contains("@")) return fail("邮箱格式不正确");
		if (p.containsKey("mName")) u.name = s(p, "mName");
		if (p.containsKey("mIDnumber")) u.idNo = s(p, "mIDnumber");
		if (p.containsKey("mSex")) u.sex = s(p, "mSex");
		if (p.containsKey("mQQ")) u.qq = s(p, "mQQ");
		if (p.containsKey("mEmail")) u.email = s(p, "mEmail");
		if (p.containsKey("mAddress")) u.address = s(p, "mAddress");
		u.province = i(p, "mProvince", u.province);
		u.city = i(p, "mCity", u.city);
		u.county = i(p, "mCountry", u.county);
		return ok();
	}

	private Object setPassword(Member u, Map<String, String> p) {
		if (s(p, "password").isEmpty()) return fail("新密码不能为空");
		if (!s(p, "oldPassword").equalsIgnoreCase(u.pwd)) return fail("原密码错误");
		u.pwd = s(p, "password").toLowerCase();
		return ok();
	}

	private Object profitMoney(Member u) {
		double member = 0, business = 0;
		for (Map<String, String> r : u.profits)
			if ("商家".equals(r.get("pdInBeneficiaryTypeName"))) business += Double.parseDouble(r.get("pdMoney"));
			else member += Double.parseDouble(r.get("pdMoney"));
		return ok("data", m("MemberACount", member, "BusinessACount", business, "ProfitTotalMoney", member + business));
	}

	private Object accounts(Member u, int cardType) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> v : u.vouchers) if (((Number) v.get("cardType")).intValue() == cardType) rows.add(v);
		return ok("data", rows);
	}

	private Object signIn(Member u) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new Date());
		if (u.signIns.contains(today)) return fail("今天已经签到过了");
		u.signIns.add(today);
		Calendar c = Calendar.getInstance();
		int days = 0;
		while (u.signIns.contains(day.format(c.getTime()))) {
			days++;
			c.add(Calendar.DATE, -1);
		}
		int point = Math.min(10 + 5 * (days - 1), 30);
		addPoints(u, point, "每日签到");
		return ok("data", m("point", point, "continueDays", days, "totalPoint", (long) u.points));
	}

	private static void addPoints(Member u, double point, String memo) {
		u.points += point;
		u.pointLog.add(0, Map.of("optTime", Server.now(), "Memo", memo, "Point", String.valueOf((long) point)));
	}

	private Object smsPromote(Member u, Map<String, String> p) {
		String text = s(p, "msPromoteText");
		if (s(p, "mobilePhone").isEmpty()) return fail("请添加手机号码");
		if (text.isEmpty()) return fail("推广内容不能为空");
		int n = 0;
		for (String phone : s(p, "mobilePhone").split("[,，]")) {
			if (!phone.trim().matches("1\\d{10}")) continue;
			st.promoters.putIfAbsent(phone.trim(), u.phone);
			System.out.println("[server] SMS to " + phone.trim() + ": " + text + " (推荐人 " + u.phone + ")");
			n++;
		}
		return n == 0 ? fail("没有有效的手机号码") : ok("data", m("count", n));
	}

	// ---- content and ads

	private Object contents(Map<String, String> p) {
		List<Object> rows = new ArrayList<>();
		for (Content c : st.contents) if (c.cate.equalsIgnoreCase(s(p, "cateEname"))) rows.add(content(c, s(p, "isBodyHtml").equals("0")));
		return ok("data", rows);
	}

	private Object contentInfo(Map<String, String> p) {
		int id = i(p, "contId", 0);
		for (Content c : st.contents)
			if (id > 0 ? c.id == id : c.cate.equalsIgnoreCase(s(p, "cateEname"))) return ok("data", content(c, s(p, "isBodyHtml").equals("0")));
		return fail("没有找到内容");
	}

	private static Map<String, Object> content(Content c, boolean body) {
		Map<String, Object> r = m("coId", c.id, "coCategoryId", c.cat, "coTitle", c.title, "coImg", IMG + c.img, "coIntro", c.intro, "coEname", c.ename,
				"coContent", c.content);
		if (body) r.put("coContentBody", c.body);
		return r;
	}

	/** Ads of a position, and when city is given only those of that city (or of every city) and district. */
	Object adverts(String position, String city, String area) {
		List<Ad> hits = new ArrayList<>();
		for (Ad a : st.ads)
			if (a.position.equalsIgnoreCase(position) && (city == null || a.city.isEmpty() || a.city.replace("市", "").equals(city.replace("市", "")))
					&& (area == null || a.area.isEmpty() || a.area.equals(area))) hits.add(a);
		hits.sort(Comparator.comparingInt(a -> a.sort));
		List<Object> rows = new ArrayList<>();
		for (Ad a : hits)
			rows.add(m("amId", a.id, "amTitle", a.title, "amDesc", a.title, "amText", a.title, "amImg", IMG + a.img, "amImgNormal", IMG + a.img,
					"amAttach", "", "amAdvManager", "", "amAdvType", 1, "amPostion", 1, "amUrlType", a.urlType, "amUrl", a.url, "amPointCount", 0.0,
					"amPoint", 0.0, "amAuditState", 1, "amViewCount", 0, "amCommentCount", 0, "amMemo", a.city + a.area, "amSort", a.sort, "amType", 1,
					"amPostId", 0, "amP2simpleCount", 0, "amP2simpleValue", 0, "amP2SvipCount", 0, "amP2SvipValue", 0));
		return ok("data", rows);
	}

	private String openCities() {
		Set<String> cities = new java.util.LinkedHashSet<>();
		for (Store.Station s : st.stations) cities.add(s.bus_areaname);
		for (Ad a : st.ads) if (!a.city.isEmpty()) cities.add(a.city);
		return String.join(",", cities);
	}

	// ---- phone top-up and game cards

	private static String carrier(String phone) {
		String p3 = phone.substring(0, 3);
		if (Arrays.asList("134,135,136,137,138,139,147,150,151,152,157,158,159,178,182,183,184,187,188".split(",")).contains(p3)) return "中国移动";
		if (Arrays.asList("130,131,132,145,155,156,176,185,186".split(",")).contains(p3)) return "中国联通";
		if (Arrays.asList("133,153,177,180,181,189".split(",")).contains(p3)) return "中国电信";
		return "";
	}

	private Object huafeiProducts(Map<String, String> p) {
		String phone = s(p, "phone");
		if (!phone.matches("1\\d{10}") || carrier(phone).isEmpty()) return fail("请输入正确的手机号码");
		List<Object> rows = new ArrayList<>();
		for (Map<String, String> h : st.huafei) rows.add(m("Name", h.get("Name"), "Charge", h.get("Charge"), "Msg", h.get("Name") + "元"));
		String platform = carrier(phone).equals("中国移动") ? "CMCC" : carrier(phone).equals("中国联通") ? "CUCC" : "CTCC";
		return ok("data", m("huafeiProductList", rows, "info", phone + " " + carrier(phone), "rechargePlatform", platform, "huafeiProductDate", 1,
				"provider", ""));
	}

	private Object gameClasses(Map<String, String> p) {
		List<GameClass> rows = new ArrayList<>();
		for (GameClass c : st.gameClasses) if (c.className.contains(s(p, "q"))) rows.add(c);
		return ok("data", rows);
	}

	private Object gameCards(Map<String, String> p) {
		List<GameCard> rows = new ArrayList<>();
		for (GameCard c : st.gameCards) if (c.classId == i(p, "classId", -1)) rows.add(c);
		return ok("data", rows);
	}

	private Object recharge(Map<String, String> p) {
		Order o = st.order(s(p, "orderNumber"));
		if (o == null || !o.type.equals("huafei")) return fail("订单不存在");
		if (!o.paid) return fail("订单未支付");
		if (o.done) return fail("该订单已充值");
		o.done = true;
		o.phone = s(p, "phone");
		o.memo = s(p, "rechargePlatform");
		o.lines.get(0).title = "话费充值" + s(p, "values") + "元";
		System.out.println("[server] 话费充值 " + o.phone + " " + s(p, "values") + "元, 订单 " + o.no);
		return ok("data", m("orderNumber", o.no));
	}

	private Object pointCard(Map<String, String> p) {
		Order o = st.order(s(p, "orderNumber"));
		GameCard card = null;
		for (GameCard c : st.gameCards) if (String.valueOf(c.Cardid).equals(s(p, "cardid"))) card = c;
		if (o == null || !o.type.equals("gamepointcard")) return fail("订单不存在");
		if (card == null) return fail("点卡不存在");
		if (!o.paid) return fail("订单未支付");
		if (o.done) return fail("该订单已发卡");
		Line l = o.lines.get(0);
		l.id = card.Cardid;
		l.title = card.Cardname;
		l.qty = Math.max(1, i(p, "cardnum", 1));
		l.price = card.Price;
		o.done = true;
		o.phone = s(p, "phone");
		o.memo = String.format("卡号 %016d 密码 %08d", (long) (Math.random() * 1e16), (long) (Math.random() * 1e8));
		System.out.println("[server] 点卡 " + card.Cardname + " 发往 " + o.phone + ": " + o.memo);
		return ok("data", m("orderNumber", o.no, "card", o.memo));
	}

	// ---- catalogue

	private Object categories() {
		List<Object> rows = new ArrayList<>();
		for (Market mk : st.markets) {
			List<Object> cats = new ArrayList<>();
			for (Store.Category c : mk.categories)
				cats.add(m("icId", c.id, "icName", c.name, "icParentId", mk.id, "icIcon", IMG + "img/category_" + c.id + "_120x120.png"));
			rows.add(m("saId", mk.id, "saName", mk.name, "saEname", mk.ename, "saIcon", IMG + "img/market_" + mk.ename + "_120x120.png",
					"itemCategoryInfoList", cats));
		}
		return ok("data", rows);
	}

	private static String promoteEnd() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 7);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 23:59:59";
	}

	Map<String, Object> item(Product x) {
		Seller seller = st.seller(x.seller);
		boolean promote = x.promotePrice > 0;
		return m("iId", x.id, "iNo", "P" + x.id, "iSellerId", x.seller, "iName", x.name, "iSubName", x.sub, "iItemCategoryId", x.cat,
				"iMarketPrice", x.market, "iPrice", x.price, "iUnit", x.unit, "iQuantity", (double) x.stock,
				"iPicture", IMG + "img/product_" + x.id + "_300x300.png", "iIsPromote", promote ? 1 : 0, "iPromotePrice", x.promotePrice,
				"iPromoteBTime", promote ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00" : "",
				"iPromoteETime", promote ? promoteEnd() : "", "iGiveIntegral", x.give, "iGiveMoney", 0.0, "iCoreVipGiveIntegral", x.give * 2,
				"iSellerName", seller == null ? "" : seller.org);
	}

	private Object items(Map<String, String> p) {
		String cat = s(p, "itemCategoryId"), q = s(p, "q"), shop = s(p, "shopId"), ename = s(p, "shopEname");
		List<Object> rows = new ArrayList<>();
		for (Product x : st.products) {
			Market mk = st.marketOf(x);
			if (!cat.isEmpty() && !cat.equals("-1") && !cat.equals("0") && !cat.equals(String.valueOf(x.cat))) continue;
			if (!shop.isEmpty() && !shop.equals("0") && (mk == null || !shop.equals(String.valueOf(mk.id)))) continue;
			if (!ename.isEmpty() && (mk == null || !ename.equalsIgnoreCase(mk.ename))) continue;
			if (!q.isEmpty() && !(x.name + x.sub).contains(q)) continue;
			rows.add(item(x));
		}
		return ok("data", page(rows, p));
	}

	private Object item(Map<String, String> p) {
		Product x = st.product(i(p, "itemId", -1));
		if (x == null) return fail("商品不存在");
		Map<String, Object> r = item(x);
		long left = 0;
		try {
			left = Math.max(0, (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(promoteEnd()).getTime() - System.currentTimeMillis()) / 1000);
		} catch (java.text.ParseException e) {
			// cannot happen: promoteEnd() has that form
		}
		Market mk = st.marketOf(x);
		r.putAll(m("iPromoteType", x.promotePrice > 0 ? 1 : 0, "iPromoteCountDownTimer", x.promotePrice > 0 ? (int) left : 0,
				"iDescription", "http://203.0.113.10:813/phone/product/item_" + x.id + ".html", "isVirtualGoods", x.virtual,
				"iIsZMQ", mk != null && mk.ename.equals("zmq"),
				"itemPictureList", List.of(m("ipImg", IMG + "img/product_" + x.id + "_300x300.png"), m("ipImg", IMG + "img/product_" + x.id + "_b_300x300.png"))));
		return ok("data", r);
	}

	private Object hot() {
		List<Object> rows = new ArrayList<>();
		for (int id : st.hot) if (st.product(id) != null) rows.add(item(st.product(id)));
		return ok("data", rows);
	}

	private Object sellers(String only) {
		List<Object> rows = new ArrayList<>();
		for (Seller sl : st.sellers) {
			if (only != null && !only.equals(String.valueOf(sl.id))) continue;
			List<Object> items = new ArrayList<>();
			for (Product x : st.products) if (x.seller == sl.id) items.add(item(x));
			rows.add(m("bId", sl.id, "bNo", sl.no, "bAccount", sl.account, "bOrgName", sl.org, "bName", sl.name, "itemModelList", items));
		}
		return ok("data", rows);
	}

	// ---- orders, cart and payment

	/** Creates a paid-for-later mall order from {productId, quantity} pairs, taking the stock; a String is the error. */
	private Object newOrder(Member u, List<int[]> wanted, int address, String message) {
		if (wanted.isEmpty()) return "没有要购买的商品";
		for (int[] w : wanted) {
			Product x = st.product(w[0]);
			if (x == null) return "商品不存在";
			if (w[1] <= 0) return "购买数量不正确";
			if (x.stock < w[1]) return x.name + "库存不足";
		}
		Order o = st.newOrder("itembuy", u);
		o.virtual = true;
		for (int[] w : wanted) {
			Product x = st.product(w[0]);
			x.stock -= w[1];
			Line l = new Line();
			l.id = x.id;
			l.title = x.name;
			l.qty = w[1];
			l.price = x.price;
			o.lines.add(l);
			o.total += l.price * l.qty;
			o.virtual &= x.virtual;
			o.zmq |= st.marketOf(x) != null && "zmq".equals(st.marketOf(x).ename);
		}
		o.total = Math.round(o.total * 100) / 100.0;
		o.address = address;
		o.message = message;
		return o;
	}

	private static int quantity(Order o) {
		int n = 0;
		for (Line l : o.lines) n += l.qty;
		return n;
	}

	private static Map<String, Object> placed(Order o) {
		return m("orderNumber", o.no, "totalMoney", o.total, "isVirtual", o.virtual, "isZMQProduct", o.zmq, "odQuantity", quantity(o));
	}

	private Object shopOrder(Member u, Map<String, String> p) {
		List<int[]> wanted = new ArrayList<>();
		for (Matcher mt = Pattern.compile("id:(\\d+)-q:(\\d+)").matcher(s(p, "itemOrders")); mt.find();)
			wanted.add(new int[] {Integer.parseInt(mt.group(1)), Integer.parseInt(mt.group(2))});
		boolean virtual = true;
		for (int[] w : wanted) virtual &= st.product(w[0]) != null && st.product(w[0]).virtual;
		boolean known = false;
		for (Address a : u.addresses) known |= a.id == i(p, "address", -1);
		if (!virtual && !known) return fail("请选择收货地址");
		Object o = newOrder(u, wanted, i(p, "address", 0), s(p, "message"));
		return o instanceof String ? fail((String) o) : ok("data", placed((Order) o));
	}

	private Object cart(Member u) {
		List<Object> rows = new ArrayList<>();
		for (CartLine c : u.cart) {
			Product x = st.product(c.product);
			rows.add(m("cart_id", c.id, "goods_num", c.qty, "iprice", money(x.price), "iName", x.name, "iSubName", x.sub, "iSaleStatus", x.stock > 0 ? "1" : "0",
					"iUrl", IMG + "img/product_" + x.id + "_300x300.png", "iId", x.id, "goods_inpdate", c.time));
		}
		return ok("data", rows);
	}

	private Object addCart(Member u, Map<String, String> p) {
		Product x = st.product(i(p, "goods_id", -1));
		int n = i(p, "goods_num", 1);
		if (x == null) return fail("商品不存在");
		if (n <= 0) return fail("购买数量不正确");
		CartLine line = null;
		for (CartLine c : u.cart) if (c.product == x.id) line = c;
		if ((line == null ? 0 : line.qty) + n > x.stock) return fail(x.name + "库存不足");
		if (line == null) {
			line = new CartLine();
			line.id = ++st.seq;
			line.product = x.id;
			u.cart.add(line);
		}
		line.qty += n;
		line.time = Server.now();
		return ok("data", m("cart_id", line.id, "goods_num", line.qty));
	}

	private List<CartLine> cartLines(Member u, Map<String, String> p) {
		Set<String> ids = new HashSet<>(Arrays.asList(s(p, "cart_ids").split("[|,]")));
		List<CartLine> lines = new ArrayList<>();
		for (CartLine c : u.cart) if (ids.contains(String.valueOf(c.id))) lines.add(c);
		return lines;
	}

	private Object delCart(Member u, Map<String, String> p) {
		List<CartLine> lines = cartLines(u, p);
		if (lines.isEmpty()) return fail("购物车中没有这些商品");
		u.cart.removeAll(lines);
		return ok("data", m("count", lines.size()));
	}

	private Object cartOrder(Member u, Map<String, String> p) {
		List<CartLine> lines = cartLines(u, p);
		List<int[]> wanted = new ArrayList<>();
		for (CartLine c : lines) wanted.add(new int[] {c.product, c.qty});
		Object o = newOrder(u, wanted, 0, "");
		if (o instanceof String) return fail((String) o);
		u.cart.removeAll(lines);
		return ok("data", placed((Order) o));
	}

	private Object orderMessage(Member u, Map<String, String> p) {
		Order o = st.order(s(p, "oNo"));
		if (o == null || !o.member.equals(u.phone)) return fail("订单不存在");
		o.message = s(p, "oBuyersMessage");
		return ok();
	}

	private Object addresses(Member u) {
		List<Object> rows = new ArrayList<>();
		for (Address a : u.addresses)
			rows.add(m("daAddressInfo", a.name + " " + (a.phone.isEmpty() ? a.telPhone : a.phone) + " " + a.province + a.city + a.county + a.street, "daId", a.id));
		return ok("data", rows);
	}

	private Object addAddress(Member u, Map<String, String> p) {
		if (s(p, "Name").isEmpty()) return fail("请填写收货人");
		if (s(p, "Street").isEmpty()) return fail("请填写详细地址");
		if (s(p, "Phone").isEmpty() && s(p, "TelPhone").isEmpty()) return fail("请填写联系电话");
		Address a = new Address();
		a.id = ++st.seq;
		a.name = s(p, "Name");
		a.province = s(p, "Province");
		a.city = s(p, "City");
		a.county = s(p, "County");
		a.street = s(p, "Street");
		a.postcode = s(p, "Postcode");
		a.telPhone = s(p, "TelPhone");
		a.phone = s(p, "Phone");
		u.addresses.add(a);
		return ok("data", a.id);
	}

	static String typeName(String type) {
		return type.equals("itembuy") ? "商城购物" : type.equals("huafei") ? "话费充值" : "游戏点卡";
	}

	static String state(Order o) {
		if (!o.paid) return "未付款";
		if (!o.done) return "已付款";
		return o.type.equals("huafei") ? "充值成功" : o.type.equals("gamepointcard") ? "已发卡" : "已完成";
	}

	private Object myOrders(Member u, Map<String, String> p) {
		List<Object> rows = new ArrayList<>();
		for (int k = st.orders.size() - 1; k >= 0; k--) {
			Order o = st.orders.get(k);
			if (!o.member.equals(u.phone) || !o.type.equals(s(p, "type"))) continue;
			Line first = o.lines.get(0);
			rows.add(m("oNo", o.no, "oType", typeName(o.type), "oMemberId", o.member, "oTotalMoney", money(o.total), "oAddTime", o.time, "oState", state(o),
					"oProductTitle", o.lines.size() > 1 ? first.title + "等多件商品" : first.title, "oItemQuantity", String.valueOf(quantity(o)),
					"oPrice", money(first.price), "oReceivePhone", o.phone));
		}
		return ok("data", page(rows, p));
	}

	private Object orderLines(Member u, String no) {
		Order o = st.order(no);
		if (o == null || !o.member.equals(u.phone)) return fail("订单不存在");
		List<Object> rows = new ArrayList<>();
		for (Line l : o.lines)
			rows.add(m("oNo", o.no, "oType", typeName(o.type), "oMemberId", o.member, "oTotalMoney", money(l.price * l.qty), "oAddTime", o.time,
					"oState", state(o), "oProductTitle", l.title, "oItemQuantity", String.valueOf(l.qty), "oPrice", money(l.price)));
		return ok("data", rows);
	}

	/** Marks an order paid; mall purchases paid with money earn the products' points. */
	void pay(Order o, Member u, String how) {
		o.paid = true;
		o.payType = how;
		if (!o.type.equals("itembuy") || how.equals("point")) return;
		double points = 0;
		for (Line l : o.lines) if (st.product(l.id) != null) points += (u.level >= 2 ? 2 : 1) * st.product(l.id).give * l.qty;
		if (points > 0) addPoints(u, points, "购物赠送积分 " + o.no);
	}

	/** The order that a payment call is about: an unpaid mall order of the member, or a new top-up / point-card order. */
	private Object payable(Member u, Map<String, String> p) {
		String type = s(p, "type");
		if (type.equals("itembuy")) {
			Order o = st.order(s(p, "orderNumber"));
			if (o == null || !o.member.equals(u.phone)) return "订单不存在";
			return o.paid ? "订单已支付" : o;
		}
		if (!type.equals("huafei") && !type.equals("gamepointcard")) return "不支持的订单类型";
		if (d(p, "amount") <= 0) return "支付金额不正确";
		return null;
	}

	private Order topUpOrder(Member u, Map<String, String> p, String phone) {
		Order o = st.newOrder(s(p, "type"), u);
		o.total = Math.round(d(p, "amount") * 100) / 100.0;
		o.phone = phone;
		Line l = new Line();
		l.title = typeName(o.type);
		l.qty = 1;
		l.price = o.total;
		for (GameCard c : st.gameCards)
			if (String.valueOf(c.Cardid).equals(s(p, "products"))) {
				l.id = c.Cardid;
				l.title = c.Cardname;
			}
		o.lines.add(l);
		return o;
	}

	private Object cardPay(Member u, Map<String, String> p) {
		Object found = payable(u, p);
		if (found instanceof String) return fail((String) found);
		double total = found != null ? ((Order) found).total : Math.round(d(p, "amount") * 100) / 100.0;
		if (u.balance < total) return fail("会员卡余额不足,当前余额" + money(u.balance) + "元");
		Order o = found != null ? (Order) found : topUpOrder(u, p, s(p, "Phone"));
		u.balance = Math.round((u.balance - total) * 100) / 100.0;
		pay(o, u, "card");
		return ok("data", m("orderNumber", o.no, "amount", total, "balance", u.balance));
	}

	private Object pointPay(Member u, Map<String, String> p) {
		Object found = payable(u, p);
		if (found instanceof String) return fail((String) found);
		if (found == null) return fail("该订单不能用积分支付");
		Order o = (Order) found;
		long need = Math.round(o.total * POINTS_PER_YUAN);
		if (u.points < need) return fail("积分不足,需要" + need + "积分,当前" + (long) u.points + "积分");
		addPoints(u, -need, "积分支付 " + o.no);
		pay(o, u, "point");
		return ok("data", m("orderNumber", o.no, "point", need));
	}

	private Object requestTrade(Member u, Map<String, String> p) {
		Object found = payable(u, p);
		if (found instanceof String) return fail((String) found);
		Order o = found != null ? (Order) found : topUpOrder(u, p, s(p, "phone"));
		if (found == null) o.memo = s(p, "rechargePlatform");
		o.tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", ++st.seq);
		return ok("data", m("tn", o.tn, "orderNumber", o.no));
	}
}
