/*
 * A top-level search category with its icon and the subcategories nested under it.
 */
package entity.huyi;

import java.util.ArrayList;

public class SearchCategory {
	public String scId;
	public String scName;
	public String scIcon;
	public ArrayList<SearchItemCategroy> searchItemCategoryList = new ArrayList<SearchItemCategroy>();
}
