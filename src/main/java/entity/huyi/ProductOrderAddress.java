/*
 * Plain holder for one saved delivery address. ProductOrderAddressManager fills only daAddressInfo
 * and daId; the other fields keep their defaults.
 */
package entity.huyi;

public class ProductOrderAddress {
	
	public String daAddressInfo;
	public String daCountyName;
	public int daId;
	public int daMemberId;
	public int daProvince;
	public int daCity;
	public int daCounty;
	public String daStreet;
	public String daPostcode;
	public String daTelPhone;
	public String daPhone;
	public String daName;
	public String daProvinceName;
	public String daIsDefault;
	
}
