// Server replacement: stands in for the app's backend data. The in-memory state of the three services, loaded from seed.json
// beside this file; field names that equal the app's JSON keys are sent as they are.
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
	public static class Member {
		public String phone, pwd, name = "", memberNo = "", cardNo = "", sex = "", idNo = "", qq = "", email = "", address = "", joinDate = "";
		public String provinceName = "", cityName = "", countyName = "", introducer = "", loginKey = "";
		public int level = 1, province, city, county;
		public double balance, points, coins;
		public List<Map<String, Object>> vouchers = new ArrayList<>();
		public List<Map<String, String>> pointLog = new ArrayList<>(), prizes = new ArrayList<>(), profits = new ArrayList<>();
		public List<String> signIns = new ArrayList<>();
		public List<Address> addresses = new ArrayList<>();
		public List<Passenger> passengers = new ArrayList<>();
		public List<BankCard> cards = new ArrayList<>();
		public List<CartLine> cart = new ArrayList<>();
	}

	public static class Address { public int id; public String name = "", province = "", city = "", county = "", street = "", postcode = "", telPhone = "", phone = ""; }
	public static class Passenger { public String passenger_id, passenger_name, passenger_cardno, passenger_phone; }
	public static class BankCard { public String MBankCard, MBankCardLianxi, Mshenfenzhenghao, MBankCardName, MBankCardType, Mstatic; }
	public static class CartLine { public int id, product, qty; public String time; }
	public static class Market { public int id; public String name, ename; public List<Category> categories = new ArrayList<>(); }
	public static class Category { public int id; public String name; }
	public static class Seller { public int id; public String no, account, org, name; }
	public static class Product {
		public int id, cat, seller, stock;
		public String name, sub = "", unit = "";
		public double market, price, promotePrice, give;
		public boolean virtual;
	}
	public static class Upgrade { public String serverVersion, upgradeUrl, serverUPMPVersion, upgradeUPMPUrl, upgradePhoneLotteryUrl; public int serverPhoneLotteryVersion; }
	public static class Ad { public int id, sort; public String title, img, city = "", area = "", position = "", urlType = "", url = ""; }
	public static class Content { public int id, cat; public String cate, ename, title, img, intro, content, body; }
	public static class GameClass { public int classId; public String className; }
	public static class GameCard { public int Cardid, classId; public String Cardname, Othername, Pervalue; public double Price; }
	public static class Station { public String id, bus_areacode, bus_areaname, bus_stationcode, bus_stationname, isused; }
	public static class Coach { public String station, no, to, arrive, arriveCode, time, cost, level, price; public int seats; }
	public static class Merchant { public String id, name, phone, address; public double lng, lat; }
	public static class Line { public int id, qty; public String title; public double price; }
	public static class Order {
		public String no, type, member, time, phone = "", message = "", payType = "", tn = "", memo = "";
		public int address;
		public boolean paid, done, virtual, zmq;
		public double total;
		public List<Line> lines = new ArrayList<>();
	}

	public List<Member> members = new ArrayList<>();
	public List<Market> markets = new ArrayList<>();
	public List<Seller> sellers = new ArrayList<>();
	public List<Product> products = new ArrayList<>();
	public List<Integer> hot = new ArrayList<>();
	public List<Ad> ads = new ArrayList<>();
	public Map<String, Ad> fixedAds = new HashMap<>();
	public List<Content> contents = new ArrayList<>();
	public String splash = "";
	public Upgrade upgrade = new Upgrade();
	public List<Map<String, String>> huafei = new ArrayList<>();
	public List<GameClass> gameClasses = new ArrayList<>();
	public List<GameCard> gameCards = new ArrayList<>();
	public List<Station> stations = new ArrayList<>();
	public List<Coach> coaches = new ArrayList<>();
	public List<Merchant> merchants = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public List<Map<String, String>> coachOrders = new ArrayList<>(), callLog = new ArrayList<>(), reminders = new ArrayList<>();
	public Map<String, Integer> seatsSold = new HashMap<>();
	public java.util.Set<String> rewarded = new java.util.HashSet<>();
	public Map<String, String> codes = new HashMap<>(), promoters = new HashMap<>();
	public int seq = 100;

	/** Loads seed.json from the system property server.seed, else from stubs/server/seed.json in the working directory or above. */
	public static Store load() throws Exception {
		String path = System.getProperty("server.seed");
		File f = path != null ? new File(path) : null;
		for (File d = new File("").getAbsoluteFile(); f == null && d != null; d = d.getParentFile())
			if (new File(d, "stubs/server/seed.json").exists()) f = new File(d, "stubs/server/seed.json");
		if (f == null) throw new IllegalStateException("seed.json not found: set -Dserver.seed=PATH");
		try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, Store.class);
		}
	}

	public Member member(String phone) {
		for (Member m : members) if (m.phone.equals(phone)) return m;
		return null;
	}

	public Product product(int id) {
		for (Product p : products) if (p.id == id) return p;
		return null;
	}

	public Market marketOf(Product p) {
		for (Market m : markets) for (Category c : m.categories) if (c.id == p.cat) return m;
		return null;
	}

	public Seller seller(int id) {
		for (Seller s : sellers) if (s.id == id) return s;
		return null;
	}

	public Order order(String no) {
		for (Order o : orders) if (o.no.equals(no)) return o;
		return null;
	}

	public Map<String, String> coachOrder(String no) {
		for (Map<String, String> o : coachOrders) if (o.get("bus_orderno").equals(no)) return o;
		return null;
	}

	public String nextNo(String prefix) {
		return prefix + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + String.format("%05d", ++seq);
	}

	/** Creates an order of the member; the caller fills its lines and total. */
	public Order newOrder(String type, Member m) {
		Order o = new Order();
		o.no = nextNo(type.equals("itembuy") ? "S" : type.equals("huafei") ? "H" : "G");
		o.type = type;
		o.member = m.phone;
		o.time = Server.now();
		orders.add(o);
		return o;
	}
}
