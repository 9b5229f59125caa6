/*
 * Holds one row of the order list as strings, as filled by ProductOrderDetailManager.
 */
package entity.huyi;

/**
 * 订单信息
 *
 */
public class ProductOrderDetail {
	public String orderType;
	public String orderNo;
	public String orderNum;
	public String orderState;
	public String orderSum;
	public String orderTime;
	public String permissionOpts;

}
