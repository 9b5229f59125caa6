/*
 * Holds a point transfer's request values, plus the success flag and error text of its result.
 */
package entity.huyi;

/**
 *
 * 积分转账
 */
public class TransPointEntity {


	public String mAccount;	//A
	public String receiveAccount;//B
	public int transferType = 3;
	public double dPoint = 0;
	public String message;
    public boolean isSuccess = false;
	public String errorMessage = "";
}
