/*
 * Child category record filled by MarketCategoryManager; whichCategoryIn holds the icParentId
 * value.
 */
package entity.huyi;

public class MarketItemCategroy {

	public String itemCategoryId;
	public String itemCategoryName;
	public String whichCategoryIn;
	public String icIcon;
	
}
