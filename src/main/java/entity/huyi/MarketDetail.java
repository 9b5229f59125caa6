/*
 * Detailed item record filled by MarketDetailManager from the reply's single data object.
 */
package entity.huyi;

/**
 * i的字母那个地方是大写的，不是小写
 *
 */
public class MarketDetail {
	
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
	public int iPromoteType;
	
	/**
	 * The 0 default is overwritten on a successful parse, since the key is required there.
	 */
	public int iPromoteCountDownTimer = 0; //倒计时时间
	
	public Double iPromotePrice;
	public String iPromoteBTime;
	public String iPromoteETime;
	public Double iGiveIntegral;
	public Double iGiveMoney;
	public String iDescription;
	public Double iCoreVipGiveIntegral;
	public Boolean isVirtualGoods;
	public String iSellerName;
	/**
	 * Both Boolean fields are set on a successful parse; iIsZMQ falls back to false when absent.
	 */
	public Boolean iIsZMQ;
	/**
	 * Holds the ipImg strings; stays null if itemPictureList is missing, and may keep null entries
	 * after a broken element.
	 */
	public String[] images;
	
}
