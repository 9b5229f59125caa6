/*
 * Plain holder for a search order's values, with a Boolean state and an error message.
 */
package entity.huyi;

/**
 * 搜索订单
 *
 */
public class SearchOrder {
	public String code;
	public String equipment;
	public String Phone;
	public String mAccount;
	public Boolean state;
	public int itemId;
	public String partnerID;
	public String error_msg;
}
