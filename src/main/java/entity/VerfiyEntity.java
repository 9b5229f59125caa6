package entity;

//验证码返回实体类
public class VerfiyEntity{
	public boolean isSuccess; //成功或者失败
	public String verfiyData;      //验证码, 只有成功的时候有效
	public String error_msg;    //错误提示信息， 只有出错时有用
	
	public String introAccount; //推广人账号
	public String introName; //推广人名称
}
