/*
 * Holds one seller's identifying fields and its product list, as filled by the seller-and-product
 * managers.
 */
package entity.huyi;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户及旗下商品
 *
 */
public class SellerAndProducts {

    public String sellerId;
    public String sellerNo;
    public String sellerAccount;
    public String bOrgName;
    public String bName;
    public List<MarketList> productList = new ArrayList<MarketList>();
}
