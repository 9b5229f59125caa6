// Server replacement: stands in for the app's service on port 815: /Android.asmx/<Method> (splash image, single ads, coach
// coins and reminders, bank cards, Alipay order states, SMS login) and /WebApi/<Service>.asmx/<Method> (banner ads by city,
// nearby merchants, phone top-up pre-orders).
package server;

import static server.Server.IMG;
import static server.Server.d;
import static server.Server.fail;
import static server.Server.m;
import static server.Server.ok;
import static server.Server.s;
import static server.Server.xml;

import server.Store.Ad;
import server.Store.BankCard;
import server.Store.Member;
import server.Store.Merchant;
import server.Store.Order;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Gf {
	private final Store st;
	private final Mall mall;

	Gf(Store st, Mall mall) {
		this.st = st;
		this.mall = mall;
	}

	Object handle(String service, String method, Map<String, String> p) {
		switch (service + "/" + method) {
		case "Android/GetFirstImg": return xml("[" + st.splash + "]");
		case "Android/GetFixedAdvertising": {
			Ad a = st.fixedAds.get(s(p, "actionName"));
			return ok("data", a == null ? List.of() : List.of(m("Id", a.id, "AndroidReturn", IMG + a.img, "Title", a.title)));
		}
		case "Android/BuyBusTicketAddGold": return coins(s(p, "telNo"));
		case "Android/rtBuyBusTicketMessage": {
			Map<String, String> o = st.coachOrder(s(p, "orderNo"));
			if (o == null || !o.get("bus_uphone").equals(s(p, "telNo"))) return fail("订单不存在");
			String text = "您购买的" + s(p, "busStartTime") + " " + s(p, "checi") + "次车票,取票密码" + s(p, "pwd") + ",请提前到站乘车。";
			st.reminders.add(Map.of("telNo", s(p, "telNo"), "orderNo", s(p, "orderNo"), "text", text));
			System.out.println("[server] SMS to " + s(p, "telNo") + ": " + text);
			return ok();
		}
		case "Android/AddLiftHistry":
			st.callLog.add(Map.of("member", s(p, "slMemberId"), "merchant", s(p, "slAllianceMerchantId"), "phone", s(p, "slAllianceMerchantPhone"),
					"kind", s(p, "istatic"), "time", Server.now()));
			return ok("data", m("count", st.callLog.size()));
		case "Android/SetOrderAndOrderDetailAlipay": {
			Order o = st.order(s(p, "sNo"));
			if (o == null) return fail("订单不存在");
			if (o.paid) return fail("订单已支付");
			mall.pay(o, st.member(o.member), s(p, "spayType"));
			return ok();
		}
		case "Android/MemberBankCardManagerAdd": return addCard(p);
		case "Android/GetMemberBankCardListByTelNo": {
			Member u = st.member(s(p, "telNo"));
			List<BankCard> rows = new ArrayList<>();
			if (u != null) for (BankCard c : u.cards) if (s(p, "iMstatic").isEmpty() || s(p, "iMstatic").equals(c.Mstatic)) rows.add(c);
			return ok("data", rows);
		}
		case "Android/MemberBankCardCancelBankNo": {
			BankCard c = card(p);
			if (c == null) return fail("银行卡不存在");
			st.member(s(p, "telNo")).cards.remove(c);
			return ok();
		}
		case "Android/SetOrCancelTiXianYinHangKa": {
			BankCard c = card(p);
			if (c == null) return fail("银行卡不存在");
			String type = s(p, "ImBankCardType").isEmpty() ? "2" : s(p, "ImBankCardType");
			if (type.equals("2")) for (BankCard other : st.member(s(p, "telNo")).cards) other.MBankCardType = "1";
			c.MBankCardType = type;
			return ok();
		}
		case "Android/SmsVerificationLogin": {
			String phone = phone(p);
			if (st.member(phone) == null) return fail("该手机号未注册");
			Server.code(st, phone, "登录");
			return ok();
		}
		case "Android/CheckSmsVerificationLogin": {
			String phone = phone(p), code = s(p, "code") + s(p, "checkCode") + s(p, "checkcode") + s(p, "verifyCode");
			if (st.member(phone) == null) return fail("该手机号未注册");
			if (code.isEmpty() || !code.equals(st.codes.get(phone))) return fail("验证码错误");
			st.codes.remove(phone);
			return mall.loginReply(st.member(phone));
		}
		case "HomePageImg/rtMobilePhoneHomePageImgUrlToJson": return mall.adverts("PHONE_HOME_BANNER", s(p, "sCity"), s(p, "sArea"));
		case "LocalLife/Getdistanceinfo": return merchants(p);
		case "LocalLife/GetMerchantUrl":
			for (Merchant x : st.merchants) if (x.id.equals(s(p, "id"))) return ok("Merchant", "http://203.0.113.10:815/merchant/" + x.id + ".html");
			return fail("没有此商家");
		case "HuaFeiProductOperation/GethuaFeiFirstOrderNo": {
			Member u = st.member(s(p, "maccount"));
			if (u == null) return fail("请先登录");
			if (!s(p, "soReceivePhone").matches("1\\d{10}")) return fail("请输入正确的手机号码");
			if (d(p, "somoney") <= 0) return fail("充值金额不正确");
			Order o = st.newOrder("huafei", u);
			o.total = d(p, "somoney");
			o.phone = s(p, "soReceivePhone");
			o.memo = s(p, "soPlatformType");
			Store.Line l = new Store.Line();
			l.title = "话费充值" + s(p, "sototalmoney") + "元";
			l.qty = 1;
			l.price = o.total;
			o.lines.add(l);
			return ok("data", m("orderNumber", o.no));
		}
		case "HuaFeiProductOperation/SetHuaFeiPayType": {
			Order o = st.order(s(p, "sorderNo"));
			if (o == null || !o.type.equals("huafei")) return fail("订单不存在");
			mall.pay(o, st.member(o.member), s(p, "spaytype"));
			o.done = true;
			System.out.println("[server] 话费充值 " + o.phone + " " + s(p, "sAmounts") + "元, 订单 " + o.no);
			return ok();
		}
		default: return null;
		}
	}

	private static String phone(Map<String, String> p) {
		for (String k : new String[] {"telNo", "phone", "mobile", "mAccount"}) if (!s(p, k).isEmpty()) return s(p, k);
		return "";
	}

	/** Coins for the member's paid coach orders not yet rewarded: one per 10 yuan, at least one an order. The app calls this
	 *  right after a payment, alongside AddLocalCoachOrder that marks it paid: if that has not landed, the newest order counts. */
	private Object coins(String phone) {
		Member u = st.member(phone);
		int n = 0;
		Map<String, String> newest = null;
		for (Map<String, String> o : st.coachOrders)
			if (u != null && o.get("bus_uphone").equals(phone) && !st.rewarded.contains(o.get("bus_orderno"))) {
				if (!"1".equals(o.get("ispay"))) {
					newest = o;
					continue;
				}
				st.rewarded.add(o.get("bus_orderno"));
				n += Math.max(1, (int) (Double.parseDouble(o.get("bus_price")) / 10));
			}
		if (n == 0 && newest != null) {
			st.rewarded.add(newest.get("bus_orderno"));
			n = Math.max(1, (int) (Double.parseDouble(newest.get("bus_price")) / 10));
		}
		if (u != null) u.coins += n;
		return xml("[" + n + "]");
	}

	private BankCard card(Map<String, String> p) {
		Member u = st.member(s(p, "telNo"));
		if (u != null) for (BankCard c : u.cards) if (c.MBankCard.equals(s(p, "yinHangKaNo"))) return c;
		return null;
	}

	private Object addCard(Map<String, String> p) {
		Member u = st.member(s(p, "TelNo"));
		if (u == null) return m("success", false, "errorCode", "-1", "error_msg", "手机号不存在");
		String no = s(p, "MBankCard").replace(" ", "");
		for (Member x : st.members) for (BankCard c : x.cards) if (c.MBankCard.equals(no)) return m("success", false, "errorCode", "-2", "error_msg", "该银行卡已经绑定");
		if (!no.matches("\\d{12,19}") || s(p, "MBankCardName").isEmpty()) return m("success", false, "errorCode", "-3", "error_msg", "银行卡信息不完整");
		BankCard c = new BankCard();
		c.MBankCard = no;
		c.MBankCardLianxi = s(p, "MBankCardLianxi");
		c.Mshenfenzhenghao = s(p, "Mshenfenzhenghao");
		c.MBankCardName = s(p, "MBankCardName");
		c.MBankCardType = s(p, "MBankCardType").isEmpty() ? "1" : s(p, "MBankCardType");
		c.Mstatic = s(p, "Mstatic").isEmpty() ? "0" : s(p, "Mstatic");
		u.cards.add(c);
		return Server.ok("errorCode", "0");
	}

	private Object merchants(Map<String, String> p) {
		double lng = d(p, "lng"), lat = d(p, "lat");
		List<Merchant> near = new ArrayList<>();
		for (Merchant x : st.merchants) if (distance(lat, lng, x) <= 50000 && x.name.contains(s(p, "name"))) near.add(x);
		near.sort(Comparator.comparingDouble(x -> distance(lat, lng, x)));
		List<Object> rows = new ArrayList<>();
		for (Merchant x : near) {
			double dist = distance(lat, lng, x);
			rows.add(m("bId", x.id, "bOrgName", x.name, "distance", dist < 1000 ? Math.round(dist) + "米" : String.format("%.1f公里", dist / 1000),
					"bMobilePhone", x.phone, "bAddress", x.address, "eCoordinate", x.lng + "," + x.lat, "url", IMG + "img/merchant_" + x.id + "_200x200.png",
					"lng", String.valueOf(x.lng), "lat", String.valueOf(x.lat)));
		}
		return ok("data", rows);
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat, double lng, Merchant x) {
		double a = Math.pow(Math.sin(Math.toRadians(x.lat - lat) / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(x.lat)) * Math.pow(Math.sin(Math.toRadians(x.lng - lng) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
