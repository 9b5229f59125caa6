/*
 * A child search category, filled from one element of searchCategoryInfoList.
 */
package entity.huyi;

public class SearchItemCategroy {
	public String itemCategoryId;
	public String itemCategoryName;
	public String scIcon;
	public String whichCategoryIn;
}
