/*
 * Carries one bus ticket order as a flat set of String fields, each with a getter and setter pair
 * that stores and returns the value unchanged. With no declared constructor, the implicit
 * no-argument one leaves every field null until a setter runs, so readers must allow for null.
 * Prices, ticket counts, dates, times and ispay are all text, so callers must parse them before
 * doing any arithmetic, comparison or date handling. Nothing ties the fields together: a
 * bus_ticket_num of "2" and a bus_price of "30" are never checked against each other.
 */
package entity.bo;

import java.io.Serializable;

public class BusTicketOrderInfo implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable after compatible changes such as
	 * adding a field. When older data is read back, the added field is left null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String bus_cardid;
	private String bus_cateno;
	private String bus_channel;// 渠道号
	private String bus_children;// 是否有儿童票
	/**
	 * bus_discount_price, bus_former_price and bus_price are three independent strings. No
	 * relationship between them is enforced, and none is derived from the others.
	 */
	private String bus_discount_price;
	private String bus_endcity;
	private String bus_former_price;
	/**
	 * bus_fromstation and bus_startstation each hold a code and each has its own setter. Setting
	 * one never updates the other.
	 */
	private String bus_fromstation;// 起始站code
	private String bus_no;// 班次号
	private String bus_order_pid;

	/**
	 * bus_orderno, bus_order_pid, bus_trip_order_no, bus_zjsz_orderno and id are separate strings.
	 * Nothing here makes them agree or ensures that any of them is unique.
	 */
	private String bus_orderno;// 用户本地订单号
	private String bus_passwd;// 购票密码
	private String bus_price;// 购票价格
	private String bus_receiveno;
	private String bus_safemoney;
	private String bus_seatno;
	private String bus_startcity;
	private String bus_startdate;// 乘车日期
	private String bus_startstation;// 乘车车站Code
	private String bus_starttime;// 开始时间
	/**
	 * The count is text, so callers must parse it, for example with Integer.parseInt. An empty
	 * value such as "" throws NumberFormatException at that point.
	 */
	private String bus_ticket_num;
	private String bus_tostation;// 目的站code

	private String bus_trip_order_no;// 订票号
	/**
	 * Like bus_passwd, this is an ordinary field, so it is written out whenever an instance is
	 * serialized.
	 */
	private String bus_trip_order_psw;// 订票密码
	private String bus_uid;
	private String bus_uname;
	private String bus_uphone;
	private String bus_zjsz_orderno;
	private String id;

	/**
	 * ispay and ordertime are strings rather than a boolean and a date type. Their formats are
	 * therefore whatever callers agree on, and null simply means the value was never set.
	 */
	private String ispay;
	private String ordertime;
	private String referrerTel;

	/**
	 * Every accessor below follows the same pattern. The getter returns the current field value,
	 * which may be null, and the setter overwrites it with no checks.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBus_uid() {
		return bus_uid;
	}

	public void setBus_uid(String bus_uid) {
		this.bus_uid = bus_uid;
	}

	public String getBus_uname() {
		return bus_uname;
	}

	public void setBus_uname(String bus_uname) {
		this.bus_uname = bus_uname;
	}

	public String getBus_cardid() {
		return bus_cardid;
	}

	public void setBus_cardid(String bus_cardid) {
		this.bus_cardid = bus_cardid;
	}

	public String getBus_uphone() {
		return bus_uphone;
	}

	public void setBus_uphone(String bus_uphone) {
		this.bus_uphone = bus_uphone;
	}

	public String getBus_order_pid() {
		return bus_order_pid;
	}

	public void setBus_order_pid(String bus_order_pid) {
		this.bus_order_pid = bus_order_pid;
	}

	public String getBus_orderno() {
		return bus_orderno;
	}

	public void setBus_orderno(String bus_orderno) {
		this.bus_orderno = bus_orderno;
	}

	public String getBus_passwd() {
		return bus_passwd;
	}

	public void setBus_passwd(String bus_passwd) {
		this.bus_passwd = bus_passwd;
	}

	public String getBus_startstation() {
		return bus_startstation;
	}

	public void setBus_startstation(String bus_startstation) {
		this.bus_startstation = bus_startstation;
	}

	public String getBus_fromstation() {
		return bus_fromstation;
	}

	public void setBus_fromstation(String bus_fromstation) {
		this.bus_fromstation = bus_fromstation;
	}

	public String getBus_no() {
		return bus_no;
	}

	public void setBus_no(String bus_no) {
		this.bus_no = bus_no;
	}

	public String getBus_startdate() {
		return bus_startdate;
	}

	public void setBus_startdate(String bus_startdate) {
		this.bus_startdate = bus_startdate;
	}

	public String getBus_tostation() {
		return bus_tostation;
	}

	public void setBus_tostation(String bus_tostation) {
		this.bus_tostation = bus_tostation;
	}

	public String getBus_starttime() {
		return bus_starttime;
	}

	public void setBus_starttime(String bus_starttime) {
		this.bus_starttime = bus_starttime;
	}

	public String getBus_seatno() {
		return bus_seatno;
	}

	public void setBus_seatno(String bus_seatno) {
		this.bus_seatno = bus_seatno;
	}

	public String getBus_price() {
		return bus_price;
	}

	public void setBus_price(String bus_price) {
		this.bus_price = bus_price;
	}

	public String getBus_cateno() {
		return bus_cateno;
	}

	public void setBus_cateno(String bus_cateno) {
		this.bus_cateno = bus_cateno;
	}

	public String getBus_receiveno() {
		return bus_receiveno;
	}

	public void setBus_receiveno(String bus_receiveno) {
		this.bus_receiveno = bus_receiveno;
	}

	public String getBus_safemoney() {
		return bus_safemoney;
	}

	public void setBus_safemoney(String bus_safemoney) {
		this.bus_safemoney = bus_safemoney;
	}

	public String getBus_children() {
		return bus_children;
	}

	public void setBus_children(String bus_children) {
		this.bus_children = bus_children;
	}

	public String getIspay() {
		return ispay;
	}

	public void setIspay(String ispay) {
		this.ispay = ispay;
	}

	public String getBus_channel() {
		return bus_channel;
	}

	public void setBus_channel(String bus_channel) {
		this.bus_channel = bus_channel;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public String getBus_startcity() {
		return bus_startcity;
	}

	public void setBus_startcity(String bus_startcity) {
		this.bus_startcity = bus_startcity;
	}

	public String getBus_endcity() {
		return bus_endcity;
	}

	public void setBus_endcity(String bus_endcity) {
		this.bus_endcity = bus_endcity;
	}

	public String getBus_ticket_num() {
		return bus_ticket_num;
	}

	public void setBus_ticket_num(String bus_ticket_num) {
		this.bus_ticket_num = bus_ticket_num;
	}

	public String getBus_former_price() {
		return bus_former_price;
	}

	public void setBus_former_price(String bus_former_price) {
		this.bus_former_price = bus_former_price;
	}

	public String getBus_discount_price() {
		return bus_discount_price;
	}

	public void setBus_discount_price(String bus_discount_price) {
		this.bus_discount_price = bus_discount_price;
	}

	public String getBus_zjsz_orderno() {
		return bus_zjsz_orderno;
	}

	public void setBus_zjsz_orderno(String bus_zjsz_orderno) {
		this.bus_zjsz_orderno = bus_zjsz_orderno;
	}

	public String getReferrerTel() {
		return referrerTel;
	}

	public void setReferrerTel(String referrerTel) {
		this.referrerTel = referrerTel;
	}

	/**
	 * These accessors come last, but they pair with the trip order fields declared above bus_uid.
	 * As with every other setter here, a new value replaces the old one without validation.
	 */
	public String getBus_trip_order_no() {
		return bus_trip_order_no;
	}

	public void setBus_trip_order_no(String bus_trip_order_no) {
		this.bus_trip_order_no = bus_trip_order_no;
	}

	public String getBus_trip_order_psw() {
		return bus_trip_order_psw;
	}

	public void setBus_trip_order_psw(String bus_trip_order_psw) {
		this.bus_trip_order_psw = bus_trip_order_psw;
	}
}
