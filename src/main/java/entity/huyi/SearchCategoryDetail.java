/*
 * Full record of one search entry, as filled by SearchCategoryDetailManager. Ids, region codes,
 * sort and state are ints; the rest are strings. The field sBeginTimel takes the reply key
 * sBeginTime.
 */
package entity.huyi;

public class SearchCategoryDetail {
	public int sId;
	public int sUserId;
	public int sSearchCategoryId;
	public String sOrgName;
	public String sOrgCode;
	public String sName;
	public String sSex;
	public String sEmail;
	public int sProvince;
	public int sCity; 
	public int sCounty; 
	public String sAddress;
	public String sPhone;
	public String sMobilePhone;
	public String sQQ;
	public String sMsn;
	public String	sAttach;
	public String sIntro;
	public String sPicture;
	public String sCoordinate;
	public int sSort;
	public String sBeginTimel;
	public String sEndTime;
	public int sState;
	public String sOperator;
	public String sOptTime;
	public String sLastOperator;
	public String sLastOptTime;
}
