/*
 * Holds the reply to adding a delivery address: the success text and the id of the new address.
 */
package entity.huyi;

/**
 * 新增订单中的地址
 *
 */
public class ProductNewAddress {
	public int daId;
	public String success;
}
