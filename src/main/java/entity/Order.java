package entity;

/**
 * 订单列表
 * 
 */
public class Order {
	public String orderNo;  //订单号
	public String orderType;//订单类型
	public String orderNum;  //商品数量
	public String orderSum;  //订单金额
	public String orderTime; //订单创建时间


	
	
	
}
