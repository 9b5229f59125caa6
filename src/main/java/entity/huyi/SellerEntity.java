/*
 * Carries a seller's details with empty or zero defaults, so any field the reply does not fill
 * stays at its default instead of null.
 */
package entity.huyi;

/**
 * 商家详情
 *
 */
public class SellerEntity {
    public int bId = 0;
    public String bNo = "";
    public String bAccount = "";
    public int bParentId = 0;
    public int bType = 0;
    public String bPartner = "";
    public String bOrgName = "";
    public String bName = "";
    public String bIntro = "";
    public String bAddress = "";
    public String bPhone = "";
    public String bMobilePhone = "";
    public String bQQ = "";
    public String bCustomer = "";
    public String bShopTitle = "";
    public String bShopLogo = "";
    public String bShopIntro = "";
    public MarketDetail itemModelList = null;
}
