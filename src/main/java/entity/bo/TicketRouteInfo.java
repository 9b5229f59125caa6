/*
 * Describes one bus run (stations, date, time, level, price and seat counts) as twelve String
 * fields. Each field has a getter and setter that store values unchanged, and the implicit
 * no-argument constructor leaves all of them null.
 */
package entity.bo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class. Adding or renaming
 * members changes that value and stops older serialized data from being read.
 */
public class TicketRouteInfo implements Serializable {

	/**
	 * bus_arrivecode, bus_tostation and bus_arrivestation are independent fields. No setter keeps
	 * the others consistent with it.
	 */
	private String bus_arrivecode;
	private String bus_arrivestation;// 目的站
	private String bus_costtime;// 行驶时间
	/**
	 * Seat counts are text, so comparing them as strings puts "9" after "10". Callers must parse
	 * these counts before comparing or subtracting them.
	 */
	private String bus_lastnum;// 剩余票数
	private String bus_level;// 班次等级
	private String bus_no;// 班次号
	private String bus_seatnum;
	private String bus_startdate;// 乘车日期
	private String bus_startstation;// 始发站
	private String bus_starttime;// 开始时间
	private String bus_tostation;
	/**
	 * The price is also text, so a value such as "12.50" must be parsed, for example with new
	 * BigDecimal("12.50"), before any arithmetic.
	 */
	private String price;// 价格

	public String getBus_no() {
		return bus_no;
	}

	public void setBus_no(String bus_no) {
		this.bus_no = bus_no;
	}

	public String getBus_startstation() {
		return bus_startstation;
	}

	public void setBus_startstation(String bus_startstation) {
		this.bus_startstation = bus_startstation;
	}

	public String getBus_arrivestation() {
		return bus_arrivestation;
	}

	public void setBus_arrivestation(String bus_arrivestation) {
		this.bus_arrivestation = bus_arrivestation;
	}

	public String getBus_starttime() {
		return bus_starttime;
	}

	public void setBus_starttime(String bus_starttime) {
		this.bus_starttime = bus_starttime;
	}

	public String getBus_level() {
		return bus_level;
	}

	public void setBus_level(String bus_level) {
		this.bus_level = bus_level;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBus_lastnum() {
		return bus_lastnum;
	}

	public void setBus_lastnum(String bus_lastnum) {
		this.bus_lastnum = bus_lastnum;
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

	public String getBus_costtime() {
		return bus_costtime;
	}

	public void setBus_costtime(String bus_costtime) {
		this.bus_costtime = bus_costtime;
	}

	public String getBus_seatnum() {
		return bus_seatnum;
	}

	public void setBus_seatnum(String bus_seatnum) {
		this.bus_seatnum = bus_seatnum;
	}

	/**
	 * This accessor pair belongs to the first declared field even though it is listed last. The
	 * order of declarations has no effect on behaviour.
	 */
	public String getBus_arrivecode() {
		return bus_arrivecode;
	}

	public void setBus_arrivecode(String bus_arrivecode) {
		this.bus_arrivecode = bus_arrivecode;
	}
}
