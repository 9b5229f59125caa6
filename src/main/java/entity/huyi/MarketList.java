/*
 * Item record built by CategoryProductListManager, one per element of the data array; every field
 * but iSellerName comes from a required key.
 */
package entity.huyi;

public class MarketList {
	
	public int iId;
	public String iNo;
	public int iSellerId;
	public String iName;
	public String iSubName;
	public int iItemCategoryId;
	public Double iMarketPrice;
	public Double iPrice;
	public String iUnit;
	public Double iQuantity;
	public String iPicture;
	public int iIsPromote;
	/**
	 * Holds the reply's iPromotePrice value under this different spelling.
	 */
	public Double iPromptePrice;
	
	public String iPromoteBTime;
	public String iPromoteETime;
	public Double iGiveIntegral;
	public Double iGiveMoney;
	public String iSellerName;
	public Double iCoreVipGiveIntegral;

}
