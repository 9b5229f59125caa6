/*
 * Serializable holder for one shopping-cart entry that keeps every value as a String behind plain
 * getters and setters. It does no validation or conversion, so callers parse numeric text
 * themselves, and any field stays null until it is set.
 */
package com.bririren.phone.entity;

import java.io.Serializable;

public class ShoppingcartItem implements Serializable {

	/**
	 * An explicit serialVersionUID stops Java serialization from computing one from the class
	 * shape, so serialized instances keep the same identifier while fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String cart_id;

	private String goods_num;

	private String iprice;

	private String iName;

	private String iSubName;

	private String iUrl;

	private String iSaleStatus;

	private String goods_inpdate;

	private String iId;

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getIprice() {
		return iprice;
	}

	public void setIprice(String iprice) {
		this.iprice = iprice;
	}

	public String getiName() {
		return iName;
	}

	public void setiName(String iName) {
		this.iName = iName;
	}

	public String getiSubName() {
		return iSubName;
	}

	public void setiSubName(String iSubName) {
		this.iSubName = iSubName;
	}

	public String getiSaleStatus() {
		return iSaleStatus;
	}

	public void setiSaleStatus(String iSaleStatus) {
		this.iSaleStatus = iSaleStatus;
	}

	public String getiUrl() {
		return iUrl;
	}

	public void setiUrl(String iUrl) {
		this.iUrl = iUrl;
	}

	public String getiId() {
		return iId;
	}

	public void setiId(String iId) {
		this.iId = iId;
	}

	public String getGoods_inpdate() {
		return goods_inpdate;
	}

	public void setGoods_inpdate(String goods_inpdate) {
		this.goods_inpdate = goods_inpdate;
	}

}
