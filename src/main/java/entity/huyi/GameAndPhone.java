/*
 * Order record; GameAndPhoneManager fills each field from the same-named JSON key.
 */
package entity.huyi;

public class GameAndPhone {
	public String oNo;
	public String oType;
	public int oMemberId;
	public Double oTotalMoney;
	public String oConfirmTime;
	public String oState;
}
