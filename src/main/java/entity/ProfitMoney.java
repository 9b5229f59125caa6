/*
 * Holds three profit amounts as private doubles reached only through plain getters and setters. An
 * amount never set reads as 0.0, and the setters store any value unchanged, negative or not.
 */
package entity;

public class ProfitMoney {
		 private double MemberACount;//我的代理用户分润
		 private double BusinessACount;//我的代理商分润
		 private double ProfitTotalMoney;//我的总分润金额
		public double getMemberACount() {
			return MemberACount;
		}
		public void setMemberACount(double memberACount) {
			MemberACount = memberACount;
		}
		public double getBusinessACount() {
			return BusinessACount;
		}
		public void setBusinessACount(double businessACount) {
			BusinessACount = businessACount;
		}
		public double getProfitTotalMoney() {
			return ProfitTotalMoney;
		}
		public void setProfitTotalMoney(double profitTotalMoney) {
			ProfitTotalMoney = profitTotalMoney;
		}
		 
		 

}
