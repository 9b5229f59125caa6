// Server replacement: stands in for the app's coach-ticket service (port 814, /Services/TelecomBusService.asmx/<Method>).
// Replies are .asmx XML wrapping JSON, which the app cuts out between the first [ and ] (or { and }).
package server;

import static server.Server.GSON;
import static server.Server.i;
import static server.Server.s;
import static server.Server.xml;

import com.google.gson.reflect.TypeToken;

import server.Store.Coach;
import server.Store.Member;
import server.Store.Passenger;
import server.Store.Station;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Bus {
	private final Store st;

	Bus(Store st) {
		this.st = st;
	}

	Object handle(String method, Map<String, String> p) {
		switch (method) {
		case "GetMotorStations": return list(st.stations, p);
		case "QueryCoachs": return coaches(p);
		case "GetPassengers": {
			Member u = st.member(s(p, "loginTel"));
			return list(u == null ? new ArrayList<>() : u.passengers, p);
		}
		case "AddPassenger": return savePassenger(p, null);
		case "ModifPassenger": return savePassenger(p, s(p, "passengerId"));
		case "buyCoachs": return buy(p);
		case "QueryCoachOrders": {
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> o : st.coachOrders) if (o.get("bus_uphone").equals(s(p, "phone"))) mine.add(0, o);
			return list(mine, p);
		}
		case "AddLocalCoachOrder": {
			Map<String, String> posted = GSON.fromJson(s(p, "coachOrder"), new TypeToken<Map<String, String>>() {}.getType());
			if (posted == null || posted.get("bus_orderno") == null) return xml("false");
			Map<String, String> o = st.coachOrder(posted.get("bus_orderno"));
			if (o == null) st.coachOrders.add(o = posted);
			o.put("ispay", "1");
			return xml("true");
		}
		default: return null;
		}
	}

	private static String list(List<?> rows, Map<String, String> p) {
		int size = i(p, "pagesize", rows.size()), from = Math.max(0, (i(p, "pageindex", 1) - 1) * size);
		return xml(GSON.toJson(rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + size))));
	}

	private Station station(String code) {
		for (Station s : st.stations) if (s.bus_stationcode.equals(code)) return s;
		return null;
	}

	private int left(Coach c, String date) {
		return c.seats - st.seatsSold.getOrDefault(c.no + "@" + date, 0);
	}

	private Object coaches(Map<String, String> p) {
		String date = s(p, "startTime").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : s(p, "startTime").substring(0, Math.min(10, s(p, "startTime").length()));
		String to = s(p, "endName").replaceAll("[市站]$", "");
		List<Object> rows = new ArrayList<>();
		for (Coach c : st.coaches) {
			Station from = station(c.station);
			if (!s(p, "stationCode").isEmpty() && !c.station.equals(s(p, "stationCode")) || from == null) continue;
			if (!to.isEmpty() && !c.to.contains(to) && !to.contains(c.to)) continue;
			rows.add(Server.m("bus_arrivecode", c.arriveCode, "bus_arrivestation", c.arrive, "bus_costtime", c.cost, "bus_lastnum", String.valueOf(left(c, date)),
					"bus_level", c.level, "bus_no", c.no, "bus_seatnum", String.valueOf(c.seats), "bus_startdate", date, "bus_startstation", from.bus_stationname,
					"bus_starttime", c.time, "bus_tostation", c.to, "price", c.price));
		}
		return list(rows, p);
	}

	private Object savePassenger(Map<String, String> p, String id) {
		Member u = st.member(s(p, "loginTel"));
		String card = s(p, id == null ? "passengerCardNo" : "passengerCardno").toUpperCase(), name = s(p, "passengerName");
		if (u == null) return xml("[用户不存在]");
		if (name.isEmpty()) return xml("[请填写乘客姓名]");
		if (!card.matches("\\d{15}|\\d{17}[\\dX]")) return xml("[身份证号码格式不正确]");
		Passenger target = null;
		for (Passenger x : u.passengers) {
			if (x.passenger_cardno.equalsIgnoreCase(card) && !x.passenger_id.equals(id)) return xml("[该乘客已存在]");
			if (x.passenger_id.equals(id)) target = x;
		}
		if (id != null && target == null) return xml("[乘客不存在]");
		if (target == null) {
			target = new Passenger();
			target.passenger_id = String.valueOf(++st.seq);
			u.passengers.add(target);
		}
		target.passenger_name = name;
		target.passenger_cardno = card;
		target.passenger_phone = s(p, "passengerPhone");
		return xml("true");
	}

	private Object buy(Map<String, String> p) {
		Member u = st.member(s(p, "loginTel"));
		if (u == null) return xml("[请先登录]");
		Map<String, String> ticket = GSON.fromJson(s(p, "coach"), new TypeToken<Map<String, String>>() {}.getType());
		List<Passenger> riders = GSON.fromJson(s(p, "user"), new TypeToken<List<Passenger>>() {}.getType());
		if (ticket == null || riders == null || riders.isEmpty()) return xml("[请添加乘车人]");
		Coach c = null;
		for (Coach x : st.coaches) if (x.no.equals(ticket.get("bus_no"))) c = x;
		if (c == null) return xml("[班次不存在]");
		String date = ticket.getOrDefault("bus_startdate", "");
		if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) date = ticket.getOrDefault("bus_starttime", s(p, "startTime")) + "          ";
		date = date.substring(0, 10);
		if (left(c, date) < riders.size()) return xml("[余票不足,仅剩" + left(c, date) + "张]");
		int sold = st.seatsSold.getOrDefault(c.no + "@" + date, 0);
		st.seatsSold.put(c.no + "@" + date, sold + riders.size());
		List<String> seats = new ArrayList<>(), ids = new ArrayList<>();
		for (int k = 1; k <= riders.size(); k++) seats.add(String.valueOf(sold + k));
		for (Passenger r : riders) ids.add(r.passenger_id == null ? "" : r.passenger_id);
		Station from = station(c.station);
		double price = Double.parseDouble(c.price);
		Map<String, String> o = new LinkedHashMap<>();
		String[] kv = {"bus_cardid", riders.get(0).passenger_cardno, "bus_cateno", c.level, "bus_channel", "android", "bus_children", "0",
				"bus_discount_price", c.price, "bus_endcity", s(p, "endCity").isEmpty() ? c.to : s(p, "endCity"), "bus_former_price", c.price,
				"bus_fromstation", from.bus_stationname, "bus_no", c.no, "bus_order_pid", String.join(",", ids), "bus_orderno", st.nextNo("B"),
				"bus_passwd", String.format("%06d", (int) (Math.random() * 1e6)), "bus_price", Server.money(price * riders.size()),
				"bus_receiveno", String.format("%08d", (int) (Math.random() * 1e8)), "bus_safemoney", "0", "bus_seatno", String.join(",", seats),
				"bus_startcity", from.bus_areaname, "bus_startdate", date.replace("-", ""), "bus_startstation", from.bus_stationname,
				"bus_starttime", c.time.replace(":", ""), "bus_ticket_num", String.valueOf(riders.size()), "bus_tostation", c.arrive,
				"bus_trip_order_no", st.nextNo("T"), "bus_trip_order_psw", String.format("%06d", (int) (Math.random() * 1e6)), "bus_uid", u.memberNo,
				"bus_uname", riders.get(0).passenger_name, "bus_uphone", u.phone, "bus_zjsz_orderno", "", "id", String.valueOf(st.coachOrders.size() + 1),
				"ispay", "0", "ordertime", Server.now(), "referrerTel", s(p, "referrerTel")};
		for (int k = 0; k < kv.length; k += 2) o.put(kv[k], kv[k + 1] == null ? "" : kv[k + 1]);
		st.coachOrders.add(o);
		return xml(GSON.toJson(o));
	}
}
