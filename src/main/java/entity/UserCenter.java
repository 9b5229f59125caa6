package entity;

public class UserCenter {
	public String header;      //头像
	public String memberNo;    //用户账号名
	public String mAccount;    //用户ID号
	public double account = 0.0;      //用户余额
	public double shopAccount = 0.0;
	public double point = 0.0;
	public int ranking = 0;     //用户排名
	public int commentNum;   //评论数量
	public int introducerNum; //推荐数量
    public int memberId;

	public double income;//收入金额
    public double goldTotal;//购物赠送黄金币
}
