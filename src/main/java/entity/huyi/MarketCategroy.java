/*
 * Category record; the constructor creates the child list, so MarketCategoryManager can append
 * children without a null check.
 */
package entity.huyi;

import java.util.ArrayList;

public class MarketCategroy {

	public String marketId;
	public String marketName;
	public String marketEname;
	public String saIcon;

	public ArrayList<MarketItemCategroy> marketItemCategoryList;

	public MarketCategroy() {
		marketItemCategoryList = new ArrayList<MarketItemCategroy>();
	}
}
