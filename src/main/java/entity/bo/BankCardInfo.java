/*
 * Holds one bank card record as six String values that are set together by the constructor and
 * then read or replaced one at a time by the getter and setter pairs. No value is checked, trimmed
 * or parsed, so null or empty input is stored exactly as given.
 */
package entity.bo;

import java.io.Serializable;

/**
 * Because a constructor is declared, Java supplies no no-argument constructor. Every instance
 * therefore needs all six values up front, in the parameter order mBankCard, mBankCardLianxi,
 * mshenfenzhenghao, mBankCardName, mBankCardType, mstatic.
 */
public class BankCardInfo  implements Serializable{
	private static final long serialVersionUID = 1L;
	///银行卡号
	private String MBankCard;
	///联系电话
	private String MBankCardLianxi;
	///身份证号
	private String Mshenfenzhenghao;
	///银行卡真实姓名
	private String MBankCardName;
	///银行卡类型
	private String MBankCardType;
	///状态位
	private String Mstatic;
	/**
	 * 构造
	 */
	public BankCardInfo(String mBankCard, String mBankCardLianxi,
			String mshenfenzhenghao, String mBankCardName,
			String mBankCardType, String mstatic) {
		// super() only runs Object's constructor, which would happen anyway. The assignments after
		// it copy each parameter into the field with the matching name.
		super();
		MBankCard = mBankCard;
		MBankCardLianxi = mBankCardLianxi;
		Mshenfenzhenghao = mshenfenzhenghao;
		MBankCardName = mBankCardName;
		MBankCardType = mBankCardType;
		Mstatic = mstatic;
	}
	public String getMBankCard() {
		return MBankCard;
	}
	public void setMBankCard(String mBankCard) {
		MBankCard = mBankCard;
	}
	public String getMBankCardLianxi() {
		return MBankCardLianxi;
	}
	public void setMBankCardLianxi(String mBankCardLianxi) {
		MBankCardLianxi = mBankCardLianxi;
	}
	public String getMshenfenzhenghao() {
		return Mshenfenzhenghao;
	}
	public void setMshenfenzhenghao(String mshenfenzhenghao) {
		Mshenfenzhenghao = mshenfenzhenghao;
	}
	public String getMBankCardName() {
		return MBankCardName;
	}
	public void setMBankCardName(String mBankCardName) {
		MBankCardName = mBankCardName;
	}
	public String getMBankCardType() {
		return MBankCardType;
	}
	public void setMBankCardType(String mBankCardType) {
		MBankCardType = mBankCardType;
	}
	public String getMstatic() {
		return Mstatic;
	}
	public void setMstatic(String mstatic) {
		Mstatic = mstatic;
	}

	
	

}
